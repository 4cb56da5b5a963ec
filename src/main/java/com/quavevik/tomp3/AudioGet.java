/*
 * Screen for choosing a slice of a video file and building an audio-only cut of it. onCreate reads
 * the path from the intent and makes the preview container a square as wide as the screen. It then
 * fits the cropper view to the video's displayed aspect ratio, shows a MediaStore thumbnail, and
 * wires the play, back and create buttons to listener classes that receive this activity. The
 * slice lives in the seek bar's markers and in startMs and endMs, which togglePlayback and
 * updateTrimCount read. cutAudio turns a start, a length and two paths into ffmpeg options for
 * TrimmerCutter.konvertovat. PlaybackState carries the path and playback position across pause,
 * resume and configuration changes.
 */
package com.quavevik.tomp3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.quavevik.tomp3.fullvideo.VideoNo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import media.MediaInfoReader;

public class AudioGet extends Activity  implements AdVisibilityListener  {
	
    String videoPath;
    VideoNo seekBar;
    ImageView screenView;
    VideoView videoView;
    String durationText;
	View playButton;
	int screenSize;
	TextView trimCountText;
	ImageView cropperView;
	PlaybackState playbackState = new PlaybackState();
	int videoWidth,videoHeight,videoRotation;
	ProgressDialog progressDialog;
	AdView adView;
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The "videofilename" extra feeds setVideoPath, the metadata read and the thumbnail query,
        // so all three work on the same file.
        videoPath = getIntent().getStringExtra("videofilename");
        setContentView(R.layout.media_test_videomp3);
        RelativeLayout layput_main = (RelativeLayout)findViewById(R.id.rl_container);
        
     // Set Size of Video Trimming Window depend with Screen Size...
 	    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layput_main.getLayoutParams();
 	    screenSize = AppState.getScreenWidth();
 	    // Width and height both take the screen width, so the container is a square of screenSize
 	    // pixels; the crop sizing below fits the frame inside that square.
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
 	   playButton = (View) findViewById(R.id.buttonply);
 	   
 	   playButton.setOnClickListener(new PlayClickListener(this));
 	   	// After a configuration change this returns the PlaybackState handed out by
 	   	// onRetainNonConfigurationInstance, keeping its saved position; only a fresh start puts
 	   	// the path into a new state.
 	   	Object retained = getLastNonConfigurationInstance();
 	   	if (retained != null) {
 	   		playbackState = (PlaybackState)retained;
 	   	} else {
 	   		playbackState.videoPath = videoPath;
 	   	}

 	   ((ImageButton)findViewById(R.id.btn_createvideo)).setOnClickListener(createVideoListener);

 	   videoView =(VideoView) findViewById(R.id.videoview);
 	   videoView.setVideoPath(videoPath);
 	   durationText =formatTime(videoView.getDuration());

