/*
 * Holds a unit's fixed move and rotation speeds, plus a percentage factor and a flat bonus that
 * adjust move speed only.
 */
package com.meldator.zombiemetro.data;

import com.meldator.zombiemetro.protocol.ZMSerializable;

public class ZMDMotion extends ZMSerializable {
	private static final long serialVersionUID = 1L;
	
	private final float moveSpeed;
	private final float rotationSpeed;
	
	private float mulMoveSpeed = 1f;
	private float addMoveSpeed;
	
	public ZMDMotion(float moveSpeed, float rotationSpeed) {
		this.moveSpeed = moveSpeed;
		this.rotationSpeed = rotationSpeed;
		this.addMoveSpeed = 0;
	}
	
	// mul is a percentage added on top of the base speed
	public void mulMoveSpeed(float mul) {
		mulMoveSpeed = mul/100f + 1;
	}
	
	public void addMoveSpeed(float m) {
		addMoveSpeed = m;
	}
	
	public float getMoveSpeed() {
		// Example: base 2, mulMoveSpeed(50) gives factor 1.5, addMoveSpeed(0.5) then yields
		// 2*1.5+0.5 = 3.5; each setter replaces its earlier value instead of stacking.
		return moveSpeed * mulMoveSpeed + addMoveSpeed; 
	}
	public float getRotationSpeed() {
		return rotationSpeed;
	}
}
