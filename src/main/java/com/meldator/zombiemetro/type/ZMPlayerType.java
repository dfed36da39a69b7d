/*
 * Player kinds, DEFAULT or YOA, marked with the ZMType interface.
 */
package com.meldator.zombiemetro.type;

public enum ZMPlayerType implements ZMType {
    
    DEFAULT
    , YOA
    ;
    
}
