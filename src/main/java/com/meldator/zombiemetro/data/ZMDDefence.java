package com.meldator.zombiemetro.data;

import com.meldator.zombiemetro.protocol.ZMSerializable;

/**
 * Defence stats for a unit: a base max HP with a flat and a multiplicative bonus, and resistances
 * to normal, flame and chill damage. Each bonus setter replaces its earlier value, and the getters
 * combine the values when read.
 */
public class ZMDDefence extends ZMSerializable{

	private static final long serialVersionUID = 1L;

	private final int maxHp;
	private int addMaxHp = 0;
	private float mulMaxHp = 1f;
	private final float normalResistance;
	private final float flameResistance;
	private final float chillResistance;
	private float addNormalResistance = 0f;

	public ZMDDefence(int maxHp, float normalResistance, float flameResistance, float chillResistance) {
		super();
		this.maxHp = maxHp;
		this.normalResistance = normalResistance;
		this.flameResistance = flameResistance;
		this.chillResistance = chillResistance;
	}

	public void addMaxHp(int add){
		this.addMaxHp = add;
	}
	
	public void mulMaxHp(float mul){
		this.mulMaxHp = mul;
	}
	
	public int getMaxHp() {
		// The flat bonus is added before the multiplier and the result is truncated: base 100, add
		// 20, mul 1.5 gives 180.
		return (int)((maxHp + addMaxHp) * mulMaxHp);
	}

	/**
	 * Despite the name, this sets a bonus that is added to the base normal resistance.
	 */
	public void setNormalResistance(float add){
		this.addNormalResistance = add;
	}
	public float getNormalResistance() {
		return normalResistance + addNormalResistance;
	}

	public float getFlameResistance() {
		return flameResistance;
	}

	public float getChillResistance() {
		return chillResistance;
	}
	
}
