/*
 * Keeps one MediaPlayer per raw resource, created on first play and reused afterwards, so
 * replaying restarts the same player. pause remembers which players it stopped, and resume
 * restarts only those. stop also drops its player from that list, so a stopped sound stays silent
 * on resume.
 */
package kr.co.sysavan.musicaliap;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plays raw sound resources, one MediaPlayer each. A sound that cannot be opened is skipped.
 */
public class SoundManager {
	private static SoundManager instance = null;

	private HashMap<Integer, MediaPlayer> players = new HashMap<Integer, MediaPlayer>();
	private ArrayList<MediaPlayer> paused = new ArrayList<MediaPlayer>();

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	/**
	 * Starts the sound from its beginning.
	 */
	public void play(int rawRes, boolean loop) {
		MediaPlayer player = players.get(rawRes);
		if (player == null) {
			try {
				// create can return null or throw; either way nothing is cached, so the next play
				// tries again.
				player = MediaPlayer.create(Utils.getAppContext(), rawRes);
			} catch (RuntimeException e) {
				player = null;
			}
			if (player == null) {
				return;
			}
			players.put(rawRes, player);
		}
		player.setLooping(loop);
		player.seekTo(0);
		player.start();
	}

	public void stop(int rawRes) {
		MediaPlayer player = players.get(rawRes);
		if (player != null && player.isPlaying()) {
			player.pause();
			player.seekTo(0);
		}
		paused.remove(player);
	}

	/**
	 * Pauses the sounds that are playing; resume starts those again.
	 */
	public void pause() {
		for (MediaPlayer player : players.values()) {
			if (player.isPlaying()) {
				player.pause();
				// Only players playing now are recorded, so a sound stopped earlier stays stopped
				// after resume.
				paused.add(player);
			}
		}
	}

	public void resume() {
		for (MediaPlayer player : paused) {
			player.start();
		}
		paused.clear();
	}
}
