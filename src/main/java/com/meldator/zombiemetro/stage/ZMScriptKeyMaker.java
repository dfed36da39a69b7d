package com.meldator.zombiemetro.stage;

import com.meldator.zombiemetro.type.ZMType;

/**
 * ZMScriptKeyMaker is KeyMaker class.
 * 
 */
public class ZMScriptKeyMaker implements ZMType {

	/**
	 * Get Script Key.
	 * 
	 * @param section
	 *            Section
	 * @param stage
	 *            Stage
	 * @param station
	 *            Station
	 * @return Key(String)
	 */
	public static String getScriptKey(int section, int stage, int station) {

		// Each part is padded to two digits: section 1, stage 2, station 3 gives "010203".
		return String.format("%02d%02d%02d", section, stage, station);
	}

	/**
	 * Get Field Script Key.
	 * 
	 * @param section section
	 * @param stage stage 
	 * @param npcName NPC Name
	 * @return Key(String)
	 */
	public static String getFieldScriptKey(int section, int stage, String npcName) {

		// Example: section 1, stage 2, npc "A" gives "0102A".
		return String.format("%02d%02d", section, stage) + npcName;
	}
}
