/*
 * Declares one callback that reports a window breaking with a float value, shaped like
 * ZMM2VBarricade.
 */
package com.meldator.zombiemetro.listener;

public interface ZMM2VWindow
{
	public void callback_broken(float value);
}
