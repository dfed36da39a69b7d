/*
 * Holds one character's intro and story text in two languages and returns a lookup result by
 * language index.
 */
package com.meldator.zombiemetro.data;

import com.meldator.zombiemetro.protocol.ZMSerializable;

/**
 * 캐릭터에 대한 스크립트 데이터
 */
public final class ZMCharacterScriptData extends ZMSerializable {
	private static final long serialVersionUID = 1L;
	
	private final String[] intro; 			// 소개글 { 한글, 영어 }
	private final String[] story; 			// 스토리   { 한글, 영어 }
	
	/**
	 * constructor
	 */
	public ZMCharacterScriptData(String introKo, String introEn, String storyKo, String storyEn)
	{
		// Index 0 holds the Korean text and index 1 the English text, so langType must be 0 or 1.
		intro = new String[2];
		intro[0] = introKo;
		intro[1] = introEn;
		
		story = new String[2];
		story[0] = storyKo; 
		story[1] = storyEn; 
	}
	
	/**
	 * 소개글 스크립트
	 */
	public String getIntroScript(int langType)
	{
		// An empty string falls back to a fixed placeholder, while a null entry is returned as
		// null.
		return "".equals(intro[langType]) ? "번역필요" : intro[langType];		
	}
	
	/**
	 * 스토리 스크립트
	 */
	public String getStoryScript(int langType)
	{
		return "".equals(story[langType]) ? "번역필요" : story[langType];
	}
}
