package app.audioplayer;

/**
 * The player AudioListObserver stops with its screen; AudioPlaybackHolder is the one there is.
 */
public interface PlaybackCallbacks {
}
