/*
 * Lists audio files found by a MediaStore query, keeping them in the shared AppState.mediaList in
 * step with the static adapter. onCreate starts a ScanTask and loads a banner ad and an
 * interstitial ad. openPreview opens MyAudioPreview for one row. The static isDeleted flag and
 * path list let that preview report deletions; when this screen restarts, onRestart drops the
 * matching rows.
 */
package com.quavevik.tomp3;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.quavevik.tomp3.media.MediaItem;
import com.quavevik.tomp3.media.MediaAdapter;
import com.quavevik.tomp3.fullvideo.MyAudioPreview;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class MyAudioList extends Activity  implements AdVisibilityListener {
	public static MediaAdapter adapter;
	public static boolean isLoaded;
	/**
	 * Files MyAudioPreview deleted.
	 */
	public static ArrayList<String> mDeletedPathList = new ArrayList<>();
	public static boolean isDeleted;
	ImageButton backButton;

	ListView listView;

	AdView adView;
	private InterstitialAd interstitialAd;

	// Fills the shared list with the audio files saved by this app.
	static boolean loadAudioList(MyAudioList list) {
		int i = 0;
		if (AppState.mediaList.size() > 0) {
			AppState.mediaList.clear();
		}
		Cursor cursor = list.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[]{"_data", "_id", "_display_name"}, "_data like ? ", new String[]{"%Any Video To MP3%"},
				" _id DESC");
		int count = cursor.getCount();
		Log.e("", "MyVideo ::" + count);
		if (count > 0) {
			cursor.getColumnIndex("_id");
			cursor.moveToFirst();
			for (; i < count; i++) {
				MediaItem item = new MediaItem();
				item.id = cursor.getLong(cursor.getColumnIndex("_id"));
				item.displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
				item.path = cursor.getString(cursor.getColumnIndex("_data"));
				AppState.mediaList.add(item);
				cursor.moveToNext();
			}
			return true;
		}
		return false;
	}

	/**
	 * adapter must already be set; notifying right after the removal keeps the ListView in step
	 * with the list.
	 */
	public static void removeItem(int pos) {
		Log.e("", "List Run.." + pos);
		AppState.mediaList.remove(pos);
		MyAudioList.adapter.notifyDataSetChanged();
	}

	public final void openPreview(int position) {
		Intent intent = new Intent(this, MyAudioPreview.class);
		intent.putExtra("VideoPath", ((MediaItem) AppState.mediaList.get(position)).path);
	    // position is sent as a String and is an index into AppState.mediaList.
	    intent.putExtra("position", String.valueOf(position));
		intent.putExtra("isfrommain", "1");
		startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myaudiolist);
        
        
        
        // isLoaded is static, so each new instance resets it here.
        isLoaded = false;
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new ListBackClickListener(this));
        
        listView = (ListView) findViewById(R.id.listview);

        try{
        	new ScanTask(this).execute();
        }catch(Exception e)
        {
        	
        }
        adView = (AdView) this.findViewById(R.id.adView3);
		AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
		adView.loadAd(adRequest);
		
		interstitialAd=new InterstitialAd(this);

		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				AdRequest adRequest1=new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
		interstitialAd.loadAd(adRequest1);
		
	}
	
	@Override
	public final void setAdVisible (boolean bShow) {
		if (bShow) {
			adView.setVisibility(View.VISIBLE);
		} else {
			adView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
	    super.onResume();

        MyApplication.getInstance().setConnectivityListener(this);
	}

	// Back from MyAudioPreview: drops the rows of the files it deleted.
	@Override
	protected void onRestart() {
		super.onRestart();
		if (isDeleted) {
			// Walking backwards keeps the indices still to visit valid after a removal: for [a, b,
			// c] with a and c deleted, i=2 removes c, i=1 keeps b, i=0 removes a.
			for (int i = AppState.mediaList.size() - 1; i >= 0; i--) {
				if (mDeletedPathList.contains(AppState.mediaList.get(i).path)) {
					removeItem(i);
				}
			}
			// Clearing both means a later restart removes nothing until the preview reports new
			// deletions.
			isDeleted = false;
			mDeletedPathList.clear();
		}
	}

	  @Override
		public void onBackPressed() {
			super.onBackPressed();
			finish();
	  	
		}

}
