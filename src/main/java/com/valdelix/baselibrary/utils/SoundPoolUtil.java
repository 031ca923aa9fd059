/*
 * Plays short raw sounds through one lazily built SoundPool of up to four streams. The first call
 * for a sound only starts loading it, and the load listener plays it once loading succeeds. Later
 * calls play the stored id at once.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.support.annotation.RawRes;
import android.util.SparseIntArray;

/**
 * Plays short sounds from res/raw; each is loaded once and played as soon as it is loaded.
 */
public class SoundPoolUtil {

    private static SoundPool soundPool;
    private static final SparseIntArray soundIds = new SparseIntArray();

    public static synchronized void play(Context context, @RawRes int raw) {
        // The pool and its listener are built once, on the first call, and are reused from then
        // on.
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(4)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build())
                    .build();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int soundId, int status) {
                    // A status of 0 means the load succeeded; a failed load plays nothing.
                    if (status == 0) {
                        pool.play(soundId, 1, 1, 1, 0, 1);
                    }
                }
            });
        }
        // SparseIntArray returns 0 for a missing key, and SoundPool never hands out 0 as a sound
        // id, so 0 means this resource was never loaded.
        int soundId = soundIds.get(raw);
        if (soundId == 0) {
            soundIds.put(raw, soundPool.load(context.getApplicationContext(), raw, 1));
        } else {
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }
}
