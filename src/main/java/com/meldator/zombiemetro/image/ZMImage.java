/*
 * Describes one sprite animation cut from one or more sprite-sheet images and builds cocos2d
 * CCAnimate actions from it. Frames lie in rows of length cells, each width by height pixels,
 * starting at sx, sy, with totalLength frames in all; the constructors differ only in which of
 * these values they default. getAnimate fetches sheets through the shared ZMSpriteSheetCache. When
 * frames spill onto further sheets it walks filePathList with the textureIndex cursor, then resets
 * the cursor so the next call starts from the first sheet again.
 */
package com.meldator.zombiemetro.image;

import com.meldator.zombiemetro.util.Util;

import java.util.ArrayList;

import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class ZMImage {
    // debug
    private final String DEBUG_TAG = "ZMImage";

    // param
    private final ArrayList<String> filePathList = new ArrayList<String>();
    /**
     * length is the number of frames per row; the multi-sheet path also divides totalLength by it
     * to count rows.
     */
    private final int motionType, sx, sy, width, height, length;
    /**
     * Not final because getAnimate(String, float) overwrites it, and the new value stays for every
     * later getAnimate call and for getDuration.
     */
    private float duration;
    private final float ax, ay;
    private final int totalLength;
    private final int offsetX, offsetY;
    /**
     * Cursor into filePathList, used only while a multi-sheet getAnimate runs; it must be 0 when
     * that begins, which the reset at the end of getAnimate keeps.
     */
    private int textureIndex = 0;

    public ZMImage(String filename, int motionType,
            int sx, int sy, int width, int height, int length, int totalLength, float duration, 
            float ax, float ay, int offsetX, int offsetY) {
        this.filePathList.add(filename);
        this.motionType = motionType;
        this.sx = sx;
        this.sy = sy;
        this.width = width;
        this.height = height;
        this.length = length;
        this.totalLength = totalLength;
        this.duration = duration;
        this.ax = ax;
        this.ay = ay;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Sheets are used in array order; the first one also supplies the restore frame and the value
     * of getFilename.
     */
    public ZMImage(String[] filename, int motionType,
            int sx, int sy, int width, int height, int length, int totalLength, float duration, 
            float ax, float ay, int offsetX, int offsetY) {
        for (int i = 0; i < filename.length; i++) {
            this.filePathList.add(filename[i]);
        }
        this.motionType = motionType;
        this.sx = sx;
        this.sy = sy;
        this.width = width;
        this.height = height;
        this.length = length;
        this.totalLength = totalLength;
        this.duration = duration;
        this.ax = ax;
        this.ay = ay;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public ZMImage(String filename, int motionType, 
            int sx, int sy, int width, int height, int length, float duration, 
            float ax, float ay) {
        this(filename, motionType, sx, sy, width, height, length, duration, ax, ay, 0, 0);
    }

    public ZMImage(String filename, int motionType, 
            int sx, int sy, int width, int height, int length, int totalLength, float duration, 
            float ax, float ay) {
        this(filename, motionType, sx, sy, width, height, length, totalLength, duration, ax, ay, 0, 0);
    }

    public ZMImage(String filename, int motionType, 
            int sx, int sy, int width, int height, int length, float duration, 
            float ax, float ay, int offsetX, int offsetY) {
        // Passes length as totalLength, so the animation is a single row of length frames.
        this(filename, motionType, sx, sy, width, height, length, length, duration, ax, ay, offsetX, offsetY);
    }

    public ZMImage(String filename, int motionType, 
            int sx, int sy, int width, int height, int length, float duration) {
        // The anchor defaults to the frame centre with integer division, so a 75 by 50 frame gets
        // 37, 25.
        this(filename, motionType, sx, sy, width, height, length, duration, width/2, height/2);
    }

    public ZMImage(String filename, int motionType, 
            int sx, int sy, int width, int height, int length, int totalLength, float duration) {
        this(filename, motionType, sx, sy, width, height, length, totalLength, duration, width/2, height/2);
    }

    /**
     * Returns the sheet at textureIndex and advances the cursor, or returns null once every path
     * has been handed out.
     */
    private CCTexture2D _getNextTexture() {
        CCTexture2D tex = null;
        if (this.filePathList.size() > this.textureIndex) {
            tex = ZMSpriteSheetCache.instance().addSpriteSheet(this.filePathList.get(this.textureIndex)).getTexture();            
            this.textureIndex++;
        }
        return tex;
    }

    public CCAnimate getAnimate(String name, float dur) {
        this.duration = dur;

        return getAnimate(name);
    }

    public CCAnimate getAnimate(String name, boolean restore) {
        CCAnimate animate = null;
        if (this.filePathList.size() > 1) {
            CCAnimation frameAnim = CCAnimation.animation(name);
            
            CCTexture2D tex = _getNextTexture();
            int maxLineInTexture = 0;
            // The row count is totalLength / length rounded up: totalLength 10 with length 4 gives
            // three rows of 4, 4 and 2 frames, since cnt is capped at length.
            for (int i, line = 0; line < Math.ceil((double) totalLength / length); line++) {
                int cnt = totalLength - (length * line);
                if (cnt > length) {
                    cnt = length;
                }

                // Rows stack downward from sy, counted from the first row placed on the current
                // sheet (maxLineInTexture), so each new sheet restarts at sy.
                float startY = sy + (height * (line - maxLineInTexture));

                for (i = 0; i < cnt; i++) {
                    // frames continue on the next sheet once this texture runs out
                    if (startY >= tex.getHeight()) {
                        // With sy 0, height 100 and a 300-pixel-high texture, rows 0 to 2 land at
                        // y 0, 100 and 200; row 3 computes 300, switches sheets and is drawn at 0,
                        // and row 4 at 100.
                        maxLineInTexture = line;
                        tex = _getNextTexture();
                        startY = sy;
                    }
                    
                    // Frame i of a row sits sx + width*i pixels across.
                    frameAnim.addFrame(CCSpriteFrame.frame(tex, CGRect.make(sx + width*i, startY, width, height), CGPoint.zero()));
                }
            }

            if (restore) {
                // Appends the first frame of the first sheet so the sprite ends on its starting
                // pose.
                frameAnim.addFrame(CCSpriteFrame.frame(ZMSpriteSheetCache.instance().addSpriteSheet(this.filePathList.get(0)).getTexture(), CGRect.make(sx, sy, width, height), CGPoint.zero()));
            }
            
            animate = CCAnimate.action(duration, frameAnim, false);
        } else {
            // With one sheet, frame slicing is left to Util.makeFrameAnimation, given the same
            // geometry and restore flag.
            animate = CCAnimate.action(duration, 
                                       Util.makeFrameAnimation(name, ZMSpriteSheetCache.instance().addSpriteSheet(this.filePathList.get(0)).getTexture(), sx, sy, width, height, length, totalLength, restore), 
                                       false);
        }
        // Runs on both paths so the next call starts again from the first sheet.
        this.textureIndex = 0;

        return animate;
    }

    public CCAnimate getAnimate(String name) {
        return getAnimate(name, false);
    }

    public final String getFilename() {
        // Only the first path is returned, even when several sheets were given.
        return this.filePathList.get(0);
    }

    public final int getMotionType() {
        return motionType;
    }

    public final int getSx() {
        return sx;
    }

    public final int getSy() {
        return sy;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getLength() {
        return length;
    }

    public final float getDuration() {
        return duration;
    }

    public final float getAx() {
        return ax;
    }

    public final float getAy() {
        return ay;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getTotalLength() {
        return totalLength;
    }
}
