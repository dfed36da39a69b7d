/*
 * Declares one no-argument callback that asks listeners to make an Npc button.
 */
package com.meldator.zombiemetro.listener;

public interface ZMM2VNpc
{
	public void callback_makeNpcButton();		
}
