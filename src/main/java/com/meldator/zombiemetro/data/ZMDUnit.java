/*
 * Abstract data base for units that adds a ZMDMotion to ZMData and forwards every speed call to
 * it, so changes land on the motion object passed in.
 */
package com.meldator.zombiemetro.data;

abstract public class ZMDUnit extends ZMData {
	private final ZMDMotion motionData;
	
	public ZMDUnit(final int id, final String name, final String desc,
			final ZMDMotion motionData) {
		super(id, name, desc);
		this.motionData = motionData;
	}

	public void mulMoveSpeed(float mul){
		motionData.mulMoveSpeed(mul);
	}
	public float getMoveSpeed() {
		return motionData.getMoveSpeed();
	}
	
	public void addMoveSpeed(float m){
		motionData.addMoveSpeed(m);
	}

	public float getRotationSpeed() {
		return motionData.getRotationSpeed();
	}
}
