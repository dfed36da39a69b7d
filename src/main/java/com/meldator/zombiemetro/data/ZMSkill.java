/*
 * Describes one skill: an effect type, an integer value, the stage at which it opens, and a
 * description in Korean and English. getSprite maps the effect type to an image path under
 * status/skill/ ending in _b.png.
 */
package com.meldator.zombiemetro.data;

import android.util.Log;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMSkillEffectType;

public class ZMSkill extends ZMSerializable{

	private static final long serialVersionUID = 1L;
	private final ZMSkillEffectType type;
	private final int value;
	private final int openStage;
	private final String contentko;
	private final String contentEn;
	
	public ZMSkill( ZMSkillEffectType type, int value, int openStage, String contentKo, String contentEn){
		this.type = type;
		this.value = value;
		this.openStage = openStage;
		this.contentko = contentKo;
		this.contentEn = contentEn;
	}
	
	public ZMSkillEffectType getType(){ return this.type; }
	public int getValue(){ return this.value; }
	public int getOpenStage(){ return this.openStage; }
	
	public String getSprite(){
		String sprite = "status/skill/";
		
		// A type with no case here yields status/skill/_b.png.
		switch( this.type ){
		case DMG:
			sprite += "skill_shot";
			break;
		case CRI:
			sprite += "skill_control";
			break;
		case GOLD:
			sprite += "skill_gold";
			break;
		case HP:
			sprite += "skill_strongman";
			break;
		case MOVE:
			sprite += "skill_fastfoot";
			break;
		case RELOAD:
			sprite += "skill_attack";
			break;
		case T_DMG:
			sprite += "skill_tower";
			break;
		case WINDOW:
			sprite += "skill_fix";
			break;
		case VACCINE:
			sprite += "skill_heal";
			break;
		}
		sprite += "_b";
		sprite += ".png";		
		Log.d("skill", "sprite: " + sprite);
		return sprite;
	}

	public String getContent(int languageIdx){
		// Index 0 selects Korean, and any other value returns the English text.
		return languageIdx == 0 ?  contentko : contentEn;
	}
}
