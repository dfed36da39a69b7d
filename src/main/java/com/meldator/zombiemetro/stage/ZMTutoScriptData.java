/*
 * Pairs a tutorial type with its script text per language. Korean is always stored, and English
 * only with the three-argument constructor. getScript reads the language from the current option
 * and returns an empty string for a language with no script.
 */
package com.meldator.zombiemetro.stage;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMTutorialType;
import com.meldator.zombiemetro.user.ZMOption;

import java.util.HashMap;

public final class ZMTutoScriptData extends ZMSerializable{
	private static final long serialVersionUID = 1L;
	
	private final ZMTutorialType type;
	private final HashMap<ZMOption.Language, String> scriptMap;
	
	public ZMTutoScriptData(ZMTutorialType type, String script) {
		this.type = type;
		scriptMap = new HashMap<ZMOption.Language, String>();
		scriptMap.put(ZMOption.Language.KOR, script);
	}
	
	
	public ZMTutoScriptData(ZMTutorialType type, String script, String scriptEng) {
		this(type, script);
		scriptMap.put(ZMOption.Language.ENG, scriptEng);
	}
	
	public ZMTutorialType getType() {
		return type;
	}
	
	public String getScript() {
		ZMOption.Language lang = ZMOption.getInstance().getLanguage();
		return getScript(lang);
	}

	public String getScript(ZMOption.Language lng) {
		if (scriptMap.containsKey(lng)==true) {
			return scriptMap.get(lng);
		}
		return "";
	}
	
	@Override
	public String toString() {
		// Goes through getScript, so the ZMOption instance must be available whenever this is
		// printed.
		String retStr = " ZMScriptData = ("+type+ ", "+ getScript()+")";		
		return retStr;
	}
	
}
