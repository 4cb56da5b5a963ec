/*
 * Measures a frame layout as a square and reports each size change to an optional
 * OnSizeChangedListener.
 */
package com.quavevik.mediagallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import media.OnSizeChangedListener;

public class SquareFrameLayout extends FrameLayout {

    public OnSizeChangedListener sizeChangedListener;

    public SquareFrameLayout(Context context,
                              AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Sizes are read without checking the spec mode, so an AT_MOST of 600 counts as 600. When
        // both are zero, the layout measures normally and clamps to its smaller side. When one is
        // zero, the other is used, e.g. 0 and 500 give 500. Otherwise the smaller size wins, so
        // 400 and 600 give exactly 400 × 400.
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);

        if (widthSize == 0 && heightSize == 0) {
            super.onMeasure(widthSpec, heightSpec);
            int minSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(minSize, minSize);
        } else {
            int newSize;
            if (widthSize == 0 || heightSize == 0) {
                newSize = Math.max(widthSize, heightSize);
            } else {
                newSize = Math.min(widthSize, heightSize);
            }
            int measureSpec = MeasureSpec.makeMeasureSpec(newSize, MeasureSpec.EXACTLY);
            super.onMeasure(measureSpec, measureSpec);
        }
    }

    @Override
    public void onSizeChanged(int newW, int newH, int oldW, int oldH) {
        super.onSizeChanged(newW, newH, oldW, oldH);
        // The listener is optional and receives the same new and old sizes.
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(this, newW, newH, oldW, oldH);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }
}
