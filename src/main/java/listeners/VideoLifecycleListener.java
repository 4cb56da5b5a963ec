package listeners;

import com.google.android.gms.ads.VideoController;
import com.quavevik.home.MPTotalHome;

/**
 * Callbacks of a native ad's video on the home screen; the home screen has nothing to do on them.
 */
public class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {
    public VideoLifecycleListener(MPTotalHome home) {
    }
}
