package audio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quavevik.mergeaudio.MergeAudio;
import com.quavevik.player.AudioListObserver;

/**
 * Back on the player dialog stops playback and closes the dialog.
 */
public class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final MergeAudio mergeAudio;
    public final Dialog dialog;

    public DialogKeyListener(MergeAudio mergeAudio, Dialog dialog) {
        this.mergeAudio = mergeAudio;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            AudioListObserver.getInstance().stop();
            dialog.dismiss();
        }
        return true;
    }
}
