/*
 * Empty marker interface implemented by most of the game's type enums.
 */
package com.meldator.zombiemetro.type;

public interface ZMType {
}
