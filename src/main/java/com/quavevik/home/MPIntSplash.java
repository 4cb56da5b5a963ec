/*
 * Splash screen that fades its main layout in over two seconds and, when the fade ends, opens
 * either the home screen or the storage permission screen. On API 23 and later the choice depends
 * on whether WRITE_EXTERNAL_STORAGE is granted; earlier versions go straight home. animationEnded
 * is set only in the fade-end listener, and openHomeIfReady starts home only when it is true. The
 * screen is kept on while the splash shows; onStop and onDestroy clear that flag and cancel the
 * fade.
 */
package com.quavevik.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.quavevik.tomp3.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MPIntSplash extends Activity {
    public boolean animationEnded = false;
    public ObjectAnimator fadeAnimator;
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spalsh_act);
        Log.e("===Spalash===", "==");
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Ad requests made after this are tagged child-directed and capped at the G content
        // rating.
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration()
                .toBuilder()
                .setTagForChildDirectedTreatment(
                        RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
       
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final View decorView = getWindow().getDecorView();
        // Lets the layout extend behind the status bar while keeping its insets stable as system
        // bars show or hide.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        final LinearLayout lnr_main = findViewById(R.id.lnr_main);
        // Animates alpha from 0, invisible, to 1, opaque, over 2000 ms.
        fadeAnimator = ObjectAnimator.ofFloat(lnr_main, "alpha", 0f, 1.0f);
        fadeAnimator.setDuration(2000);
        fadeAnimator.start();
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator arg0) {
                super.onAnimationEnd(arg0);
                // Back during the fade finishes the splash; its cancel then opens nothing.
                if (isFinishing()) {
                    return;
                }
                animationEnded = true;
                Log.e("===1===", "==");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Granted storage access goes straight to home; otherwise the user is sent to
                    // MediaPermission and the splash finishes.
                    boolean permission = (ContextCompat.checkSelfPermission(MPIntSplash.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                    if (permission) {
                        openHomeIfReady(MPIntSplash.this);
                    } else {
                        if (animationEnded) {
                            Intent intent = new Intent(MPIntSplash.this, MediaPermission.class);
                            startActivity(intent);
                            finish();
                            // Called after finish so the fade transition replaces the default one.
                            overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
                        }
                    }
                } else {
                    Log.e("===2===", "==");
                    openHomeIfReady(MPIntSplash.this);
                }

            }
        });
    }

    public static void openHomeIfReady(MPIntSplash mpIntSplash) {
        Log.e("SplashActivity", "isAniminEnd" + mpIntSplash.animationEnded);
        // Does nothing until the fade has ended, so an early call cannot skip the splash.
        if (mpIntSplash.animationEnded) {
            mpIntSplash.startActivity(new Intent(mpIntSplash, MPTotalHome.class));
            mpIntSplash.finish();
            mpIntSplash.overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
        }
    }

    @Override
    public void onDestroy() {
        // The keep-screen-on flag is cleared in both onStop and onDestroy, whichever the splash
        // reaches.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            // Listeners are removed and the field is nulled so the animator no longer holds the
            // listener, which refers to this activity, after it is destroyed.
            fadeAnimator.removeAllListeners();
            fadeAnimator = null;
        }
        super.onDestroy();
    }
    @Override
    public void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
        if (fadeAnimator != null) {
            // Cancelling mid-fade triggers onAnimationEnd with the listener still attached, so
            // leaving the app early still routes onward; Back has finished the splash, so it
            // doesn't.
            fadeAnimator.cancel();
        }
    }
}
