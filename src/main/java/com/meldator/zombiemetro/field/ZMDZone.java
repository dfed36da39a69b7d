/*
 * Describes one zone connection within a section. It records a rectangle in the current zone that,
 * for a given direction, names nextZone, together with a character position and a zone type.
 * ZMFieldManager.getNextZone searches these records by current zone and direction.
 */
package com.meldator.zombiemetro.field;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMZoneType;

import org.cocos2d.types.CGPoint;

public class ZMDZone extends ZMSerializable {
	private final int sectionId;
	private final int currentZone;
	private final ZMZoneDirectionType zoneDirection;
	private final int nextZone;
	private final ZMZoneType zoneType;
	private final int positionX;
	private final int positionY;
	private final int width;
	private final int height;
	private final int characterPositionX;
	private final int characterPositionY;

	public ZMDZone(int section, int currentZone,
			ZMZoneDirectionType direction, int nextZone, ZMZoneType zoneType, int positionX, int positionY,
			int width, int height, int characterPositionX, int characterPositionY) {

		this.sectionId = section;
		this.currentZone = currentZone;
		this.zoneDirection = direction;
		this.nextZone = nextZone;
		this.zoneType = zoneType;
		this.positionX = positionX;
		this.positionY = positionY;
		this.width = width;
		this.height = height;
		this.characterPositionX = characterPositionX;
		this.characterPositionY = characterPositionY;
	}

	public int getSection() {
		return sectionId;
	}

	public int getCurrentZone() {
		return currentZone;
	}

	/**
	 * Both point getters build a new CGPoint from the stored integers on each call, so callers can
	 * change the result freely.
	 */
	public CGPoint getPosition() {
		return CGPoint.ccp(positionX, positionY);
	}

	public int getNextZone() {
		return nextZone;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public CGPoint getCharacterPosition() {
		return CGPoint.ccp(characterPositionX, characterPositionY);
	}

	public ZMZoneDirectionType getZoneDirection() {
		return zoneDirection;
	}

	/**
	 * Returns the zone type passed to the constructor. No other getter exposes it.
	 */
	public ZMZoneType getEndExist() {
		return zoneType;
	}

}
