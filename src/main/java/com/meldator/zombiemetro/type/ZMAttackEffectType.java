/*
 * Attack effect kinds, with TEST as the single declared constant.
 */
package com.meldator.zombiemetro.type;

public enum ZMAttackEffectType implements ZMType {
    TEST 
    
    ;
}
