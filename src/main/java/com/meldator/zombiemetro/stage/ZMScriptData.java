/*
 * One line of dialogue: a speaker name, a face expression and the text per language, kept in a map
 * keyed by ZMOption.Language. Both constructors store the Korean text, and English is added only
 * by the four-argument one. getScript() with no argument reads the current language from ZMOption
 * each time it is called.
 */
package com.meldator.zombiemetro.stage;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.user.ZMOption;

import java.util.HashMap;

/**
 * ZMScriptData.
 * 
 */
public final class ZMScriptData extends ZMSerializable {

	// ====================================================================//
	// nested type definitions
	// ====================================================================//

	public enum ScriptFace {

		NONE, NORMAL, ANGRY, GLOOMY, THINKING

	}

	public ZMScriptData(String name, ScriptFace face, String script) {
		this.name = name;
		this.face = face;
		this.scriptMap = new HashMap<ZMOption.Language, String>();
		scriptMap.put(ZMOption.Language.KOR, script);
	}

	public ZMScriptData(String name, ScriptFace face, String script,
			String scriptEng) {
		this(name, face, script);
		scriptMap.put(ZMOption.Language.ENG, scriptEng);
	}

	// ====================================================================//
	// instance members
	// ====================================================================//

	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @return the face
	 */
	public ScriptFace getFace() {
		return face;
	}

	/**
	 * @return the script
	 */
	public String getScript() {
		return getScript(ZMOption.getInstance().getLanguage());
	}

	public String getScript(ZMOption.Language lng) {
		// A language with no entry gives an empty string, not null. For example, an object built
		// with the three-argument constructor returns that for ENG.
		return scriptMap.containsKey(lng) ? scriptMap.get(lng) : "";
	}

	@Override
	public String toString() {
		String retStr = "";

		// Uses the current option language, so the same object logs different text after the
		// language setting changes.
		retStr = " ZMScriptData = (" + this.name + ", " + this.face + ", "
				+ this.getScript() + ")";

		return retStr;
	}

	private final String name;
	private final ScriptFace face;
	private final HashMap<ZMOption.Language, String> scriptMap;

	// ====================================================================//
	// static members
	// ====================================================================//

	private static final long serialVersionUID = 1L;
}
