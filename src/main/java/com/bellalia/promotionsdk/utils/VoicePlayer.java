/*
 * Plays one audio source at a time through a single shared MediaPlayer held by a lazily created
 * singleton. playRecord acts as a toggle keyed on currentPath: a new url starts playback, while
 * the current url stops it if playing and starts it again otherwise. startPlay prepares
 * synchronously and, on completion, releases the player, clears currentPath and calls the
 * listener's onEnd. pausePlay and resumePlay flip the isPlaying and isPause flags around the same
 * player, and stopPlay releases it.
 */
package com.bellalia.promotionsdk.utils;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

public class VoicePlayer {

	private static VoicePlayer mInstance = null;

	private OnEndListener mListener;

	private String currentPath;

	public boolean isPlaying;
	private boolean isPause = false;

	private MediaPlayer mediaPlayer;

	private VoicePlayer() {
	}

	public static VoicePlayer getInstance() {
		if (mInstance == null) {
			synchronized (VoicePlayer.class) {
				if (mInstance == null)
					mInstance = new VoicePlayer();
			}
		}
		return mInstance;
	}

	/**
	 * Only drops the static reference; a player that is already playing is not stopped or released
	 * by this call.
	 */
	public void releaseInstance() {
		mInstance = null;
	}

	/**
	 * Reads the duration in milliseconds and rounds up to whole seconds: 2500 ms gives ceil(2.5) =
	 * 3. A source with no duration value makes Integer.valueOf throw.
	 */
	public int getDuration(String path) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(path);
			String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return (int) Math.ceil(Integer.valueOf(duration).intValue() / 1000.0F);
		} finally {
			try {
				mmr.release();
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * When a listener is held and another url is asked for, the old player is torn down and
	 * currentPath cleared first. The same url goes to the toggle below.
	 */
	public void playRecord(String url, OnEndListener listener) {
		if (mListener != null && !TextUtils.equals(url, currentPath)) {
			mListener = null;
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				currentPath = null;
			}
		}

		mListener = listener;

		// For the same url, a playing source is stopped. One that is not playing (paused, or after
		// a failed start) goes to startPlay, which resets and plays from the beginning rather than
		// resuming.
		if (TextUtils.equals(url, currentPath)) {
			if (!isPlaying) {
				startPlay(url, listener);
			}else {
				stopPlay();
			}
		} else {
			currentPath = url;
			startPlay(url, listener);
		}
	}

	private void startPlay(String url, final OnEndListener listener) {
		isPause = false;
		isPlaying = true;
		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();
		try {
			// reset returns a reused player to the idle state that setDataSource requires, and
			// prepare blocks until the source is ready.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mediaPlayer.start();

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releasing here and nulling currentPath means a later playRecord with the
					// same url takes the new-url branch and builds a fresh player.
					isPlaying = false;
					mediaPlayer.release();
					mediaPlayer = null;
					currentPath = null;
					if (listener != null) {
						listener.onEnd();
					}
				}
			});
		} catch (IOException e) {
			// On failure currentPath still holds the url, so the next playRecord with it tries
			// startPlay again.
			isPlaying = false;
			e.printStackTrace();
		}
	}

	public boolean isPause() {
		return isPause;
	}

	public void pausePlay() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			isPlaying = false;
			isPause = true;
			mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
		}
	}

	public void resumePlay() {
		// Resumes from the paused position only after pausePlay; a stopped or completed player is
		// null, and nothing happens.
		if (mediaPlayer != null && !isPlaying && isPause) {
			isPlaying = true;
			isPause = false;
			mediaPlayer.start();
		}
	}

	public void stopPlay() {
		if (mediaPlayer != null) {
			isPlaying = false;
			isPause = false;
			mediaPlayer.stop();
			mediaPlayer.release();
			mListener = null;
			mediaPlayer = null;
			currentPath = null;
		}
	}

	public interface OnEndListener {
		public boolean isPlaying();

		public void onEnd();
	}

	public String getCurrentPath() {
		return currentPath;
	}
}
