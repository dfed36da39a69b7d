/*
 * Fixed description of one zone tile: integer tile coordinates, a rotation and a type string, each
 * returned by its getter as stored.
 */
package com.meldator.zombiemetro.field;

import com.meldator.zombiemetro.protocol.ZMSerializable;

public class ZMDZoneTile extends ZMSerializable {
	private final int mTileX;
	private final int mTileY;
	private final float mRotation;
	private final String mType;

	public ZMDZoneTile(int mTileX, int mTileY, float mRotation,
			String mType) {
		this.mTileX = mTileX;
		this.mTileY = mTileY;
		this.mRotation = mRotation;
		this.mType = mType;
	}

	public int getTileX() {
		return mTileX;
	}

	public int getTileY() {
		return mTileY;
	}

	public float getRotation() {
		return mRotation;
	}

	public String getType() {
		return mType;
	}

}
