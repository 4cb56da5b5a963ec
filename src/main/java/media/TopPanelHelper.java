package media;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The gallery's top panel, and the popup it may show, which the gallery dismisses when it goes.
 */
public class TopPanelHelper {
    public PopupWindow popupWindow;

    public TopPanelHelper(Activity activity, View panel, ExecutorHolder executorHolder, GalleryPresenter presenter) {
    }
}
