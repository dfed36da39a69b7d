/*
 * Shared per-frame hook that both the model and view world interfaces extend.
 */
package com.meldator.zombiemetro.protocol;

public interface ZMWorldInterface {
	public void onFrame(float dt);
}
