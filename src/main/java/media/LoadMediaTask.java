/*
 * Fetches one page of gallery media off the main thread: the page number is copied from the
 * presenter's loadMode before the background step, the repository reads that page with the shared
 * page size, and the list goes to the presenter's listener if one is set.
 */
package media;

import android.os.AsyncTask;

import com.quavevik.mymedia.MediaInfo;

import java.util.List;

import config.AppPaths;

/**
 * Reads the presenter's current page of media and hands it to its load listener.
 */
public class LoadMediaTask extends AsyncTask<Object, Void, List<MediaInfo>> {
    public final GalleryPresenter presenter;
    public int page;

    public LoadMediaTask(GalleryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onPreExecute() {
        page = presenter.loadMode;
    }

    @Override
    protected List<MediaInfo> doInBackground(Object... params) {
        return presenter.repository.load(presenter.activity, page, AppPaths.galleryLimit);
    }

    @Override
    protected void onPostExecute(List<MediaInfo> items) {
        if (presenter.mediaLoadListener != null) {
            presenter.mediaLoadListener.onMediaLoaded(items);
        }
    }
}
