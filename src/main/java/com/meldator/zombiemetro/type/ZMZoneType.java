/*
 * Zone kinds START, END and PLAYING, marked with ZMType.
 */
package com.meldator.zombiemetro.type;

/**
 * ZoneType
 * 
 */
public enum ZMZoneType implements ZMType
{
    START, END, PLAYING
}
