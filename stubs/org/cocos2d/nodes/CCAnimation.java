/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A list of sprite frames, played by CCAnimate (its name is not kept).
 */
package org.cocos2d.nodes;

import java.util.ArrayList;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CCAnimation {
    private final ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();

    public static CCAnimation animation(String name) {
        return new CCAnimation(name);
    }

    protected CCAnimation(String name) {
    }

    public ArrayList<CCSpriteFrame> frames() {
        return frames;
    }

    public void addFrame(CCSpriteFrame frame) {
        frames.add(frame);
    }

    /** Adds a frame of the whole texture. */
    public void addFrame(CCTexture2D texture) {
        frames.add(CCSpriteFrame.frame(texture, CGRect.make(0, 0, texture.getWidth(), texture.getHeight()),
                CGPoint.zero()));
    }
}
