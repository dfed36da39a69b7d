/*
 * Declares one no-argument callback, callback_fly, for crow listeners.
 */
package com.meldator.zombiemetro.listener;

public interface ZMM2VCrow
{
	public void callback_fly();
}
