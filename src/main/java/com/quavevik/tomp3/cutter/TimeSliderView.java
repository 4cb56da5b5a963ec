/*
 * Implements a two-thumb range slider as a ViewGroup. Two ThumbView children sit on a track split
 * into intervalCount equal intervals, and each thumb stores the tick index it rests on. Dragging
 * moves a thumb by pixels and re-rounds its index. On release the thumb snaps onto that tick, at
 * least one interval from the other thumb. A narrow marker between the thumbs can be dragged to
 * report a preview position, and all changes reach the SliderListener as indexes, not pixels.
 */
package com.quavevik.tomp3.cutter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.quavevik.tomp3.R;
import media.ThumbView;

public class TimeSliderView extends ViewGroup {

    public boolean dragging;
    public int downX;
    /**
     * X of the previous event. Moves apply the difference from it, so motion is incremental.
     */
    public int lastX;
    public float lineSize;
    public final Paint linePaint;
    public final Paint maskPaint;
    public final Paint selectionPaint;
    public final ThumbView leftThumb;
    public SliderListener rangeListener;
    /**
     * True while the gesture began on the marker. Thumbs then stay put and onPreviewMove is
     * reported instead.
     */
    public boolean rangeDragging;
    public final ThumbView rightThumb;
    public int thumbWidth;
    public int touchSlop;
    public int tickCount = 5;
    public int tickDivisor = 1;
    public int intervalCount;

    /**
     * Thumb numbers are 1 for left and 2 for right. Indexes run from 0 to intervalCount.
     */
    public interface SliderListener {
        void onRangeChanged(int draggingThumb, int leftThumbIndex, int rightThumbIndex);

        void onPreviewMove(int left);

        void onTouchDown(int thumb);
    }

    /**
     * For width 1,007, thumbWidth 7 and intervalCount 5, this gives (1,007 − 7) / 5 = 200 px.
     */
    private float getIntervalLength() {
        return getRangeLength() / this.intervalCount;
    }

    /**
     * A thumb on the last tick starts at this x. Returns 0 while the view is narrower than one
     * thumb, for example before measuring.
     */
    private float getRangeLength() {
        int width = getMeasuredWidth();
        return width < this.thumbWidth ? 0.0f : width - this.thumbWidth;
    }

    /**
     * At 200 px per interval, x 530 gives round(2.65) = 3.
     */
    public int positionToIndex(float position) {
        return Math.round(position / getIntervalLength());
    }

    /**
     * Sets the thumb's x even when its index is unchanged. The return value reports whether the
     * index changed.
     */
    public final boolean moveThumb(ThumbView view, int thumbIndex) {
        view.setX(thumbIndex * getIntervalLength());
        if (view.getRangeIndex() == thumbIndex) {
            return false;
        }
        view.setTickIndex(thumbIndex);
        return true;
    }

    public int getLeftIndex() {
        return this.leftThumb.getRangeIndex();
    }

    public int getRightIndex() {
        return this.rightThumb.getRangeIndex();
    }

