/*
 * Fixed rectangle, given as an integer position plus width and height, tagged with the section and
 * zone it belongs to.
 */
package com.meldator.zombiemetro.field;

import com.meldator.zombiemetro.protocol.ZMSerializable;

import org.cocos2d.types.CGPoint;

public class ZMDMovableArea extends ZMSerializable {
	private final int sectionId;
	private final int currentZone;
	private final int positionX;
	private final int positionY;
	private final int width;
	private final int height;

	public ZMDMovableArea(int section, int currentZone, int positionX,
			int positionY, int width, int height) {
		this.sectionId = section;
		this.currentZone = currentZone;
		this.positionX = positionX;
		this.positionY = positionY;
		this.width = width;
		this.height = height;
	}

	public int getSection() {
		return sectionId;
	}

	public int getCurrentZone() {
		return currentZone;
	}

	/**
	 * Builds a new CGPoint on each call, so changing it leaves the area unchanged.
	 */
	public CGPoint getPosition() {
		return CGPoint.ccp(positionX, positionY);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
