/*
 * Motion kinds: moving, attacking, dying, NA and idle.
 */
package com.meldator.zombiemetro.type;

/**
 * MotionType
 * 
 */
public enum ZMMotionType implements ZMType
{
    MOVE, ATTACK, DIE, NA, IDLE
    ;
}
