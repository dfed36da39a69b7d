/*
 * Adds a maxWidth value to a single-sheet ZMImage whose offsets are 0 and whose totalLength equals
 * length, because it chains through those defaults.
 */
package com.meldator.zombiemetro.image;

public class ZMLengthImage extends ZMImage {
    /**
     * Only stored and returned by getMaxWidth; nothing here applies it to the frames.
     */
    private final int maxWidth;
    
    public ZMLengthImage(String filename, int motionType, int sx, int sy, int width, int height,
                        int length, float duration, float ax, float ay, int maxWidth) {
        super(filename, motionType, sx, sy, width, height, length, duration, ax, ay);
        
        this.maxWidth = maxWidth;
    }

    public ZMLengthImage(String filename, int motionType, int sx, int sy, int width, int height,
            int length, float duration, int maxWidth) {
        this(filename, motionType, sx, sy, width, height, length, duration, width/2, height/2, maxWidth);
}

    public final int getMaxWidth() {
        return maxWidth;
    }
}
