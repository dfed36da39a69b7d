/*
 * Holds one script text in two languages, Korean at index 0 and English at 1, returning a fixed
 * placeholder when the chosen text is empty.
 */
package com.meldator.zombiemetro.data;

import com.meldator.zombiemetro.protocol.ZMSerializable;

public final class ZMIntroScriptData extends ZMSerializable {
	private static final long serialVersionUID = 1L;

	private final String[] content = new String[2];
	
	public ZMIntroScriptData(final String contentKo, final String contentEn) {
		this.content[0] = contentKo;
		this.content[1] = contentEn;
	}
	
	public String getIntroScript(int lang) {
		// lang must be 0 or 1, else the array access throws; a null entry is returned as null.
		return "".equals(content[lang]) ? "번역필요" : content[lang];
	}
}
