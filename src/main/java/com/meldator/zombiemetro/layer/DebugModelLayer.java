/*
 * Keeps one shared empty layer, created lazily with double-checked locking on a volatile field.
 * Leaving the scene clears that reference, so the next instance() call creates a new layer.
 */
package com.meldator.zombiemetro.layer;

import org.cocos2d.layers.CCLayer;

public class DebugModelLayer extends CCLayer{
    private static volatile DebugModelLayer singleton;

	public static DebugModelLayer instance() {
		if( singleton == null ) {
			synchronized( DebugModelLayer.class ) {
				if( singleton == null ) {
						singleton = new DebugModelLayer();
	                }
	            }
	        }
	        return singleton;
	}
	
	public void purge(){
		singleton = null;
	}

	@Override
	public void onExit() {
		super.onExit();
		purge();
	}
	
}
