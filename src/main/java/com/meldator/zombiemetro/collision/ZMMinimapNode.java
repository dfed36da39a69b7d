/*
 * Scene-graph node that renders one area's minimap form by calling drawMinimapNode after the base
 * node draws.
 */
package com.meldator.zombiemetro.collision;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCNode;

public class ZMMinimapNode extends CCNode {
    
    private ZMArea area;
    
    public ZMMinimapNode(ZMArea area) {
        super();
        this.area = area;
    }

    @Override
    public void draw(GL10 gl) {
        super.draw(gl);
        area.drawMinimapNode(gl);
    }
}
