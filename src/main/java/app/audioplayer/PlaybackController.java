package app.audioplayer;

/**
 * What an AudioPlayerView controls; AudioPlaybackHolder is the one there is.
 */
public interface PlaybackController {
}
