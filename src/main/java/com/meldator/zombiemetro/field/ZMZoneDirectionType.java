/*
 * Enumerates the four directions right, left, up and down as a ZMType.
 */
package com.meldator.zombiemetro.field;

import com.meldator.zombiemetro.type.ZMType;

public enum ZMZoneDirectionType implements ZMType {

	RIGHT, LEFT, UP, DOWN
	;
	
}
