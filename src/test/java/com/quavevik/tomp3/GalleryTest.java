/*
 * Robolectric tests of the video gallery reached from the home screen. Three 2 s clips are written
 * with staggered modification times. The tests then check the grid's newest-first paging and
 * thumbnails, tapping a tile to open CutVideo and closing on its OK result, and loading nothing
 * without read permission. They also check the folder list with its counts and per-folder rows,
 * and the rounded corners of a tile. One test changes the page size in AppPaths.galleryLimit, and
 * it is reset after each test.
 */
package com.quavevik.tomp3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavevik.gallery.FolderList;
import com.quavevik.gallery.Videowise;
import com.quavevik.home.MPTotalHome;
import com.quavevik.home.OpenGallery;
import com.quavevik.mediagallery.RoundSquareView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import config.AppPaths;
import host.Host;
import media.GalleryAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends AppTestBase {

    @After
    public void restorePageSize() {
        // Puts the shared page size back to 30, so a smaller page set by one test doesn't carry
        // into the next.
        AppPaths.galleryLimit = 30;
    }

    private void threeVideos() throws IOException {
        long now = System.currentTimeMillis();
        String[] names = {"Camera/first.mp4", "Camera/second.mp4", "Movies/third.mp4"};
        for (int i = 0; i < names.length; i++) {
            // first gets now − 3 min, second gets now − 2 min and third gets now − 1 min, so third
            // is the newest.
            video(names[i], 2).setLastModified(now - (3 - i) * 60000L);
        }
    }

    private OpenGallery gallery() {
        MPTotalHome home = home();
        // The crop button leads to the gallery.
        home.findViewById(R.id.crop).performClick();
        return next(home, OpenGallery.class);
    }

    @Test
    public void galleryListsVideosNewestFirstAPageAtATimeWithThumbnails() throws IOException {
        threeVideos();
        // Two items per page, so three videos need two pages.
        AppPaths.galleryLimit = 2;
        OpenGallery gallery = gallery();
        final GalleryAdapter grid = gallery.galleryAdapter;
        // the first page fills less than the screen, so the grid asks for the next one by itself
        Host.waitFor(() -> { idle(50); return grid.getItemCount() == 3 && grid.endReached; }, 20000);
        // Newest first: third, second, first.
        assertEquals("third", grid.items.get(0).title);
        assertEquals("second", grid.items.get(1).title);
        assertEquals("first", grid.items.get(2).title);
        final RecyclerView view = gallery.findViewById(R.id.gallery_media);
        // Waits until the first tile's image has a drawable.
        Host.waitFor(() -> { idle(50); return thumbnail(view, 0) != null; }, 20000);
    }

    private static Object thumbnail(RecyclerView view, int position) {
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
        // Null until the row at that position is bound.
        return holder == null ? null : ((GalleryAdapter.MediaHolder) holder).thumbnail.getDrawable();
    }

    @Test
    public void tappingAVideoCutsItAndItsResultClosesTheGallery() throws IOException {
        threeVideos();
        OpenGallery gallery = gallery();
        final RecyclerView view = gallery.findViewById(R.id.gallery_media);
        Host.waitFor(() -> { idle(50); return view.findViewHolderForAdapterPosition(0) != null; }, 20000);
        view.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap starts CutVideo for a result, with the newest clip's path.
        Intent cut = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(CutVideo.class.getName(), cut.getComponent().getClassName());
        assertTrue(cut.getStringExtra("path").endsWith("Movies/third.mp4"));

        // A cancelled cut keeps the gallery open; an OK result finishes it with result_type 4001
        // in its result.
        shadowOf(gallery).receiveResult(cut, Activity.RESULT_CANCELED, null);
        assertTrue(!gallery.isFinishing());
        shadowOf(gallery).receiveResult(cut, Activity.RESULT_OK, new Intent());
        assertTrue(gallery.isFinishing());
        assertEquals(4001, shadowOf(gallery).getResultIntent().getIntExtra("result_type", 0));
    }

    @Test
    public void galleryWithoutReadPermissionLoadsNothingAndCloses() {
        // Built without granting storage, so the load task is never started and stays PENDING.
        OpenGallery gallery = Robolectric.buildActivity(OpenGallery.class).setup().get();
        assertEquals(android.os.AsyncTask.Status.PENDING, gallery.presenter.loadTask.getStatus());
        gallery.findViewById(R.id.gallery_closeBtn).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void foldersShowTheirCountsAndOpenTheirVideos() throws IOException {
        threeVideos();
        // An empty file in Movies, which the folder count must leave out.
        new File(storage, "Movies/broken.mp4").createNewFile();
        OpenGallery gallery = gallery();
        // Waits out the click interval before the next tap.
        idle(common.AppUtils.CLICK_INTERVAL);
        gallery.findViewById(R.id.btn_gallery).performClick();
        final FolderList folders = next(gallery, FolderList.class);
        // Two folders are expected: Camera with two clips and Movies with one.
        Host.waitFor(() -> folders.folderNames.size() == 2, 20000);
        assertEquals(2, (int) folders.folderCounts.get("Camera"));
        assertEquals("an empty file is no video", 1, (int) folders.folderCounts.get("Movies"));

        ListView list = folders.findViewById(R.id.fileListView);
        int camera = folders.folderNames.indexOf("Camera");
        // Opens the Camera folder by its index in the names list.
        list.performItemClick(null, camera, camera);
        final Videowise videos = next(folders, Videowise.class);
        assertEquals("Camera", videos.getTitle().toString());
        final ListView rows = videos.findViewById(R.id.list_video);
        // Waits for both Camera rows. second.mp4 is listed first, and its row shows the 160x120
        // picture size.
        Host.waitFor(() -> { idle(50); return rows.getChildCount() == 2; }, 20000);
        assertEquals("second.mp4", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_video_name)).getText().toString());
        assertEquals("160x120", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_video_time)).getText().toString());
        // Tapping row 1 opens CutVideo on first.mp4.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent cut = shadowOf(videos).getNextStartedActivity();
        assertEquals(CutVideo.class.getName(), cut.getComponent().getClassName());
        assertNotNull(cut.getStringExtra("path"));
        assertTrue(cut.getStringExtra("path").endsWith("Camera/first.mp4"));

        for (String name : new String[]{"Camera/first.mp4", "Camera/second.mp4", "Movies/third.mp4"}) {
            new File(storage, name).delete();
        }
        // After the files are deleted, telling loader 1 that its content changed reloads the
        // folders, which must come back empty.
        LoaderManager.getInstance(folders).getLoader(1).onContentChanged();
        Host.waitFor(() -> folders.folderNames.isEmpty() && list.getCount() == 0, 20000);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTileKeepsItsRoundCornersWhenItGrows() {
        // Inflates the gallery tile from its layout without a parent.
        RoundSquareView tile = LayoutInflater.from(app).inflate(R.layout.item_gallery_media, null).findViewById(R.id.iv_media_thumb);
        Bitmap small = draw(tile, 40);
        // The corner pixel is clear at 40 px. At 60 px the opposite corner is clear too, and the
        // pixel at 50,50 matches the small tile's pixel at 20,20.
        assertEquals(Color.TRANSPARENT, small.getPixel(0, 0));
        Bitmap large = draw(tile, 60);
        assertEquals(Color.TRANSPARENT, large.getPixel(59, 59));
        assertEquals(small.getPixel(20, 20), large.getPixel(50, 50));
    }

    private static Bitmap draw(View view, int size) {
        // Measures and lays out the view at exactly size by size, then draws it into an ARGB
        // bitmap of that size.
        int exactly = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
