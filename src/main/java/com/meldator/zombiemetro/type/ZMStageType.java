/*
 * Stage kinds, METRO or FIELD, marked with the ZMType interface.
 */
package com.meldator.zombiemetro.type;

public enum ZMStageType implements ZMType {
    
    METRO, FIELD
}
