/*
 * Drives the app's entry screens under Robolectric: the splash, the storage consent screen, the
 * home menu, settings and the exit rating dialog. Each test builds or launches an activity, clicks
 * views by id, and checks the outcome through Robolectric shadows: the next started intent, the
 * latest toast or dialog, and the last permission request. Helpers from AppTestBase such as home,
 * launch, next and idle supply the screens and let time pass. getNextStartedActivity removes the
 * intent it returns from the queue, so a later null check covers only what was started after the
 * last read.
 */
package com.quavevik.tomp3;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.quavevik.home.MPIntSplash;
import com.quavevik.home.MPTotalHome;
import com.quavevik.home.MediaPermission;
import com.quavevik.home.OpenGallery;
import com.quavevik.settings.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import config.AppPaths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void splashFadesInThenAsksForStorageWhenNotGranted() {
        // The package's real launcher intent is used, so the splash starts as it would from the
        // device's home screen.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The splash is resumed but not yet made visible: the fade has begun with alpha at 0, and
        // no next screen has been started.
        ActivityController<MPIntSplash> controller = Robolectric.buildActivity(MPIntSplash.class, intent).create().start().resume();
        MPIntSplash splash = controller.get();
        View content = splash.findViewById(R.id.lnr_main);
        assertEquals(0f, content.getAlpha(), 0f);
        assertTrue(splash.fadeAnimator.isRunning());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Once visible and after idle(100), the fade has reached full alpha and the splash has
        // moved on to the consent screen, because storage is not granted in this test.
        controller.visible();
        idle(100);
        assertEquals(1f, content.getAlpha(), 0f);
        next(splash, MediaPermission.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashGoesHomeWithStorage() {
        MPTotalHome home = home();
        // isShown is true only when the view and every ancestor are visible and attached, so this
        // checks that all four tool buttons are really on screen.
        for (int id : new int[]{R.id.crop, R.id.myvideo, R.id.mp3cutter, R.id.mergeaudio}) {
            assertTrue(home.findViewById(id).isShown());
        }
    }

    @Test
    public void consentAllowAsksStorageThenGrantOpensHome() {
        MediaPermission consent = next(launch(), MediaPermission.class);
        consent.findViewById(R.id.ad_allow).performClick();
        // Robolectric records the request but does not answer it, so the test reads the request
        // and feeds a result back itself.
        ShadowActivity.PermissionsRequest request = shadowOf(consent).getLastRequestedPermission();
        // The code recorded here is the one handed back with the result below.
        assertEquals(28, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED, given here for both permissions.
        consent.onRequestPermissionsResult(28, request.requestedPermissions, new int[]{0, 0});
        next(consent, MPTotalHome.class);
        assertTrue(consent.isFinishing());
    }

    @Test
    public void consentRefusalShowsMessageAndDenyCloses() {
        MediaPermission consent = next(launch(), MediaPermission.class);
        // -1 is PERMISSION_DENIED; refusing only the read permission is enough to show the message
        // and close with no next screen.
        consent.onRequestPermissionsResult(28, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals(app.getString(R.string.msg_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(consent.isFinishing());
        assertNull(shadowOf(consent).getNextStartedActivity());

        // A fresh launch is needed, because the first consent screen is already finishing.
        MediaPermission again = next(launch(), MediaPermission.class);
        again.findViewById(R.id.ad_deny).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void consentTermsAndPrivacyOpenTheBrowser() {
        MediaPermission consent = next(launch(), MediaPermission.class);
        TextView text = consent.findViewById(R.id.txt_privacy);
        // ClickableSpans are what make parts of the privacy text tappable; exactly two are
        // expected.
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // Characters 32 up to 48 are 16 long, the length of the phrase, so this pins where the
        // wording sits in the text as well as the wording itself.
        assertEquals("Terms of Service", text.getText().subSequence(32, 48).toString());
        assertEquals(2, spans.length);
        for (ClickableSpan span : spans) {
            span.onClick(text);
            // Each span's own intent is popped from the queue in turn, so every link is checked to
            // open an https page with ACTION_VIEW.
            Intent browser = shadowOf(consent).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https", browser.getData().getScheme());
        }
    }

    @Test
    public void cropOpensTheGalleryOnceAndResetsTheCounter() {
        MPTotalHome home = home();
        // commit writes synchronously, so 7 is stored before the click reads or resets it.
        app.getSharedPreferences("all", 0).edit().putInt("all", 7).commit();
        home.findViewById(R.id.crop).performClick();
        // The default of -1 tells a missing key apart from the expected reset value of 0.
        assertEquals(0, app.getSharedPreferences("all", 0).getInt("all", -1));
        next(home, OpenGallery.class);
        home.findViewById(R.id.crop).performClick();
        assertNull("a second tap moments later is ignored", shadowOf(home).getNextStartedActivity());
        // Waiting a full CLICK_INTERVAL lets the next tap through again.
        idle(common.AppUtils.CLICK_INTERVAL);
        home.findViewById(R.id.crop).performClick();
        next(home, OpenGallery.class);
    }

    @Test
    public void cropWithoutReadPermissionOnlyTellsSo() {
        // Built without granting storage, so the read permission is missing.
        MPTotalHome home = Robolectric.buildActivity(MPTotalHome.class).setup().get();
        home.findViewById(R.id.crop).performClick();
        assertEquals(app.getString(R.string.no_read_external_storage_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void settingsShowTheOutputFolder() {
        MPTotalHome home = home();
        home.findViewById(R.id.btn_settings).performClick();
        AppSettings settings = next(home, AppSettings.class);
        // The settings screen shows the configured output root exactly as stored.
        assertEquals(AppPaths.rootDir, ((TextView) settings.findViewById(R.id.txt_output_folder)).getText().toString());
        settings.findViewById(R.id.btn_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void storeLinksNeedTheNetworkButTheVideoCutterOne() {
        MPTotalHome home = home();
        int[] online = {R.id.videoconverter, R.id.videomp3, R.id.rateus, R.id.btn_thumb};
        for (int id : online) {
            home.findViewById(id).performClick();
            // Each of these buttons opens a store details page through a market: URI.
            assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        }
        // Clearing the active network makes the device look offline to ConnectivityManager.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int id : online) {
            home.findViewById(id).performClick();
        }
        home.findViewById(R.id.btn_settings).performClick();
        // None of the offline taps, nor the settings tap after them, has started anything.
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.videocutter).performClick();
        // The video cutter button still opens its store page with no network.
        assertEquals("market://details?id=com.example.videoconverter", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksForARatingThatCancelLeavesAndRateOpensTheStore() {
        MPTotalHome home = home();
        // Back first shows a rating dialog instead of closing the screen.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!home.isFinishing());
        // tvSave opens the store and dismisses the dialog, leaving home open.
        dialog.findViewById(R.id.tvSave).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://"));
        assertTrue(!dialog.isShowing());

        // A second back press brings the dialog again; its cancel button is the way out and
        // finishes home.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(home.isFinishing());
    }
}
