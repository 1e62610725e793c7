/*
 * Wraps one MediaPlayer and the holder of a SurfaceView. setDataSource creates or resets the
 * player, loads and prepares the file and shows it on the surface, and the prepared callback
 * starts playback. The surface callbacks track whether the holder can be drawn to, so the display
 * is attached either at load time or when the surface appears. release drops the player, and the
 * next setDataSource builds a new one.
 */
package kr.co.sysavan.musicaliap;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import kr.co.sysavan.sspatcher.Logger;

/**
 * Plays a movie file on the movie SurfaceView through one MediaPlayer, created on the first
 * setDataSource and reused after a reset.
 */
public class MoviePlayer implements SurfaceHolder.Callback {

	public interface PlaybackCompleteListener {
		/** Called once a loaded movie has started playing. */
		void onPlaybackComplete();
	}

	private MediaPlayer mediaPlayer = null;
	private SurfaceHolder holder = null;
	/**
	 * True between surfaceCreated and surfaceDestroyed; the display is attached at load time only
	 * while it holds.
	 */
	private boolean surfaceReady = false;

	private MediaPlayer.OnCompletionListener completionListener = null;
	private MediaPlayer.OnErrorListener errorListener = null;
	private MediaPlayer.OnPreparedListener preparedListener = null;
	private PlaybackCompleteListener playbackCompleteListener = null;

	public MoviePlayer(Context context, SurfaceView surface) {
		holder = surface.getHolder();
		holder.addCallback(this);
	}

	/**
	 * Completion and error listeners are copied into the player only when it is created, so set
	 * them before the first setDataSource or after a release.
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		completionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		errorListener = l;
	}

	/**
	 * The prepared and playback listeners are read when the callback runs, so a change takes
	 * effect at the next prepare.
	 */
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void setPlaybackCompleteListener(PlaybackCompleteListener l) {
		playbackCompleteListener = l;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * Loads path synchronously, so the caller may seek right after; playback starts in the
	 * prepared callback, which the player delivers later through the main looper.
	 */
	public void setDataSource(String path) {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnCompletionListener(completionListener);
				mediaPlayer.setOnErrorListener(errorListener);
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						if (preparedListener != null)
							preparedListener.onPrepared(mp);
						// The caller's prepared listener runs before start, so it can seek before
						// playback begins.
						mp.start();
						if (playbackCompleteListener != null)
							playbackCompleteListener.onPlaybackComplete();
					}
				});
			} else {
				// reset returns the player to idle, the only state in which setDataSource is
				// allowed.
				mediaPlayer.reset();
			}
			mediaPlayer.setDataSource(path);
			// With no surface yet, surfaceCreated attaches the display later.
			if (surfaceReady)
				mediaPlayer.setDisplay(holder);
			mediaPlayer.prepare();
		} catch (Exception e) {
			// Any failure is only logged; the player keeps whatever state it had reached.
			Logger.error("MoviePlayer", "Can not load " + path, e);
		}
	}

	public void pause() {
		try {
			// isPlaying throws IllegalStateException in some states, such as after a failed load;
			// the call is then ignored.
			if (mediaPlayer != null && mediaPlayer.isPlaying())
				mediaPlayer.pause();
		} catch (IllegalStateException e) {
		}
	}

	public void resume() {
		try {
			if (mediaPlayer != null && !mediaPlayer.isPlaying())
				mediaPlayer.start();
		} catch (IllegalStateException e) {
		}
	}

	public void release() {
		if (mediaPlayer != null) {
			// Set to null so later calls skip the player and setDataSource builds a new one.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		surfaceReady = true;
		if (mediaPlayer != null)
			mediaPlayer.setDisplay(h);
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		// The player keeps its display; only the flag changes.
		surfaceReady = false;
	}
}
