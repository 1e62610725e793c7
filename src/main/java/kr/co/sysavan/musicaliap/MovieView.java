/*
 * Plays the current playlist album's song video, first fading in that album's screenshot. onResume
 * runs an update check whose callback calls prepareScreenshot. That fetches s.jpg and fades it in,
 * then startMoviePlayback sets song.mp4 as the data source after 300 ms. The player's
 * playback-complete callback then fades the screenshot out, and playState moves through these
 * steps. When a song ends in PlayAll mode, the next album goes through prepareScreenshot again;
 * otherwise the activity finishes. onPause saves the player position, and a saved position skips
 * the screenshot and is sought to once the movie is loaded.
 */
package kr.co.sysavan.musicaliap;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import kr.co.sysavan.halib.CachedDrawable;
import kr.co.sysavan.halib.ImageCache;
import kr.co.sysavan.sspatcher.EventLogger;
import kr.co.sysavan.sspatcher.FileRequest;
import kr.co.sysavan.sspatcher.Logger;
import kr.co.sysavan.sspatcher.PatchManager;
import kr.co.sysavan.sspatcher.PatcherExecutor;

public class MovieView extends Utils.TransitionActivity {

	private SessionTracker sessionTracker = null;

	private MoviePlayer moviePlayer = null;
	private ImageView screenshotView = null;
	private SurfaceView movieSurface = null;

	/**
	 * Set when the screenshot becomes visible, and cleared again when it is faded out or hidden.
	 */
	private Boolean screenshotShown = false;

	private TransitionAnimator transitionAnimator = null;
	private int resumePosition = 0;


	public enum PlaybackState {
		Undefined,
		Ready,
		LoadScreenshot,
		LoadMovie,
		Play
	};

	/**
	 * Undefined, Play or LoadScreenshot go to Ready in prepareScreenshot. Ready goes to
	 * LoadScreenshot once the screenshot request returns, then to LoadMovie in the delayed load,
	 * then to Play in onPlaybackComplete.
	 */
	private PlaybackState playState = PlaybackState.Undefined;	
	private Handler handler = null;

	/*
	 * Runnables -----------------------------------------
	 */

