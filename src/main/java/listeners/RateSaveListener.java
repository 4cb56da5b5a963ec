package listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Rate on the rate dialog: the dialog closes and the app's store page opens.
 */
public class RateSaveListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public RateSaveListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.mp3converter")));
        } catch (ActivityNotFoundException e) {
            // no store on the device
        }
    }
}
