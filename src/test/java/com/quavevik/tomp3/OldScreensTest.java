/*
 * Exercises the fullvideo screens and the slicers: the list of saved audio, the audio and video
 * previews with play, seek, share and delete, and the AudioGet, AudioTrimmer, TrimmerCutter and
 * VideoTrimmer trimmers. Previews take the file path, list position and an isfrommain flag as
 * string extras. A trimmer takes videofilename and, when a slice is created, opens a preview with
 * isfrommain "0", the value for which back goes home. Slices are set by dragging the VideoNo range
 * bar to pixels worked out from milliseconds, and outputs are measured with probe and seconds.
 * Deletes are also recorded in static state: MyAudioList.mDeletedPathList and
 * VideoFiles.isDeleted.
 */
package com.quavevik.tomp3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.quavevik.home.MPTotalHome;
import com.quavevik.tomp3.fullvideo.MyAudioPreview;
import com.quavevik.tomp3.fullvideo.MyVideoView;
import com.quavevik.tomp3.fullvideo.VideoFiles;
import com.quavevik.tomp3.fullvideo.VideoNo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import config.AppPaths;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OldScreensTest extends AppTestBase {
    /**
     * Path of the app's output folder relative to storage; only files here are listed as saved
     * audio.
     */
    private static final String OUTPUTS = "Any Video To MP3/videotomp3/";

    /**
     * Opens a preview at list position "0", with fromMain passed as the isfrommain extra.
     */
    private <T extends Activity> T preview(Class<T> type, File file, String fromMain) {
        return open(type, new Intent().putExtra("VideoPath", file.getAbsolutePath()).putExtra("position", "0")
                .putExtra("isfrommain", fromMain)).get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Drags the range bar's end, or its start when fromLeft, to the first pixel at or past the time. */
    private static void slice(VideoNo bar, boolean fromLeft, int millis) {
        // The drag starts at the centre of the chosen thumb, half a thumb in from its edge.
        float from = fromLeft ? bar.thumbWidth / 2f : bar.getWidth() - bar.thumbWidth / 2f;
        // The usable track is the bar width less one thumb, mapped linearly onto 0..max. With a
        // 1000 px bar, a 40 px thumb, max 10000 and 5000 ms, this gives ceil(5000 * 960 / 10000) =
        // 480.
        double pixels = Math.ceil((double) millis * (bar.getWidth() - bar.thumbWidth) / bar.max);
        // The target is offset by half a thumb, like the start, plus half a pixel so rounding
        // cannot land one pixel short: 20 + 480 + 0.5 = 500.5 in the example above.
        drag(bar, from, bar.thumbWidth / 2f + (float) pixels + 0.5f);
    }

    @Test
    public void myAudioListListsWhatTheAppWroteAndDropsWhatItsPreviewDeletes() throws IOException {
        audio(OUTPUTS + "a.m4a", 3);
        audio(OUTPUTS + "b.m4a", 3);
        audio(OUTPUTS + "c.m4a", 3);
        audio("Music/other.mp3", 3);
        // The controller is kept so the list can be stopped and restarted around the preview.
        ActivityController<MyAudioList> controller = open(MyAudioList.class, new Intent());
        MyAudioList list = controller.get();
        final ListView rows = list.findViewById(R.id.listview);
        // Only the three output files are listed, not the one under Music.
        Host.waitFor(() -> { idle(50); return rows.getChildCount() == 3; }, 20000);
        // The first and third titles are kept to check their order after the middle row goes.
        String first = ((TextView) rows.getChildAt(0)).getText().toString();
        String third = ((TextView) rows.getChildAt(2)).getText().toString();
        // Tapping row 1 should give the preview position "1" and isfrommain "1".
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        // The list is paused and stopped as it would be while hidden behind the preview.
        controller.pause().stop();
        MyAudioPreview preview = next(list, MyAudioPreview.class);
        File deleted = new File(preview.getIntent().getStringExtra("VideoPath"));
        assertEquals(new File(storage, OUTPUTS), deleted.getParentFile());
        assertEquals("1", preview.getIntent().getStringExtra("position"));
        assertEquals("1", preview.getIntent().getStringExtra("isfrommain"));
        preview.findViewById(R.id.btn_delete).performClick();
        // In these dialogs the negative button confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(50);
        assertTrue(preview.isFinishing() && !deleted.exists());

        // After a restart the list has dropped the deleted row and kept the others in order.
        controller.restart().start().resume();
        idle(50);
        assertEquals(2, rows.getChildCount());
        assertEquals(first, ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals(third, ((TextView) rows.getChildAt(1)).getText().toString());
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        // Row 1 now holds the former third file, so that file's path is sent.
        assertEquals(new File(storage, OUTPUTS + third).getAbsolutePath(),
                shadowOf(list).getNextStartedActivity().getStringExtra("VideoPath"));
        list.findViewById(R.id.btn_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void audioPreviewPlaysSeeksSharesAndDeletes() throws IOException {
        File file = audio(OUTPUTS + "cut.m4a", 3);
        MyAudioPreview preview = preview(MyAudioPreview.class, file, "1");
        VideoView video = preview.findViewById(R.id.videoView);
        // After prepare the duration is known; 3 seconds is shown in mm:ss as "00:03".
        prepare(video);
        assertEquals("00:03", text(preview, R.id.right_pointer));
        // The play button toggles: the first tap plays, the second pauses.
        preview.findViewById(R.id.btn_play).performClick();
        assertTrue(video.isPlaying());
        preview.findViewById(R.id.btn_play).performClick();
        assertTrue(!video.isPlaying());
        SeekBar seekBar = preview.findViewById(R.id.sbVideo);
        // A user-driven progress change both seeks the video and updates the left time label
        // immediately.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2000, true);
        assertEquals("00:02", text(preview, R.id.left_pointer));
        assertEquals(2000, video.getCurrentPosition());
        preview.findViewById(R.id.btn_play).performClick();
        assertEquals("play goes on from the dragged place", 2000, video.getCurrentPosition());

        preview.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser; the ACTION_SEND intent rides inside it as EXTRA_INTENT and
        // carries a file: URI.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.parse("file://" + file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        preview.findViewById(R.id.btn_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(50);
        assertTrue(!file.exists());
        // Result code 1, with delete_position echoing the position extra "0", tells the caller
        // which row was removed.
        assertEquals(1, shadowOf(preview).getResultCode());
        assertEquals("0", shadowOf(preview).getResultIntent().getStringExtra("delete_position"));
        // The deleted path is also added to the static MyAudioList.mDeletedPathList.
        assertTrue(MyAudioList.mDeletedPathList.contains(file.getAbsolutePath()));
    }

    @Test
    public void videoPreviewShowsTurnedVideosUprightSeeksAndDeletesOnlyWhenAskedTwice() throws IOException {
        // A 160x120 file made by rotated; the preview lays its screen view out 120 wide and 160
        // high, width and height swapped as the turned video shows upright.
        File file = rotated(OUTPUTS + "cut.mp4", "160x120");
        MyVideoView preview = preview(MyVideoView.class, file, "1");
        VideoView video = preview.findViewById(R.id.videoView);
        prepare(video);
        assertEquals("00:03", text(preview, R.id.right_pointer));
        ViewGroup.LayoutParams shown = preview.findViewById(R.id.ivScreen).getLayoutParams();
        assertEquals("120x160", shown.width + "x" + shown.height);
        SeekBar seekBar = preview.findViewById(R.id.sbVideo);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2000, true);
        preview.findViewById(R.id.btn_play).performClick();
        assertEquals("play goes on from the dragged place", 2000, video.getCurrentPosition());
        preview.findViewById(R.id.btn_share).performClick();
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());

        preview.findViewById(R.id.btn_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button keeps the file, so deleting needs a second prompt answered with the
        // negative button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertTrue("no keeps the file", file.exists());
        preview.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(50);
        assertTrue(!file.exists());
        assertEquals(1, shadowOf(preview).getResultCode());
        // Deleting a video sets the static VideoFiles.isDeleted flag.
        assertTrue(VideoFiles.isDeleted);
    }

    @Test
    public void backFromAPreviewOfACutGoesHome() throws IOException {
        // isfrommain "0" is what a trimmer passes after creating a slice.
        MyAudioPreview preview = preview(MyAudioPreview.class, audio(OUTPUTS + "cut.m4a", 3), "0");
        preview.findViewById(R.id.btn_back).performClick();
        Intent home = shadowOf(preview).getNextStartedActivity();
        assertEquals(MPTotalHome.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP returns to an existing home screen instead of stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void previewsStopTheirProgressWhenClosed() throws IOException {
        File file = video(OUTPUTS + "cut.mp4", 3);
        for (Class<? extends Activity> type : Arrays.asList(MyAudioPreview.class, MyVideoView.class)) {
            ActivityController<? extends Activity> controller = open(type, new Intent()
                    .putExtra("VideoPath", file.getAbsolutePath())
                    .putExtra("position", "0").putExtra("isfrommain", "1"));
            prepare((VideoView) controller.get().findViewById(R.id.videoView));
            controller.get().findViewById(R.id.btn_back).performClick();
            // Back, then full teardown, then idle(1000): a progress update that kept posting
            // itself would still be waiting on the looper.
            controller.pause().stop().destroy();
            idle(1000);
            // The main looper's shadow reports Duration.ZERO when no task is scheduled.
            assertEquals(type.getSimpleName(), Duration.ZERO,
                    shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        }
    }

    /** The size of a trimmer's window over the video. */
    private String window(Class<? extends Activity> type, File file) {
        // The trimmer sizes its cropperView from the shape the video shows in.
        ViewGroup.LayoutParams params = open(type, new Intent().putExtra("videofilename", file.getAbsolutePath()))
                .get().findViewById(R.id.cropperView).getLayoutParams();
        return params.width + "x" + params.height;
    }

    @Test
    public void trimmersShapeTheirWindowAsATurnedVideoShowsUpright() throws IOException {
        // Two files made by rotated, one with a 160x120 frame and one with 120x160.
        File landscape = rotated("Camera/landscape.mp4", "160x120");
        File portrait = rotated("Camera/portrait.mp4", "120x160");
        int screen = AppState.getScreenWidth();
        for (Class<? extends Activity> type : Arrays.asList(AudioGet.class, TrimmerCutter.class, VideoTrimmer.class)) {
            // The window fills the screen width in one direction and scales the other by 120/160.
            // With a 1080 px screen, the landscape file gives 810x1080 and the portrait one gives
            // 1080x810; multiplying before dividing keeps the integer result exact (1080 * 120 =
            // 129600, / 160 = 810).
            assertEquals(type.getSimpleName(), (screen * 120 / 160) + "x" + screen, window(type, landscape));
            assertEquals(type.getSimpleName(), screen + "x" + (screen * 120 / 160), window(type, portrait));
        }
    }

    private <T extends Activity> T trimmer(Class<T> type, File file) throws IOException {
        T trimmer = open(type, new Intent().putExtra("videofilename", file.getAbsolutePath())).get();
        // Preparing the video first lets the trimmer know its duration before the bar is dragged.
        prepare((VideoView) trimmer.findViewById(R.id.videoview));
        idle(50);
        return trimmer;
    }

    /** Creates the slice and returns the file its preview opens. */
    private File create(Activity trimmer, Class<? extends Activity> preview) {
        // Creating runs in the background, so awaitNext waits until the preview opens.
        trimmer.findViewById(R.id.btn_createvideo).performClick();
        Activity shown = awaitNext(trimmer, preview);
        assertEquals("0", shown.getIntent().getStringExtra("isfrommain"));
        File out = new File(shown.getIntent().getStringExtra("VideoPath"));
        // Slices are saved directly into AppPaths.rootDir.
        assertEquals(new File(AppPaths.rootDir), out.getParentFile());
        return out;
    }

    @Test
    public void audioGetCopiesTheSliceAudioOutOfTheVideo() throws IOException {
        AudioGet audioGet = trimmer(AudioGet.class, video("Camera/clip.mp4", 10));
        // trimcount shows the slice length, which starts as the whole 10 seconds.
        assertEquals("00:10", text(audioGet, R.id.trimcount));
        // Pulling the end back to 5000 ms leaves a 5-second slice.
        slice(audioGet.seekBar, false, 5000);
        assertEquals("00:05", text(audioGet, R.id.trimcount));
        File out = create(audioGet, MyAudioPreview.class);
        assertTrue(out.getName().endsWith(".m4a"));
        // probe reads the stream's codec; the audio is taken out as AAC in an .m4a file.
        assertEquals("aac", probe(out, "stream=codec_name"));
        assertEquals(5.0, seconds(out), 0.2);
    }

    @Test
    public void audioTrimmerCutsASliceOfTheAudioFile() throws IOException {
        AudioTrimmer trimmer = trimmer(AudioTrimmer.class, audio("Music/song.mp3", 10));
        // Moving the start to 2000 ms leaves 10 - 2 = 8 seconds.
        slice(trimmer.seekBar, true, 2000);
        assertEquals("00:08", text(trimmer, R.id.trimcount));
        File out = create(trimmer, MyAudioPreview.class);
        assertTrue(out.getName().endsWith(".mp3"));
        assertEquals(8.0, seconds(out), 0.2);
    }

    @Test
    public void trimmerCutterAndVideoTrimmerCutSlicesOfTheVideo() throws IOException {
        File video = video("Camera/clip.mp4", 10);
        TrimmerCutter cutter = trimmer(TrimmerCutter.class, video);
        // The end at 6000 ms leaves 6 seconds of H.264 video.
        slice(cutter.seekBar, false, 6000);
        assertEquals("00:06", text(cutter, R.id.trimcount));
        File cut = create(cutter, MyVideoView.class);
        assertEquals("h264", probe(cut, "stream=codec_name"));
        assertEquals(6.0, seconds(cut), 0.25);

        // The same source is reused; a start at 3000 ms leaves 7 seconds.
        VideoTrimmer trimmer = trimmer(VideoTrimmer.class, video);
        slice(trimmer.seekBar, true, 3000);
        assertEquals("00:07", text(trimmer, R.id.trimcount));
        assertEquals(7.0, seconds(create(trimmer, MyVideoView.class)), 0.25);
    }

    @Test
    public void playRunsFromTheLeftThumbToTheRightWithTheSliceBlocked() throws IOException {
        AudioGet audioGet = trimmer(AudioGet.class, video("Camera/clip.mp4", 10));
        slice(audioGet.seekBar, true, 2000);
        slice(audioGet.seekBar, false, 6000);
        // The exact progress values are read back, because a drag lands on pixel steps near 2000
        // and 6000 rather than on them exactly.
        int left = audioGet.seekBar.getLeftProgress();
        int right = audioGet.seekBar.rightProgress;
        // Play starts from the left thumb, and playProgress follows that position.
        audioGet.findViewById(R.id.buttonply).performClick();
        idle(200);
        assertTrue(audioGet.videoView.isPlaying());
        assertEquals(left, audioGet.videoView.getCurrentPosition());
        assertEquals(left, audioGet.seekBar.playProgress);
        // While playing, dragging the end thumb does not move it.
        slice(audioGet.seekBar, false, 10000);
        assertEquals("the slice holds while playing", right, audioGet.seekBar.rightProgress);

        // Reaching the right thumb stops playback and resets playProgress to -1, after which the
        // end thumb can be dragged again.
        audioGet.videoView.seekTo(right);
        idle(200);
        assertTrue(!audioGet.videoView.isPlaying());
        assertEquals(-1, audioGet.seekBar.playProgress);
        slice(audioGet.seekBar, false, 10000);
        // A 100 ms tolerance, because the drag lands on a pixel step.
        assertEquals(10000, audioGet.seekBar.rightProgress, 100);
    }

    @Test
    public void rotationKeepsThePlayingPosition() throws IOException {
        ActivityController<VideoTrimmer> controller = open(VideoTrimmer.class,
                new Intent().putExtra("videofilename", video("Camera/clip.mp4", 10).getAbsolutePath()));
        // The position is set before recreate; afterwards both the restored state and the new
        // VideoView hold 4000.
        controller.get().videoView.seekTo(4000);
        controller.recreate();
        assertEquals(4000, controller.get().state.position);
        assertEquals(4000, controller.get().videoView.getCurrentPosition());
    }

    @Test
    public void adsHideOfflineAndShowOnline() throws IOException {
        AudioTrimmer trimmer = trimmer(AudioTrimmer.class, audio("Music/song.mp3", 10));
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // The change is announced with the connectivity broadcast, so the screen reacts without a
        // restart.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(50);
        // Offline, the ad view is GONE, so it also takes up no space.
        assertEquals(View.GONE, trimmer.adView.getVisibility());
        shadowOf(network).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(50);
        assertEquals(View.VISIBLE, trimmer.adView.getVisibility());
    }
}
