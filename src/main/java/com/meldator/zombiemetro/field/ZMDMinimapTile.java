/*
 * Pairs a zone id and tile coordinates with a list of tile names for the minimap.
 */
package com.meldator.zombiemetro.field;

import com.meldator.zombiemetro.protocol.ZMSerializable;

import java.util.ArrayList;

public class ZMDMinimapTile extends ZMSerializable {
	private final int zoneId;
	private final int mTileX;
	private final int mTileY;
	private final ArrayList<String> minimapTileList;

	public ZMDMinimapTile(int zoneId, int mTileX, int mTileY, ArrayList<String> minimapTileList) {
		this.zoneId = zoneId;
		this.mTileX = mTileX;
		this.mTileY = mTileY;
		// Keeps the list by reference. getMinimapTileList returns that same list, so changes made
		// by anyone holding it show up here.
		this.minimapTileList = minimapTileList;
	}

	public int getZoneId() {
		return zoneId;
	}

	public int getTileX() {
		return mTileX;
	}
	
	public int getTileY() {
		return mTileY;
	}

	public ArrayList<String> getMinimapTileList() {
		return minimapTileList;
	}

}
