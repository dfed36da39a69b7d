/*
 * Scene-graph node that draws its area's debug outline through ZMArea.draw, after the base node's
 * own drawing, on each draw pass.
 */
package com.meldator.zombiemetro.collision;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCNode;

public class ZMDebugNode extends CCNode {

    private final ZMArea area;

    public ZMDebugNode(ZMArea area) {
        this.area = area;
    }

    @Override
    public void draw(GL10 gl) {
        super.draw(gl);
        area.draw(gl);
    }
    
}
