/*
 * Draws an image view with its four corners cut to quarter-ellipse curves and keeps it square.
 * draw renders the whole view into a reusable offscreen bitmap, erases each corner with a
 * destination-out paint, then copies that bitmap to the real canvas. onDetachedFromWindow frees
 * the bitmap, and onMeasure forces the height to equal the width.
 */
package com.quavevik.mediagallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavevik.tomp3.R;

public class RoundSquareView extends ImageView {

    public Paint cornerPaint;
    public Paint bitmapPaint;
    /**
     * Corner radii in pixels. When the view is inflated with attributes, they come from roundWidth
     * and roundHeight, and a missing attribute keeps the raw 5. With no attributes at all, the 5
     * is scaled by density, e.g. 5 × 3.0 = 15 px.
     */
    public int cornerHeight = 5;
    public int cornerWidth = 5;
    public Bitmap maskBitmap;

    public RoundSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundSquareView);
            cornerWidth = a.getDimensionPixelSize(R.styleable.RoundSquareView_roundWidth, cornerWidth);
            cornerHeight = a.getDimensionPixelSize(R.styleable.RoundSquareView_roundHeight, cornerHeight);
            a.recycle();
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            cornerWidth *= density;
            cornerHeight *= density;
        }

        cornerPaint = new Paint();

        cornerPaint.setColor(0xffffffff);
        cornerPaint.setAntiAlias(true);
        // With DST_OUT the paint's color does not matter, only its opaque alpha. Whatever the path
        // covers in the mask bitmap becomes transparent.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // No transfer mode, so the finished mask bitmap is drawn over the canvas normally.
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // The bitmap is made again when the view's size changes, else reused until the view is
        // detached; it is cleared first so nothing of the last draw stays.
        if (maskBitmap == null || maskBitmap.getWidth() != getWidth() || maskBitmap.getHeight() != getHeight()) {
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        maskBitmap.eraseColor(Color.TRANSPARENT);
        Canvas maskCanvas = new Canvas(maskBitmap);
        // super.draw paints the background and image into the mask bitmap rather than the screen,
        // so the corners can be erased before anything becomes visible.
        super.draw(maskCanvas);

        //left-top
        Path path = new Path();
        // Each corner path runs along the two edges meeting at the corner and returns along a
        // quarter arc with radii cornerWidth and cornerHeight, so only the sliver outside the arc
        // is erased. Here the arc goes from (cornerWidth, 0) on the top edge to (0, cornerHeight)
        // on the left edge.
        path.moveTo(0, cornerHeight);
        path.lineTo(0, 0);
        path.lineTo(cornerWidth, 0);
        path.arcTo(new RectF(0, 0, cornerWidth * 2, cornerHeight * 2), -90, -90);
        path.close();
        maskCanvas.drawPath(path, cornerPaint);

        //right-top
        path = new Path();
        path.moveTo(getWidth(), cornerHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerWidth, 0);
        path.arcTo(new RectF(getWidth() - cornerWidth * 2, 0,
                getWidth(), 0 + cornerHeight * 2), -90, 90);
        path.close();
        maskCanvas.drawPath(path, cornerPaint);

        //left-bottom
        path = new Path();
        path.moveTo(0, getHeight() - cornerHeight);
        path.lineTo(0, getHeight());
        path.lineTo(cornerWidth, getHeight());
        path.arcTo(new RectF(0, getHeight() - cornerHeight * 2,
                0 + cornerWidth * 2, getHeight()), 90, 90);
        path.close();
        maskCanvas.drawPath(path, cornerPaint);

        //right-bottom
        path = new Path();
        path.moveTo(getWidth() - cornerWidth, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerHeight);
        path.arcTo(new RectF(getWidth() - cornerWidth * 2,
                getHeight() - cornerHeight * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        maskCanvas.drawPath(path, cornerPaint);

        canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (maskBitmap != null) {
            // recycle frees the pixels right away. Clearing the field makes the next draw after
            // reattaching allocate a fresh bitmap.
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both axes, then setting the height to the measured width,
        // makes the view square; a 300 px width gives 300 × 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
