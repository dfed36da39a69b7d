/*
 * Holds one attack's stats: a type, base damage, speed, range, a slow effect and an optional hit
 * delay, plus two percentage bonuses and a flat damage bonus that can change after construction.
 * getDamage and getCriticalRatio fold the bonuses in each time they are read. Setting a bonus
 * again replaces the old value instead of stacking.
 */
package com.meldator.zombiemetro.data;

import android.util.Log;

import com.meldator.zombiemetro.protocol.ZMSerializable;

public class ZMDAttack extends ZMSerializable {

	public static enum TYPE {
		NORMAL, FLAME, CHILL, SHOOT, RANGE, EXPLOSION, BOMB, SAW, TPU, ROBOT, BOSS, LASER, GRENADE, SPLASH
	}

	private static final long serialVersionUID = 1L;

	private final TYPE type;
	private final float damage;
	/**
	 * Base critical ratio. getCriticalRatio scales it by criticalMul, so a 50 percent bonus gives
	 * 10 * 1.5 = 15.
	 */
	private final float criticalRatio = 10;
	private float damageMul = 1f;
	private float criticalMul = 1f;
	private final float speed;
	private final float range;
	private final float slowRatio;
	private final float slowDuration;
	private final float hitDelay;
	private float addDamage;

	public ZMDAttack(TYPE type, float damage, float speed, float range,
			float slowRatio, float slowDuration) {
		super();
		this.type = type;
		this.damage = damage;
		this.speed = speed;
		this.range = range;
		this.slowRatio = slowRatio;
		this.slowDuration = slowDuration;
		this.hitDelay = 0.0f;
		this.addDamage = 0;
	}
	
	/**
	 * Same as the first constructor but also takes a hit delay, which comes before range in the
	 * parameter order.
	 */
	public ZMDAttack(TYPE type, float damage, float speed, float damageDelay, float range,
			float slowRatio, float slowDuration) {
		super();
		this.type = type;
		this.damage = damage;
		this.speed = speed;
		this.range = range;
		this.slowRatio = slowRatio;
		this.slowDuration = slowDuration;
		this.hitDelay = damageDelay;
		this.addDamage = 0;
	}

	public TYPE getType() {
		return type;
	}
	
	/**
	 * Takes a percentage, not a factor: 20 becomes 1.2. Each call overwrites the previous
	 * multiplier.
	 */
	public void multiDamage(float mul){
		this.damageMul = 1f + (mul / 100);
	}
	
	public void setAddDamage(float d){
		addDamage = d;
	}

	public float getDamage() {
		// The percentage bonus scales only the base damage, and the flat bonus is added after it:
		// base 10, bonus 20, add 3 gives 10 * 1.2 + 3 = 15.
		return damage * damageMul + addDamage;
	}

	public float getSpeed() {
		return speed;
	}
	
	public void multiCriticalRatio(float mul){
		this.criticalMul = 1f + (mul / 100);
		Log.d("Critical", "mul: " + this.criticalMul);
	}
	
	public float getCriticalRatio(){
		Log.d("Critical", criticalRatio * criticalMul + "");
		return criticalRatio * criticalMul;
	}

	public float getRange() {
		return range;
	}

	public float getSlowRatio() {
		return slowRatio;
	}

	public float getSlowDuration() {
		return slowDuration;
	}

	public float getHitDelay() {
		return hitDelay;
	}

}
