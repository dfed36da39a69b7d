/*
 * Position, size, rotation and a transparency value for a placed element, all set once in the
 * constructor.
 */
package com.meldator.zombiemetro.field;

import com.meldator.zombiemetro.protocol.ZMSerializable;

import org.cocos2d.types.CGPoint;

public class ZMDPhysicalAttr extends ZMSerializable {
	private final float positionX;
	private final float positionY;
	private final float width;
	private final float height;
	private final float rotation;
	private final int transparency;

	/**
	 * Position and size arrive as ints and are widened into float fields, so they always hold
	 * whole numbers.
	 */
	public ZMDPhysicalAttr(int postionX, int psitionY, int width, int height,
			float rotation, int transparency) {
		this.positionX = postionX;
		this.positionY = psitionY;
		this.width = width;
		this.height = height;
		this.rotation = rotation;
		this.transparency = transparency;
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(positionX, positionY);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getRotation() {
		return rotation;
	}

	/**
	 * Returns the transparency field unchanged under the name opacity.
	 */
	public int getOpacity() {
		return transparency;
	}

}
