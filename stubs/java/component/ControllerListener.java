/*
 * Stand-in for DKPlayer's controller listener (the player library can't be had here; see README).
 */
package component;

import android.view.View;
import android.view.animation.Animation;

public interface ControllerListener {
    void onVisibilityChanged(boolean visible, Animation animation);

    void onPlayStateChanged(int playState);

    void onPlayerStateChanged(int playerState);

    /** Called while the video plays, both values in milliseconds. */
    void onProgress(int duration, int position);

    void onLockStateChanged(boolean isLock);

    void attach(ControlState state);

    View getView();
}
