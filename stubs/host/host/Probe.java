/*
 * Part of the host's stand-in for the device's media framework (Robolectric has no media decoding):
 * what ffprobe tells of a file, as the device's media store and retriever would.
 */
package host;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Probe {
    private static final Map<String, Probe> CACHE = new HashMap<>();

    public final long duration;
    /** The picture's size, 0 for audio; a cover picture in an audio file doesn't count. */
    public final int width;
    public final int height;
    public final int rotation;
    /** Whether an audio file carries a picture. */
    public final boolean cover;

    private Probe(long duration, int width, int height, int rotation, boolean cover) {
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.cover = cover;
    }

    /** The file's facts, or null when ffprobe can't read it. */
    public static synchronized Probe of(File file) {
        String key = file.getAbsolutePath() + ':' + file.lastModified() + ':' + file.length();
        if (!CACHE.containsKey(key)) {
            CACHE.put(key, read(file));
        }
        return CACHE.get(key);
    }

    private static Probe read(File file) {
        try {
            byte[] out = run("ffprobe", "-v", "error", "-of", "json", "-show_entries",
                    "format=duration:stream=codec_type,width,height:stream_disposition=attached_pic:stream_side_data=rotation",
                    file.getAbsolutePath());
            JSONObject json = new JSONObject(new String(out, "UTF-8"));
            if (!json.has("format")) {
                return null;
            }
            long duration = Math.round(json.getJSONObject("format").optDouble("duration", 0) * 1000);
            JSONArray streams = json.optJSONArray("streams");
            boolean hasCover = false;
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                boolean cover = stream.optJSONObject("disposition") != null
                        && stream.getJSONObject("disposition").optInt("attached_pic") == 1;
                if ("video".equals(stream.optString("codec_type")) && !cover) {
                    JSONArray sideData = stream.optJSONArray("side_data_list");
                    int rotation = sideData == null ? 0 : (360 - sideData.getJSONObject(0).optInt("rotation")) % 360;
                    return new Probe(duration, stream.optInt("width"), stream.optInt("height"), rotation, false);
                }
                hasCover |= cover;
            }
            return new Probe(duration, 0, 0, 0, hasCover);
        } catch (IOException | org.json.JSONException e) {
            return null;
        }
    }

    /** Runs a command and returns what it wrote, or throws when it fails. */
    public static byte[] run(String... command) throws IOException {
        Process process = new ProcessBuilder(command).redirectInput(new File("/dev/null"))
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        try {
            if (process.waitFor() != 0) {
                throw new IOException("failed: " + Arrays.toString(command));
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return out.toByteArray();
    }

    /** One picture out of the file as PNG, from ffmpeg with the given input options; null if none. */
    public static byte[] picture(File file, String... options) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error"));
        command.addAll(Arrays.asList(options));
        command.addAll(Arrays.asList("-i", file.getAbsolutePath(), "-map", "0:v:0", "-frames:v", "1",
                "-f", "image2pipe", "-vcodec", "png", "-"));
        try {
            byte[] png = run(command.toArray(new String[0]));
            return png.length == 0 ? null : png;
        } catch (IOException e) {
            return null;
        }
    }
}
