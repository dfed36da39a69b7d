/*
 * Window upgrade tiers in the order NONE, NORMAL, WOOD, WIRE, METAL; getNextType moves up one
 * tier, and METAL returns itself.
 */
package com.meldator.zombiemetro.type;

/**
 * Window Level
 * 
 */
public enum ZMWindowType implements ZMType
{
	NONE,
	NORMAL,
	WOOD,
	WIRE,
	METAL,
	;

	/**
	 * 변수 선언부
	 */
	
	public static int kMAX_LEVEL = 4;

	/**
	 * 메소드 선언부
	 */

	public ZMWindowType getNextType() {
	    return (isMaxLevel() ? this : values()[ordinal()+1]);		
	}
	
	public boolean isMaxLevel () {
	    return (ordinal() == METAL.ordinal());
	}

}
