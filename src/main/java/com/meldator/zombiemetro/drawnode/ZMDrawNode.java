/*
 * Base node that holds a color, all zero until setColor4f copies another color's components into
 * this node's own instance.
 */
package com.meldator.zombiemetro.drawnode;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.ccColor4F;
import org.cocos2d.types.util.ccColor4FUtil;

public abstract class ZMDrawNode extends CCNode{
	protected ccColor4F color = new ccColor4F(0.0f, 0.0f, 0.0f, 0.0f);
	
	public void setColor4f(ccColor4F color) {
		ccColor4FUtil.copy(color, this.color);
	}
}
