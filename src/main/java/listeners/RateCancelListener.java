package listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Cancel on the rate dialog: the dialog closes and the app is left.
 */
public class RateCancelListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public RateCancelListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.finish();
    }
}
