/*
 * Shows MediaInfo items in a grid, or in one column when asked, and pages them in. The constructor
 * installs the layout, the adapter and a scroll listener; add appends a loaded page; and
 * loadNextPage starts a new LoadMediaTask through the presenter. loadNextPage sets the loading
 * flag and add clears it, so only one page request is out at a time. endReached stops paging once
 * a page comes back shorter than AppPaths.galleryLimit.
 */
package media;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavevik.mymedia.MediaInfo;
import com.quavevik.tomp3.R;

import java.util.ArrayList;
import java.util.List;

import config.AppPaths;

/**
 * The gallery's grid of media. It asks for the next page when the user scrolls to the end.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MediaHolder> {
    public static final int COLUMNS = 3;
    public final List<MediaInfo> items = new ArrayList<>();
    public final GalleryPresenter presenter;
    public final ExecutorHolder executorHolder;
    /**
     * True while a page is being read; the first one is on its way when the grid is made.
     */
    public boolean loading = true;
    /**
     * Nothing here resets this flag, so once set, paging stops for the rest of the adapter's life.
     */
    public boolean endReached;

    public GalleryAdapter(RecyclerView view, TopPanelHelper topPanelHelper, GalleryPresenter presenter,
                          ExecutorHolder executorHolder, boolean singleColumn) {
        this.presenter = presenter;
        this.executorHolder = executorHolder;
        // The layout manager is kept in a final local so that the scroll listener can ask it for
        // the last visible position.
        final GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), singleColumn ? 1 : COLUMNS);
        view.setLayoutManager(layoutManager);
        view.setAdapter(this);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on any scroll once the last item is visible. For example, with 30 items,
                // making position 29 visible triggers the load.
                if (!loading && !endReached && layoutManager.findLastVisibleItemPosition() >= items.size() - 1) {
                    loadNextPage();
                }
            }
        });
    }

    public void add(List<MediaInfo> page) {
        loading = false;
        // A short page means the source is exhausted. With the limit at 30, a page of 12 ends
        // paging, while a full page of 30 asks for one more, which may come back empty.
        endReached = page.size() < AppPaths.galleryLimit;
        int start = items.size();
        items.addAll(page);
        // Only the new range is announced, so existing cells keep their state, and an empty page
        // inserts nothing.
        notifyItemRangeInserted(start, page.size());
    }

    public void loadNextPage() {
        loading = true;
        // The page counter is advanced before the task is made, so the new task sees the following
        // page number.
        presenter.loadMode++;
        presenter.loadTask = new LoadMediaTask(presenter);
        // THREAD_POOL_EXECUTOR lets the load run beside other AsyncTasks instead of waiting in
        // their serial queue.
        presenter.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_media, parent, false));
    }

    @Override
    public void onBindViewHolder(MediaHolder holder, int position) {
        final MediaInfo item = items.get(position);
        holder.title.setText(item.title);
        // The image is cleared first, so a recycled cell does not show its previous video while
        // the new frame loads.
        holder.thumbnail.setImageBitmap(null);
        executorHolder.loadThumbnail(item.path, holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing until the presenter has a select listener.
                if (presenter.mediaSelectListener != null) {
                    presenter.mediaSelectListener.onMediaSelected(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MediaHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView title;

        public MediaHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_media_thumb);
            title = (TextView) itemView.findViewById(R.id.tv_media_title);
        }
    }
}