	Runnable hideScreenshotTask = new Runnable() {

		@Override
		public void run() {

			try {

				// Nothing is touched once the activity is finishing. If the screenshot is not up
				// yet, the task re-posts itself every 300 ms until it can fade it out.
				if(!MovieView.this.isFinishing()){
					if(screenshotShown){
						screenshotShown = false;
						Animation anim = new AlphaAnimation(1.0f, 0f);
						anim.setDuration(300);
						anim.setFillEnabled(true);
						// Fill-after holds alpha 0 until onAnimationEnd makes the view invisible,
						// so the screenshot does not flash back at full opacity.
						anim.setFillAfter(true);
						anim.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								MovieView.this.screenshotView.setVisibility(View.INVISIBLE);
							}
						});

						screenshotView.startAnimation(anim);					
					}else{
						// Screenshot not shown yet, check again later
						handler.postDelayed(hideScreenshotTask, 300);
					}
				}
			}
			catch (Exception e) {
			}			
		}
	};

	/*
	 * Init ----------------------------------------------------
	 */

	private void initTransitions() {
		transitionAnimator = new TransitionAnimator(this);
		// Animations are created first, then views are bound, then listeners are attached.
		transitionAnimator.createAnimations();
		transitionAnimator.bindViews();
		transitionAnimator.attachListeners();
	}

	private void restorePlayerPosition() {

		if(resumePosition != 0){

			MediaPlayer mp = getMoviePlayer().getMediaPlayer();

			if(mp != null){
				try {
					// IllegalStateException is ignored when the player is not in a seekable state.
					// The saved position is cleared on every path, so it is applied at most once.
					mp.seekTo(resumePosition);
				} catch (IllegalStateException e) {
				}
				finally{
					resumePosition = 0;
				}
			}
		}

		resumePosition = 0;
	}

	private void initViews() {

		screenshotView = (ImageView) findViewById(ResourceIds.IdRes.iv_screenshot);
		screenshotView.setVisibility(View.INVISIBLE);
		movieSurface = (SurfaceView) findViewById(ResourceIds.IdRes.movie);

		// The player is created only once and reused if it already exists.
		if (moviePlayer == null) {
			moviePlayer = new MoviePlayer(getApplication(), movieSurface);
		}

		moviePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				if (PlaylistManager.getInstance().getMode() == PlaylistManager.PlayMode.PlayAll
						) {
					CatalogModel.Album song = PlaylistManager.getInstance()
							.next();

					if (song != null) {
						// playState is Play when a song finishes, so this call passes
						// prepareScreenshot's state guard.
						prepareScreenshot(false);

					} else {
						// Playlist end -> Close
						MovieView.this.finish();
					}
				} else {
					// Finish
					MovieView.this.finish();
				}
			}
		});

		moviePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false lets MediaPlayer go on to call the completion listener, so an
				// error also advances or closes playback.
				if (-38 == what) {
					Utils.showToast(getString(ResourceIds.StringRes.can_not_play_song));
				}
				return false;
			}
		});

		moviePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
			}
		});

		moviePlayer
		.setPlaybackCompleteListener(new MoviePlayer.PlaybackCompleteListener() {

			@Override
			public void onPlaybackComplete() {

				try
				{
					// Only the first completion after a load counts. Pending hide tasks are
					// removed before one is run, so the screenshot fades out once.
					if(playState == PlaybackState.LoadMovie){
						transitionAnimator.reset();
						playState = PlaybackState.Play;						
						handler.removeCallbacks(hideScreenshotTask);
						if(screenshotShown)
							runOnUiThread(hideScreenshotTask);
					}
				}                    
				catch (Exception e) {
				}
			}
		});

		// onPause and onResume stop and start this tracker.
		sessionTracker = new SessionTracker(this);

	}

	private void releasePlayer() {
		if (moviePlayer != null) {
			moviePlayer.release();
		}
	}

	public MoviePlayer getMoviePlayer() {
		return moviePlayer;
	}

	public void seekTo(int pos){
		MediaPlayer mp = getMoviePlayer().getMediaPlayer();

		if (mp != null) {
			try {
				mp.seekTo(pos);
			} catch (IllegalStateException e) {

			}
		}
	}

	public void prepareScreenshot(boolean paused){

		// The player is paused only when the caller asks for it and a movie is actually playing.
		boolean pauseCurrentPlayback = paused && (playState == PlaybackState.Play);

		// Calls made while in Ready or LoadMovie are ignored, so a second call while a request is
		// pending does nothing.
		if(playState == PlaybackState.Undefined || playState == PlaybackState.Play || playState == PlaybackState.LoadScreenshot ){

			playState = PlaybackState.Ready;

			if(pauseCurrentPlayback && moviePlayer != null)
				moviePlayer.pause();

			final CatalogModel.Album album = PlaylistManager.getInstance()
					.getCurrent();
			String key = album.book.key;          

			String file = ResourceDownloader.getInstance().getFilePath(key, "s.jpg");

			try{
				JSONObject map = new JSONObject();
				// Logs an "mp" event with the book title and time, and a JSONException skips the
				// log without stopping playback.
				map.put("event", "mp");
				map.put("book_name", album.book.title);
				map.put("time", EventLogger.getTime());
				EventLogger.getInstance().log(map.toString());
			}
			catch (JSONException e){

			}

			final FileRequest request = new FileRequest();
			request.prepare(file, 10000, 10000);
			request.setListener(new FileRequest.Listener() {

				@Override
				public void onResult(int resultCode,
						Boolean isNewResource, Boolean triggeredByTimeout) {

					// A saved resume position means playback is coming back from a pause, so the
					// screenshot is skipped and the movie starts directly.
					Boolean showScreenShot = resumePosition == 0;

					// Only a fresh 200 result updates the screenshot. playState leaves Ready either
					// way, so the later LoadMovie and Play steps advance it.
					if(!triggeredByTimeout && isNewResource &&  resultCode == 200 ){

						if(showScreenShot){

							Logger.info("MovieView", "Show ScreenShot");

							byte[] data = request.getData();
							screenshotView
							.setImageDrawable(CachedDrawable
									.fromBytes(ImageCache.getInstance(), data, false, true));
							screenshotView.setVisibility(View.VISIBLE);

							screenshotShown = true;

						}
						else{
							screenshotView.setVisibility(View.INVISIBLE);
							screenshotShown = false;
						}
					}

					if(playState == PlaybackState.Ready){
						playState = PlaybackState.LoadScreenshot;
					}

					if(showScreenShot){

						PlaylistManager.getInstance().getCurrent();
						// A 500 ms fade-in runs alongside the slide and fade transitions, and
						// playback starts only when the fade ends.
						Animation anim = new AlphaAnimation(0f, 1f);
						anim.setDuration(500);

						anim.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}


							@Override
							public void onAnimationRepeat(Animation animation) {

							}


							@Override
							public void onAnimationEnd(Animation animation) {
								startMoviePlayback();
							}
						});

						screenshotView.startAnimation(anim);

						transitionAnimator
						.slide(TransitionAnimator.TransitionDirection.FromHideToShow,
								true);
						transitionAnimator
						.fade(TransitionAnimator.TransitionDirection.FromHideToShow,
								true);
					}
					else{
						startMoviePlayback();
					}
				}
			});
			request.executeOnExecutor(PatcherExecutor.getDefault(), new Long[0]);
		}
	}

	public void closeMovie() {
		finish();
	}

	public void resumePlayback() {

		// In LoadScreenshot the movie has not been loaded yet, so it is started rather than
		// resumed.
		if(playState == PlaybackState.LoadScreenshot){
			startMoviePlayback();
		}
		else{
			if (moviePlayer != null) {
				moviePlayer.resume();
			}
		}		
	}

	public void pausePlayback() {

		if(playState == PlaybackState.Play  )
			moviePlayer.pause();

	}

	public void startMoviePlayback() {

		// Making the surface background transparent lets the video frames show through.
		movieSurface.setBackgroundColor(Color.TRANSPARENT);

		try {

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// The current album is read when the delayed task runs, not when it is posted.
					String key = PlaylistManager.getInstance().getCurrent().book.key ;      
					String file = ResourceDownloader.getInstance().getFilePath(key, "song.mp4");

					if (moviePlayer != null) {
						moviePlayer.setDataSource(file);
					}	

					restorePlayerPosition();

					// The state only advances from LoadScreenshot. The playback-complete callback
					// then requires LoadMovie before it moves on to Play.
					if(playState == PlaybackState.LoadScreenshot){
						playState = PlaybackState.LoadMovie;
					}


				}
			},300);	
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public PlaybackState getPlayState(){
		return playState;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutRes.movie_view);

		// The handler is needed by hideScreenshotTask, so it is created before initViews.
		handler = new Handler();

		initViews();
		initTransitions();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePlayer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sessionTracker.stop();
		ResourceDownloader.getInstance().pause();

		if (moviePlayer != null)
			moviePlayer.pause();

		MediaPlayer mp = moviePlayer.getMediaPlayer();
		// The saved position makes the next screenshot result skip the screenshot, and
		// restorePlayerPosition seeks to it after the movie loads.
		if(mp != null)
			resumePosition = mp.getCurrentPosition(); 		
	}

	@Override
	protected void onResume() {
		super.onResume();

		sessionTracker.start(); 

		// This handler is created on the main thread, so the update callback's prepareScreenshot
		// runs there whatever thread calls onUpdate.
		final Handler uiHandler = new Handler();

		UpdateChecker.UpdateListener checkCallback = new UpdateChecker.UpdateListener(){

			@Override
			public void onUpdate() {

				uiHandler.post(new Runnable(){

					@Override
					public void run() {
						prepareScreenshot(false);

					}

				});				
			}

		};

		// The stored tag for the current book, with an empty string as default, is passed to the
		// update check.
		String newTag = PatchManager.getInstance().getTag(AppConfig.currentBookId, "");
		ResourceDownloader.getInstance().checkUpdate(ResourceDownloader.updateBaseKey, newTag, checkCallback);		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}
