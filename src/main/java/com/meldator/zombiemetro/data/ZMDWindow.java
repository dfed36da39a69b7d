/*
 * Holds a window's type, defence data and build price on top of the id, name and description kept
 * by ZMData; every field is set once in the constructor.
 */
package com.meldator.zombiemetro.data;

import com.meldator.zombiemetro.type.ZMWindowType;

/**
 * Window info class
 */
public class ZMDWindow extends ZMData {
	private final ZMWindowType type;
	private final ZMDDefence defenceData;
	private final int buildPrice;
	
	public ZMDWindow(final int id, final String name, final String desc, final ZMWindowType type,
			final ZMDDefence defenceData, final int buildPrice) {
		super(id, name, desc);
		this.type = type;
		this.defenceData = defenceData;
		this.buildPrice = buildPrice;
	}
	
	public ZMWindowType getType() {
		return type;
	}
	
	public ZMDDefence getDefenceData() {
		return defenceData;
	}
	
	public int getBuildPrice() {
		return buildPrice;
	}
}
