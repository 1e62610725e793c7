/*
 * Drives the movie screen's control bar for a MovieView: it shows and hides the bar and the home
 * button, mirrors the play state in the pause and play buttons, and keeps the seek bar and time
 * labels in step with the player. Calls must come in order: createAnimations and bindViews before
 * attachListeners, reset, slide or fade, since those use the loaded animations and the found
 * views. attachListeners also starts a refresh that repeats each second until the screen is
 * finishing. Seek bar values are milliseconds of the movie, the unit the player reports and seekTo
 * receives.
 */
package kr.co.sysavan.musicaliap;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The control bar of the movie screen: home, pause/play, the seek bar and the play times. The bar
 * slides in and out, the home button fades.
 */
public class TransitionAnimator {

	public enum TransitionDirection {
		FromHideToShow,
		FromShowToHide
	}

	private MovieView movieView = null;
	/**
	 * Bound to the looper of the thread that builds this object, so progressTask runs there; that
	 * thread needs a looper, such as the UI thread.
	 */
	private Handler handler = new Handler();

	private Animation slideShow = null;
	private Animation slideHide = null;
	private Animation fadeShow = null;
	private Animation fadeHide = null;

	private View controlBar = null;
	private View homeButton = null;
	private View pauseButton = null;
	private View playButton = null;
	private SeekBar seekBar = null;
	private TextView currentTime = null;
	private TextView totalTime = null;

	/** Refreshes the seek bar and current time once a second while the screen is open. */
	private Runnable progressTask = new Runnable() {

		@Override
		public void run() {
			// Returning without reposting is what ends the refresh chain once the screen closes.
			if (movieView.isFinishing())
				return;
			MediaPlayer mp = movieView.getMoviePlayer().getMediaPlayer();
			if (mp != null && movieView.getPlayState() == MovieView.PlaybackState.Play) {
				// A player in a bad state only skips this tick; the next tick tries again.
				try {
					int pos = mp.getCurrentPosition();
					seekBar.setProgress(pos);
					currentTime.setText(formatTime(pos));
				} catch (IllegalStateException e) {
				}
			}
			// Reposts itself, so every call to attachListeners starts one more chain; call it once
			// per screen.
			handler.postDelayed(progressTask, 1000);
		}
	};

	public TransitionAnimator(MovieView movieView) {
		this.movieView = movieView;
	}

	public void createAnimations() {
		slideShow = AnimationUtils.loadAnimation(movieView, R.anim.slide_up_show);
		slideHide = AnimationUtils.loadAnimation(movieView, R.anim.slide_down_hide);
		fadeShow = new AlphaAnimation(0f, 1f);
		fadeShow.setDuration(300);
		fadeHide = new AlphaAnimation(1f, 0f);
		fadeHide.setDuration(300);
	}

	public void bindViews() {
		controlBar = movieView.findViewById(R.id.rl_control);
		homeButton = movieView.findViewById(R.id.iv_home);
		pauseButton = movieView.findViewById(R.id.iv_pause);
		playButton = movieView.findViewById(R.id.iv_play);
		seekBar = (SeekBar) movieView.findViewById(R.id.sb_current_playpos);
		currentTime = (TextView) movieView.findViewById(R.id.tv_current_playtime);
		totalTime = (TextView) movieView.findViewById(R.id.tv_total_playtime);
	}

	public void attachListeners() {
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				movieView.closeMovie();
			}
		});

		pauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				movieView.pausePlayback();
				if (movieView.getPlayState() == MovieView.PlaybackState.Play)
					showPlayButton(true);
			}
		});

		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				movieView.resumePlayback();
				showPlayButton(false);
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Only user drags seek; progress set by progressTask or reset also fires this
				// listener and must not seek the movie.
				if (fromUser) {
					movieView.seekTo(progress);
					currentTime.setText(formatTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});

		handler.post(progressTask);
	}

	/**
	 * Sets the bar up for a movie that has just started: pause shown, the seek bar spanning its
	 * length.
	 */
	public void reset() {
		showPlayButton(false);
		MediaPlayer mp = movieView.getMoviePlayer().getMediaPlayer();
		// Stays 0 when there is no player or it cannot report a duration, giving an empty bar and
		// "00:00".
		int duration = 0;
		if (mp != null) {
			try {
				duration = mp.getDuration();
			} catch (IllegalStateException e) {
			}
		}
		seekBar.setMax(duration);
		seekBar.setProgress(0);
		currentTime.setText(formatTime(0));
		totalTime.setText(formatTime(duration));
	}

	public void slide(TransitionDirection direction, boolean animate) {
		// With animate false the view switches at once, with no animation.
		show(controlBar, direction, animate ? (direction == TransitionDirection.FromHideToShow ? slideShow : slideHide) : null);
	}

	public void fade(TransitionDirection direction, boolean animate) {
		show(homeButton, direction, animate ? (direction == TransitionDirection.FromHideToShow ? fadeShow : fadeHide) : null);
	}

	private void show(View view, TransitionDirection direction, Animation anim) {
		// Hiding uses INVISIBLE, so the view keeps its space in the layout.
		int visibility = direction == TransitionDirection.FromHideToShow ? View.VISIBLE : View.INVISIBLE;
		// Already in the target state: nothing changes and no animation replays, so repeated calls
		// are harmless.
		if (view.getVisibility() == visibility)
			return;
		view.setVisibility(visibility);
		if (anim != null)
			view.startAnimation(anim);
	}

	private void showPlayButton(boolean paused) {
		playButton.setVisibility(paused ? View.VISIBLE : View.INVISIBLE);
		pauseButton.setVisibility(paused ? View.INVISIBLE : View.VISIBLE);
	}

	private static String formatTime(int ms) {
		// For 125,000 ms: 125 s, shown as "02:05"; minutes are not wrapped into hours, so 3,725 s
		// shows "62:05". Locale.US keeps the digits ASCII.
		int sec = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
	}
}
