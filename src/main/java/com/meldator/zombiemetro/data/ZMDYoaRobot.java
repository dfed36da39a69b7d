/*
 * Unit built from an id, motion and attack data, passing null name and description upward.
 */
package com.meldator.zombiemetro.data;

public class ZMDYoaRobot extends ZMDUnit {
	private final ZMDAttack attackData;
	
	public ZMDYoaRobot(final int id, final ZMDMotion motionData, final ZMDAttack attackData) {
		super(id, null, null, motionData);
		this.attackData = attackData;
	}
}
