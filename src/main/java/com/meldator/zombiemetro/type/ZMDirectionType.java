/*
 * Direction kinds used as a ZMType: UP, DOWN or BOTH.
 */
package com.meldator.zombiemetro.type;

public enum ZMDirectionType implements ZMType {
    UP,
    DOWN,
    BOTH // UP&DOWN
    ;
}
