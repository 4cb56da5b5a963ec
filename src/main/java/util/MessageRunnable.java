package util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a message over the activity; it is posted with runOnUiThread.
 */
public class MessageRunnable implements Runnable {
    public final Activity activity;
    public final String message;

    public MessageRunnable(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
