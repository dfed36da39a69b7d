/*
 * Keeps the game's user options (language, music, sound effects and push messages) in one shared
 * instance backed by the private "options" SharedPreferences file. load reads the language
 * directly but routes the sound and push values through their setters. Each setter updates its
 * field and commits the value at once. The two sound setters also pass the new flag to
 * ZMSoundManager. Preferences are reached through the cocos2d director's activity, so every call
 * except inGcmIsPushMessage needs that activity in place.
 */
package com.meldator.zombiemetro.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldator.zombiemetro.sound.ZMSoundManager;

import org.cocos2d.nodes.CCDirector;

public class ZMOption {

	private static final String LANGUAGE = "language";
	private static final String SOUND_BGM = "soundbgm";
	private static final String SOUND_SFX = "soundsfx";
	private static final String PUSH_MESSAGE = "pushmessage";
	
	/**
	 * These are the stored ints for the language key; setLanguage and _loadLanguage translate
	 * between them and Language.
	 */
	private static final int KOREAN = 0;
	private static final int ENGLISH = 1;

	public static enum Language
	{
		KOR, ENG
	}

	private Language language;
	private boolean isSoundOn;
	private boolean isSfxOn;

	private boolean isPushMessage;

	// Singleton
	private static ZMOption instance;

	/**
	 * Creates the instance lazily, checking twice so that only the first caller inside the lock
	 * constructs it.
	 */
	public static ZMOption getInstance()
	{
		if (instance == null)
		{
			synchronized (ZMOption.class)
			{
				if (instance == null)
				{
					instance = new ZMOption();
				}
			}
		}
		return instance;
	}

	private ZMOption()
	{
	}

	private SharedPreferences.Editor _getEditor()
	{
		return _getPrefs().edit();
	}

	/**
	 * Looks up the director's activity on each call, so every read and write needs that activity
	 * to be set.
	 */
	private SharedPreferences _getPrefs()
	{
		return CCDirector.sharedDirector().getActivity()
				.getSharedPreferences("options", Context.MODE_PRIVATE);
	}

	private void _loadLanguage()
	{
		// A missing key reads as ENGLISH. Any other stored number matches no case and leaves
		// language unchanged.
		switch (_getPrefs().getInt(LANGUAGE, ENGLISH)) {
		case KOREAN:
			language = Language.KOR;
			break;
		case ENGLISH:
			language = Language.ENG;
			break;
		}
	}

	private void _loadSound()
	{
		SharedPreferences prefs = _getPrefs();
		// Going through the setters writes the values back and updates ZMSoundManager during load.
		// A missing key counts as on.
		setSoundOn(prefs.getBoolean(SOUND_BGM, true));
		setSfxOn(prefs.getBoolean(SOUND_SFX, true));
	}

	private void _loadAll()
	{
		_loadLanguage();
		_loadSound();
		_loadPushMessage();
	}

	private void _loadPushMessage()
	{
		setPushMessage(_getPrefs().getBoolean(PUSH_MESSAGE, true));
	}

	private void _putLanguage(int langIndex)
	{
		SharedPreferences.Editor editor = _getEditor();
		editor.putInt(LANGUAGE, langIndex);
		editor.commit();
	}

	// -----------------------------------------------------------------------------
	/**
	 * @return the language
	 */
	// -----------------------------------------------------------------------------

	public Language getLanguage()
	{
		return language;
	}

	/**
	 * Until this or a setter runs, getLanguage returns null and the three flags read false.
	 */
	public void load()
	{
		_loadAll();
	}

	/**
	 * @param lang
	 *            the language to set
	 */
	public void setLanguage(Language lang)
	{
		this.language = lang;

		// A null lang throws NullPointerException at the switch, after the field has already been
		// set.
		int langIndex = KOREAN;
		switch (lang) {
		case KOR:
			langIndex = KOREAN;
			break;
		case ENG:
			langIndex = ENGLISH;
			break;
		}
		_putLanguage(langIndex);
	}

	/**
	 * @return the isSoundOn
	 */
	public boolean isSoundOn()
	{
		return isSoundOn;
	}

	/**
	 * @param isSoundOn
	 *            the isSoundOn to set
	 */
	public void setSoundOn(boolean isSoundOn)
	{
		this.isSoundOn = isSoundOn;
		SharedPreferences.Editor editor = _getEditor();
		editor.putBoolean(SOUND_BGM, isSoundOn);
		editor.commit();
		ZMSoundManager.getInstance().setSoundBGM(isSoundOn);
	}

	/**
	 * @return the isSfxOn
	 */
	public boolean isSfxOn()
	{
		return isSfxOn;
	}

	/**
	 * @param isSfxOn
	 *            the isSfxOn to set
	 */
	public void setSfxOn(boolean isSfxOn)
	{
		this.isSfxOn = isSfxOn;
		SharedPreferences.Editor editor = _getEditor();
		editor.putBoolean(SOUND_SFX, isSfxOn);
		editor.commit();
		ZMSoundManager.getInstance().setSoundSFX(isSfxOn);
	}

	/**
	 *@return GCM에서 읽는 isPushMessage 옵션값 ("options" SharedPreferences 에서 읽는다)
	 */
	public boolean inGcmIsPushMessage( Context aContext ){
		// Reads the "options" file that setPushMessage writes, through the given context, since the
		// service may run without the director's activity. It defaults to true.
		return aContext.getSharedPreferences("options", Context.MODE_PRIVATE).getBoolean(PUSH_MESSAGE, true);
	}
	/**
	 * @return the isPushMessage
	 */
	public boolean isPushMessage()
	{
		return isPushMessage;
	}

	/**
	 * @param isPushMessage
	 *            the isPushMessage to set
	 */
	public void setPushMessage(boolean isPushMessage)
	{
		this.isPushMessage = isPushMessage;

		SharedPreferences.Editor editor = _getEditor();
		editor.putBoolean(PUSH_MESSAGE, isPushMessage);
		editor.commit();
	}

}
