package ads;

import android.app.Activity;

import com.google.android.gms.ads.VideoController;

/**
 * Callbacks of a native ad's video on the convert screen; the screen has nothing to do on them.
 */
public class NativeVideoCallbacks extends VideoController.VideoLifecycleCallbacks {
    public NativeVideoCallbacks(Activity activity) {
    }
}
