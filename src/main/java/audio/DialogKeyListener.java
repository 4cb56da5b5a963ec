/*
 * Handles Back on the merge screen's player dialog by reusing DismissClickListener, so both ways
 * of closing stop playback the same way.
 */
package audio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quavevik.mergeaudio.MergeAudio;

/**
 * Back on the player dialog does what its close image does: playback stops, the dialog closes.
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
        // Returning false lets the dialog handle every other key as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Only the key release acts, so one press closes once; returning true for the down event
        // as well keeps the dialog's own Back handling from running.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            new DismissClickListener(mergeAudio, dialog).onClick(null);
        }
        return true;
    }
}
