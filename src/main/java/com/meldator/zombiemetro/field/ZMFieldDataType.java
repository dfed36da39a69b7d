/*
 * Enumerates the six kinds of field data, from objects to movable areas.
 */
package com.meldator.zombiemetro.field;

import com.meldator.zombiemetro.type.ZMType;

public enum ZMFieldDataType implements ZMType{
	OBJECT,
	CONNECTION,
	RESPAWN,
	EVENT,
	ITEM,
	MOVABLEAREA
	
}
