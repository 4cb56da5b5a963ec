/*
 * Holds a static reference to the running Application, set in onCreate, and passes connectivity
 * listener registration into ConnectivityReceiver's single static slot.
 */
package com.quavevik.tomp3;

import android.app.Application;

public class MyApplication extends Application {

	private static MyApplication instance;
	/**
	 * 
	 * @return The instance of this application.
	 */
	public static synchronized MyApplication getInstance() {
		return instance;
	}
	public static void setConnectivityListener(AdVisibilityListener listener) {
		ConnectivityReceiver.listener = listener;
	}
	@Override
	public void onCreate() {

		super.onCreate();
		MyApplication.instance = this;
	}

}
