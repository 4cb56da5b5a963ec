/*
 * Covers the merge screen: picking audio files, listing them with name, format, length and size,
 * previewing one in a player dialog, and saving them all as one MP3. The screen is reached either
 * through the home menu and file picker, or directly through merge, which hands the files in as
 * EssFile entries under the selection extra. Rows are read only after the RecyclerView has bound
 * them. The preview's AudioPlaybackHolder owns a MediaPlayer that is expected to be null once the
 * preview closes or the screen stops.
 */
package com.quavevik.tomp3;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavevik.filepicker.FilePicker;
import com.quavevik.filepicker.model.EssFile;
import com.quavevik.home.MPTotalHome;
import com.quavevik.mergeaudio.MergeAudio;
import com.quavevik.myplayer.VideoPlayer;
import com.quavevik.player.AudioPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import app.audioplayer.AudioPlaybackHolder;
import common.AppUtils;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MergeTest extends AppTestBase {

    /**
     * Builds a merge screen already holding the given files, skipping home and the picker.
     */
    private ActivityController<MergeAudio> merge(File... files) {
        ArrayList<EssFile> chosen = new ArrayList<>();
        for (File file : files) {
            chosen.add(new EssFile(file.getAbsolutePath()));
        }
        return open(MergeAudio.class, new Intent().putParcelableArrayListExtra("extra_result_selection", chosen));
    }

    private RecyclerView.ViewHolder row(MergeAudio merge, final int position) {
        final RecyclerView list = merge.findViewById(R.id.recycler_view);
        // Rows may bind only after layout and loading, so this polls, letting idle(50) pass each
        // round, until a holder exists at the position or Host.waitFor's 10000 limit is reached.
        Host.waitFor(() -> { idle(50); return list.findViewHolderForAdapterPosition(position) != null; }, 10000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void pickedFilesAreListedAndARowCanBeRemoved() throws IOException {
        File first = audio("Music/one.mp3", 3);
        audio("Music/two.m4a", 4);
        audio("Music/three.aac", 2);
        MPTotalHome home = home();
        home.findViewById(R.id.mergeaudio).performClick();
        FilePicker picker = next(home, FilePicker.class);
        // When opened for merging, the picker allows up to 10 files.
        assertEquals(10, picker.maxSelection);
        ListView list = picker.findViewById(R.id.list_files);
        for (int i = 0; i < 3; i++) {
            // Clicking rows 0, 1 and 2 checks all three.
            list.performItemClick(null, i, i);
        }
        assertEquals(3, list.getCheckedItemCount());
        picker.findViewById(R.id.btn_confirm).performClick();
        MergeAudio merge = next(picker, MergeAudio.class);
        assertEquals(3, merge.selectedFiles.size());
        // The listed order need not match the creation order, so the row holding the first file is
        // found by its path.
        int index = merge.selectedFiles.get(0).path.equals(first.getAbsolutePath()) ? 0
                : merge.selectedFiles.get(1).path.equals(first.getAbsolutePath()) ? 1 : 2;
        MergeAudio.FileAdapter.FileViewHolder row = (MergeAudio.FileAdapter.FileViewHolder) row(merge, index);
        assertEquals("one.mp3", row.nameText.getText().toString());
        // Size is shown in KB with one decimal in a US locale; for example, 3174 bytes gives 3174
        // / 1024 = 3.099..., shown as "3.1 KB".
        String size = String.format(Locale.US, "%.1f KB", first.length() / 1024.0);
        // The row describes the file as its extension, then the length as hh:mm:ss, then the size.
        assertEquals("mp3 | 00:00:03 | " + size, row.descText.getText().toString());

        // Removing a row also drops its file from selectedFiles.
        row.removeButton.performClick();
        assertEquals(2, merge.selectedFiles.size());
        for (int i = 0; i < 2; i++) {
            assertTrue(!merge.selectedFiles.get(i).path.equals(first.getAbsolutePath()));
        }
    }

    @Test
    public void previewPlaysPausesSeeksAndStopsWhenClosed() throws IOException {
        MergeAudio merge = merge(audio("Music/one.mp3", 4)).get();
        ((MergeAudio.FileAdapter.FileViewHolder) row(merge, 0)).playButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        final AudioPlayerView player = merge.audioPlayer;
        assertEquals("one.mp3", ((TextView) dialog.findViewById(R.id.file_name)).getText().toString());
        assertEquals("00:00:04", player.durationView.getText().toString());

        player.playButton.performClick();
        // After idle(2000) of playing, the time label is polled until it shows two seconds.
        idle(2000);
        Host.waitFor(() -> player.currentTimeView.getText().toString().equals("00:00:02"), 10000);
        assertEquals(View.VISIBLE, player.pauseButton.getVisibility());
        player.pauseButton.performClick();
        idle(50);
        assertEquals(View.VISIBLE, player.playButton.getVisibility());
        // The controller is cast to reach the MediaPlayer underneath and confirm that pausing
        // really stopped playback.
        AudioPlaybackHolder holder = (AudioPlaybackHolder) player.controller;
        assertTrue(!holder.mediaPlayer.isPlaying());

        // A seek is replayed as a full touch: start tracking, move to 3000 as the user, stop
        // tracking; both the label and the MediaPlayer must then sit at 3000.
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        seeking.onStartTrackingTouch(player.seekBar);
        seeking.onProgressChanged(player.seekBar, 3000, true);
        seeking.onStopTrackingTouch(player.seekBar);
        idle(50);
        assertEquals("00:00:03", player.currentTimeView.getText().toString());
        assertEquals(3000, holder.mediaPlayer.getCurrentPosition());

        // holder was taken earlier, so its field can still be checked after the dialog is gone.
        dialog.findViewById(R.id.img_remove).performClick();
        assertTrue(!dialog.isShowing());
        assertNull("closing stops and frees the player", holder.mediaPlayer);
    }

    @Test
    public void backClosesThePreviewAndStoppingTheScreenFreesThePlayer() throws IOException {
        ActivityController<MergeAudio> controller = merge(audio("Music/one.mp3", 4));
        MergeAudio merge = controller.get();
        row(merge, 0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A back key release on the dialog dismisses it without leaving the screen.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(!dialog.isShowing());

        // Waits CLICK_INTERVAL so the next row tap is not dropped as a repeat tap.
        idle(AppUtils.CLICK_INTERVAL);
        row(merge, 0).itemView.performClick();
        AudioPlaybackHolder holder = (AudioPlaybackHolder) merge.audioPlayer.controller;
        merge.audioPlayer.playButton.performClick();
        // Pausing and stopping the activity while playback runs must release the player.
        controller.pause().stop();
        assertNull(holder.mediaPlayer);
    }

    @Test
    public void saveMergesTheFilesIntoOneMp3() throws IOException {
        // Makes an MP3 with no extension: the ffmpeg arguments generate a 2-second 440 Hz sine
        // tone in mp3 format.
        File noDot = make("Music/three", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "2", "-f", "mp3");
        MergeAudio merge = merge(audio("Music/one.mp3", 3), audio("Music/two.m4a", 4), noDot).get();
        String desc = ((MergeAudio.FileAdapter.FileViewHolder) row(merge, 2)).descText.getText().toString();
        // Its length is still read, so the row shows two seconds.
        assertTrue(desc, desc.contains(" | 00:00:02 | "));
        merge.findViewById(R.id.btn_save).performClick();
        // awaitNext waits for the player screen that save opens on the merged file.
        File out = new File(awaitNext(merge, VideoPlayer.class).videoPath);
        assertTrue(out.getName().endsWith("-audio.mp3"));
        assertEquals(merge.outputPath, out.getAbsolutePath());
        // The output's length is the sum of the inputs, 3 + 4 + 2 = 9 seconds, within 0.15.
        assertEquals(9.0, seconds(out), 0.15);
    }

    @Test
    public void saveWithNoFilesTellsSo() {
        grantStorage();
        // Opened with no selection extra, so nothing is listed.
        MergeAudio merge = Robolectric.buildActivity(MergeAudio.class).setup().get();
        merge.findViewById(R.id.btn_save).performClick();
        assertEquals("Please select files....", ShadowToast.getTextOfLatestToast());
        // A null progress dialog means no merge was started.
        assertNull(merge.progressDialog);
    }
}
