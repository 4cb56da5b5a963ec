/*
 * Audio-only counterpart of AudioGet: the same square container, slice markers, play toggle and
 * PlaybackState handling, but screenView shows a looping wave animation instead of a thumbnail,
 * and no metadata read or crop sizing is done. onCreate wires the play, back and create buttons to
 * Trimmer listener classes that receive this activity. togglePlayback and updateTrimCount work on
 * the seek bar and startMs/endMs. cutAudio builds an ffmpeg command for TrimmerCutter.konvertovat.
 */
package com.quavevik.tomp3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.quavevik.tomp3.fullvideo.VideoNo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AudioTrimmer extends Activity implements AdVisibilityListener {
	TrimmerPlaybackHandler playbackHandler = new TrimmerPlaybackHandler(this);
	PlaybackState playbackState = new PlaybackState();
	
	View playButton;
	String videoPath;
	ImageView cropperView;
	ImageView screenView;

	VideoView videoView;
	ProgressDialog progressDialog;

	AdView adView;
	
	
	 /**
	  * Here -ss and -t follow -i, so ffmpeg applies them to the output: input before startTime is
	  * read and discarded, then duration is kept. -acodec copy writes the audio without
	  * re-encoding.
	  */
	 static void cutAudio(String startTime,String duration,String inputPath,String outputPath) {
		    String[] cmd = new String[] {
				"ffmpeg",
		        "-i",
		        inputPath,
		        "-ss",
		        startTime,
		        "-t",
		        duration,
		        "-acodec",
		        "copy",
		        outputPath
		    };
		    
		    
		    TrimmerCutter.konvertovat(cmd);
	}

	// Pauses playback if running, otherwise plays from the left slice marker.
	static void togglePlayback(AudioTrimmer trimmer) {
		if (trimmer.videoView.isPlaying()) {
			trimmer.videoView.pause();
			// Pausing frees the slice markers and stops the progress indicator.
			trimmer.seekBar.setSliceBlocked(false);
			trimmer.seekBar.stopPlayProgress();
		} else {
			// Restarting always seeks to the left marker first, so each play covers the slice from
			// its start.
			trimmer.videoView.seekTo(trimmer.seekBar.getLeftProgress());
			trimmer.videoView.start();
			trimmer.seekBar.startPlayProgress(trimmer.seekBar.getLeftProgress());
			TrimmerPlaybackHandler.startUpdating(trimmer.playbackHandler);
		}
	}

	// Shows the length of the selected slice.
	static void updateTrimCount(AudioTrimmer trimmer) {
		String start = "" + trimmer.startMs / 1000;
		// Bounds are truncated to whole seconds first: startMs 59,999 and endMs 61,000 give 61 -
		// 59 = 2 seconds, although they are about one second apart.
		int trimMs = Integer.parseInt("" + (trimmer.endMs / 1000 - trimmer.startMs / 1000)) * 1000;
		trimmer.trimCountText.setText("" + formatTime(trimMs));
	}


	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        
        videoPath = getIntent().getStringExtra("videofilename");
       
        setContentView(R.layout.audio_trimmer_cutter);
        RelativeLayout layput_main = (RelativeLayout)findViewById(R.id.rl_container);
        
     // Set Size of Video Trimming Window depend with Screen Size...
 	   LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layput_main.getLayoutParams();
 	   // The container becomes a square as wide as the screen.
 	   screenSize = AppState.getScreenWidth();
 	   layoutParams.width = screenSize;
 	   layoutParams.height = screenSize;
 	   layput_main.setLayoutParams(layoutParams);

       cropperView =(ImageView)findViewById(R.id.cropperView);
       
       
	   ImageButton backbutton = (ImageButton)findViewById(R.id.btn_back);
	   backbutton.setOnClickListener(new TrimmerBackClickListener(this));
	   
	   leftPointer = (TextView)findViewById(R.id.left_pointer);
	   rightPointer = (TextView)findViewById(R.id.right_pointer);
	                
	   seekBar = (VideoNo)findViewById(R.id.seek_bar);
	   screenView = (ImageView) findViewById(R.id.ivScreen);
	   // Seven frames of 500 ms make a 3.5-second cycle, and setOneShot(false) makes it repeat.
	   waveAnimation = new AnimationDrawable();
	   waveAnimation.addFrame(getResources().getDrawable(R.drawable.music_1), 500);
	   waveAnimation.addFrame(getResources().getDrawable(R.drawable.music_2), 500);
	   waveAnimation.addFrame(getResources().getDrawable(R.drawable.music_3), 500);
	   waveAnimation.addFrame(getResources().getDrawable(R.drawable.music_4), 500);
	   waveAnimation.addFrame(getResources().getDrawable(R.drawable.music_5), 500);
	   waveAnimation.addFrame(getResources().getDrawable(R.drawable.music_6), 500);
	 waveAnimation.addFrame(getResources().getDrawable(R.drawable.music_7), 500);
	   waveAnimation.setOneShot(false);
	   
	   screenView.setBackgroundDrawable(waveAnimation);
	   playButton = (View) findViewById(R.id.buttonply);
	   playButton.setOnClickListener(new TrimmerPlayClickListener(this));

	   // A PlaybackState retained from a configuration change replaces the fresh one, keeping its
	   // saved position; otherwise the new state takes the path.
	   Object retained = this.getLastNonConfigurationInstance();
	   if (retained != null) {
		   playbackState = (PlaybackState)retained;

	   } else {
		   playbackState.videoPath = videoPath;
	   }
	   ((ImageButton)findViewById(R.id.btn_createvideo)).setOnClickListener(createVideoListener);
	   
	   videoView =(VideoView) findViewById(R.id.videoview);
	   videoView.setVideoPath(videoPath);
	   durationText =formatTime(videoView.getDuration());
	   videoView.setOnPreparedListener(new TrimmerPreparedListener(this));
	   
   	   trimCountText = (TextView)findViewById(R.id.trimcount);

	   adView = (AdView) this.findViewById(R.id.adView3);
	   
	   AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
	   
	   adView.loadAd(adRequest);
	}
	
	/**
	 * Built during construction, before onCreate attaches it to the create button.
	 */
	View.OnClickListener createVideoListener = new TrimmerCreateClickListener(this);


	
	int screenSize;
	TextView trimCountText;
    
	AnimationDrawable waveAnimation;  
	String tempTitle;
	String tempPath;
	int tempCount;
	int tempValue;
	String durationText;

	String defaultTime="00";

	/**
	 * Slice bounds in milliseconds, read by updateTrimCount.
	 */
	int startMs=0, endMs=0;
	TextView rightPointer;
	TextView leftPointer;

	VideoNo seekBar;
	
    /**
     * Example: 59,999 ms gives "00:59", since partial seconds are dropped. Minutes do not wrap
     * into hours.
     */
    public static String formatTime(int millis) {
           int seconds = millis / 1000;
           int minutes = seconds / 60;
           int secs = (millis - minutes*60*1000) / 1000;
           String display = "";
           display += (minutes < 10 ? "0" : "") + minutes + ":";
           display += (secs < 10) ? "0" + secs : secs+"";
           Log.e("", "Display Result" + display);
           return display;
        }
    
	protected void onPause() {
	    super.onPause();
	    // onResume seeks back to this position; since playbackState is retained, it also survives
	    // a configuration change.
	    playbackState.position = videoView.getCurrentPosition();
	}


	protected void onResume() {
	    super.onResume();
	    videoView.seekTo(playbackState.position);

        
        // Only the most recently resumed screen stays registered for setAdVisible calls.
        MyApplication.getInstance().setConnectivityListener(this);
        

	   

	}

	public Object onRetainNonConfigurationInstance() {
		return this.playbackState;
	}

	  

	@Override

	   public final void setAdVisible (boolean bShow) {
		if (bShow) {
			adView.setVisibility(View.VISIBLE);
		} else {
			adView.setVisibility(View.GONE);
		}
	}
	  @Override
		public void onBackPressed() {
			super.onBackPressed();
			finish();
		  	
		}
	}
