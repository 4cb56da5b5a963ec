package com.quavevik.tomp3;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.quavevik.home.MPTotalHome;
import com.quavevik.tomp3.cutter.TimeSliderView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import common.AppUtils;
import host.Host;
import host.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts on a fresh host device with empty storage, as a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected File storage;

    @Before
    public void installDevice() throws IOException {
        storage = Host.install();
        app = RuntimeEnvironment.getApplication();
        AppUtils.lastClicks.clear();
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the app from its launcher and waits out the splash. */
    protected Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(com.quavevik.home.MPIntSplash.class, intent).setup().get();
        idle(2100);
        return splash;
    }

    /** The home screen, reached from the app's start with storage granted. */
    protected MPTotalHome home() {
        grantStorage();
        return next(launch(), MPTotalHome.class);
    }

    /** A screen started by Intent, with storage granted. */
    protected <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        grantStorage();
        intent.setClass(app, type);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The screen the activity started last, built as Android would start it. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the activity starts another screen, then builds it. */
    protected <T extends Activity> T awaitNext(final Activity from, Class<T> type) {
        Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 60000);
        return next(from, type);
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A test video of the given length: a test picture and a tone. */
    protected File video(String path, int seconds) throws IOException {
        return make(path, "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-f", "lavfi", "-i",
                "sine=frequency=440", "-t", String.valueOf(seconds), "-c:v", "libx264", "-g", "1", "-c:a", "aac");
    }

    /** A 3 s test picture of the given size, stored turned by a quarter, as a phone held upright records. */
    protected File rotated(String path, String size) throws IOException {
        File plain = make(path + ".plain.mp4", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=10", "-t", "3", "-c:v", "libx264");
        File file = make(path, "-i", plain.getAbsolutePath(), "-c", "copy", "-metadata:s:v:0", "rotate=90");
        plain.delete();
        return file;
    }

    /** A test tone of the given length, its codec chosen by the file's extension. */
    protected File audio(String path, int seconds) throws IOException {
        return make(path, "-f", "lavfi", "-i", "sine=frequency=440", "-t", String.valueOf(seconds));
    }

    protected File make(String path, String... options) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        String[] command = new String[options.length + 4];
        command[0] = "ffmpeg";
        command[1] = "-v";
        command[2] = "error";
        System.arraycopy(options, 0, command, 3, options.length);
        command[command.length - 1] = file.getAbsolutePath();
        Probe.run(command);
        return file;
    }

    /** What ffprobe says of the file's first stream: its codec, or the file's length in seconds. */
    protected static String probe(File file, String entry) throws IOException {
        return new String(Probe.run("ffprobe", "-v", "error", "-select_streams", "0", "-show_entries", entry,
                "-of", "default=nw=1:nk=1", file.getAbsolutePath()), StandardCharsets.UTF_8).trim();
    }

    /** The first stream's length, its packets added up: an ADTS file's header length is only an estimate. */
    protected static double seconds(File file) throws IOException {
        double sum = 0;
        for (String packet : probe(file, "packet=duration_time").split("\\s+")) {
            sum += Double.parseDouble(packet);
        }
        return sum;
    }

    /** A finger put down at fromX and lifted at toX, on the view's middle line. */
    protected static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Drags a cut slider's right thumb to the given share of the slider. */
    protected static void dragEnd(TimeSliderView slider, float share) {
        float thumb = slider.rightThumb.getX() + slider.thumbWidth / 2f;
        drag(slider, thumb, slider.thumbWidth / 2f + (slider.getWidth() - slider.thumbWidth) * share);
    }

    /** The device readies a VideoView's file, as its player would once loaded. */
    protected static MediaPlayer prepare(VideoView view) throws IOException {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(shadowOf(view).getVideoPath());
        player.prepare();
        shadowOf(view).setDuration(player.getDuration());
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        return player;
    }
}
