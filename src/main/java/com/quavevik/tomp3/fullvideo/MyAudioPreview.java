/*
 * Plays one audio file, passed in by path, on a full-screen preview with play/pause, a seek bar,
 * an animated music graphic, and delete and share actions. onCreate reads the VideoPath, position
 * and isfrommain extras and looks the path up in the MediaStore audio table. It then builds the
 * frame animation, wires the VideoView listeners and loads a banner ad. The play button, the seek
 * bar callback and the completion listener share playback state through isPlaying and
 * currentPosition. Meanwhile updateRunnable repeats on progressHandler to move the seek bar and
 * the elapsed-time label. Back navigation and the back button route by isfrommain, and delete
 * returns result 1 with the list position.
 */
package com.quavevik.tomp3.fullvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.quavevik.tomp3.AdVisibilityListener;
import com.quavevik.tomp3.MyApplication;
import com.quavevik.tomp3.MyAudioList;
import com.quavevik.home.MPTotalHome;
import com.quavevik.tomp3.R;
import com.quavevik.tomp3.util.MediaIdHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Keeps all screen state in package-private fields. Views are bound in onCreate, so the listeners
 * below rely on onCreate having run first.
 */
public class MyAudioPreview extends Activity implements
		OnSeekBarChangeListener, AdVisibilityListener {
	RelativeLayout playerLayout;
	TextView leftPointer;
	TextView rightPointer;
	ImageButton backButton, shareButton, deleteButton, playButton,
			instagramButton;
	VideoView videoView;
	SeekBar seekBar;
	AdView adView;

	/**
	 * Boxed flag flipped by the play button and cleared on completion. It decides whether the next
	 * tap pauses or plays.
	 */
	Boolean isPlaying = false;

	/**
	 * Milliseconds to resume from. It is set on pause and on user seeks, and the play button reads
	 * it just before start.
	 */
	int currentPosition = 0;
	Handler uiHandler = new Handler();
	/**
	 * Built at field init, so it binds to the looper of the thread that creates the activity and
	 * runs updateRunnable there.
	 */
	Handler progressHandler = new Handler();
	ImageView screenView;
	AnimationDrawable frameAnimation;
	String videoPath;
	Uri videoUri;
	int videoWidth;
	int videoHeight;
	Bundle extras;
	String position;
	String isFromMain;
	int rotation = 0;


	/**
	 * Splits milliseconds into whole minutes and leftover seconds. For 125000 ms that is 2 minutes
	 * and 125 - 120 = 5 seconds, so "02:05". Minutes are not capped at 59, so 3725000 ms shows
	 * "62:05", and any part under one second is dropped.
	 */
	public static String formatTime(long durationMs) {
		return String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(durationMs),
				TimeUnit.MILLISECONDS.toSeconds(durationMs)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(durationMs)));

	}

	/**
	 * Asks the PackageManager for the package. NameNotFoundException means it is absent and turns
	 * the flag false.
	 */
	private boolean isPackageInstalled(String packageName) {
		boolean flag = true;
		PackageManager packagemanager = getPackageManager();
		try {
			packagemanager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Uses GONE rather than INVISIBLE, so the layout reclaims the banner's space. adView is bound
	 * only at the end of onCreate, so this must not be called before that.
	 */
	@Override
	public final void setAdVisible(boolean flag) {
		if (flag)
			adView.setVisibility(View.VISIBLE);
		else
			adView.setVisibility(View.GONE);
	}

	
	
	/**
	 * When isfrommain is "0" the user is sent on to MPTotalHome. Any other value just closes this
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		// The super call runs first. equals is then called on isFromMain, so the isfrommain extra
		// must have been sent.
		super.onBackPressed();
		if (isFromMain.equals("0")) {
			Log.e("", "Insta or Cropper");
			Intent intent1 = new Intent(this, MPTotalHome.class);
			// CLEAR_TOP reuses an MPTotalHome already in the task and closes the screens above it
			// instead of stacking another copy.
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			finish();
		} else {
			Log.e("", "MyVideo");
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_viewaudio);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		shareButton = (ImageButton) findViewById(R.id.btn_share);
		instagramButton = (ImageButton) findViewById(R.id.btn_instagram);
		deleteButton = (ImageButton) findViewById(R.id.btn_delete);
		videoView = (VideoView) findViewById(R.id.videoView);

		playButton = (ImageButton) findViewById(R.id.btn_play);
		playButton.setOnClickListener(playClickListener);

		leftPointer = (TextView) findViewById(R.id.left_pointer);
		rightPointer = (TextView) findViewById(R.id.right_pointer);
		seekBar = (SeekBar) findViewById(R.id.sbVideo);
		// This activity is its own seek bar listener; see onProgressChanged for how user drags are
		// told apart.
		seekBar.setOnSeekBarChangeListener(this);
		screenView = (ImageView) findViewById(R.id.ivScreen);
		playerLayout = (RelativeLayout) findViewById(R.id.rl_videoplayer);

		// getExtras gives null when the intent carried no extras, so the caller has to send
		// VideoPath, position and isfrommain.
		extras = getIntent().getExtras();
		videoPath = extras.getString("VideoPath");
		position = extras.getString("position");
		isFromMain = extras.getString("isfrommain");

		// Any failure in this lookup, such as a missing column, is swallowed and leaves videoUri
		// null. Playback below uses videoPath directly.
		try{
			String mFilePath = videoPath;

			Uri mAudioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			String[] mCursorCols = new String[] {"_id", MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID };
			// LIKE with % on both sides matches any stored path containing videoPath. For example,
			// "/music/a.mp3" also matches "/sd/music/a.mp3.old".
			String mWhere = "_data  like ?";
			String[] mWhereVal = new String[] {"%" + mFilePath + "%" };
			// Descending _id puts the highest id first, and only that first row is read below.
			String mSortOrder = " _id DESC";

			// managedQuery ties the cursor's lifetime to this activity, which is why it is not
			// closed here.
			Cursor cursor =  this.managedQuery(mAudioUri, mCursorCols, mWhere, mWhereVal, mSortOrder); // query for the file

			if (cursor.moveToFirst() ) {
				String mId = MediaIdHelper.getMediaId(cursor);
				// An id of 42 gives the external audio content URI with "/42" appended.
				Uri mAudioUriActual = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mId); // the id gets appended to the end of the uri.
				String mPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
				String mName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
				long dur = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
				String duration = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(dur), TimeUnit.MILLISECONDS.toSeconds(dur)-
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur)));

				int size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
				videoUri = mAudioUriActual;
			}
		}catch (Exception e){
		}

		Log.e("", "POS" + position);
		Log.e("", "Get_Screen" + isFromMain);
		// Seven frames at 500 ms each make a 3.5 s loop, and setOneShot(false) repeats it. The
		// play button and the completion listener start and stop it.
		frameAnimation = new AnimationDrawable();
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.music_1), 500);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.music_2), 500);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.music_3), 500);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.music_4), 500);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.music_5), 500);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.music_6), 500);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.music_7), 500);
		frameAnimation.setOneShot(false);
		screenView.setBackgroundDrawable(frameAnimation);

		try {
			Log.i(" prepare video ", videoWidth + " " + videoHeight);
		} catch (Exception exception) {
			Intent intent1 = new Intent(this, MPTotalHome.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			finish();
		}

		// VideoView plays the audio straight from the file path. A seekTo issued before
		// preparation is held and applied once the player is ready.
		videoView.setVideoPath(videoPath);
		videoView.seekTo(100);
		// Returning true tells VideoView the error is handled, so it shows no error dialog of its
		// own.
		videoView.setOnErrorListener(new OnErrorListener(){
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return true;
			}

		});
		videoView.setOnPreparedListener(new OnPreparedListener(){

			@Override
			public void onPrepared(MediaPlayer mp) {
				// The duration is in milliseconds, the same unit as getCurrentPosition, so it
				// serves as the seek bar maximum and progress maps one to one onto playback
				// position.
				int duration = videoView.getDuration();
				duration = videoView.getDuration();
				leftPointer.setText("" + formatTime((long)videoView.getCurrentPosition()));
				rightPointer.setText("" + formatTime((long)duration));
				seekBar.setMax(duration);
				seekBar.setProgress(0);
				// Starts the progress loop as soon as the file is prepared, before play is
				// pressed.
				progressHandler.post(updateRunnable);
			}

		});

		videoView.setOnCompletionListener(new OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Stops the loop and resets the bar, label, animation and icon to the start.
				// Setting isPlaying false makes the next tap play again.
				progressHandler.removeCallbacks(updateRunnable);
				seekBar.setProgress(0);
				leftPointer.setText(R.string.init_time);
				isPlaying = false;
				frameAnimation.stop();
				playButton.setImageResource(R.drawable.btn_play);
			}

		});
		// A confirmation dialog appears only when the file exists on disk; otherwise the tap just
		// logs.
		deleteButton.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				Log.e("", "Delete Video" + videoPath + " pos" + position);
				final File file = new File(videoPath);
				if (file.exists()) {
					final AlertDialog alertDialog;
					AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MyAudioPreview.this);
					builder.setMessage("Are you sure want to Delete ?");
					// The "no" label sits on the positive button and "yes" on the negative one.
					// Only the negative button deletes.
					builder.setPositiveButton("no", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setNegativeButton("yes", new DialogInterface.OnClickListener() {

						// The "yes" button deletes the file and records its path with MyAudioList.
						// It then returns result code 1 to the caller, with the list position
						// under "delete_position".
						@Override
						public void onClick(DialogInterface dialog, int which) {
							file.delete();
							// The add has its own try, so a failure there still lets isDeleted be
							// set and the result be returned.
							try {
								MyAudioList.mDeletedPathList.add(videoPath);
							} catch (Exception e) {}
							MyAudioList.isDeleted = true;

							Intent intent = new Intent(getApplicationContext(), MyAudioList.class);
							intent.putExtra("delete_position", position);
							setResult(1, intent);
							finish();
						}
					});
					alertDialog = builder.create();
					alertDialog.show();

				}else{
					Log.e("", "Not Exists");
				}
			}
		});
		shareButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				File exportDir = new File(videoPath);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("audio/*");
				intent.putExtra(Intent.EXTRA_SUBJECT, "Share Audio");
				intent.putExtra(Intent.EXTRA_TEXT, "hi");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + exportDir));
				startActivity(Intent.createChooser(intent, "hi"));
			}
		}	
				);
		backButton.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				Log.e("", "Get_Screen" + isFromMain);
				// Same routing as onBackPressed but with only CLEAR_TOP. finish runs on both
				// branches.
				if (isFromMain.equals("0")) {				
					Log.e("", "Insta or Cropper");
					Intent intent = new Intent(getApplicationContext(), MPTotalHome.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else{
					Log.e("", "MyVideo");
				}
				finish();

			}

		});
		// Sends the same ACTION_SEND audio intent as the share button.
		instagramButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				File exportDir = new File(videoPath);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("audio/*");
				intent.putExtra(Intent.EXTRA_SUBJECT, "Share Audio");
				intent.putExtra(Intent.EXTRA_TEXT, "hi");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + exportDir));
				startActivity(Intent.createChooser(intent, "hi"));
			}
		}	
				);
		adView = (AdView)findViewById(R.id.adView3);
		// The ad request is tagged for child-directed treatment before the banner loads.
		AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
		adView.loadAd(adRequest);
	}

	/**
	 * Reposts itself every 500 ms until removeCallbacks stops it on pause, completion or when the
	 * screen is destroyed.
	 */
	Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			leftPointer.setText("" + formatTime((long)videoView.getCurrentPosition()));
			// Progress set from code reaches onProgressChanged with fromUser false, so this tick
			// does not seek.
			seekBar.setProgress(videoView.getCurrentPosition());
			progressHandler.postDelayed(this, 500);
		}
	};
	
	OnClickListener playClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(isPlaying){

				// Saves the paused position so the next play resumes there. removeCallbacks drops
				// every pending post of updateRunnable, including the chain started in onPrepared.
				videoView.pause();
				currentPosition = videoView.getCurrentPosition();
				progressHandler.removeCallbacks(updateRunnable);
				playButton.setImageResource(R.drawable.btn_play);

				frameAnimation.stop();
			} else{
				// On the first tap currentPosition is 0. After a pause or a user drag, it is where
				// that left off.
				videoView.seekTo(currentPosition);
				videoView.start();
				progressHandler.post(updateRunnable);
				playButton.setImageResource(R.drawable.btn_stop);
				frameAnimation.start();
			}
			// Flipped after either branch, so it names the state just entered.
			isPlaying = !isPlaying;

		}
	};
	@Override
	protected void onDestroy() {
		// Removing the callback before super stops the loop from touching views of a destroyed
		// screen.
		progressHandler.removeCallbacks(updateRunnable);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		MyApplication.getInstance();
		// Registers this activity, as an AdVisibilityListener, with MyApplication on every resume.
		MyApplication.setConnectivityListener(this);
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Acts only on drags by the user. Ticks from updateRunnable arrive with fromUser false and
		// are ignored.
		if(fromUser){
			videoView.seekTo(progress);
			// The next play goes on from here.
			currentPosition = progress;
			leftPointer.setText("" + formatTime(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
