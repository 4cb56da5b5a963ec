package com.quavevik.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import chooser.ChooserBuilder;
import chooser.PickerHost;

import com.quavevik.myvideo.MyVideo;
import com.quavevik.settings.AppSettings;
import com.quavevik.tomp3.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import common.AppUtils;

import listeners.InterstitialLoadListener;
import listeners.RateCancelListener;
import listeners.RateSaveListener;
import listeners.VideoLifecycleListener;

import media.PermissionChecker;
import utils.ToastCompat;

import config.AppPaths;

/**
 * Handles clicks for every card and image button registered in onCreate; the view id chooses the
 * action in onClick.
 */
public class MPTotalHome extends Activity implements OnClickListener {

	/**
	 * The native ad now shown, or null before the first load. Each new ad destroys the previous
	 * one, and onDestroy destroys the last one.
	 */
	public NativeAd nativeAd;
	/**
	 * Holds the inflated native ad view. onCreate hides it, and it becomes visible only once an ad
	 * has arrived for a live activity.
	 */
	public FrameLayout adPlaceholder;
	/**
	 * Stays null in this class until something else assigns it. The crop action shows it when it
	 * is set and otherwise starts another load.
	 */
	public InterstitialAd interstitialAd = null;

	/**
	 * super.onBackPressed is not called, so a back press never finishes the activity here. It only
	 * builds and shows the rating dialog, and what happens next is up to the dialog's button
	 * listeners.
	 */
	public void onBackPressed() {

		Dialog rateDialog = new Dialog(this);
		rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		rateDialog.setContentView(R.layout.dialog_rate_us_emoji);
		// With cancelable off, neither the back key nor a tap outside closes the dialog; it stays
		// open until code dismisses it.
		rateDialog.setCancelable(false);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		Window window = rateDialog.getWindow();
		// Starting from a copy of the current attributes keeps every other window setting and
		// changes only the size and gravity.
		layoutParams.copyFrom(window.getAttributes());
		// Screens at least 720 px wide get a fixed 320 dp dialog, e.g. density 2.0 gives 640 px.
		// Narrower screens use MATCH_PARENT. This uses system display metrics rather than the
		// activity's resources.
		if (Resources.getSystem().getDisplayMetrics().widthPixels >= 720) {
			layoutParams.width = (int) (320 * Resources.getSystem()
					.getDisplayMetrics().density);
		} else {
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		}
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		window.setAttributes(layoutParams);

		Button cancelButton = (Button) rateDialog.findViewById(R.id.tvCancel);
		Button saveButton = (Button) rateDialog.findViewById(R.id.tvSave);
		// Both listeners receive the activity and the dialog, so they can act on either one.
		cancelButton.setOnClickListener(new RateCancelListener(this,rateDialog));

		saveButton.setOnClickListener(new RateSaveListener(this,rateDialog));

		rateDialog.show();

	}

