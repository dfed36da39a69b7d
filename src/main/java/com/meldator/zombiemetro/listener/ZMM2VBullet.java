/*
 * Declares one no-argument callback, callback_bomb, for bullet listeners.
 */
package com.meldator.zombiemetro.listener;

public interface ZMM2VBullet
{
	public void callback_bomb();
}
