/*
 * Tutorial steps, from moving and shooting through tower building and repair.
 */
package com.meldator.zombiemetro.type;

public enum ZMTutorialType implements ZMType {
    MOVE_SHOOTING,
    WEAPON_CHANGE,
    BULLET_BUY,
    SP_SKILL,
    CT_SKILL,
    POTION,
    DPAD_CHANGE,
    TOWER_BUILD,
    REPAIR
    ;
}
