package com.dalraria.football.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Short sounds through a SoundPool and one background music track through a MediaPlayer. Paths
 * are file paths on the device. Call from the main thread.
 */
public class SoundUtil {
    private static final String TAG = "SoundUtil";

    private SoundPool mSoundPool;
    /**
     * Sound ids by path, so a sound is loaded only once and then replayed.
     */
    private final Map<String, Integer> mSoundIds = new HashMap<>();
    private MediaPlayer mMediaPlayer;

    public SoundUtil() {
    }

    /**
     * Plays a short sound once. The first call for a path loads it and plays it when the load has
     * finished; later calls play the loaded sound at once.
     */
    public void playSound(String path) {
        if (mSoundPool == null) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            mSoundPool = new SoundPool.Builder().setMaxStreams(5).setAudioAttributes(attributes).build();
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (status == 0) {
                        soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
                    } else {
                        Log.e(TAG, "sound load failed, sampleId=" + sampleId + ", status=" + status);
                    }
                }
            });
        }
        Integer soundId = mSoundIds.get(path);
        if (soundId != null) {
            mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        } else {
            mSoundIds.put(path, mSoundPool.load(path, 1));
        }
    }

    /**
     * Plays path as the music track, replacing any track already playing; loop repeats it
     * without end.
     */
    public void playMusic(String path, boolean loop) {
        relaseMusic();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(loop);
            player.prepare();
            player.start();
            mMediaPlayer = player;
        } catch (Exception e) {
            Log.e(TAG, "playMusic failed, path=" + path + ", error=" + e);
            player.release();
        }
    }

    /**
     * Stops and frees the music track, if any.
     */
    public void relaseMusic() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Frees the sound pool and forgets the loaded sounds; the next playSound starts afresh.
     */
    public void relaseSound() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        mSoundIds.clear();
    }
}
