/*
 * Lists the user's media in a RecyclerView through a GalleryPresenter backed by a MediaRepository,
 * and the top panel helper and the adapter share one ExecutorHolder. onCreate applies the
 * child-directed ad configuration, wires the views and then starts the presenter's load task on
 * the thread pool. onDestroy cancels that task and shuts the executor down before the superclass
 * teardown.
 */
package com.quavevik.home;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quavevik.tomp3.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.concurrent.ExecutorService;

import listeners.MediaLoadListener;

import media.ExecutorHolder;
import media.GalleryAdapter;
import media.GalleryPresenter;
import media.LoadMediaTask;
import media.MediaRepository;
import media.TopPanelHelper;

import utils.ToastCompat;

public class MyMedia extends Activity implements View.OnClickListener{
    public GalleryPresenter mediaModel;
    public ExecutorHolder mediaExecutor;
    public ImageButton closeButton;


    /**
     * Only the close button finishes the activity; any other view sent here is ignored.
     */
    public void onClick(View view){
       if(view == closeButton){
           MyMedia.this.finish();

      }else{
            return;
      }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.e("MyMedia", "== My Video==");
        setContentView(R.layout.myvideo_activity_media);

        // Applies the same child-directed, G-rated request settings as the home screen; these
        // settings apply to the SDK as a whole.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });
        // Tag all ad requests as child-directed with a G content rating.
        RequestConfiguration requestConfiguration
                = MobileAds.getRequestConfiguration()
                .toBuilder()
                .setTagForChildDirectedTreatment(
                        RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .setMaxAdContentRating(
                        RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                .build();

        MobileAds.setRequestConfiguration(
                requestConfiguration);
        RecyclerView recyclerMusic = (RecyclerView) findViewById(R.id.gallery_media);
        TextView titleText = (TextView) findViewById(R.id.gallery_title);
        titleText.setText(R.string.my_media);
        closeButton = (ImageButton) findViewById(R.id.gallery_closeBtn);
        closeButton.setOnClickListener(this);

        mediaModel = new GalleryPresenter(this, new MediaRepository());
        mediaExecutor = new ExecutorHolder(this);

        TopPanelHelper topPanelController = new TopPanelHelper(this, findViewById(R.id.topPanel),
                mediaExecutor, mediaModel);

        // The adapter is not kept in a field; it gets the RecyclerView, the panel helper, the
        // presenter and the executor when it is constructed.
        new GalleryAdapter(recyclerMusic, topPanelController, mediaModel, mediaExecutor, false);


        // loadMode is set before the task starts, because the task runs on another thread right
        // after the next line.
        mediaModel.loadMode = 0;
        try{
            // A SecurityException from starting the load is shown as a toast instead of crashing
            // the screen.
            mediaModel.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (SecurityException e){
            //Permission not granted
            if(ToastCompat.toast == null){
                // A newly made shared toast already carries its text, so only the reuse path below
                // has to set the text and duration.
                ToastCompat.toast = Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT);
                // Android 7.1 needs the toast's internal handler wrapped
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
                    try{
                        Object TN = ToastCompat.tnField.get(ToastCompat.toast);
                        Handler handler = (Handler) ToastCompat.handlerField.get(TN);
                        ToastCompat.handlerField.set(TN, new ToastCompat.ToastHandler(handler));
                    } catch(Exception e1){
                        e1.printStackTrace();
                    }
                }
            } else {
                ToastCompat.toast.setDuration(Toast.LENGTH_SHORT);
                ToastCompat.toast.setText("Permission denied");
            }
            ToastCompat.toast.show();
        }


        // The listener is attached only after the load task has been started.
        mediaModel.mediaLoadListener = new MediaLoadListener(this);

    }

    public void onDestroy()
    {
        new LoadMediaTask(mediaModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        AsyncTask asyncTask = this.mediaModel.loadTask;
        if(asyncTask != null){
            // cancel(false) does not interrupt a running task. It only marks the task as
            // cancelled, so work already in progress can still run to its end.
            asyncTask.cancel(false);
        }
        ((ExecutorService)this.mediaExecutor.executor).shutdown();
        super.onDestroy();
    }

    public void onResume()
    {
        super.onResume();
    }

    public void onPause()
    {
        super.onPause();
    }

    public void onStop()
    {
        super.onStop();
    }

}
