/*
 * Holds one item placed in the field, all fixed at construction: its type and amount, the physical
 * attributes that place it, a layer index and a reversal value. Section and zone ids are kept with
 * it.
 */
package com.meldator.zombiemetro.field;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMItemType;

public class ZMDFieldItem extends ZMSerializable {

	private final int sectionId;

	private final int zoneId;

	private final ZMItemType itemType;

	private final int amount;

	private final ZMDPhysicalAttr physicalAttrData;

	private final int layerIdx;
	private final int reversal;

	public ZMDFieldItem(int section, int zone, ZMItemType type, int amount,
			ZMDPhysicalAttr physicalAttrData, int layerIdx, int reversal) {

		this.sectionId = section;
		this.zoneId = zone;
		this.itemType = type;
		this.amount = amount;
		this.physicalAttrData = physicalAttrData;
		this.layerIdx = layerIdx;
		this.reversal = reversal;
	}

	/**
	 * Returns the same attribute instance that was passed to the constructor, not a copy.
	 */
	public ZMDPhysicalAttr getPhysicalAttr() {
		return physicalAttrData;
	}
	public ZMItemType getItemType() {
		return itemType;
	}
	
	public int getItemAmount(){
		return amount;
	}

	public int getLayerIdx() {
		return layerIdx;
	}

	public int getReversal() {
		return reversal;
	}

}
