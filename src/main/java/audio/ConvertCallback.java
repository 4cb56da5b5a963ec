/*
 * Drives the UI around an FFmpeg merge for MergeAudio. onStart shows a non-cancelable horizontal
 * progress dialog and stores it on the activity. onProgress posts each value to that dialog
 * through the activity's handler. onComplete has the output scanned, then dismisses the dialog and
 * opens VideoPlayer on the file, while onError logs and dismisses. Every later callback uses the
 * dialog stored in onStart, so onStart must come first.
 */
package audio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.coder.ffmpeg.call.ICallBack;
import com.quavevik.mergeaudio.MergeAudio;
import com.quavevik.myplayer.VideoPlayer;

/**
 * Follows the merge: a progress dialog while FFmpeg runs, then the result is scanned and opened in
 * VideoPlayer.
 */
public class ConvertCallback implements ICallBack {
    public final MergeAudio mergeAudio;

    public ConvertCallback(MergeAudio mergeAudio) {
        this.mergeAudio = mergeAudio;
    }

    @Override
    public void onStart() {
        ProgressDialog dialog = new ProgressDialog(mergeAudio);
        dialog.setCancelable(false);
        dialog.setMessage("Processing audio file ...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.show();
        // Stored on the activity because the later callbacks have no other way to reach the
        // dialog.
        mergeAudio.progressDialog = dialog;
    }

    @Override
    public void onProgress(final int progress) {
        // Posted through the handler so the dialog is updated on the handler's thread, whatever
        // thread reports progress; with setMax(100) the value reads as a percentage.
        mergeAudio.handler.post(new Runnable() {
            @Override
            public void run() {
                mergeAudio.progressDialog.setProgress(progress);
            }
        });
    }

    @Override
    public void onComplete() {
        // The player opens only once the scan has finished, so the new file is in the media store
        // by then; the dialog stays up during the scan.
        MediaScannerConnection.scanFile(mergeAudio, new String[]{mergeAudio.outputPath}, new String[]{"audio/*"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        mergeAudio.progressDialog.dismiss();
                        Intent intent = new Intent(mergeAudio, VideoPlayer.class);
                        // VideoPlayer reads its file from the "video_path" extra.
                        intent.putExtra("video_path", mergeAudio.outputPath);
                        mergeAudio.startActivity(intent);
                    }
                });
    }

    @Override
    public void onError(Throwable error) {
        Log.e("MergeAudio", "merge failed", error);
        mergeAudio.progressDialog.dismiss();
    }
}
