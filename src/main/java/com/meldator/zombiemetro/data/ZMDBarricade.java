/*
 * Immutable description of a buildable barricade: its type, its defence stats and its build cost,
 * on top of the id, name and description kept by ZMData.
 */
package com.meldator.zombiemetro.data;

import com.meldator.zombiemetro.type.ZMBarricadeType;

public class ZMDBarricade extends ZMData{

	private final ZMBarricadeType type;
	/**
	 * Held by reference, so bonuses set on this ZMDDefence are seen by every caller of
	 * getDefenceData.
	 */
	private final ZMDDefence defenceData;
	private final int buildPrice;
	
	
	public ZMDBarricade(int id, String name, String desc, ZMBarricadeType type, ZMDDefence defenceData, int buildPrice) {
		super(id, name, desc);
		this.type = type;
		this.defenceData = defenceData;
		this.buildPrice = buildPrice;
	}
	
	public ZMBarricadeType getType() {
		return type;
	}

	public ZMDDefence getDefenceData() {
		return defenceData;
	}

	public int getBuildPrice() {
		return buildPrice;
	}	
	
}
