/*
 * Plays the game's music and sound effects through one shared cocos2d SoundEngine held by a lazily
 * created singleton. Construction takes the application context from the director's running
 * activity and applies the music and effect switches from ZMOption. Play methods turn an event, or
 * a small numeric type, into a raw resource id and pass it to the engine with that context.
 * releaseAll tears the engine down and clears the singleton, so the next getInstance starts over.
 */
package com.meldator.zombiemetro.sound;

import android.content.Context;

import com.meldator.zombiemetro.R;
import com.meldator.zombiemetro.user.ZMOption;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;

/**
 * ZMSoundManager is Sound Manager Class.
 * 
 */
public class ZMSoundManager {

	/**
	 * Constructor.
	 */
	private ZMSoundManager() {

		// Every preload and play call passes this context to the engine, so the director must have
		// an activity before the first getInstance.
		context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		soundEngine = SoundEngine.sharedEngine();

		// The saved switches are applied at creation, so a manager rebuilt after releaseAll starts
		// from the current option values.
		setSoundBGM(ZMOption.getInstance().isSoundOn());
		setSoundSFX(ZMOption.getInstance().isSfxOn());
	}

	/**
	 * Get Instance.
	 * 
	 * @return ZMSoundManager
	 */
	public static ZMSoundManager getInstance() {

		// The outer test skips locking once the manager exists. The inner test stops two threads
		// that both saw null from building two managers.
		if (instance == null) {

			synchronized (ZMSoundManager.class) {

				if (instance == null) {

					instance = new ZMSoundManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Get SoundEngine.
	 * 
	 * @return SoundEngine.
	 */
	public SoundEngine getSoundEngine() {

		return soundEngine;
	}

	/**
	 * Set background sound.
	 * 
	 * @param isOn
	 *            on/off
	 */
	public void setSoundBGM(boolean isOn) {

		// Does nothing while soundEngine is null, as it is after releaseAll.
		if (soundEngine != null) {
			if (isOn) {
				// On sets the fixed music volume DEFAULT_SOUND, 0.5, and off sets 0; neither
				// branch pauses or stops the track.
				soundEngine.setSoundVolume(DEFAULT_SOUND);
			} else {
				soundEngine.setSoundVolume(0.0f);
			}
		}
	}

	/**
	 * Set sound effect.
	 * 
	 * @param isOn
	 *            on/off.
	 */
	public void setSoundSFX(boolean isOn) {

		if (soundEngine != null) {
			if (isOn) {
				soundEngine.setEffectsVolume(DEFAULT_SFX);
			} else {
				soundEngine.setEffectsVolume(0.0f);
			}
		}
	}

	/**
	 * Sound Preload
	 */
	public void preLoad() {

		// Menu clips: the looping bgm1 and the four button effects that playButton chooses from.
		soundEngine.preloadSound(context, R.raw.bgm1);
		soundEngine.preloadEffect(context, R.raw.button01);
		soundEngine.preloadEffect(context, R.raw.button02);
		soundEngine.preloadEffect(context, R.raw.button03);
		soundEngine.preloadEffect(context, R.raw.button04);

	}

	public void releaseAll() {

		// Order: pause the music, release effects and sounds, purge the shared engine, then drop
		// the fields. Clearing instance makes the next getInstance fetch
		// SoundEngine.sharedEngine() again and reapply the volumes.
		soundEngine.pauseSound();

		soundEngine.realesAllEffects();

		soundEngine.realesAllSounds();

		SoundEngine.purgeSharedEngine();

		soundEngine = null;
		context = null;
		instance = null;
	}

	public void preLoadPlaySounds() {

		SoundEngine.purgeSharedEngine();

		// In-game clips: bgm2 for playPlayingBGM and the crash, death and window-impact effects
		// used by playWindowCrash, playDeadSound and playWindow.
		soundEngine.preloadSound(context, R.raw.bgm2);
		soundEngine.preloadEffect(context, R.raw.eff_crash);
		soundEngine.preloadEffect(context, R.raw.dead);
		soundEngine.preloadEffect(context, R.raw.eff_window_impact);
	}

	public void playMainButton() {

		soundEngine.playEffect(context, R.raw.button01);
	}

	public void playWarning() {
		soundEngine.playEffect(context, R.raw.warning01);

	}

	public void playStart() {
		soundEngine.playEffect(context, R.raw.gun_01);
	}

	public void playButton(int type) {

		int resId = R.raw.button02;
		// Types 1 to 4 pick button01 to button04. Any other value keeps the default button02, so 0
		// or 7 sounds like type 2.
		switch (type) {
		case 1:
			resId = R.raw.button01;
			break;
		case 2:
			resId = R.raw.button02;
			break;
		case 3:
			resId = R.raw.button03;
			break;
		case 4:
			resId = R.raw.button04;
			break;

		}
		soundEngine.playEffect(context, resId);
	}

	public void playReload() {
		soundEngine.playEffect(context, R.raw.reload);
	}

	public void playGamble() {

	}

	public void playBuy() {
		soundEngine.playEffect(context, R.raw.buy01);
	}

	public void playGun(int type) {

		int resId = R.raw.gun_01;
		// Only the listed types have their own clip; 7, 12, 13 and any other unlisted value fall
		// back to gun_01.
		switch (type) {
		case 1:
			resId = R.raw.gun_01;
			break;
		case 2:
			resId = R.raw.gun_02;
			break;
		case 3:
			resId = R.raw.gun03;
			break;
		case 4:
			resId = R.raw.gun04;
			break;
		case 5:
			resId = R.raw.gun_05;
			break;
		case 6:
			resId = R.raw.gun_06;
			break;
		case 8:
			resId = R.raw.gun_08;
			break;
		case 9:
			resId = R.raw.gun_09;
			break;
		case 10:
			resId = R.raw.gun_10;
			break;
		case 11:
			resId = R.raw.gun_11;
			break;
		case 14:
			resId = R.raw.gun_14;
			break;
		}
		soundEngine.playEffect(context, resId);
	}

	public void playAttacked(int type) {
		// -1 means no clip. Only types 4 and 6 make a sound; every other type is silent.
		int resId = -1;
		switch (type) {
		case 4:
			resId = R.raw.weapon_attack04;
			break;
		case 6:
			resId = R.raw.weapon_attack06;
			break;
		}
		if (resId != -1)
			soundEngine.playEffect(context, resId);
	}

	public void playBomb() {
		// Same clip as playAttacked(6).
		soundEngine.playEffect(context, R.raw.weapon_attack06);
	}

	public void playSaw() {
		soundEngine.playEffect(context, R.raw.longsaw);

	}

	public void stopSaw() {
		// Stops by the same resource id that playSaw started.
		soundEngine.stopEffect(context, R.raw.longsaw);
	}

	public void playWindow() {
		soundEngine.playEffect(context, R.raw.eff_window_impact);
	}

	public void playWindowCrash() {
		soundEngine.playEffect(context, R.raw.eff_crash);
	}

	public void playVaccine() {
		soundEngine.playEffect(context, R.raw.vaccine01);
	}

	public void playChangeDPad() {
		soundEngine.playEffect(context, R.raw.button03);
	}

	public void playBuildTower() {
		soundEngine.playEffect(context, R.raw.button04);
	}

	public void playEnemy(int type) {

		int resId = R.raw.mm01;

		// Types 1 to 6 map to mm01 to mm06; others keep mm01.
		switch (type) {
		case 1:
			resId = R.raw.mm01;
			break;
		case 2:
			resId = R.raw.mm02;
			break;
		case 3:
			resId = R.raw.mm03;
			break;
		case 4:
			resId = R.raw.mm04;
			break;
		case 5:
			resId = R.raw.mm05;
			break;
		case 6:
			resId = R.raw.mm06;
			break;
		}
		soundEngine.playEffect(context, resId);

	}

	public void playEnemyAttack(int type) {

	}

	public void playEnemyAttacked(int type) {

		int resId = R.raw.ms01;

		// Only 1, 4, 5 and 6 have their own clip; 2, 3 and any other type use ms01.
		switch (type) {
		case 1:
			resId = R.raw.ms01;
			break;

		case 4:
			resId = R.raw.ms04;
			break;
		case 5:
			resId = R.raw.ms05;
			break;
		case 6:
			resId = R.raw.ms06;
			break;
		}
		soundEngine.playEffect(context, resId);
	}

	public void playEnemyDead(int type) {
		int resId = R.raw.md01;

		// Types 1 to 6 map to md01 to md06; others keep md01.
		switch (type) {
		case 1:
			resId = R.raw.md01;
			break;
		case 2:
			resId = R.raw.md02;
			break;
		case 3:
			resId = R.raw.md03;
			break;
		case 4:
			resId = R.raw.md04;
			break;
		case 5:
			resId = R.raw.md05;
			break;
		case 6:
			resId = R.raw.md06;
			break;
		}
		soundEngine.playEffect(context, resId);
	}

	public void playIntroAndEnding() {
		// Current music is paused before the next track starts. intro_ending plays once (loop
		// false), while both BGM methods below loop.
		soundEngine.pauseSound();
		soundEngine.playSound(context, R.raw.intro_ending, false);
	}

	public void playMainBGM() {
		soundEngine.pauseSound();
		soundEngine.playSound(context, R.raw.bgm1, true);
	}

	public void stopBGM() {
		// Only pauses; nothing is released.
		soundEngine.pauseSound();
	}

	public void playPlayingBGM() {
		soundEngine.pauseSound();
		soundEngine.playSound(context, R.raw.bgm2, true);
	}

	public void playDeadSound() {
		soundEngine.playEffect(context, R.raw.dead);
	}

	private static ZMSoundManager instance;
	private Context context;
	private SoundEngine soundEngine;

	private static final float DEFAULT_SOUND = .5f;
	private static final float DEFAULT_SFX = 15f;

}
