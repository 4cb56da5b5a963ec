package audio;

/**
 * A file in the merge list, with its duration already formatted.
 */
public class AudioItem {
    public final String name;
    public final String path;
    public final String duration;

    public AudioItem(String name, String path, String duration) {
        this.name = name;
        this.path = path;
        this.duration = duration;
    }
}
