/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A node whose children move at their own ratio of its movement: a child stays at
 * (position * ratio + offset) in the parallax node's parent space.
 */
package org.cocos2d.nodes;

import java.util.HashMap;
import java.util.Map;

import org.cocos2d.types.CGPoint;

public class CCParallaxNode extends CCNode {
    private final Map<CCNode, float[]> ratios = new HashMap<CCNode, float[]>();

    public static CCParallaxNode node() {
        return new CCParallaxNode();
    }

    protected CCParallaxNode() {
    }

    public CCNode addChild(CCNode child, int z, float ratioX, float ratioY, float offsetX, float offsetY) {
        ratios.put(child, new float[] { ratioX, ratioY, offsetX, offsetY });
        addChild(child, z, child.getTag());
        place(child);
        return this;
    }

    @Override
    public void setPosition(CGPoint pos) {
        super.setPosition(pos);
        placeChildren();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        placeChildren();
    }

    private void placeChildren() {
        for (CCNode child : getChildren())
            place(child);
    }

    private void place(CCNode child) {
        float[] r = ratios.get(child);
        if (r == null)
            return;
        CGPoint pos = getPositionRef();
        child.setPosition(-pos.x + pos.x * r[0] + r[2], -pos.y + pos.y * r[1] + r[3]);
    }
}