 	   MediaMetadataRetriever m = new MediaMetadataRetriever();
 	   m.setDataSource(videoPath);
 	   // These are the stored frame dimensions, before any rotation is applied.
 	   videoWidth =Integer.valueOf(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
 	   videoHeight =Integer.valueOf(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
 	   
 	   // The rotation key exists from API 17, which is what SDK_INT above JELLY_BEAN selects;
 	   // older devices treat every video as unrotated.
 	   if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN)
 	   {
 	   videoRotation =Integer.valueOf(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));//24
 	   }else
 	   {
 		  videoRotation=0; 
 	   }
 	   MediaInfoReader.release(m);
 	  RelativeLayout.LayoutParams cropImgParams = (RelativeLayout.LayoutParams) cropperView.getLayoutParams();
    	// Fits the frame as displayed into the screenSize square, with its longer side set to
    	// screenSize. A 90 or 270 rotation swaps the sides, so a stored 1920x1080 clip on a
    	// 1080-pixel screen gets height 1080 and width 1080/(1920/1080), truncated to 607. In each
    	// inner pair both branches compute the same ratio; the test against screenSize only
    	// changes how the formula is written.
    	if(videoRotation==90|| videoRotation==270)
    	{
 	   if(videoWidth>=videoHeight)
	   {
		   if(videoWidth>=screenSize)
		   {
			   cropImgParams.height=screenSize;
			   cropImgParams.width = (int)((float)screenSize/(float)((float)videoWidth/(float)videoHeight));   
		   }
		   else
		   {
			   // Shown upright it is portrait, so it is made screenSize tall.
			   cropImgParams.height=screenSize;
			   cropImgParams.width = (int) ((float)videoHeight*((float)screenSize/(float)videoWidth));
		   }
	       
	   }
 	   else
 	   {
 		  if(videoHeight>=screenSize)
		   {
			   
			   cropImgParams.width=screenSize;
			   cropImgParams.height=(int) ((float)screenSize/(float)(((float)videoHeight/(float)videoWidth)));   
		   }
		   else
		   {
			   // Shown upright it is landscape, so it is made screenSize wide.
			   cropImgParams.width=screenSize;
			   cropImgParams.height=(int)((float)videoWidth*((float)screenSize/(float)videoHeight));
		   }
 		   
 	   }
    	}
    	else
    	{
    		if(videoWidth>=videoHeight)
    		{
    			if(videoWidth>=screenSize)
    			{
    				   cropImgParams.width=screenSize;
    				   cropImgParams.height = (int)((float)screenSize/(float)((float)videoWidth/(float)videoHeight));   
    			}
    			else
    			{
 				   cropImgParams.width=screenSize;
 				   cropImgParams.height = (int) ((float)videoHeight*((float)screenSize/(float)videoWidth));
    			}
    			
    		}
    		else
    		{
    			   if(videoHeight>=screenSize)
    			   {
    				   
    				   cropImgParams.height=screenSize;
    				   cropImgParams.width=(int) ((float)screenSize/(float)(((float)videoHeight/(float)videoWidth)));   
    			   }
    			   else
    			   {
    				   
    				   cropImgParams.height=screenSize;
    				   cropImgParams.width=(int)((float)videoWidth*((float)screenSize/(float)videoHeight));
    			   }
    		}
    	}
 	   this.cropperView.setLayoutParams( cropImgParams );
 	   Bitmap cropImgViewBitmap=null;
	   // The cropper view gets an empty ARGB_8888 bitmap of exactly the computed size.
	   cropImgViewBitmap = Bitmap.createBitmap(cropImgParams.width, cropImgParams.height, Bitmap.Config.ARGB_8888);   
	   cropperView.setImageBitmap(cropImgViewBitmap);
 	  
 	   // getVideoThumply reads the cropper's layout params, so it must run after they are set
 	   // above; any exception it throws is swallowed here and onCreate continues.
 	   try {
			getVideoThumply();
		} catch (Exception ec) {

		}
		
		videoView.setOnPreparedListener(new PreparedListener(this));
		trimCountText = (TextView) findViewById(R.id.trimcount);
		
		adView = (AdView) this.findViewById(R.id.adView3);
		
		AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
		
