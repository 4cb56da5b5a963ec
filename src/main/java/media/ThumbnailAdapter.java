/*
 * Feeds a RecyclerView a growing list of frame bitmaps, one square ImageView per frame. Frames are
 * appended one at a time with add and dropped all together with clear, and each call notifies the
 * view of its change.
 */
package media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of frames under the cut slider, each frame a square as high as the strip.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.FrameHolder> {
    public final Context context;
    public final List<Bitmap> frames = new ArrayList<>();

    public ThumbnailAdapter(Context context) {
        this.context = context;
    }

    public void add(Bitmap frame) {
        frames.add(frame);
        // The new frame is at the last index, so only that row is bound.
        notifyItemInserted(frames.size() - 1);
    }

    public void clear() {
        frames.clear();
        notifyDataSetChanged();
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // The side comes from the parent's height when the holder is made, so a parent not yet
        // laid out gives 0-pixel tiles.
        int size = parent.getHeight();
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new FrameHolder(view);
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(frames.get(position));
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    public static class FrameHolder extends RecyclerView.ViewHolder {
        public FrameHolder(ImageView view) {
            super(view);
        }
    }
}
