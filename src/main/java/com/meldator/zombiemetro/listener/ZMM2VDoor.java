/*
 * Declares open and close notifications, both without arguments, for door listeners.
 */
package com.meldator.zombiemetro.listener;

public interface ZMM2VDoor
{
	public void open();
	public void close();
}
