/*
 * A base for modal overlays: a colour layer that defaults to black at alpha 200 of 255, dimming
 * whatever lies beneath it.
 */
package com.meldator.zombiemetro.layer;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.types.ccColor4B;

public abstract class PopupLayer extends CCColorLayer {

	static final ccColor4B kDefaultColor = ccColor4B.ccc4(0, 0, 0, 200);
	
	public PopupLayer() {
		this(kDefaultColor);
	}
	
	public PopupLayer(ccColor4B color) {
		super(color);
	}
}