		adView.loadAd(adRequest);
	}
	/**
	 * Finds the video in MediaStore by a substring match on its file path, taking the highest _ID
	 * first. It shows that row's MINI_KIND thumbnail in screenView, sized like the cropper view.
	 * LIKE treats any % or _ inside the path as wildcards. With no match the view is left as it
	 * was. The method returns true whenever it completes and rethrows any exception.
	 */
	boolean getVideoThumply() throws Exception{
		ContentResolver cr1 = null;
		Bitmap bmThumbnail1 = null;
		try {
             getApplicationContext();
             String filepath = videoPath;
           int vThumbWidthImg_New=cropperView.getLayoutParams().width;
           int imgHeightVideo_New=cropperView.getLayoutParams().height;
            String[] proj = { MediaStore.Video.Media.DATA,MediaStore.Video.Media._ID};


   		 Cursor imageCursor1= null;           

   	      
             // managedQuery ties the cursor to the activity lifecycle, which is why it is not
             // closed here.
             imageCursor1 = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,proj, // Which columns to return
                     MediaStore.Video.Media.DATA + "  like ?", new String[]{"%"+filepath+"%"}, // Which columns to use as filter 
                    " " + MediaStore.Video.Media._ID + " DESC");

        	Log.e("","count"+imageCursor1.getCount());

            

            if (imageCursor1.getCount() > 0) {

                  imageCursor1.moveToFirst();
                      Long id = imageCursor1.getLong(imageCursor1.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                      cr1 = getContentResolver();
                      bmThumbnail1 = null;

         bmThumbnail1 = MediaStore.Video.Thumbnails.getThumbnail(cr1, id,

                        MediaStore.Video.Thumbnails.MINI_KIND,null);            

                   // The thumbnail view takes the cropper's width and height, so both show at the
                   // same size.
                   ViewGroup.LayoutParams tParams = screenView.getLayoutParams();
                   tParams.width = vThumbWidthImg_New; 
                   tParams.height =imgHeightVideo_New;
                   screenView.setLayoutParams(tParams);
                   screenView.setImageBitmap(bmThumbnail1);
                 
                  
                   imageCursor1.moveToNext();

            }



      } catch (Exception ec) {
            throw ec;

      }
		return true;
}

	/**
	 * Example: 125,000 ms gives "02:05". 3,725,000 ms gives "62:05": minutes do not wrap into
	 * hours.
	 */
	public static String formatTime(int millis) {
		   int seconds = millis / 1000;
		   int minutes = seconds / 60;
		   // secs is what remains after whole minutes are removed, truncated, so it stays within 0
		   // to 59 for non-negative input.
		   int secs = (millis - minutes*60*1000) / 1000;
		   String display = "";
		   display += (minutes < 10 ? "0" : "") + minutes + ":";
		   display += (secs < 10) ? "0" + secs : secs+"";
		   Log.e("", "Display Result" + display);
		   return display;
		}
	/**
	 * -ss and -t come before -i, so ffmpeg applies them to the input: reading starts at startTime
	 * and lasts duration. -vn drops the video stream, -acodec copy keeps the audio without
	 * re-encoding, and -y overwrites an existing outputPath.
	 */
	static void cutAudio(String startTime,String duration,String inputPath,String outputPath) {
		    String[] cmd = new String[] {
				"ve",
				"-y",
		    		"-ss",
		    		startTime,
		    		"-t",
		    		duration,
		        "-i",
		        inputPath, 
		        "-vn",

		    
		        "-acodec",
		        "copy",
		        "-preset",
		        "ultrafast", 			

		        outputPath
		    };
		    
		    TrimmerCutter.konvertovat(cmd);
	}

	// Pauses playback if running, otherwise plays from the left slice marker.
	static void togglePlayback(AudioGet audioGet) {
		if (audioGet.videoView.isPlaying()) {
			audioGet.videoView.pause();
			// Pausing lets the slice markers move again and stops the progress indicator.
			audioGet.seekBar.setSliceBlocked(false);
			audioGet.seekBar.stopPlayProgress();
		} else {
			// Every start first seeks to the left marker, so playback restarts at the slice start
			// rather than where it paused; seekTo reads the marker value as milliseconds.
			audioGet.videoView.seekTo(audioGet.seekBar.getLeftProgress());
			audioGet.videoView.start();
			audioGet.seekBar.startPlayProgress(audioGet.seekBar.getLeftProgress());
			// The handler's periodic updates run only after playback has started.
			PlaybackHandler.startUpdating(audioGet.playbackHandler);
		}
	}

	// Shows the length of the selected slice.
	static void updateTrimCount(AudioGet audioGet) {
		String start = "" + audioGet.startMs / 1000;
		// Each bound is cut to whole seconds before subtracting, so startMs 1500 and endMs 4200
		// give 4 - 1 = 3 seconds, passed on as 3000 ms and shown as 00:03.
		int trimMs = Integer.parseInt("" + (audioGet.endMs / 1000 - audioGet.startMs / 1000)) * 1000;
		audioGet.trimCountText.setText("" + formatTime(trimMs));
	}

	int tempCount,tempValue;
	String tempTitle;
	/**
	 * Field initializers run during construction, before onCreate, so this listener and the
	 * handler below already exist, each holding this activity, when onCreate attaches them.
	 */
	View.OnClickListener createVideoListener = new CreateVideoClickListener(this);
	PlaybackHandler playbackHandler = new PlaybackHandler(this);

	/**
	 * Slice bounds in milliseconds, read by updateTrimCount; both start at 0.
	 */
	int startMs=0, endMs=0;
	String defaultTime="00";
	TextView rightPointer;
	TextView leftPointer;
	  
	   protected  void onPause()  {
	       super.onPause();
	       // The saved position is what onResume seeks back to, here or in a new instance after a
	       // configuration change.
	       playbackState.position = videoView.getCurrentPosition();
	      
	         

	   }

	   protected  void onResume()    {
	       super.onResume();
	       videoView.seekTo(playbackState.position);
	       // ConnectivityReceiver keeps a single listener, so the most recently resumed screen is
	       // the one whose setAdVisible is called.
	       MyApplication.getInstance().setConnectivityListener(this);

	   }

	  @Override
	
	
	  public Object onRetainNonConfigurationInstance() {

	     // The next instance receives this same object through getLastNonConfigurationInstance in
	     // onCreate.
	     return playbackState;

	  }
	  @Override
		public final void setAdVisible (boolean bShow) {
			if (bShow) {
				adView.setVisibility(View.VISIBLE);
			} else {
				// GONE also removes the banner's space from the layout, unlike INVISIBLE.
				adView.setVisibility(View.GONE);
			}
		}
	  @Override
			public void onBackPressed() {
				super.onBackPressed();
				finish();
		}
}
