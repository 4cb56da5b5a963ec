/*
 * Checks the two media browsers. MyVideo lists only files under the app's output folder, newest
 * first, and plays the row that is tapped. MyMedia fills a grid with device media once storage is
 * granted and shows a toast when it is not. Files are back-dated with setLastModified so the
 * expected order is known, and a file outside the output folder checks the filter.
 */
package com.quavevik.tomp3;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavevik.home.MPTotalHome;
import com.quavevik.home.MyMedia;
import com.quavevik.myplayer.VideoPlayer;
import com.quavevik.myvideo.MyVideo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyVideoTest extends AppTestBase {

    /** A file as the app writes it, made some time ago. */
    private File written(String name, int seconds, long age) throws IOException {
        // Placed under the output folder that MyVideo reads.
        File file = audio("Any Video To MP3/videotomp3/" + name, seconds);
        // age is a number of milliseconds taken off the current time, so a larger age sorts as
        // older.
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    @Test
    public void myVideoListsWhatTheAppWroteNewestFirstAndPlaysIt() throws IOException {
        // Two minutes old, against one minute for the newer file below.
        written("older-music.mp3", 3, 120000);
        File newer = written("newer-audio.flac", 2, 60000);
        audio("Music/elsewhere.mp3", 2);
        MPTotalHome home = home();
        home.findViewById(R.id.myvideo).performClick();
        MyVideo myVideo = next(home, MyVideo.class);
        final ListView rows = myVideo.findViewById(R.id.list_video);
        // Rows load in the background, so the list is polled until both output files appear; the
        // Music file must not be among them.
        Host.waitFor(() -> { idle(50); return rows.getChildCount() == 2; }, 20000);
        assertEquals("newer-audio.flac", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_video_name)).getText().toString());
        String size = String.format(Locale.US, "%.1f KB", newer.length() / 1024.0);
        // The second line is the size followed by the extension with its dot.
        assertEquals(size + " | .flac", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_video_time)).getText().toString());

        // Row 1 is the older file, because the newest comes first.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        VideoPlayer player = next(myVideo, VideoPlayer.class);
        assertTrue(player.videoPath.endsWith("videotomp3/older-music.mp3"));
        myVideo.findViewById(R.id.gallery_closeBtn).performClick();
        assertTrue(myVideo.isFinishing());
    }

    @Test
    public void myMediaListsTheMediaAndClosesWhenAllowed() throws IOException {
        video("Camera/clip.mp4", 2);
        // Granted before building, so the loader can read storage and finds the single clip.
        grantStorage();
        final MyMedia media = Robolectric.buildActivity(MyMedia.class, new Intent(app, MyMedia.class)).setup().get();
        assertEquals(app.getString(R.string.my_media), ((TextView) media.findViewById(R.id.gallery_title)).getText().toString());
        final RecyclerView grid = media.findViewById(R.id.gallery_media);
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 1, 20000);
        media.findViewById(R.id.gallery_closeBtn).performClick();
        assertTrue(media.isFinishing());
    }

    @Test
    public void myMediaTellsWhenStorageIsRefused() throws IOException {
        video("Camera/clip.mp4", 2);
        // No grant here: the screen reports the denial with a toast and loads nothing.
        ActivityController<MyMedia> controller = Robolectric.buildActivity(MyMedia.class, new Intent(app, MyMedia.class)).setup();
        MyMedia media = controller.get();
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        idle(500);
        assertEquals(0, ((RecyclerView) media.findViewById(R.id.gallery_media)).getAdapter().getItemCount());
        media.findViewById(R.id.gallery_closeBtn).performClick();
        assertTrue(media.isFinishing());
        // Running the rest of the lifecycle checks that the refused screen also shuts down
        // cleanly.
        controller.pause().stop().destroy();
    }
}
