/*
 * Declares one no-argument callback that asks listeners to make an item-box button.
 */
package com.meldator.zombiemetro.listener;

public interface ZMM2VItemBox
{
	public void callback_makeBoxButton();
}
