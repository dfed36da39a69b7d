/*
 * Node that draws chosen borders of a tile area on the minimap. On each draw it sets white lines
 * of width 4, then walks lineList and calls the matching edge method on the area. The list is kept
 * by reference, so later changes to it show up on the next draw.
 */
package com.meldator.zombiemetro.collision;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCNode;

public class ZMMinimapTileNode extends CCNode {
    
    private final ZMArea area;
    private final ArrayList<String> lineList;
    
    public ZMMinimapTileNode(ZMArea area, ArrayList<String> lineList) {
        super();
        this.area = area;
        this.lineList = lineList;
    }

    @Override
    public void draw(GL10 gl) {
        super.draw(gl);
        gl.glLineWidth(4);
        gl.glColor4f(1, 1, 1, 1);
        // Entries match L, U, R or D ignoring case. Other strings are skipped, and a repeated
        // entry draws the same edge again.
        for(String line : lineList) {
            if("L".equalsIgnoreCase(line)) {
                area.drawLeftLine(gl);
            } else if("U".equalsIgnoreCase(line)) {
                area.drawUpLine(gl);
            } else if("R".equalsIgnoreCase(line)) {
                area.drawRightLine(gl);
            } else if("D".equalsIgnoreCase(line)) {
                area.drawDownLine(gl);
            }
        }
    }
    
}
