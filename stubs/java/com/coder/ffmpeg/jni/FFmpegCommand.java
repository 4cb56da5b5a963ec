/*
 * Stand-in for the FFmpegCommand library (its native FFmpeg build can't be had here; see README):
 * runs Debian's ffmpeg with the same arguments.
 */
package com.coder.ffmpeg.jni;

import android.os.Handler;
import android.os.Looper;

import com.coder.ffmpeg.call.ICallBack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegCommand {
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");

    /**
     * onStart runs on the caller's thread before ffmpeg starts; ffmpeg then runs on a worker
     * thread, and progress (in percent, from ffmpeg's own time= lines), onComplete (exit code 0)
     * and onError (any other end) are posted back to the caller's looper.
     */
    public static void runAsync(final String[] command, final ICallBack callBack) {
        callBack.onStart();
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Throwable error;
                try {
                    int exitCode = execute(command, callBack, handler);
                    error = exitCode == 0 ? null : new IOException("ffmpeg exited with code " + exitCode);
                } catch (IOException | InterruptedException e) {
                    error = e;
                }
                final Throwable result = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callBack.onComplete();
                        } else {
                            callBack.onError(result);
                        }
                    }
                });
            }
        }, "ffmpeg").start();
    }

    static int execute(String[] command, final ICallBack callBack, Handler handler) throws IOException, InterruptedException {
        List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.addAll(Arrays.asList(command));
        Process process = new ProcessBuilder(args).redirectErrorStream(true)
                .redirectInput(new File("/dev/null")).start();
        // The length of the output: the -t argument when given, else the inputs' durations summed.
        int limit = args.indexOf("-t");
        double totalSeconds = limit > 0 ? Double.parseDouble(args.get(limit + 1)) : 0;
        boolean started = false;
        StringBuilder line = new StringBuilder();
        InputStream output = process.getInputStream();
        int c;
        while ((c = output.read()) != -1) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            Matcher duration = DURATION.matcher(line);
            Matcher time = TIME.matcher(line);
            if (limit < 0 && !started && duration.find()) {
                totalSeconds += seconds(duration);
            } else if (time.find() && totalSeconds > 0) {
                started = true;
                final int percent = (int) Math.min(100, seconds(time) * 100 / totalSeconds);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onProgress(percent);
                    }
                });
            }
            line.setLength(0);
        }
        return process.waitFor();
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }
}
