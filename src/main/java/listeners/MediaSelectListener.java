package listeners;

import android.app.Activity;
import android.content.Intent;

import com.quavevik.mymedia.MediaInfo;
import com.quavevik.tomp3.CutVideo;

/**
 * A tapped video opens CutVideo for request 3001, whose result the gallery passes on.
 */
public class MediaSelectListener {
    public final Activity activity;

    public MediaSelectListener(Activity activity) {
        this.activity = activity;
    }

    public void onMediaSelected(MediaInfo item) {
        Intent intent = new Intent(activity, CutVideo.class);
        intent.putExtra("path", item.path);
        activity.startActivityForResult(intent, 3001);
    }
}
