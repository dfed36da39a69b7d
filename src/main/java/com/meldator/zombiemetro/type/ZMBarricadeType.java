/*
 * Barricade kinds, NONE or NORMAL, tagged with the shared ZMType marker.
 */
package com.meldator.zombiemetro.type;

/**
 * Barricade Type
 *
 */
public enum ZMBarricadeType implements ZMType
{
    NONE, NORMAL
    ;
}
