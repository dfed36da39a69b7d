/*
 * Describes one station with fixed values: chapter, stage, station number, door direction, stage
 * type, plus a display name per language. getName reads the language from the current option. It
 * returns an empty string when no name is stored for that language.
 */
package com.meldator.zombiemetro.stage;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMDirectionType;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.user.ZMOption;

import java.util.HashMap;

public final class ZMStationData extends ZMSerializable{
	private static final long serialVersionUID = 1L;
	
	private final int chapter;
	private final int stage;
	private final int stationNum;
	private final HashMap<ZMOption.Language, String> nameMap;
	private final ZMDirectionType doorDirection;
	private final ZMStageType stageType;
	
	public ZMStationData(int chapter, int stage, int stationNum, String name , ZMDirectionType direction , ZMStageType type) {
		this.chapter = chapter;
		this.stage = stage;
		this.stationNum = stationNum;
		this.doorDirection = direction ;
		this.stageType = type ;
		nameMap = new HashMap<ZMOption.Language, String>();
		// Only the Korean name is stored here; the other constructor adds the English one.
		nameMap.put(ZMOption.Language.KOR, name);
	}

	public ZMStationData(int chapter, int stage, int stationNum, String nameKor, String nameEng , ZMDirectionType direction , ZMStageType type) {
		this(chapter, stage, stationNum, nameKor, direction , type);
		nameMap.put(ZMOption.Language.ENG, nameEng);
	}		
	
	public final int getChapter() {
		return chapter;
	}

	public final int getStage() {
		return stage;
	}
	
	public final int getStationNum() {
		return stationNum;
	}
	
	public final String getName() {
		ZMOption.Language lang = ZMOption.getInstance().getLanguage();
		return getName(lang);
	}
	
	public String getName(ZMOption.Language lang) {
		if (nameMap.containsKey(lang)==true) {
			return nameMap.get(lang);
		}
		return "";
	}
	
	public ZMDirectionType getDoorDirection(){
		return doorDirection ;
	}

	public ZMStageType getStageType(){
		return stageType ;
	}
	
	@Override
	public String toString() {
		// Goes through getName, so it needs the ZMOption instance to be available.
		String retStr = "ZMStationData = ("+chapter+ ", "+ stage + ", "+stationNum + ", " + getName() + ", " + doorDirection + ")";
		
		return retStr;
	}
		
}
