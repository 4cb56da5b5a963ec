/*
 * Runs the media gallery screen. onCreate inflates the layout and builds a GalleryPresenter over a
 * MediaRepository, then hands it, with one ExecutorHolder, to a TopPanelHelper and to a
 * GalleryAdapter that drives the RecyclerView. The presenter's loadTask starts only when external
 * storage can be read. A banner ad is sized from its placeholder's width, then paused, resumed and
 * destroyed along with the activity. Results of child requests 3001 and 3002 are tagged and passed
 * back to this activity's caller. onDestroy cancels the load task, stops the executor and closes
 * the top panel's popup.
 */
package com.quavevik.home;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavevik.gallery.FolderList;
import com.quavevik.tomp3.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import common.AppUtils;

import java.util.concurrent.ExecutorService;

import listeners.MediaLoadListener;
import listeners.MediaSelectListener;

import media.GalleryAdapter;
import media.GalleryPresenter;
import media.LoadMediaTask;
import media.MediaRepository;
import media.PermissionChecker;
import media.ExecutorHolder;
import media.TopPanelHelper;

import ui.DisplayUtils;

public class OpenGallery extends Activity implements View.OnClickListener {

    public RecyclerView mediaList;
    public TextView titleText;
    public ImageButton closeButton;
    public FrameLayout adPlaceholder;
    public EditText pathEdit;

    /**
     * These four are created together in onCreate and share the same presenter and executor
     * holder. onDestroy reads presenter.loadTask, executorHolder.executor and
     * topPanelHelper.popupWindow, so it relies on onCreate having finished.
     */
    public GalleryPresenter presenter;
    public GalleryAdapter galleryAdapter;
    public TopPanelHelper topPanelHelper;
    public ExecutorHolder executorHolder;

    public static final int initialIndex = 0;
    /**
     * Stays null until loadBanner runs, which is why the lifecycle methods check it before use.
     */
    public AdView adView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A successful child result is copied into this activity's result with result_type 4001
        // added, and the gallery then finishes so its caller receives it. A null intent still
        // returns RESULT_OK, just without data. A canceled child leaves the gallery open, with a
        // canceled result already set for whenever it closes.
        if (requestCode == 3001) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    intent.putExtra("result_type", 4001);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                setResult(Activity.RESULT_CANCELED);
            }
        } else if (requestCode == 3002) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    intent.putExtra("result_type", 4002);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                setResult(Activity.RESULT_CANCELED);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only closeButton is registered with this listener, so no other view gets here.
        if (view == closeButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the display from sleeping while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_gallery);

        // Any failure during ad setup is swallowed so the gallery still builds. The configuration
        // marks later ad requests as child-directed and caps their content at the G rating.
        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            RequestConfiguration requestConfiguration =
                    MobileAds.getRequestConfiguration()
                            .toBuilder()
                            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                            .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                            .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
        } catch (Exception e) {

        }

        mediaList = findViewById(R.id.gallery_media);
        titleText = (TextView) findViewById(R.id.gallery_title);
        titleText.setText(R.string.media);
        closeButton = (ImageButton) findViewById(R.id.gallery_closeBtn);
        pathEdit = (EditText) findViewById(R.id.et_video_path);
        closeButton.setOnClickListener(this);
        // The adapter and the top panel receive this same presenter and executor holder, so
        // loading and selection go through one shared object.
        presenter = new GalleryPresenter(this, new MediaRepository());
        executorHolder = new ExecutorHolder(this);
        topPanelHelper = new TopPanelHelper(this, findViewById(R.id.topPanel), executorHolder, presenter);
        galleryAdapter = new GalleryAdapter(mediaList, topPanelHelper, presenter, executorHolder, false);
        presenter.loadMode = 0;
        // Media is only loaded when external storage can be read
        if (PermissionChecker.hasPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
            // The task runs on the shared AsyncTask thread pool, off the UI thread. An AsyncTask
            // can be executed only once. Without the read permission nothing is loaded and the
            // list stays empty.
            presenter.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        presenter.mediaLoadListener = new MediaLoadListener(this);
        presenter.mediaSelectListener = new MediaSelectListener(this);

        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        // post defers loadBanner until after onCreate returns, which gives the placeholder a
        // chance to be laid out so getAdSize can read a real width.
        adPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });


        Button btnGallery = (Button) findViewById(R.id.btn_gallery);
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When AppUtils.isClickBlocked reports the "MPTotalHome" key as blocked, the tap
                // is ignored. Otherwise the folder list opens on top of this gallery.
                if (AppUtils.isClickBlocked("MPTotalHome")) {
                } else {
                    Intent intent = new Intent(OpenGallery.this, FolderList.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Loads a banner ad.
     */
    private void loadBanner() {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Any earlier ad view is removed so the placeholder holds only the new one.
        adPlaceholder.removeAllViews();
        adPlaceholder.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the available width from pixels to dp, the unit the adaptive banner call takes. For
     * example, a 1080 px placeholder at density 2.75 gives (int) 392.7 = 392 dp, and the SDK
     * returns a banner of that width with a height suited to the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = DisplayUtils.getDisplayMetrics(display);

        float widthPixels = adPlaceholder.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(OpenGallery.this, adWidth);
    }


    /**
     * Teardown order: the ad is destroyed, pending media loading is cancelled without interrupting
     * a task already running, and the executor stops accepting new work while already queued work
     * may still finish. Finally any open popup is dismissed so it does not outlive the activity's
     * window.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        new LoadMediaTask(presenter).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
        AsyncTask mediaLoadTask = presenter.loadTask;
        if (mediaLoadTask != null) {
            mediaLoadTask.cancel(false);
        }
        ((ExecutorService) executorHolder.executor).shutdown();
        PopupWindow morePopup = topPanelHelper.popupWindow;
        if (morePopup != null) {
            morePopup.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The banner is paused while the activity is in the background and resumed when it returns.
     * Both calls are skipped until loadBanner has created it.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
