/*
 * Shows each video folder on the device with the number of videos in it, above an adaptive banner
 * ad. onCreate hands one name list and one count map to the adapter and starts a cursor loader
 * over the external video store. onLoadFinished refills those same collections and notifies the
 * adapter. The banner is built later, in a runnable posted to its container, and the lifecycle
 * hooks pause, resume and destroy it once it exists.
 */
package com.quavevik.gallery;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.quavevik.tomp3.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import ui.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderList extends AppCompatActivity implements LoaderManager.LoaderCallbacks {
	public Context context;
	public ListView folderListView;
	public FolderAdapter folderAdapter;
	public Map<String, Integer> folderCounts;
	public List<String> folderNames;

	public FrameLayout adContainer;
	public AdView adView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_videogallery);
		// Initialize the Google Mobile Ads SDK.
		try {
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
				}
			});
			RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration()
					.toBuilder()
					.setTagForChildDirectedTreatment(
							RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
					.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
					.build();
			MobileAds.setRequestConfiguration(requestConfiguration);
		} catch (Exception e) {

		}
		
		
		ImageButton btnClose=(ImageButton) findViewById(R.id.gallery_closeBtn);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi;
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		context = this;
		// The map and list exist, and the adapter holds these same instances, before initLoader
		// runs, so onLoadFinished always has collections to clear and fill that the adapter
		// already sees.
		this.folderCounts = new HashMap<>();
		this.folderNames = new ArrayList<>();
		this.folderListView = (ListView) super.findViewById(R.id.fileListView);
		this.folderAdapter = new FolderAdapter();
		this.folderAdapter.names = folderNames;
		this.folderAdapter.counts = this.folderCounts;
		this.folderListView.setAdapter(folderAdapter);
		this.folderListView.setOnItemClickListener(new FolderItemClickListener(this));
		LoaderManager.getInstance(this).initLoader(1, null, this);
		adContainer = findViewById(R.id.fl_adplaceholder);
		// Posting defers ad setup until the container can report a width, which becomes the banner
		// width in density-independent pixels; for example, 1080 px at density 2.75 gives 392 dp.
		adContainer.post(new Runnable() {
			@Override
			public void run() {
				FolderList activity = FolderList.this;
				adView = new AdView(activity);
				adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				adContainer.removeAllViews();
				adContainer.addView(adView);
				DisplayMetrics metric = DisplayUtils.getDisplayMetrics(FolderList.this.getWindowManager().getDefaultDisplay());
				float density = metric.density;
				// A container that has not been measured yet reports width 0, so the full display
				// width in pixels is used instead.
				float surfaceWidth = adContainer.getWidth() == 0 ? metric.widthPixels : ((float) adContainer.getWidth());
				int adWidth = (int) (surfaceWidth / density);
				AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(FolderList.this, adWidth);
				adView.setAdSize(adSize);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		});
	}

	@Override
	public void onDestroy() {
		// adView stays null until the posted runnable has run, so each lifecycle hook checks it
		// first.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (adView != null) {
			adView.resume();
		}
		super.onResume();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String selectArg = "0";
		String[] selectionArgs = new String[] {
				selectArg
		};
		// Selects every video row whose size is greater than 0, with all columns (null
		// projection), ordered by the upper-cased album column, so folder names appear in the
		// order they are first met in that sort.
		return new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_size > ?", selectionArgs, "UPPER(album)");
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		// Both collections are cleared first, so each finished load rebuilds the folders from
		// scratch instead of adding to the last result.
		this.folderCounts.clear();
		this.folderNames.clear();
		// A null, empty or unpositionable cursor leaves no folders; the adapter is still notified
		// below.
		if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
		}
		else {
			int index = DEFAULT_INDEX;

			// Count the videos in each bucket (folder), keeping first-seen order of the names
			while (true) {
				if (cursor.isAfterLast()) {
					break;
				}
				else {
					String album = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
					// With DEFAULT_INDEX at 0 this skips null and empty bucket names; rows Camera,
					// Camera, Download give names [Camera, Download] and counts {Camera=2,
					// Download=1}.
					if (album != null && album.length() > index) {
						if (!this.folderCounts.containsKey(album)) {
							this.folderCounts.put(album, 1);
							this.folderNames.add(album);
						} else {
							this.folderCounts.put(album, this.folderCounts.get(album) + 1);
						}
					}
					// Advancing before continue is what lets the loop reach isAfterLast and stop.
					cursor.moveToNext();
					continue;
				}
			}
		}
		this.folderAdapter.names = this.folderNames;
		this.folderAdapter.counts = this.folderCounts;
		this.folderAdapter.notifyDataSetChanged();
	}

	public static final int DEFAULT_INDEX = 0;

	@Override
	public void onLoaderReset(Loader loader) {
	}


}
