/*
 * Stand-in for the FFmpegCommand library's callback (the library can't be had here; see README).
 */
package com.coder.ffmpeg.call;

public interface ICallBack {
    void onStart();

    void onProgress(int progress);

    void onComplete();

    void onError(Throwable error);
}
