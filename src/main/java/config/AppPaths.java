package config;

import android.os.Environment;

/**
 * Where the app writes its files, and the cut range the cutting screens hand on to the converter.
 */
public class AppPaths {
    /**
     * The cut range in milliseconds. CutVideo and DurView write it, ConvertParameter reads it.
     */
    public static int cutStart;
    public static int cutEnd;
    /**
     * How many videos the gallery loads a page.
     */
    public static int galleryLimit = 30;
    /**
     * Every output goes here: MyVideo lists the bucket "videotomp3", MyAudioList what lies under
     * "Any Video To MP3".
     */
    public static String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Any Video To MP3/videotomp3";
}
