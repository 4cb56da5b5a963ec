package media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One thumb of TimeSliderView: its drawable, its width and the slider index it stands on.
 * Pressing it selects it for dragging.
 */
public class ThumbView extends View {
    public boolean selected;
    public int thumbWidth;
    public int rangeIndex;

    public ThumbView(Context context, int thumbWidth, Drawable drawable) {
        super(context);
        this.thumbWidth = thumbWidth;
        setBackground(drawable);
    }

    public int getRangeIndex() {
        return rangeIndex;
    }

    public void setTickIndex(int index) {
        this.rangeIndex = index;
    }

    public void setThumbWidth(int width) {
        this.thumbWidth = width;
        requestLayout();
    }

    public void setThumbDrawable(Drawable drawable) {
        setBackground(drawable);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        selected = pressed;
    }

    /**
     * Whether a touch at x, y in the slider falls on this thumb.
     */
    public boolean hitTest(int x, int y) {
        return x >= getX() && x <= getX() + thumbWidth && y >= 0 && y <= getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(thumbWidth, MeasureSpec.getSize(heightMeasureSpec));
    }
}
