/*
 * Lists files from the device's shared media store that belong to one bucket, and shows a banner
 * ad below the list. onCreate configures the ad SDK, the close button and the list, then starts
 * loader 1. The loader callbacks build a CursorLoader for the bucket and swap each finished cursor
 * into VideoAdapter, and the item click listener reads that same cursor back when a row is tapped.
 * The banner is built in a posted task so that the container's width can be measured first, and
 * onPause, onResume and onDestroy forward to adView only after that task has created it.
 */
package com.quavevik.myvideo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevik.tomp3.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.io.File;

import common.AppUtils;

import ui.DisplayUtils;

/**
 * Lists the media in one bucket, loaded through the loader callbacks, with an anchored
 * adaptive banner below.
 */
public class MyVideo extends AppCompatActivity implements LoaderManager.LoaderCallbacks {

    public FrameLayout adContainer;
    public AdView adView;
    public VideoAdapter adapter;
    public String bucketName;
    public ListView videoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_video_list);
        // AD INIT
        try {
            // SDK initialization and the child-directed, G-rated request settings share one try
            // block, so any exception here is swallowed and the rest of the screen still loads.
            MobileAds.initialize(this,
                    new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                        }
                    });

            RequestConfiguration requestConfiguration
                    = MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForChildDirectedTreatment(RequestConfiguration
                            .TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
        } catch (Exception ignored) {}

        ImageButton closeBtn = (ImageButton) this.findViewById(R.id.gallery_closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyVideo.this.finish();
            }
        });

        this.getIntent();
        // Only media whose bucket_display_name equals this value are listed; onCreateLoader binds it to the
        // selection placeholder.
        this.bucketName = "videotomp3";

        this.videoList = (ListView)this.findViewById(R.id.list_video);
        this.adapter = new VideoAdapter(this);
        this.videoList.setAdapter(this.adapter);
        // WHEN VIDEO CLICKED
        videoList.setOnItemClickListener(new VideoItemClickListener(this));

        // This starts loader id 1 with no arguments, using this activity as the callbacks. The
        // LoaderManager then calls onCreateLoader, followed by onLoadFinished for each result.
        LoaderManager.getInstance(this).initLoader(1, null, this);

        // SETUP ADS
        this.adContainer = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        // Posting defers the ad setup until after layout, when getWidth can return the container's
        // measured width instead of 0.
        this.adContainer.post(new Runnable() {
            @Override
            public void run() {
                MyVideo.this.adView = new AdView(MyVideo.this);
                MyVideo.this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                // Any earlier child is cleared so the container holds only the new banner.
                MyVideo.this.adContainer.removeAllViews();
                MyVideo.this.adContainer.addView(MyVideo.this.adView);

                DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
                float density = (float) displayMetrics.density;
                float adWidthPixels = (float) adContainer.getWidth();
                // If the container still has no width, the full screen width is used instead.
                if (adWidthPixels == 0) {
                    adWidthPixels = (float) displayMetrics.widthPixels;
                }
                // The adaptive size call takes a width in dp, so the pixel width is divided by
                // density. For example, 1080 px at density 2.625 gives 411 dp.
                int adWidth = (int) (adWidthPixels / density);
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MyVideo.this, adWidth);
                adView.setAdSize(adSize);

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        });
    }

    @Override
    public void onDestroy() {
        // adView stays null until the posted task runs, so each lifecycle forwarder checks it
        // first.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (this.adView != null) {
            this.adView.resume();
        }
        super.onResume();
    }

    public static final int DEFAULT_VALUE = 0;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The ? placeholder is filled from sSelectionArgs, so bucketName is bound as a value
        // rather than joined into the SQL. Rows come from the external audio media table, newest
        // first by date_added.
        String sSelectionClause = "bucket_display_name=?";
        String[] sSelectionArgs = {this.bucketName};
        return new CursorLoader(this, MediaStore.Audio.Media.getContentUri("external"), null, sSelectionClause, sSelectionArgs, "date_added DESC");
    }
    @Override
    public void onLoaderReset(Loader loader) {
        // Clearing the cursor here keeps the adapter from touching it after the loader releases
        // it.
        this.adapter.swapCursor(null);
    }
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // swapCursor installs the new cursor and returns the old one without closing it, leaving
        // cursor lifetimes to the loader.
        this.adapter.swapCursor((Cursor) data);
    }

    // CLASS - FOR LIST OF VIDEOS
    public class VideoAdapter extends SimpleCursorAdapter {
        @Override
        public void setViewImage(ImageView imageView, String value) {
            try {
                imageView.setImageResource(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                imageView.setImageURI(Uri.parse(value));
            }
        }

        @Override
        public void setViewText(TextView textView, String text) {
            textView.setText(text);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            String path;
            String extension;
            StringBuilder sb;
            ImageView iv_video_thumb = (ImageView) view.findViewById(R.id.iv_video_thumb);
            // The _data column holds the file's path on storage, and it drives both the size label
            // and the extension.
            path = cursor.getString(cursor.getColumnIndex("_data"));
            TextView tv_video_time = (TextView) view.findViewById(R.id.tv_video_time);

            sb = new StringBuilder();
            File file = new File(path);
            // Label reads "<file size> | .ext".
            sb.append(AppUtils.formatFileSize(file));
            sb.append(" | ");
            extension = "";
            try {
                if (file.exists()) {
                    String name = file.getName();
                    // The extension keeps its dot, so "clip.mp4" gives ".mp4". For a name with no
                    // dot, lastIndexOf returns -1, substring throws, and the empty catch leaves
                    // extension empty. A file that does not exist also leaves it empty.
                    extension = name.substring(name.lastIndexOf("."));
                }
            } catch (Exception e) {
            }
            sb.append(extension);
            tv_video_time.setText(sb.toString());
            // The superclass binds _display_name into tv_video_name, as mapped in the constructor.
            super.bindView(view, context, cursor);
        }

        @Override
        public long getItemId(int position) {
            Cursor cursor = this.mCursor;
            // Returns 0 for a missing or empty cursor, and for positions past the end, instead of
            // throwing.
            if (cursor == null || cursor.getCount() == 0) {
                return 0;
            }
            if (position >= cursor.getCount()) {
                return 0;
            }
            cursor.moveToPosition(position);
            // The id is read from column 0 of the row the cursor was just moved to.
            return cursor.getLong(0);
        }

        public VideoAdapter(Context context) {
            // The adapter starts with no cursor until onLoadFinished supplies one.
            // FLAG_REGISTER_CONTENT_OBSERVER makes it watch the cursor for content changes.
            super(context, R.layout.list_item_video, null, new String[]{"_display_name"}, new int[]{R.id.tv_video_name}, FLAG_REGISTER_CONTENT_OBSERVER);
        }
    }

}