	/**
	 * Dispatches on the clicked view's id. Every case ends in return, and an id with no case falls
	 * out of the switch with no effect.
	 */
	public void onClick(View view) {

	    switch(view.getId())
        {
	        case R.id.btn_settings:
                // Settings opens only while online; a tap while offline is ignored without any
                // message.
                if (AppUtils.isOffline() == false) {
                    Intent intent = new Intent(this, AppSettings.class);
                    startActivity(intent);
                }
                return;

            case R.id.btn_thumb:
                if (AppUtils.isOffline() == false) {
                    try {
                        String packageName = "com.example.mp3converter";
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        startActivity(storeIntent);
                    } catch (Exception e) {
                        return;
                    }
                }
                return;

            case R.id.crop:

                // When isClickBlocked reports true for this screen's key, the tap is dropped
                // before the permission check runs.
                if(AppUtils.isClickBlocked("MPTotalHome"))
                {
                    return;

                }
                else if(PermissionChecker.hasPermissions(this, new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE }))
                {
                    // Reached only when read external storage is granted. It resets the int "all"
                    // in the private "all" preferences to 0, and commit writes synchronously, so
                    // the value is stored before OpenGallery starts.
                    SharedPreferences prefs = getApplicationContext().getSharedPreferences("all", MODE_PRIVATE);

                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putInt("all", 0);
                    editor.commit();
                    int size = AppPaths.galleryLimit;
                    // OpenGallery is started first. After that, the interstitial is shown with
                    // this activity as host, or, if none is loaded, a new load is requested and
                    // this tap shows no ad.
                    Intent intent = new Intent(this, OpenGallery.class);

                    startActivity(intent);


                    // Ad exceptions are swallowed, so a failing ad can't undo or block the gallery
                    // launch, which has already happened.
                    try {
                        if (interstitialAd != null) {
                            interstitialAd.show(MPTotalHome.this);
                        } else if(interstitialAd == null) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            // The result of the load goes to InterstitialLoadListener; this method
                            // never assigns interstitialAd itself.
                            InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                                    new InterstitialLoadListener(this));
                        }
                    }
                    catch (Exception e){

                    }

                }
                else
                {
                    // The toast in ToastCompat is a single shared object. The first use creates it
                    // with empty text, and later uses reuse it.
                    if (ToastCompat.toast == null) {
                        Toast toast = ToastCompat.toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                        // Android 7.1 needs the toast's internal handler wrapped
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                            try {
                                // Reflection swaps the toast's internal handler for a ToastHandler
                                // that wraps the original. A failure is only printed, and the
                                // toast is still shown.
                                Object TN = ToastCompat.tnField.get(toast);
                                Handler handler = (Handler) ToastCompat.handlerField.get(TN);
                                ToastCompat.handlerField.set(TN, new ToastCompat.ToastHandler(handler));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Toast permissionToast = ToastCompat.toast;
                    // Duration and text are reset on every use, because the shared toast may still
                    // hold a message from another screen.
                    permissionToast.setDuration(Toast.LENGTH_SHORT);
                    permissionToast.setText(R.string.no_read_external_storage_permission);
                    ToastCompat.toast.show();
                }
                return;

            case R.id.mp3cutter:
                if (AppUtils.isClickBlocked("MPTotalHome")) {
                    return;
                } else
                    {
                    // Only these three audio extensions are offered. extensionLimit is the number
                    // of entries, 3, passed as a string.
                    String[] extensions = {"mp3", "aac", "m4a"};
                    String extensionLimit = String.valueOf(3);
                    // Apart from the selection limit, this tag string is the only difference from
                    // the merge case's chooser setup.
                    ChooserBuilder FilePickerBuilder = new ChooserBuilder(new PickerHost(this), "choose_type_scan");
                    FilePickerBuilder.setMaxSelection(1);

                    FilePickerBuilder.config.extensions = extensions;
                    FilePickerBuilder.config.extensionLimit = extensionLimit;
                    FilePickerBuilder.launch();
                    return;
                }

            case R.id.mergeaudio:
                if (AppUtils.isClickBlocked("MPTotalHome")) {
                    return;
                } else
                {
                    String[] extensions = new String[]{"mp3", "aac", "m4a"};
                    String extensionLimit = String.valueOf(3);
                    ChooserBuilder FilePickerBuilder = new ChooserBuilder(new PickerHost(this), "choose_type_scan_m");
                    // Merging allows up to 10 files, while the cutter allows 1; the extensions and
                    // the limit are the same as in the cutter case.
                    FilePickerBuilder.setMaxSelection(10);
                    FilePickerBuilder.config.extensions = extensions;
                    FilePickerBuilder.config.extensionLimit = extensionLimit;
                    FilePickerBuilder.launch();
                    return;
                }

            case R.id.videoconverter:
                // A tap while offline is ignored. Online, the tap opens a store listing, and
                // launch failures are swallowed.
                if(AppUtils.isOffline())
                {
                    return;

                }
                else
                    {
                    try {
                        String packageName = "com.example.audiocutter";
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        startActivity(storeIntent);
                    } catch (Exception e) {
                        return;
                    }
                }
                return;

            case R.id.videocutter:

                    // This store-link case has no offline check, unlike its neighbours; a failed
                    // launch still returns silently.
                    try {
                        String packageName = "com.example.videoconverter";
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        startActivity(storeIntent);
                    }
                    catch (Exception e)
                    {
                        return;
                    }

                return;

            case R.id.rateus:

                // Opens the same store listing as the thumb button, and only while online.
                if(AppUtils.isOffline() == false)
                {
                    try
                    {
                        String packageName = "com.example.mp3converter";
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        startActivity(storeIntent);

                    } catch (Exception e)
                    {
                        return;
                    }
                }
                return;

            case R.id.myvideo:

                // Opens MyVideo with no offline, click-block or permission check.
                Intent intent = new Intent(this, MyVideo.class);
                startActivity(intent);
                return;

            case R.id.videomp3:
                if(AppUtils.isOffline())
                {
                    return;

                }
                else
                {
                    // Follows the videoconverter pattern: nothing happens while offline, and
                    // online it opens a different store listing.
                    try
                    {
                        String packageName = "com.example.nocropvideo";
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        startActivity(storeIntent);

                    } catch (Exception e)
                    {
                        return;
                    }
                }
                return;

        }
    }

    /**
     * Ad setup runs before the views are wired, inside a try with an empty catch. If the SDK
     * fails, only the ads are skipped and the screen still gets its click listeners.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_act);

        try
        {
            // The completion callback of initialize is empty, and the loads below are issued
            // without waiting for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) { }
            });
            // Tag all ad requests as child-directed with a G content rating.
            RequestConfiguration requestConfiguration
                    = MobileAds.getRequestConfiguration()
                    .toBuilder()
                    .setTagForChildDirectedTreatment(
                            RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    .setMaxAdContentRating(
                            RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                    .build();

            // This configuration applies to the SDK as a whole, so every later request carries
            // these tags, including the native ad request below.
            MobileAds.setRequestConfiguration(
                    requestConfiguration);


            AdRequest adRequest = new AdRequest.Builder().build();

            // The first interstitial load happens at startup, so the crop action may already have
            // an ad to show.
            InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                    new InterstitialLoadListener(this));

        }
        catch (Exception e)
        {

        }

        ((CardView) findViewById(R.id.crop)).setOnClickListener(this);

        ((CardView) findViewById(R.id.myvideo)).setOnClickListener(this);

        ((CardView) findViewById(R.id.mp3cutter)).setOnClickListener(this);

        ((CardView) findViewById(R.id.mergeaudio)).setOnClickListener(this);

        ((CardView) findViewById(R.id.videoconverter)).setOnClickListener(this);

        ((CardView) findViewById(R.id.videomp3)).setOnClickListener(this);

        ((CardView) findViewById(R.id.videocutter)).setOnClickListener(this);

        ((CardView) findViewById(R.id.rateus)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.btn_thumb)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.btn_settings)).setOnClickListener(this);

        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        // Keeping it GONE means no empty space appears if the native ad never loads; a failed load
        // leaves it hidden.
        adPlaceholder.setVisibility(View.GONE);



        try {
            AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                public void onNativeAdLoaded(NativeAd loadedAd) {
                    // The callback can arrive after the user has left. These checks avoid binding
                    // to a destroyed, finishing or reconfiguring activity, and in those cases the
                    // new ad is destroyed at once.
                    if (!isDestroyed() && !isFinishing() && !isChangingConfigurations()) {
                        // Destroying the previous ad before overwriting the field keeps at most
                        // one live native ad owned by the activity.
                        NativeAd previousAd = MPTotalHome.this.nativeAd;
                        if (previousAd != null) {
                            previousAd.destroy();
                        }
                        MPTotalHome.this.nativeAd = loadedAd;
                        MPTotalHome.this.adPlaceholder.setVisibility(View.VISIBLE);
                        // The view is inflated without a parent and is attached to the placeholder
                        // only after binding.
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                        // An exception here skips the remaining bindings, but the view is still
                        // added to the placeholder below.
                        try {
                            // Each asset view is registered with the NativeAdView before
                            // setNativeAd is called, so the SDK knows which views show which
                            // assets.
                            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
                            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                            adView.setBodyView(adView.findViewById(R.id.ad_body));
                            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                            adView.setPriceView(adView.findViewById(R.id.ad_price));
                            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                            adView.setStoreView(adView.findViewById(R.id.ad_store));
                            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                            ((TextView) adView.getHeadlineView()).setText(loadedAd.getHeadline());
                            adView.getMediaView().setMediaContent(loadedAd.getMediaContent());
                            // A null optional asset hides its view. Body, call to action, price,
                            // store, stars and advertiser use INVISIBLE, which keeps their space;
                            // the icon uses GONE, which collapses it.
                            if (loadedAd.getBody() == null) {
                                adView.getBodyView().setVisibility(View.INVISIBLE);
                            } else {
                                adView.getBodyView().setVisibility(View.VISIBLE);
                                ((TextView) adView.getBodyView()).setText(loadedAd.getBody());
                            }
                            if (loadedAd.getCallToAction() == null) {
                                adView.getCallToActionView().setVisibility(View.INVISIBLE);
                            } else {
                                adView.getCallToActionView().setVisibility(View.VISIBLE);
                                ((Button) adView.getCallToActionView()).setText(loadedAd.getCallToAction());
                            }
                            if (loadedAd.getIcon() == null) {
                                adView.getIconView().setVisibility(View.GONE);
                            } else {
                                ((ImageView) adView.getIconView()).setImageDrawable(loadedAd.getIcon().getDrawable());
                                adView.getIconView().setVisibility(View.VISIBLE);
                            }
                            if (loadedAd.getPrice() == null) {
                                adView.getPriceView().setVisibility(View.INVISIBLE);
                            } else {
                                adView.getPriceView().setVisibility(View.VISIBLE);
                                ((TextView) adView.getPriceView()).setText(loadedAd.getPrice());
                            }
                            if (loadedAd.getStore() == null) {
                                adView.getStoreView().setVisibility(View.INVISIBLE);
                            } else {
                                adView.getStoreView().setVisibility(View.VISIBLE);
                                ((TextView) adView.getStoreView()).setText(loadedAd.getStore());
                            }
                            if (loadedAd.getStarRating() == null) {
                                adView.getStarRatingView().setVisibility(View.INVISIBLE);
                            } else {
                                ((RatingBar) adView.getStarRatingView()).setRating(loadedAd.getStarRating().floatValue());
                                adView.getStarRatingView().setVisibility(View.VISIBLE);
                            }
                            if (loadedAd.getAdvertiser() == null) {
                                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                            } else {
                                ((TextView) adView.getAdvertiserView()).setText(loadedAd.getAdvertiser());
                                adView.getAdvertiserView().setVisibility(View.VISIBLE);
                            }
                            // setNativeAd comes only after every asset view has been registered
                            // and filled.
                            adView.setNativeAd(loadedAd);
                            VideoController videoController = loadedAd.getMediaContent().getVideoController();
                            // Video lifecycle callbacks are attached only when the media content
                            // holds video, so image ads skip this step.
                            if (videoController.hasVideoContent()) {
                                videoController.setVideoLifecycleCallbacks(new VideoLifecycleListener(MPTotalHome.this));
                            }
                        }
                        catch (Exception e){

                        }
                        // Clearing first leaves exactly one ad view in the placeholder when a
                        // later ad replaces an earlier one.
                        adPlaceholder.removeAllViews();
                        adPlaceholder.addView(adView);
                    }
                    else {
                        loadedAd.destroy();
                    }

                }
            });
            // setStartMuted(false) makes video ads start with sound.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load is only logged. The placeholder stays GONE and no retry is
                    // made.
                    Log.e("MPTotalHome", "Failed Ads");

                }
            }).build();
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        }
        catch (Exception e){

        }

    }

    /**
     * Destroys the last native ad before the superclass teardown; an ad rejected in the load
     * callback was already destroyed there.
     */
    public void onDestroy() {
        NativeAd currentAd = this.nativeAd;
        if (currentAd != null) {
            currentAd.destroy();
        }
        super.onDestroy();
    }


    public void onResume()
    {
        super.onResume();
    }

}
