/*
 * Callback that receives a view's new and old width and height.
 */
package media;

import android.view.View;

public interface OnSizeChangedListener {
    void onSizeChanged(View view, int newWidth, int newHeight, int oldWidth, int oldHeight);
}
