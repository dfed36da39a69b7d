/*
 * Lazily loaded singleton that holds a zone's objects, zone connections and respawn points, read
 * in one piece from an app asset by Java deserialization. instance returns null until a load
 * succeeds. purge empties the lists and drops the singleton, so the next load reads a file again.
 */
package com.meldator.zombiemetro.field;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.util.ZMGameUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;

public final class ZMFieldManager extends ZMSerializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Making the field volatile lets the double-checked locking in load hand a fully built object
	 * to other threads.
	 */
	private static volatile ZMFieldManager singleton = null;
	
	final ArrayList<ZMDObject> objectList = new ArrayList<ZMDObject>();

	final ArrayList<ZMDZone> zoneList = new ArrayList<ZMDZone>();

	final ArrayList<ZMDFieldRespawn> fieldRespawnList = new ArrayList<ZMDFieldRespawn>();

	ZMFieldManager() {
	}

	public static final ZMFieldManager instance() {
		return singleton;
	}

	public static final ZMFieldManager load(int section, int zone) {
		if (singleton == null) {
			synchronized (ZMFieldManager.class) {
				if (singleton == null) {
					try {
						// Section and zone choose the file only on the first load. Later calls
						// return the existing instance, whatever arguments they pass, until purge.
						String filepath = ZMGameUtil.makeZoneFilepath(section, zone);
						
						InputStream in = CCDirector.sharedDirector()
								.getActivity().getAssets().open(filepath);
						singleton = (ZMFieldManager) new ObjectInputStream(in)
								.readObject();
					} catch (OptionalDataException e) {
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

		return singleton;
	}

	public static void purge() {
		if (singleton != null) {
			singleton.objectList.clear();
			singleton.zoneList.clear();
			singleton.fieldRespawnList.clear();
			
			singleton = null;
		}

	}

	/**
	 * Returns nextZone from the first record whose current zone matches and whose direction has
	 * the same ordinal, or -1 if no record matches. For example, a record with current 2 and next
	 * 3 gives 3 for a query on zone 2 in its direction.
	 */
	public final int getNextZone(int currentZone, ZMZoneDirectionType direction) {
		int nextZone = -1;

		for (ZMDZone zone : zoneList) {
			if (zone.getCurrentZone() == currentZone
					&& zone.getZoneDirection().ordinal() == direction.ordinal()) {
				nextZone = zone.getNextZone();
				break;
			}
		}

		return nextZone;
	}

	/**
	 * Returns the live list, not a copy, so purge also empties any list a caller is still holding.
	 */
	public final ArrayList<ZMDObject> getObject() {
		return objectList;
	}
	
	public final ArrayList<ZMDFieldRespawn> getFieldRespawn() {
		return fieldRespawnList;
	}

}
