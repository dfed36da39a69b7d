/*
 * Item kinds: five equipment slots, a potion, three bullet types and three cash items.
 */
package com.meldator.zombiemetro.type;

public enum ZMItemType implements ZMType {

    HEAD,
    BODY,
    GLOVE,
    SHOES,
    ACCESSARY,
    POTION,
    
    RIFLE_BULLET,
    SHOTGUN_BULLET,
    FLAMETHROWER_BULLET,
	
	CASH_RESURRECTION,
	
	CASH_BUF_DROP,
	CASH_BUF_EXP,
    
    ;
    
    
}
