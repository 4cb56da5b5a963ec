/*
 * A settings screen that shows AppPaths.rootDir, the folder outputs are written to, with a back
 * button that closes it.
 */
package com.quavevik.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavevik.tomp3.R;

import config.AppPaths;

/**
 * Settings: shows the folder the app writes to.
 */
public class AppSettings extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_act);
        ((TextView) findViewById(R.id.txt_output_folder)).setText(AppPaths.rootDir);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
