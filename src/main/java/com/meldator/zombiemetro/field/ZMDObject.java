/*
 * Fixed record for one placed object: section and zone ids, the object's type, action type and
 * event type, its physical attributes, a layer index and a reversal value.
 */
package com.meldator.zombiemetro.field;

import com.meldator.zombiemetro.protocol.ZMSerializable;

public class ZMDObject extends ZMSerializable {

	private final int sectionId;
	private final int zoneId;
	private final ZMObjectType type;
	private final ZMObjectActionType actionType;
	private final ZMObjectEventType eventType;
	
	private ZMDPhysicalAttr physicalAttrData; 
	private final int layerIdx;
	private final int reversal;

	public ZMDObject(int section, int zone, ZMObjectType type, ZMObjectActionType actionType,
			ZMObjectEventType eventType, ZMDPhysicalAttr physicalAttrData, int layerIdx, int reversal) {
		this.sectionId = section;
		this.zoneId = zone;
		this.type = type;
		this.actionType = actionType;
		this.eventType = eventType;
		this.physicalAttrData = physicalAttrData;
		this.layerIdx = layerIdx;
		this.reversal = reversal;
	}

	/**
	 * Returns the same attribute instance that was passed to the constructor, so changes to it are
	 * shared with every holder.
	 */
	public ZMDPhysicalAttr getPhysicalAttr() {
		return physicalAttrData;
	}
	public ZMObjectType getObjectType() {
		return type;
	}
	
	public ZMObjectActionType getObjectActionType() {
		return actionType;
	}

	public ZMObjectEventType getObjectEventType() {
		return eventType;
	}
	
	public int getLayerIdx(){
		return layerIdx;
	}

	public int getReversal() {
		return reversal;
	}
	
}
