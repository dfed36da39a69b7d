/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Plays R.raw sounds through Android: short effects on a SoundPool, the background sound on a
 * MediaPlayer per resource (one plays at a time). Keeps the volumes and whether the background
 * sound is paused; reales* and purgeSharedEngine release the players (a released engine makes
 * them again when used).
 */
package org.cocos2d.sound;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

public class SoundEngine {
    private static final int MAX_STREAMS = 8;

    private static SoundEngine sharedEngine;

    private SoundPool effectsPool;
    /** Effect resource id to its SoundPool sample, and to the stream it last played on. */
    private final Map<Integer, Integer> effects = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> streams = new HashMap<Integer, Integer>();
    /** Background sounds by resource id. */
    private final Map<Integer, MediaPlayer> sounds = new HashMap<Integer, MediaPlayer>();
    /** The background sound played last, -1 for none. */
    private int currentSound = -1;
    private boolean soundPaused;
    /** 0..1; null is full volume. */
    private Float soundsVolume;
    private Float effectsVolume;

    public static synchronized SoundEngine sharedEngine() {
        if (sharedEngine == null)
            sharedEngine = new SoundEngine();
        return sharedEngine;
    }

    /** Releases the shared engine's players; the next sharedEngine() is a new engine. */
    public static synchronized void purgeSharedEngine() {
        if (sharedEngine != null) {
            sharedEngine.realesAllSounds();
            sharedEngine.realesAllEffects();
            sharedEngine = null;
        }
    }

    private static float level(Float volume) {
        return volume == null ? 1 : Math.max(0, Math.min(1, volume));
    }

    // effects

    private SoundPool pool() {
        if (effectsPool == null)
            effectsPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).build();
        return effectsPool;
    }

    public void preloadEffect(Context context, int resId) {
        if (!effects.containsKey(resId))
            effects.put(resId, pool().load(context, resId, 1));
    }

    public void playEffect(Context context, int resId) {
        preloadEffect(context, resId);
        float v = level(effectsVolume);
        streams.put(resId, pool().play(effects.get(resId), v, v, 1, 0, 1f));
    }

    public void stopEffect(Context context, int resId) {
        Integer stream = streams.remove(resId);
        if (stream != null && effectsPool != null)
            effectsPool.stop(stream);
    }

    public Float getEffectsVolume() {
        return effectsVolume;
    }

    public void setEffectsVolume(Float volume) {
        effectsVolume = volume;
        if (effectsPool != null)
            for (int stream : streams.values())
                effectsPool.setVolume(stream, level(volume), level(volume));
    }

    public void realesAllEffects() {
        if (effectsPool != null)
            effectsPool.release();
        effectsPool = null;
        effects.clear();
        streams.clear();
    }

    // background sound

    public void preloadSound(Context context, int resId) {
        if (sounds.containsKey(resId))
            return;
        MediaPlayer player = MediaPlayer.create(context, resId);
        if (player == null)
            Log.w("cocos2d", "SoundEngine: cannot play sound " + resId);
        else
            sounds.put(resId, player);
    }

    /** Plays resId from where it was (the start, or where it was paused); another sound playing is paused. */
    public void playSound(Context context, int resId, boolean loop) {
        if (currentSound != -1 && currentSound != resId) {
            MediaPlayer previous = sounds.get(currentSound);
            if (previous != null && previous.isPlaying())
                previous.pause();
        }
        preloadSound(context, resId);
        currentSound = resId;
        soundPaused = false;
        MediaPlayer player = sounds.get(resId);
        if (player == null)
            return;
        player.setLooping(loop);
        player.setVolume(level(soundsVolume), level(soundsVolume));
        if (!player.isPlaying())
            player.start();
    }

    public void pauseSound() {
        if (currentSound == -1)
            return;
        soundPaused = true;
        MediaPlayer player = sounds.get(currentSound);
        if (player != null && player.isPlaying())
            player.pause();
    }

    /** Goes on with the background sound that pauseSound paused. */
    public void resumeSound() {
        if (currentSound == -1 || !soundPaused)
            return;
        soundPaused = false;
        MediaPlayer player = sounds.get(currentSound);
        if (player != null && !player.isPlaying())
            player.start();
    }

    public Float getSoundsVolume() {
        return soundsVolume;
    }

    public void setSoundVolume(Float volume) {
        soundsVolume = volume;
        for (MediaPlayer player : sounds.values())
            player.setVolume(level(volume), level(volume));
    }

    public void realesAllSounds() {
        for (MediaPlayer player : sounds.values())
            player.release();
        sounds.clear();
        currentSound = -1;
        soundPaused = false;
    }
}
