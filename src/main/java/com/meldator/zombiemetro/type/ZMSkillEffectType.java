/*
 * Skill effect kinds; MAX_COUNT is 9, counting WINDOW through GOLD.
 */
package com.meldator.zombiemetro.type;

public enum ZMSkillEffectType implements ZMType {
    
    WINDOW, VACCINE,
    DMG, T_DMG, HP, RELOAD, MOVE, CRI,
    GOLD,
    BARRICADE,
    
    ;
    
    
    public static int MAX_COUNT = GOLD.ordinal() + 1;
}
