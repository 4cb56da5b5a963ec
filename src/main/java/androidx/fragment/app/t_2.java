package androidx.fragment.app;

/**
 * What an audio player reports to the view that shows it.
 */
public interface t_2 {
    /**
     * The playback position in milliseconds.
     */
    void g(int position);

    /**
     * The playback state: 0 playing, 1 paused, 2 reset, 3 completed.
     */
    void h(int state);
}
