/*
 * Declares one callback that reports a barricade breaking, with a float value.
 */
package com.meldator.zombiemetro.listener;

public interface ZMM2VBarricade
{
	public void callback_broken(float value);
}
