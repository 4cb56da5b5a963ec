package chooser;

import android.app.Activity;

/**
 * The activity a file picker is started from.
 */
public class PickerHost {
    public final Activity activity;

    public PickerHost(Activity activity) {
        this.activity = activity;
    }
}
