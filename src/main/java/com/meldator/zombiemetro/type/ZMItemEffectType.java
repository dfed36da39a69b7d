/*
 * Item stat effects; MAX_COUNT equals eight, one per constant.
 */
package com.meldator.zombiemetro.type;

public enum ZMItemEffectType implements ZMType {
    HP,
    DEF,
    MOVE,
    RELOAD,
    DMG,
    CRI,
    T_DMG,
    T_CRI
    ;
    
    public static int MAX_COUNT = T_CRI.ordinal() + 1;
}
