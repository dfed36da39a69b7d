/*
 * A projectile unit that carries motion data and the attack it delivers, passing null name and
 * description to ZMDUnit.
 */
package com.meldator.zombiemetro.data;

public class ZMDBullet extends ZMDUnit {

	private final ZMDAttack attackData;

	public ZMDBullet(int id,
			ZMDMotion motionData, ZMDAttack attackData) {
		super(id, null, null, motionData);
		this.attackData = attackData;
	}

	public ZMDAttack getAttackData() {
		return attackData;
	}

	
	

}
