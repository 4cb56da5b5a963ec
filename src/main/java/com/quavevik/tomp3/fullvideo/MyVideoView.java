/*
 * Plays one video file, passed in by path, with play/pause, a seek bar, a thumbnail view sized to
 * the video, and delete and share actions. onCreate reads the VideoPath, position and isfrommain
 * extras and reads width, height and rotation with MediaMetadataRetriever. It then looks the path
 * up in MediaStore's video table for the thumbnail and duration, wires the VideoView listeners and
 * loads a banner ad. The metadata step has to come first, because the lookup sizes the thumbnail
 * from videoWidth, videoHeight and rotation. The play button, seek bar and completion listener
 * share isPlaying and currentPosition, while updateRunnable repeats on progressHandler to advance
 * the bar and the elapsed-time label.
 */
package com.quavevik.tomp3.fullvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.quavevik.tomp3.AdVisibilityListener;
import com.quavevik.tomp3.MyApplication;
import com.quavevik.home.MPTotalHome;
import com.quavevik.tomp3.R;
import com.quavevik.tomp3.util.MediaIdHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import media.MediaInfoReader;

/**
 * Views are bound in onCreate, before any of the listeners below can fire.
 */
public class MyVideoView extends Activity implements
		OnSeekBarChangeListener , AdVisibilityListener {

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
	 * Milliseconds to resume from, written on pause and on user seeks.
	 */
	int currentPosition = 0;
	Handler uiHandler = new Handler();
	Handler progressHandler = new Handler();
	ImageView screenView;
	String videoPath;
	Uri videoUri;
	/**
	 * Pixel size from the file's metadata, set in onCreate and read by loadVideoThumbnails to size
	 * screenView.
	 */
	int videoWidth;
	int videoHeight;
	Bundle extras;
	String position;

	/**
	 * Degrees from the metadata, or 0 on API levels where it is not read.
	 */
	int rotation = 0;
	/**
	 * The MediaStore duration in milliseconds, kept as text and parsed in loadVideoThumbnails.
	 */
	String Duration;
	String isfrommain ;

	/**
	 * Splits milliseconds into whole minutes and leftover seconds. For 61000 ms that is 1 minute
	 * and 61 - 60 = 1 second, so "01:01". Minutes are not capped at 59.
	 */
	public static String formatTime(long durationMs) {
		String durationString = String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(durationMs),
				TimeUnit.MILLISECONDS.toSeconds(durationMs)
				- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
						.toMinutes(durationMs)));
		return durationString;
	}

	/**
	 * Returns true once getPackageInfo finds the package and false on NameNotFoundException.
	 */
	private boolean isPackageInstalled(String packagename) {

		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Each matching row overwrites videoUri, the thumbnail, its size and Duration. With several
	 * matches, the last row read stays, which is the lowest _id under the descending sort.
	 */
	private void loadVideoThumbnails(String path) {
		String mFilePath = path;
		Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] mCursorCols = new String[] {
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media._ID,
				MediaStore.Video.VideoColumns.DURATION

		};
		String mWhere = MediaStore.Video.Media.DATA + "  like ?";
		// Surrounding the path with % makes this a substring match on the stored path.
		String[] mWhereVal = new String[] { '%' + mFilePath + '%' };
		String mSortOrder = " " + MediaStore.Video.Media._ID + " DESC";
		Cursor c = this.managedQuery(mVideoUri, mCursorCols, mWhere,
				mWhereVal, mSortOrder); // query for the file
		int count = c.getCount();
		Log.e("", "count" + count);
		// With no match nothing is changed, and the thumbnail view keeps its layout values.
		if (count > 0) {
			c.moveToFirst();
			for (int i = 0; i < count; i++) {
				String mId = MediaIdHelper.getMediaId(c);
				videoUri = Uri.withAppendedPath(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						mId); // the id gets appended to the end of the
				// uri.
				String mPath = c.getString(c
						.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
				Long VideoId = c.getLong(c.getColumnIndexOrThrow("_id"));
				// MINI_KIND asks MediaStore for the small thumbnail, and the null options use its
				// defaults.
				Bitmap curThumb = MediaStore.Video.Thumbnails.getThumbnail(
						getContentResolver(), VideoId, MediaStore.Images.Thumbnails.MINI_KIND, null);

				ViewGroup.LayoutParams params = screenView.getLayoutParams();
				// Rotation 90 or 270 swaps the sides, so a 1920x1080 video is shown 1080 wide and
				// 1920 tall. Every other angle keeps width and height as stored.
				if (rotation == 90 || rotation == 270) {
					params.width = videoHeight;
					params.height = videoWidth;
				}else{
					params.width = videoWidth;
					params.height = videoHeight;
				}
				screenView.setLayoutParams(params);
				screenView.setImageBitmap(curThumb);

				Log.e("", "Video Duration View" + c.getString(c.getColumnIndex(MediaStore.Video.Media.DURATION)));
				Duration = c.getString(c.getColumnIndex(MediaStore.Video.Media.DURATION));
				Log.e("", "Count " + Duration);

				// parseInt throws when the duration is null or not a number, and onCreate swallows
				// that. Both branches hide the Instagram button. The "1" or "2" log records which
				// side of 15000 ms, 15 s, the duration fell on.
				if (Integer.parseInt(Duration) <= 15000){
					Log.e("", "1");
					instagramButton.setVisibility(View.GONE);
				}else{
					Log.e("", "2");
					instagramButton.setVisibility(View.GONE);
				}
				// Advances to the next row so the loop walks all count rows.
				c.moveToNext();
			}
		}
	}

	@Override
	public final void setAdVisible(boolean flag) {
		// Uses GONE rather than INVISIBLE, so the layout reclaims the banner's space. adView is
		// bound only at the end of onCreate.
		if (flag)
			adView.setVisibility(View.VISIBLE);
		else
			adView.setVisibility(View.GONE);
	}

	/**
	 * When isfrommain is "0" the user goes on to MPTotalHome. Any other value just closes this
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		// The super call runs first. equals is then called on isfrommain, so the extra must have
		// been sent.
		super.onBackPressed();
		if (isfrommain.equals("0")) {
			Log.e("", "Insta or Cropper");
			Intent intent1 = new Intent(this, MPTotalHome.class);
			// CLEAR_TOP reuses an MPTotalHome already in the task and closes the screens above it.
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

		setContentView(R.layout.act_viewvideo);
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
		seekBar.setOnSeekBarChangeListener(this);
		screenView = (ImageView) findViewById(R.id.ivScreen);
		playerLayout = (RelativeLayout) findViewById(R.id.rl_videoplayer);

		// getExtras gives null when the intent had no extras, so the caller has to send all three
		// keys.
		extras = getIntent().getExtras();
		videoPath = extras.getString("VideoPath");
		position = extras.getString("position");
		isfrommain  = extras.getString("isfrommain");
		Log.e("", "POS" + position);
		Log.e("", "Get_Screen" + isfrommain);


		// Integer.valueOf throws when a metadata key is absent. That sends the user to MPTotalHome
		// and finishes this screen.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {					
			// A path that cannot be opened also throws here and takes the same route to
			// MPTotalHome.
			retriever.setDataSource(videoPath);
			videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

			Log.i(" prepare video ", videoWidth + " "
					+ videoHeight);

			int currentapiVersion = Build.VERSION.SDK_INT;
			// Rotation is read only above JELLY_BEAN (API 16); older versions treat every video as
			// unrotated.
			if (currentapiVersion > Build.VERSION_CODES.JELLY_BEAN) {
				rotation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
			} else {
				rotation = 0;
			}

		} catch (Exception exception) {
			Intent intent1 = new Intent(this, MPTotalHome.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			finish();
		} finally {
			// finally runs on both paths, so the retriever is passed to MediaInfoReader.release
			// even when reading failed.
			MediaInfoReader.release(retriever);
		}

		try{
			getApplicationContext();
			// Runs after the metadata step because it needs videoWidth, videoHeight and rotation.
			// Any exception, such as a null duration, is swallowed.
			loadVideoThumbnails(videoPath);
		}catch(Exception e1){

		}
		videoView.setVideoPath(videoPath);
		// A seekTo issued before the VideoView is prepared is held and applied once it is ready.
		videoView.seekTo(100);

		videoView.setOnErrorListener(new OnErrorListener() {

			// Returning true tells VideoView the error is handled, so it shows no error dialog of
			// its own.
			public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
				return true;
			}
		});
		videoView.setOnPreparedListener(new OnPreparedListener() {

			public void onPrepared(MediaPlayer mediaplayer) {
				// Milliseconds, the same unit as getCurrentPosition, so the seek bar maximum maps
				// one to one onto playback position.
				int duration = videoView.getDuration();
				leftPointer.setText("" + formatTime(videoView.getCurrentPosition()));
				rightPointer.setText("" + formatTime(duration));
				seekBar.setMax(duration);
				seekBar.setProgress(0);
				// Starts the progress loop as soon as the video is prepared, before play is
				// pressed.
				progressHandler.post(updateRunnable);
			}
		});

		videoView.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mediaplayer) {
				// Stops the loop and resets bar, label and icon. Setting isPlaying false makes the
				// next tap play again.
				progressHandler.removeCallbacks(updateRunnable);
				seekBar.setProgress(0);
				leftPointer.setText(R.string.init_time);
				isPlaying = false;
				playButton.setImageResource(R.drawable.btn_play);
			}
		});

		deleteButton.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				// Logs the text before the last '/', the folder, so videoPath has to contain a
				// '/'.
				Log.e("", "Delete Video"
						+ videoPath.substring(0,
								videoPath.lastIndexOf("/")) + " pos"
						+ position);

				final File file = new File(videoPath);

				// The confirmation dialog appears only when the file exists; otherwise the tap
				// just logs.
				if (file.exists()) {

					Log.e("", "File Exists");
					final AlertDialog alertDialog1;

					android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(
							MyVideoView.this);
					builder2.setMessage("Are you sure want to Delete ?");

					// The "no" label sits on the positive button and "yes" on the negative one.
					// Only the negative button deletes.
					builder2.setPositiveButton("no",
							new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					})
					.setNegativeButton("yes",
							new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							file.delete();
							// The add has its own try, so a failure there still lets isDeleted be
							// set and the result be returned.
							try{
								VideoFiles.mDeletedPathList.add(videoPath);
							}catch(Exception e){

							}
							VideoFiles.isDeleted =true;
							Intent intent =new Intent(getApplicationContext(),VideoFiles.class);
							intent.putExtra("delete_position", position);
							// Result code 1 carries the list position under "delete_position" back
							// to the caller.
							setResult(1,intent);

							finish();
						}
					});

					alertDialog1 = builder2.create();
					alertDialog1.show();

				} else {
					Log.e("", "Not Exists");
				}

			}
		});
		shareButton.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				File file = new File(videoPath);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("video/*");
				intent.putExtra(Intent.EXTRA_SUBJECT, "Share Video");
				intent.putExtra(Intent.EXTRA_TEXT, "hi");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse((new StringBuilder("file://")).append(file).toString()));
				startActivity(Intent.createChooser(intent, "hi"));
			}

		});
		backButton.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				Log.e("", "Get_Screen" + isfrommain);
				// Same routing as onBackPressed but with only CLEAR_TOP. finish runs on both
				// branches.
				if (isfrommain
						.equals("0")) {
					Log.e("", "Insta or Cropper");
					Intent intent1 = new Intent(
							getApplicationContext(),
							MPTotalHome.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent1);
					finish();
				} else {
					Log.e("", "MyVideo");
				}
				finish();
			}
		});

		// Sends the same video intent as the share button, but with hashtag text and an untitled
		// chooser. loadVideoThumbnails hides this button whenever a MediaStore row matched.
		instagramButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				File file = new File(videoPath);
				Intent intent = new Intent(
						Intent.ACTION_SEND);
				intent.setType("video/*");
				intent.putExtra(Intent.EXTRA_SUBJECT,"Share Video");
				intent.putExtra(Intent.EXTRA_TEXT,"#Example Studio,#Convert to MP3, #Video Converter,#AnyVideotomp3");
				intent.putExtra(Intent.EXTRA_STREAM, Uri
						.parse((new StringBuilder("file://"))
								.append(file).toString()));
				startActivity(Intent.createChooser(intent, ""));

			}
		});
		adView = (AdView) findViewById(R.id.adView3);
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
			leftPointer.setText("" + formatTime(videoView.getCurrentPosition()));
			// Progress set from code reaches onProgressChanged with fromUser false, so this tick
			// does not seek.
			seekBar.setProgress(videoView.getCurrentPosition());
			progressHandler.postDelayed(this, 500);
		}
	};

	OnClickListener playClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isPlaying) {

				videoView.pause();
				// Saves the paused position for the next play. removeCallbacks drops every pending
				// post of updateRunnable, including the chain begun in onPrepared.
				currentPosition = videoView.getCurrentPosition();
				progressHandler.removeCallbacks(updateRunnable);
				playButton.setImageResource(R.drawable.btn_play);

			} else {
				// On the first tap currentPosition is 0. After a pause or a user drag, it is where
				// that left off.
				videoView.seekTo(currentPosition);
				videoView.start();
				progressHandler.post(updateRunnable);
				playButton.setImageResource(R.drawable.btn_stop);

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
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {

		// Acts only on drags by the user. Ticks from updateRunnable pass fromUser false and are
		// ignored.
		if (fromUser) {
			videoView.seekTo(progress);
			// The next play goes on from here.
			currentPosition = progress;
			leftPointer.setText(""	+ formatTime(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
