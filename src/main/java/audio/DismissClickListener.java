package audio;

import android.app.Dialog;
import android.view.View;

import com.quavevik.mergeaudio.MergeAudio;
import com.quavevik.player.AudioListObserver;

/**
 * The close image of the player dialog: playback stops and the dialog closes.
 */
public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(MergeAudio mergeAudio, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AudioListObserver.getInstance().stop();
        dialog.dismiss();
    }
}