    public TimeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        int outOfBounds;
        this.tickDivisor = 1;
        this.intervalCount = 5;
        this.selectedLeft = 100.0f;
        this.edgeWidth = 12.0f;
        this.selectedRight = 112.0f;
        // Replaces the 12 with 4 dp in pixels, rounded by adding 0.5; at density 2.0 that is 8 px.
        // This value is the marker width.
        this.edgeWidth = (int) ((4.0f * context.getResources().getDisplayMetrics().density) + 0.5f);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeSliderView, 0, 0);
        this.thumbWidth = a.getDimensionPixelOffset(R.styleable.TimeSliderView_thumbWidth, 7);
        this.lineSize = a.getDimensionPixelOffset(R.styleable.TimeSliderView_lineSize, 1);
        this.maskPaint = new Paint();
        this.maskPaint.setColor(a.getColor(R.styleable.TimeSliderView_maskColor, 0xA0000000));
        this.linePaint = new Paint();
        this.linePaint.setColor(a.getColor(R.styleable.TimeSliderView_lineColor, Color.BLACK));
        this.selectionPaint = new Paint();
        this.selectionPaint.setColor(Color.parseColor("#D81B60"));
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Drawable left = a.getDrawable(R.styleable.TimeSliderView_leftThumbDrawable);
        Drawable right = a.getDrawable(R.styleable.TimeSliderView_rightThumbDrawable);
        // Both thumbs must exist before setTickCount runs, because it sets the right thumb's
        // index. A missing drawable falls back to solid black.
        this.leftThumb = new ThumbView(context, this.thumbWidth, left == null ? new ColorDrawable(Color.BLACK) : left);
        this.rightThumb = new ThumbView(context, this.thumbWidth, right == null ? new ColorDrawable(Color.BLACK) : right);
        // Runs before the right index is read, so that index defaults to the new last tick. A
        // tickCount below 2 throws here.
        setTickCount(a.getInteger(R.styleable.TimeSliderView_tickCount, 5));
        int leftIndex = a.getInteger(R.styleable.TimeSliderView_leftThumbIndex, 0);
        int rightIndex = a.getInteger(R.styleable.TimeSliderView_rightThumbIndex, this.intervalCount);
        // Both indexes must lie in 0..intervalCount; with 5 intervals, a right index of 6 makes
        // the constructor throw.
        if (leftIndex < 0 || leftIndex > this.intervalCount) {
            outOfBounds = 1;
        } else {
            outOfBounds = 0;
        }
        if (rightIndex < 0 || rightIndex > this.intervalCount) {
            outOfBounds = 1;
        }
        if (outOfBounds != 0) {
            throw new IllegalArgumentException("Thumb index left " + leftIndex + ", or right " + rightIndex + " is out of bounds. Check that it is greater than the minimum (" + 0 + ") and less than the maximum value (" + this.tickCount + ")");
        }
        if (this.leftThumb.getRangeIndex() != leftIndex) {
            this.leftThumb.setTickIndex(leftIndex);
        }
        if (this.rightThumb.getRangeIndex() != rightIndex) {
            this.rightThumb.setTickIndex(rightIndex);
        }
        a.recycle();
        addView(this.leftThumb);
        addView(this.rightThumb);
        setWillNotDraw(false);
    }

    /**
     * Runs before the children are drawn, so the thumbs appear on top. Draws lines lineSize thick
     * along the top and bottom between the thumbs, then the marker, then masks over the parts
     * outside the range.
     */
    @Override
    public void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int leftThumbWidth = this.leftThumb.getMeasuredWidth();
        float leftX = this.leftThumb.getX();
        float rightX = this.rightThumb.getX();
        float lineSize = this.lineSize;
        float bottom = height;
        float lineStart = leftThumbWidth + leftX;
        canvas.drawRect(lineStart, 0.0f, rightX, lineSize, this.linePaint);
        canvas.drawRect(lineStart, bottom - lineSize, rightX, bottom, this.linePaint);
        // Read by the marker hit test in onTouchEvent. Before the first draw it is 0, so the
        // marker cannot be grabbed yet.
        trackHeight = bottom;
        // keep the preview marker between the two thumbs
        if (selectedLeft <= lineStart) {
            selectedLeft = lineStart;
            selectedRight = lineStart + edgeWidth;
        }
        // The right clamp runs last. When the gap is narrower than edgeWidth, the marker ends at
        // the right thumb and overlaps the left one.
        if (selectedRight > rightX) {
            selectedRight = rightX;
            selectedLeft = rightX - edgeWidth;
        }
        canvas.drawRect(selectedLeft, 0.0f, selectedRight, bottom, this.selectionPaint);
        float thumbSize = this.thumbWidth;
        if (leftX > 0) {
            canvas.drawRect(0.0f, 0.0f, leftX + thumbSize, bottom, this.maskPaint);
        }
        // The right mask is skipped once the right thumb sits on the last tick, where rightX
        // equals width − thumbWidth.
        if (rightX < width - this.thumbWidth) {
            canvas.drawRect(rightX, 0.0f, width, bottom, this.maskPaint);
        }
    }

    /**
     * The return value marks the event as consumed. An ACTION_DOWN that hits neither a thumb nor
     * the marker returns false, so the rest of that gesture is not delivered here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        boolean needInvalidate = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                this.downX = x;
                this.lastX = x;
                this.dragging = false;
                if (x > selectedLeft && x < this.selectedRight && y > 0.0f && y < trackHeight) {
                    needInvalidate = true;
                    rangeDragging = true;
                }
                // The left thumb is tested first, so where the thumbs overlap the left one wins. A
                // thumb already reading as selected is not pressed again.
                if (!this.leftThumb.selected && this.leftThumb.hitTest(x, y)) {
                    this.leftThumb.setPressed(true);
                    needInvalidate = true;
                    if (this.rangeListener != null) {
                        this.rangeListener.onTouchDown(1);
                    }
                } else if (!this.rightThumb.selected && this.rightThumb.hitTest(x, y)) {
                    this.rightThumb.setPressed(true);
                    needInvalidate = true;
                    if (this.rangeListener != null) {
                        this.rangeListener.onTouchDown(2);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.dragging = false;
                this.downX = 0;
                this.lastX = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                if (this.leftThumb.selected) {
                    // Snaps to the nearest tick but stays at least one below the right index. At
                    // 200 px intervals, x 530 rounds to 3; with the right index at 3, the left
                    // thumb settles on 2 at x 400.
                    moveThumb(this.leftThumb, Math.min(positionToIndex(this.leftThumb.getX()), this.rightThumb.getRangeIndex() - 1));
                    this.leftThumb.setPressed(false);
                    invalidate();
                    if (this.rangeListener != null) {
                        this.rangeListener.onRangeChanged(1, this.leftThumb.getRangeIndex(), this.rightThumb.getRangeIndex());
                    }
                    needInvalidate = true;
                } else if (this.rightThumb.selected) {
                    moveThumb(this.rightThumb, Math.max(positionToIndex(this.rightThumb.getX()), this.leftThumb.getRangeIndex() + 1));
                    this.rightThumb.setPressed(false);
                    invalidate();
                    if (this.rangeListener != null) {
                        this.rangeListener.onRangeChanged(2, this.leftThumb.getRangeIndex(), this.rightThumb.getRangeIndex());
                    }
                    needInvalidate = true;
                }
                if (rangeDragging) {
                    invalidate();
                    needInvalidate = true;
                    rangeDragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int x1 = (int) ev.getX();
                // Motion within touchSlop of the down point is ignored until the slop is exceeded
                // once; after that, every move counts.
                if (!this.dragging && Math.abs(x1 - this.downX) > this.touchSlop) {
                    this.dragging = true;
                }
                if (this.dragging && !rangeDragging) {
                    int deltaX = x1 - this.lastX;
                    if (this.leftThumb.selected) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        float newCenterX = this.leftThumb.getX() + deltaX;
                        float intervalLength = getIntervalLength();
                        // min is always 0. max is tickCount / tickDivisor intervals, using integer
                        // division. Both bounds are strict, and the thumb must stay more than
                        // thumbWidth from the other thumb. A move that breaks any of these is
                        // dropped whole rather than clamped.
                        float min = (0 / this.tickDivisor) * intervalLength;
                        float max = (this.tickCount / this.tickDivisor) * intervalLength;
                        if (newCenterX > min && newCenterX < max && newCenterX < this.rightThumb.getX() - this.thumbWidth) {
                            this.leftThumb.setX(newCenterX);
                            int rangeIndex = positionToIndex(newCenterX);
                            if (this.leftThumb.getRangeIndex() != rangeIndex) {
                                this.leftThumb.setTickIndex(rangeIndex);
                            }
                        }
                        // While a thumb moves, the marker jumps to that thumb's inner edge.
                        selectedLeft = leftThumb.getX() + leftThumb.getMeasuredWidth();
                        selectedRight = selectedLeft + edgeWidth;
                        invalidate();
                        needInvalidate = true;
                    } else if (this.rightThumb.selected) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        float newCenterX = this.rightThumb.getX() + deltaX;
                        float intervalLength = getIntervalLength();
                        float min = (0 / this.tickDivisor) * intervalLength;
                        float max = (this.tickCount / this.tickDivisor) * intervalLength;
                        if (newCenterX > min && newCenterX < max && newCenterX > this.leftThumb.getX() + this.thumbWidth) {
                            this.rightThumb.setX(newCenterX);
                            int rangeIndex = positionToIndex(newCenterX);
                            if (this.rightThumb.getRangeIndex() != rangeIndex) {
                                this.rightThumb.setTickIndex(rangeIndex);
                            }
                        }
                        selectedRight = rightThumb.getX();
                        selectedLeft = selectedRight - edgeWidth;
                        invalidate();
                        needInvalidate = true;
                    }
                }
                if (rangeDragging) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The marker moves by the raw delta, kept between the thumbs as onDraw draws
                    // it, so the reported position stays inside the range.
                    selectedLeft = Math.min(Math.max(selectedLeft + (x1 - lastX),
                            leftThumb.getX() + leftThumb.getMeasuredWidth()), rightThumb.getX() - edgeWidth);
                    selectedRight = selectedLeft + edgeWidth;
                    invalidate();
                    if (rangeListener != null) {
                        int rangeIndex = rightThumb.getRangeIndex();
                        // For right index 5, marker at 300 and right thumb at 1,000, this gives (5
                        // × 300) / 1,000 = 1.5, reported as 1.
                        float first = rangeIndex * selectedLeft;
                        float last = rightThumb.getX();
                        int left = (int) (first / last);
                        rangeListener.onPreviewMove(left);
                    }
                }
                // Advances on every move, including dropped ones, so the next delta starts from
                // here.
                this.lastX = x1;
                break;
            default:
                break;
        }
        // Runs after every event. While a thumb reads as selected, the listener gets the current
        // indexes, which gives continuous updates during a drag. On ACTION_UP the same range may
        // arrive twice.
        try {
            if (this.leftThumb.selected && this.rangeListener != null) {
                this.rangeListener.onRangeChanged(1, this.leftThumb.getRangeIndex(), this.rightThumb.getRangeIndex());
            } else if (this.rightThumb.selected && this.rangeListener != null) {
                this.rangeListener.onRangeChanged(2, this.leftThumb.getRangeIndex(), this.rightThumb.getRangeIndex());
            }
        } catch (Exception e) {

        }
        return needInvalidate;
    }

    /**
     * For tickCount 10, intervalCount becomes 10 and the right index becomes 10. The thumb's x
     * only changes when moveThumb next runs for it.
     */
    public void setTickCount(int tickCount) {
        int intervalCount = (tickCount + 0) / this.tickDivisor;
        if (intervalCount > 1) {
            this.tickCount = tickCount;
            this.intervalCount = intervalCount;
            this.rightThumb.setTickIndex(this.intervalCount);
            return;
        }
        throw new IllegalArgumentException("tickCount less than " + 2 + "; invalid tickCount.");
    }

    public void setThumbWidth(int width) {
        this.thumbWidth = width;
        this.leftThumb.setThumbWidth(width);
        this.rightThumb.setThumbWidth(width);
    }

    public void setLineSize(float size) {
        this.lineSize = size;
    }

    public void setLineColor(int color) {
        this.linePaint.setColor(color);
    }

    public void setMaskColor(int color) {
        this.maskPaint.setColor(color);
    }

    public void setLeftThumbDrawable(Drawable thumbDrawable) {
        this.leftThumb.setThumbDrawable(thumbDrawable);
    }

    public void setRightThumbDrawable(Drawable thumbDrawable) {
        this.rightThumb.setThumbDrawable(thumbDrawable);
    }

    public void setRangeChangeListener(SliderListener listener) {
        this.rangeListener = listener;
    }

    public float trackHeight;
    /**
     * Marker bounds in pixels, kept edgeWidth apart by onDraw and the move handling.
     */
    public float selectedLeft;
    public float selectedRight;


    /**
     * Both thumbs are laid out at the origin, so their horizontal place comes only from setX.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int thumbWidth = this.leftThumb.getMeasuredWidth();
        int thumbHeight = this.leftThumb.getMeasuredHeight();
        this.leftThumb.layout(0, 0, thumbWidth, thumbHeight);
        this.rightThumb.layout(0, 0, thumbWidth, thumbHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(newWidthSpec, heightMeasureSpec);
        this.leftThumb.measure(newWidthSpec, heightMeasureSpec);
        this.rightThumb.measure(newWidthSpec, heightMeasureSpec);
    }


    public float edgeWidth;

    /**
     * Interval length depends on the width, so each size change puts both thumbs back on their
     * stored ticks. The first such pass moves the right thumb to the far end.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        moveThumb(this.leftThumb, this.leftThumb.getRangeIndex());
        moveThumb(this.rightThumb, this.rightThumb.getRangeIndex());
    }


}
