package listeners;

import android.app.Activity;
import android.content.Intent;

import com.quavevik.mymedia.MediaInfo;
import com.quavevik.tomp3.CutVideo;

/**
 * A tapped video opens CutVideo for request 3001, whose result the gallery passes on.
 */
public class MediaSelectListener {
    public static final int REQUEST_CUT = 3001;
    public final Activity activity;

    public MediaSelectListener(Activity activity) {
        this.activity = activity;
    }

    public void onMediaSelected(MediaInfo item) {
        Intent intent = new Intent(activity, CutVideo.class);
        intent.putExtra("path", item.path);
        activity.startActivityForResult(intent, REQUEST_CUT);
    }
}
