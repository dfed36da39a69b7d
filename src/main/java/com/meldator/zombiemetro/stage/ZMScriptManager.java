/*
 * Holds the story texts: per-stage dialogue lists for character index 0 and for every other index,
 * field dialogue, tutorial texts by tutorial type, and character, intro and per-character ending
 * texts. The whole object is built on first use by Java deserialization of the asset
 * data/script.zmd, and later calls share it until purge. Lookups are plain collection reads: map
 * lookups give null for an unknown key and list lookups throw for an index out of range.
 */
package com.meldator.zombiemetro.stage;

import android.util.Log;

import com.meldator.zombiemetro.data.ZMCharacterScriptData;
import com.meldator.zombiemetro.data.ZMEndingScriptData;
import com.meldator.zombiemetro.data.ZMIntroScriptData;
import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMTutorialType;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.cocos2d.nodes.CCDirector;

/**
 * ZMScriptManager is Script Manager Class.
 * 
 */
public final class ZMScriptManager extends ZMSerializable {

	// ====================================================================//
	// class members
	// ====================================================================//

	/**
	 * return the singleton instance
	 * 
	 * @return the singleton(ZMScriptManager)
	 */
	public static final ZMScriptManager instance() {

		// The lazy load is double-checked under the class lock; the volatile field lets the
		// unlocked first check see a fully built object.
		if (singleton == null) {
			synchronized (ZMScriptManager.class) {

				// 스크립트 데이터 파일 읽어서 만듬.
				if (singleton == null) {

					try {
						// The stream is deserialized straight into the manager, so the asset must
						// hold a serialized ZMScriptManager matching serialVersionUID 1.
						InputStream in = CCDirector.sharedDirector()
								.getActivity().getAssets()
								.open("data/script.zmd");
						ObjectInputStream ois = new ObjectInputStream(in);
						singleton = (ZMScriptManager) ois.readObject();

					} catch (OptionalDataException e) {
						// Load errors are only printed, and singleton then stays null.
						e.printStackTrace();
					} catch (StreamCorruptedException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

			}
		}

		// Runs on every call, not just the first: each per-stage entry of the first map and each
		// field entry is logged as its key plus toString.
		Set<String> scriptKeySet = singleton.scriptMapDennis.keySet();
		Iterator<String> itr = scriptKeySet.iterator();

		while (itr.hasNext()) {
			String key = itr.next();
			ArrayList<ZMScriptData> scriptList = singleton.scriptMapDennis
					.get(key);
			for (ZMScriptData script : scriptList) {
				Log.d("DEBUG", key + " " + script.toString());
			}
		}

		Set<String> fieldScriptKeySet = singleton.fieldScriptMap.keySet();
		Iterator<String> itrField = fieldScriptKeySet.iterator();

		while (itrField.hasNext()) {
			String key = itrField.next();
			ArrayList<ZMScriptData> scriptList = singleton.fieldScriptMap
					.get(key);
			for (ZMScriptData script : scriptList) {
				Log.d("DEBUG", key + " " + script.toString());
			}
		}

		return singleton;
	}

	/**
	 * release singleton instance
	 */
	public static void purge() {
		if (singleton != null) {

			// Clears the per-stage, tutorial, character, intro and ending collections before
			// dropping the reference; the next instance() reloads from the asset.
			singleton.scriptMapDennis.clear();
			singleton.scriptMapYoa.clear();
			singleton.tutorialList.clear();
			singleton.characterScriptList.clear();
			singleton.introScriptList.clear();
			singleton.endingScriptListDeni.clear();
			singleton.endingScriptListYoa.clear();

			singleton = null;
		}
	}

	/**
	 * Get Script.
	 * 
	 * @param key
	 *            Key (Each Stage)
	 * @param characterIdx character index(0-Deni, 1-Yoa)
	 * @return ScriptData
	 */
	public final ArrayList<ZMScriptData> getScript(String key,
			int characterIdx) {

		// Index 0 reads the first map; any other value, including a negative one, reads the
		// second.
		if (characterIdx == 0) {
			return scriptMapDennis.get(key);
		} else {
			return scriptMapYoa.get(key);
		}
	}
	
	public final ZMEndingScriptData getEndingScript(int characterIdx, int idx) {
		// Uses the same 0-versus-other split. idx must be below getEndingScriptListSize for the
		// same characterIdx, or ArrayList.get throws.
		if (characterIdx == 0) {
			return endingScriptListDeni.get(idx);
		} else {
			return endingScriptListYoa.get(idx);
		}		
	}
	
	public final int getEndingScriptListSize(int characterIdx) {
		if (characterIdx == 0) {
			return endingScriptListDeni.size();
		} else {
			return endingScriptListYoa.size();
		}		
	}

	/**
	 * Get Field Script Key.
	 * 
	 * @param key
	 *            Key (FieldScript)
	 * @return Field Script
	 */
	public final ArrayList<ZMScriptData> getFieldScript(String key) {
		// Null for an unknown key.
		return fieldScriptMap.get(key);
	}

	/**
	 * Get Tutorial Script.
	 * 
	 * @param type
	 *            Tutorial Type
	 * @return Script
	 */
	public final ZMTutoScriptData getTutorial(ZMTutorialType type) {
		// The map is keyed by enum, so there is at most one script per tutorial type; null when
		// absent.
		return tutorialList.get(type);
	}

	/**
	 * Get Character Script.
	 * 
	 * @param id
	 *            get id
	 * @return ZMCharacterScriptData.
	 */
	public final ZMCharacterScriptData getCharScript(int id) {
		// id is a list position and must lie in 0 to size - 1.
		return characterScriptList.get(id);
	}

	/**
	 * Get Intro Script.
	 * 
	 * @param id
	 *            get id
	 * @return ZMIntroScriptData.
	 */
	public final ZMIntroScriptData getIntroScript(int id) {
		return introScriptList.get(id);
	}

	// ====================================================================//
	// instance members
	// ====================================================================//
	public final HashMap<String, ArrayList<ZMScriptData>> scriptMapDennis = new HashMap<String, ArrayList<ZMScriptData>>();
	public final HashMap<String, ArrayList<ZMScriptData>> scriptMapYoa = new HashMap<String, ArrayList<ZMScriptData>>();
	public final HashMap<String, ArrayList<ZMScriptData>> fieldScriptMap = new HashMap<String, ArrayList<ZMScriptData>>();
	public final HashMap<ZMTutorialType, ZMTutoScriptData> tutorialList = new HashMap<ZMTutorialType, ZMTutoScriptData>();

	// this is for Story
	public final ArrayList<ZMCharacterScriptData> characterScriptList = new ArrayList<ZMCharacterScriptData>();
	public final ArrayList<ZMIntroScriptData> introScriptList = new ArrayList<ZMIntroScriptData>();
	/**
	 * Ending texts are split per character to match the characterIdx split in getEndingScript and
	 * getEndingScriptListSize.
	 */
	public final ArrayList<ZMEndingScriptData> endingScriptListDeni = new ArrayList<ZMEndingScriptData>();
	public final ArrayList<ZMEndingScriptData> endingScriptListYoa = new ArrayList<ZMEndingScriptData>();
	
	

	// ====================================================================//
	// static members
	// ====================================================================//

	/**
	 * singleton instance
	 */
	private static volatile ZMScriptManager singleton = null;

	/**
	 * object serialization version unique ID
	 */
	private static final long serialVersionUID = 1L;

}
