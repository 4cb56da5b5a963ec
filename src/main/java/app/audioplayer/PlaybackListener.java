package app.audioplayer;

/**
 * What an audio player reports to the view that shows it.
 */
public interface PlaybackListener {
    /**
     * The playback position in milliseconds.
     */
    void onPosition(int position);

    /**
     * The playback state: 0 playing, 1 paused, 2 reset, 3 completed.
     */
    void onStateChanged(int state);
}
