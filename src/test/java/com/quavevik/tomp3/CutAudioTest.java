/*
 * Robolectric tests of the audio cutter, drawn with native graphics so that pixels can be read.
 * They generate tone and picture files with ffmpeg, pick one through the home screen's file
 * picker, drag the cut range, save it in each output format and check the result with ffprobe.
 * Further cases check the five-second minimum, the double-tap guard, input without sound and the
 * picture shown while playing.
 */
package com.quavevik.tomp3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.quavevik.audiocutter.CutAudio;
import com.quavevik.filepicker.FilePicker;
import com.quavevik.home.MPTotalHome;
import com.quavevik.myplayer.VideoPlayer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import config.AppPaths;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutAudioTest extends AppTestBase {

    /**
     * Opens CutAudio on the file's absolute path with storage granted.
     */
    private CutAudio cutAudio(File file) {
        return open(CutAudio.class, new Intent().putExtra("path", file.getAbsolutePath())).get();
    }

    @Test
    public void pickerListsTheCutterFormatsAndHandsOneFileToCutAudio() throws IOException {
        // Five files are written, but the picker is expected to list only three of them.
        audio("Music/a.mp3", 6);
        audio("Music/b.m4a", 6);
        audio("Music/c.aac", 6);
        audio("Music/d.flac", 6);
        video("Camera/v.mp4", 2);
        MPTotalHome home = home();
        home.findViewById(R.id.mp3cutter).performClick();
        FilePicker picker = next(home, FilePicker.class);
        assertEquals(3, picker.files.size());
        picker.findViewById(R.id.btn_confirm).performClick();
        // Confirming with nothing chosen starts nothing and keeps the picker open.
        assertNull("nothing chosen, nothing opens", shadowOf(picker).getNextStartedActivity());
        assertTrue(!picker.isFinishing());

        ListView list = picker.findViewById(R.id.list_files);
        // After a second row is tapped only one row stays checked, and the file at index 1 is the
        // one handed on.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        assertEquals("one file at most", 1, list.getCheckedItemCount());
        picker.findViewById(R.id.btn_confirm).performClick();
        CutAudio cut = next(picker, CutAudio.class);
        assertEquals(picker.files.get(1).filePath, cut.videoPath);
        assertTrue(picker.isFinishing());
        // The cutter's end is the file's full length: ffprobe's duration in seconds times 1000,
        // within 1 ms.
        assertEquals(Double.parseDouble(probe(new File(cut.videoPath), "format=duration")) * 1000, cut.endTime, 1);
    }

    @Test
    public void eachFormatTabWritesItsCodecForTheRange() throws IOException {
        CutAudio cut = cutAudio(audio("Music/song.mp3", 12));
        // Ends the range at half of the 12 s track, about 6000 ms.
        dragEnd(cut.audioView.getmRangeSlider(), 0.5f);
        assertEquals(6000, cut.endTime, 150);
        // After 8 s the player is still running, but it has wrapped back before the range's end.
        idle(8000);
        assertTrue(cut.player.isPlaying());
        assertTrue("playback past the end starts the range again", cut.player.mediaPlayer.getCurrentPosition() < cut.endTime);
        // Each pair is a file extension and the codec name ffprobe reports for it; ogg files hold
        // vorbis.
        String[][] tabs = {{"mp3", "mp3"}, {"aac", "aac"}, {"flac", "flac"}, {"opus", "opus"}, {"ogg", "vorbis"}};
        int[] ids = {R.id.tv_mp3, R.id.tv_aac, R.id.tv_flac, R.id.tv_opus, R.id.tv_ogg};
        for (int i = 0; i < tabs.length; i++) {
            cut.findViewById(ids[i]).performClick();
            // Waits out the click interval between the tap on the tab and the tap on save.
            idle(common.AppUtils.CLICK_INTERVAL);
            cut.findViewById(R.id.btn_save).performClick();
            File out = new File(awaitNext(cut, VideoPlayer.class).videoPath);
            assertEquals(new File(AppPaths.rootDir), out.getParentFile());
            // Outputs land in AppPaths.rootDir, named with -audio and the tab's extension.
            assertTrue(out.getName(), out.getName().endsWith("-audio." + tabs[i][0]));
            assertEquals(tabs[i][0], tabs[i][1], probe(out, "stream=codec_name"));
            assertEquals(tabs[i][0], 6.0, seconds(out), 0.1);
        }
        // Afterwards the FLAC compression slider and the cutter's own field both read 8.
        assertEquals(8, ((SeekBar) cut.findViewById(R.id.seekbar_flac)).getProgress());
        assertEquals(8, cut.compressionLevel);

        cut.findViewById(R.id.tv_mp3).performClick();
        ((RadioButton) cut.findViewById(R.id.rb_vbr)).setChecked(true);
        // After switching to MP3 and choosing VBR, waits out the click interval before saving.
        idle(common.AppUtils.CLICK_INTERVAL);
        cut.findViewById(R.id.btn_save).performClick();
        File vbr = new File(awaitNext(cut, VideoPlayer.class).videoPath);
        assertTrue("320k is VBR's best quality", Integer.parseInt(probe(vbr, "stream=bit_rate")) > 60000);
    }

    @Test
    public void saveNeedsFiveWholeSecondsAndIgnoresADoubleTap() throws IOException {
        CutAudio cut = cutAudio(audio("Music/song.mp3", 12));
        // At 0.4 of 12 s the range is about 4.8 s, under five seconds, so saving shows the message
        // and makes no progress dialog.
        dragEnd(cut.audioView.getmRangeSlider(), 0.4f);
        cut.findViewById(R.id.btn_save).performClick();
        assertEquals("Minimum cutting duration 5 seconds ! ", ShadowToast.getTextOfLatestToast());
        assertNull(cut.progressDialog);

        dragEnd(cut.audioView.getmRangeSlider(), 0.5f);
        // This tap comes right after the refused one, inside the click interval, so no conversion
        // starts.
        cut.findViewById(R.id.btn_save).performClick();
        assertNull("a second tap moments later is ignored", cut.progressDialog);
        // Once the interval has passed, the same tap goes through and the player opens.
        idle(common.AppUtils.CLICK_INTERVAL);
        cut.findViewById(R.id.btn_save).performClick();
        awaitNext(cut, VideoPlayer.class);
    }

    @Test
    public void aFileWithoutSoundFailsWithAMessage() throws IOException {
        // Picture only, no audio stream: saving ends with the failure message and no next screen.
        final CutAudio cut = cutAudio(make("Camera/picture.mp4", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-t", "6"));
        cut.findViewById(R.id.btn_save).performClick();
        Host.waitFor(() -> !cut.progressDialog.isShowing(), 30000);
        assertEquals("Failed to process audio file ! ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cut).getNextStartedActivity());
    }

    @Test
    public void playbackShowsTheEmbeddedPictureElseTheWave() throws IOException {
        // An mp3 with a 32x32 blue PNG attached as its cover picture.
        File cover = make("Music/cover.mp3", "-f", "lavfi", "-i", "sine=frequency=440", "-f", "lavfi", "-i",
                "color=c=blue:s=32x32:d=0.1", "-t", "6", "-map", "0:a", "-map", "1:v", "-c:v", "png",
                "-disposition:v", "attached_pic", "-id3v2_version", "3");
        assertColor(Color.BLUE, shownColor(cutAudio(cover)));
        // A file without a cover shows the fallback image, whose centre is expected to be this
        // orange.
        assertColor(Color.rgb(230, 120, 30), shownColor(cutAudio(audio("Music/plain.mp3", 6))));
    }

    private static void assertColor(int expected, int actual) {
        // Adds up the red, green and blue differences. Anything under 12 counts as a match, so
        // pure blue against 0,0,250 (distance 5) passes.
        int distance = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual), distance < 12);
    }

    /** The colour in the middle of the album art once Glide has finished with it. */
    private int shownColor(CutAudio cut) {
        final ImageView art = cut.player.findViewById(R.id.album_art);
        // Steps the main looper 50 ms at a time until Glide's request on the view exists and has
        // stopped running.
        Host.waitFor(() -> {
            idle(50);
            Request request = (Request) art.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            return request != null && !request.isRunning();
        }, 20000);
        Bitmap bitmap = ((BitmapDrawable) art.getDrawable()).getBitmap();
        // Reads the pixel at half the bitmap's width and half its height.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
