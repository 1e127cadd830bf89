/*
 * Plays short sound effects through SoundPool. The constructor loads seven raw clips and maps keys
 * 1 to 7 to their SoundPool ids. playNext plays the clip whose key is the current entry of
 * sequence, then moves a 1-based cursor forward, wrapping at the end. playLooped puts a new pool
 * in the field and plays one resource on endless repeat once it has loaded.
 */
package com.lorvario.icall.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lorvario.icall.R;

import java.util.HashMap;
import java.util.Map;

public class ResourceHelper {

	private SoundPool soundPool;
	private Map<Integer, Integer> soundIds;
	private Context context;
	/**
	 * 1-based cursor into sequence; it stays within 1 to sequence.length.
	 */
	private int currentIndex = 1;

	private int[] sequence = {};
	private int[] unusedIds = {};

	public ResourceHelper(Context context) {
		this.context = context;
		loadSounds();
	}

	private void loadSounds() {
		// Allows up to 10 sounds playing at the same time.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundIds = new HashMap<Integer, Integer>();
		soundIds.put(1, soundPool.load(context, R.raw.p_1, 1));
		soundIds.put(2, soundPool.load(context, R.raw.p_2, 1));
		soundIds.put(3, soundPool.load(context, R.raw.p_3, 1));
		soundIds.put(4, soundPool.load(context, R.raw.p_4, 1));
		soundIds.put(5, soundPool.load(context, R.raw.p_5, 1));
		soundIds.put(6, soundPool.load(context, R.raw.p_6, 1));
		soundIds.put(7, soundPool.load(context, R.raw.p_7, 1));
	}

	// Plays the next sound of the sequence, wrapping back to the first
	public void playNext() {
		// Example with sequence {3,1}: index 1 plays key 3 and moves to 2, then key 1 plays and,
		// since 2 equals the length, the index goes back to 1; an entry outside keys 1 to 7 makes
		// get return null, and unboxing it throws.
		soundPool.play(soundIds.get(sequence[currentIndex - 1]), 1, 1, 1, 0, 1);
		if (currentIndex < sequence.length) {
			currentIndex++;
		} else {
			currentIndex = 1;
		}
	}
	
	public void playLooped(int id) {
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int soundId, int status) {
				// A loop count of -1 repeats forever, and a rate of 2 plays at double speed; the
				// load status is not checked.
				pool.play(soundId, 1.0f, 1.0f, 1, -1, 2);
			}
		});
		// Loading is asynchronous, so play waits for the load-complete listener.
		soundPool.load(context, id, 1);
	}

}
