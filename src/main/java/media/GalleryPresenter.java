package media;

import android.Manifest;
import android.app.Activity;
import android.os.AsyncTask;

import listeners.MediaLoadListener;
import listeners.MediaSelectListener;

/**
 * The gallery's state: the page to load next, the load under way and who hears of its results.
 */
public class GalleryPresenter {
    public final Activity activity;
    public final MediaRepository repository;
    /**
     * The page the next load reads, counted from 0.
     */
    public int loadMode;
    public AsyncTask loadTask;
    public MediaLoadListener mediaLoadListener;
    public MediaSelectListener mediaSelectListener;

    public GalleryPresenter(Activity activity, MediaRepository repository) {
        this.activity = activity;
        this.repository = repository;
        // The first load needs storage access: starting it without throws SecurityException.
        this.loadTask = new LoadMediaTask(this) {
            @Override
            protected void onPreExecute() {
                if (!PermissionChecker.hasPermissions(GalleryPresenter.this.activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
                    throw new SecurityException("Permission denied");
                }
                super.onPreExecute();
            }
        };
    }
}
