/*
 * Chair kinds, with DEFAULT as the single constant, marked as ZMType.
 */
package com.meldator.zombiemetro.type;

public enum ZMChairType implements ZMType {
    DEFAULT
    
    ;
}
