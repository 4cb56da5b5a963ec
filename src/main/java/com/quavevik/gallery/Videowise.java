/*
 * Lists the videos of one folder, named by the "album" intent extra, newest first, with a
 * thumbnail, name and resolution per row and an adaptive banner ad under the list. The folder name
 * is stored before the loader starts because onCreateLoader uses it as the query argument. Each
 * finished cursor is swapped into the adapter, and a loader reset swaps in null. Taps go to
 * VideoItemClickListener, which reads the path from this adapter's cursor.
 */
package com.quavevik.gallery;

import android.content.Context;
import android.content.Intent;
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
import com.bumptech.glide.Glide;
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
import ui.DisplayUtils;

public class Videowise extends AppCompatActivity implements LoaderManager.LoaderCallbacks {
	public String albumName;
	public ListView videoListView;
	public VideoCursorAdapter videoAdapter;
	public FrameLayout adContainer;
	public AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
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
		Intent intent = getIntent();
		// albumName must be set here, before initLoader, because onCreateLoader reads it as the
		// selection argument.
		setTitle(this.albumName = intent.getStringExtra("album"));
		this.videoListView = (ListView) findViewById(R.id.list_video);
		this.videoAdapter = new VideoCursorAdapter(this);
		this.videoListView.setAdapter(videoAdapter);
		this.videoListView.setOnItemClickListener(new VideoItemClickListener(this));
		adContainer = findViewById(R.id.fl_adplaceholder);
		LoaderManager.getInstance(this).initLoader(1, null, this);
		
		// Deferred until the container can report a width, which becomes the banner width in dp; a
		// width of 0 falls back to the full display width in pixels.
		adContainer.post(new Runnable() {
			@Override
			public void run() {
				Videowise activity = Videowise.this;
				adView = new AdView(activity);
				adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				adContainer.removeAllViews();
				adContainer.addView(adView);
				DisplayMetrics metric = DisplayUtils.getDisplayMetrics(Videowise.this.getWindowManager().getDefaultDisplay());
				float density = metric.density;
				float surfaceWidth = adContainer.getWidth() == 0 ? metric.widthPixels : ((float) adContainer.getWidth());
				int adWidth = (int) (surfaceWidth / density);
				AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(Videowise.this, adWidth);
				adView.setAdSize(adSize);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		});
	}

	@Override
	public void onDestroy() {
		// adView stays null until the posted runnable runs, hence the check in each lifecycle
		// hook.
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
		String selectArg = this.albumName;
		String[] selectionArgs = new String[] {
				selectArg
		};
		// Matches only rows whose bucket name equals albumName exactly, with all columns, newest
		// date_added first.
		return new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "bucket_display_name=?", selectionArgs, "date_added DESC");
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// swapCursor hands back the old cursor without closing it, leaving its release to the
		// loader; swapping in null drops the adapter's reference first.
		this.videoAdapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		this.videoAdapter.swapCursor(cursor);
	}

	public class VideoCursorAdapter extends SimpleCursorAdapter {
		public VideoCursorAdapter(Context context) {
			// Copies the _display_name and resolution columns into the two text views;
			// FLAG_REGISTER_CONTENT_OBSERVER makes the adapter react when its cursor's data
			// changes.
			super(context, R.layout.list_item_video_gallery, null, new String[] {
					"_display_name",
					"resolution"
			}, new int[] {
					R.id.tv_video_name,
					R.id.tv_video_time
			}, FLAG_REGISTER_CONTENT_OBSERVER);
		}

		@Override
		public long getItemId(int index) {
			Cursor cursor = this.mCursor;
			// Returns 0 when there is no cursor, it is empty or index is past the last row;
			// otherwise it moves to that row and returns the long in column 0.
			if (cursor == null || cursor.getCount() == Videowise.DEFAULT_INDEX || index >= cursor.getCount()) {
				return (long) Videowise.DEFAULT_INDEX;
			} else {
				cursor.moveToPosition(index);
				return cursor.getLong(Videowise.DEFAULT_INDEX);
			}
		}
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_video_thumb);
			// Glide loads the thumbnail from the file path in _data, then super.bindView fills the
			// mapped text views.
			String image = cursor.getString(cursor.getColumnIndex("_data"));
			Glide.with(context).load(image).into(imageView);
			super.bindView(view, context, cursor);
		}

		@Override
		public void setViewImage(ImageView imageView, String imageUrl) {
			try {
				// A numeric string is used as a drawable resource id, and any other string is
				// parsed as a URI.
				imageView.setImageResource(Integer.parseInt(imageUrl));
			} catch (NumberFormatException e) {
				imageView.setImageURI(Uri.parse(imageUrl));
			}
		}
		@Override
		public void setViewText(TextView textView, String text) {
			textView.setText(text);
		}
	}
	public static final int DEFAULT_INDEX = 0;
}
