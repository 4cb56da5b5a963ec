package albumart;

/**
 * What Glide loads for the picture embedded in a media file; AlbumArtLoader reads it.
 */
public class AlbumArtModel {
    public final String path;
    /**
     * Tells apart models of the same file in Glide's cache.
     */
    public final int id;

    public AlbumArtModel(String path, int id) {
        this.path = path;
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AlbumArtModel && path.equals(((AlbumArtModel) other).path)
                && id == ((AlbumArtModel) other).id;
    }

    @Override
    public int hashCode() {
        return path.hashCode() * 31 + id;
    }
}
