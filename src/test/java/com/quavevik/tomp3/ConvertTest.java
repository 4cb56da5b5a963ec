/*
 * Robolectric tests that run the video cutter and conversion screens on test files made with
 * ffmpeg. They open CutVideo on a generated clip, drag the slider's right thumb and check the
 * times shown and AppPaths.cutEnd. They then save through ConvertParameter and inspect the mp3 and
 * aac files it writes with ffprobe. Other cases cover the five-second minimum, files that lack
 * picture or sound, and VideoPlayer's title and position text.
 */
package com.quavevik.tomp3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavevik.myplayer.VideoPlayer;
import com.quavevik.tomp3.cutter.TimeSliderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;

import config.AppPaths;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConvertTest extends AppTestBase {

    /**
     * Opens the cutter with storage granted, passing the file's absolute path as the path extra.
     */
    private CutVideo cutVideo(File video) {
        return open(CutVideo.class, new Intent().putExtra("path", video.getAbsolutePath())).get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cutVideoPlaysLoopingOverFramesAndTheSliderSetsTheRange() throws IOException {
        final CutVideo cut = cutVideo(video("Camera/clip.mp4", 12));
        assertEquals("00:00:00", text(cut, R.id.start_time));
        assertEquals("00:00:12", text(cut, R.id.end_time));
        // AppPaths.cutEnd is the shared end of the cut in milliseconds, taken from the clip's 12 s
        // length, with 100 ms of slack.
        assertEquals(12000, AppPaths.cutEnd, 100);
        // Waits up to 30 s for the frame strip under the slider to hold ten frames.
        Host.waitFor(() -> cut.durView.thumbnailAdapter.getItemCount() == 10, 30000);
        idle(500);
        assertTrue(cut.player.isPlaying());

        // Half the slider's span: 0.5 of 12 s puts the end near 6000 ms, within 150 ms.
        dragEnd(cut.durView.getmRangeSlider(), 0.5f);
        assertEquals(6000, cut.endTime, 150);
        assertEquals(cut.endTime, AppPaths.cutEnd);
        assertEquals("00:00:06", text(cut, R.id.end_time));
        assertEquals("Duration : 00:00:06", text(cut, R.id.btn_duration));
        TimeSliderView slider = cut.durView.getmRangeSlider();
        // Draws the slider once onto an offscreen bitmap before selectedLeft is read.
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
        // Drags from just inside the selected range to the slider's right edge, past the end
        // thumb.
        drag(slider, slider.selectedLeft + 1, slider.getWidth());
        List<ShadowLog.LogItem> preview = ShadowLog.getLogsForTag("2");
        // The last log line under tag 2 carries the preview time with its ==2== marker stripped,
        // so ==2==4500 gives 4500.
        int previewTime = Integer.parseInt(preview.get(preview.size() - 1).msg.replace("==2==", ""));
        assertTrue("the marker stays inside the range: " + previewTime, previewTime < cut.endTime);

        // 9 s of looping playback outlasts the 6 s range, so the position must have wrapped back
        // inside it.
        idle(9000);
        assertTrue("playback past the end starts the range again", cut.player.mediaPlayer.getCurrentPosition() < cut.endTime);

        cut.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        assertTrue(cut.isFinishing());
    }

    @Test
    public void saveConvertsTheRangeToMp3AndThenToAacAndPlaysEach() throws IOException {
        CutVideo cut = cutVideo(video("Camera/clip.mp4", 12));
        dragEnd(cut.durView.getmRangeSlider(), 0.5f);
        cut.findViewById(R.id.btn_save).performClick();
        // Saving hands over to ConvertParameter, which shows the clip's picture size, its
        // container and the cut range.
        ConvertParameter convert = next(cut, ConvertParameter.class);
        assertEquals("Resolution : 160*120 | .mp4", text(convert, R.id.txt_file_res));
        assertEquals("Start : 00:00:00", text(convert, R.id.start_time));
        assertEquals("End : 00:00:06", text(convert, R.id.start_end));
        // 320k is the bitrate selected when the screen opens.
        assertEquals("320k", ((Spinner) convert.findViewById(R.id.spinner_bitrate)).getSelectedItem().toString());

        convert.findViewById(R.id.btn_save).performClick();
        // Conversion runs off the main thread, and the test waits up to 60 s for the player screen
        // it opens.
        VideoPlayer player = awaitNext(convert, VideoPlayer.class);
        assertTrue(!convert.progressDialog.isShowing());
        File mp3 = new File(player.videoPath);
        // Output goes straight into AppPaths.rootDir and is named with a -music suffix.
        assertEquals(new File(AppPaths.rootDir), mp3.getParentFile());
        assertTrue(mp3.getName().endsWith("-music.mp3"));
        assertEquals("mp3", probe(mp3, "stream=codec_name"));
        // The length is summed from packets and must be 6.0 s within 0.1 s, matching the 6 s
        // range.
        assertEquals(6.0, seconds(mp3), 0.1);
        // Constant bitrate of 320 kb/s, within 1000 bit/s.
        assertEquals(320000, Integer.parseInt(probe(mp3, "stream=bit_rate")), 1000);

        ((RadioButton) convert.findViewById(R.id.rb_vbr)).setChecked(true);
        // With VBR chosen the same save runs again, and the bitrate only has to be above 60 kb/s.
        convert.findViewById(R.id.btn_save).performClick();
        File vbr = new File(awaitNext(convert, VideoPlayer.class).videoPath);
        assertTrue("320k is VBR's best quality", Integer.parseInt(probe(vbr, "stream=bit_rate")) > 60000);

        Button aac = convert.findViewById(R.id.btn_aac);
        // Choosing AAC hides the row for the bitrate type.
        aac.performClick();
        assertEquals(android.view.View.GONE, convert.findViewById(R.id.lnr_bitrate_type).getVisibility());
        convert.findViewById(R.id.btn_save).performClick();
        File aacFile = new File(awaitNext(convert, VideoPlayer.class).videoPath);
        assertTrue(aacFile.getName().endsWith("-music.aac"));
        assertEquals("aac", probe(aacFile, "stream=codec_name"));
        assertEquals(6.0, seconds(aacFile), 0.1);
    }

    @Test
    public void convertNeedsFiveWholeSeconds() throws IOException {
        File video = video("Camera/clip.mp4", 12);
        grantStorage();
        // Start and end are set directly: 7999 − 3000 = 4999 ms is one short of five seconds, so
        // the save is refused and no progress dialog is made.
        AppPaths.cutStart = 3000;
        AppPaths.cutEnd = 7999;
        Intent intent = new Intent(app, ConvertParameter.class).putExtra("path", video.getAbsolutePath());
        ConvertParameter convert = Robolectric.buildActivity(ConvertParameter.class, intent).setup().get();
        convert.findViewById(R.id.btn_save).performClick();
        assertEquals("Minimum cutting duration 5 seconds ! ", ShadowToast.getTextOfLatestToast());
        assertNull(convert.progressDialog);

        // 8000 − 3000 = 5000 ms passes, and the result is 5.0 s long.
        AppPaths.cutEnd = 8000;
        convert.findViewById(R.id.btn_save).performClick();
        assertEquals(5.0, seconds(new File(awaitNext(convert, VideoPlayer.class).videoPath)), 0.1);
    }

    @Test
    public void aFileWithoutPictureOpensAndOneWithoutSoundFailsWithAMessage() throws IOException {
        // Sound only: the cutter still opens and takes the file's 6 s length as its end.
        CutVideo sound = cutVideo(make("Camera/sound.mp4", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "6", "-c:a", "aac"));
        assertEquals(6000, sound.endTime, 100);

        // Picture only: the cutter and the converter open, but conversion fails once its progress
        // dialog closes, and no screen follows.
        CutVideo cut = cutVideo(make("Camera/picture.mp4", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-t", "6"));
        cut.findViewById(R.id.btn_save).performClick();
        final ConvertParameter convert = next(cut, ConvertParameter.class);
        convert.findViewById(R.id.btn_save).performClick();
        Host.waitFor(() -> !convert.progressDialog.isShowing(), 30000);
        assertEquals("Failed to process audio file ! ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(convert).getNextStartedActivity());
    }

    @Test
    public void videoPlayerShowsTheTitleAndThePosition() throws IOException {
        File song = audio("Music/song.mp3", 8);
        Intent intent = new Intent(app, VideoPlayer.class).putExtra("video_path", song.getAbsolutePath());
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        assertEquals("song.mp3", text(player, R.id.gallery_title));
        idle(2000);
        // After 2 s of playback the position text shows 1 or 2 seconds of the 8 s track.
        assertTrue(text(player, R.id.txt_position), text(player, R.id.txt_position).matches("00:00:0[12] / 00:00:08"));
    }
}
