/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Loads each asset image once. Only the PNG's pixel size is read (from its IHDR header);
 * the image is never decoded.
 */
package org.cocos2d.nodes;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
    private static CCTextureCache sharedTextureCache;

    private final Map<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

    public static synchronized CCTextureCache sharedTextureCache() {
        if (sharedTextureCache == null)
            sharedTextureCache = new CCTextureCache();
        return sharedTextureCache;
    }

    public static synchronized void purgeSharedTextureCache() {
        sharedTextureCache = null;
    }

    /** The texture of the PNG at path in the assets; a missing or unreadable asset throws. */
    public synchronized CCTexture2D addImage(String path) {
        CCTexture2D tex = textures.get(path);
        if (tex == null) {
            int[] size = readPngSize(path);
            tex = new CCTexture2D(path, size[0], size[1]);
            textures.put(path, tex);
        }
        return tex;
    }

    /** Width and height from the PNG header: the signature, then the IHDR chunk (bytes 16..23). */
    private static int[] readPngSize(String path) {
        byte[] head = new byte[24];
        Activity activity = CCDirector.sharedDirector().getActivity();
        if (activity == null)
            throw new IllegalStateException("no activity to load the image from: " + path);
        try (InputStream in = activity.getAssets().open(path)) {
            int n = 0;
            while (n < head.length) {
                int r = in.read(head, n, head.length - n);
                if (r < 0)
                    break;
                n += r;
            }
            // Here any image that is not a PNG throws, while the engine decodes other formats such
            // as JPEG through Android's BitmapFactory.
            if (n < head.length || (head[0] & 0xff) != 0x89 || head[1] != 'P' || head[2] != 'N' || head[3] != 'G'
                    || head[12] != 'I' || head[13] != 'H' || head[14] != 'D' || head[15] != 'R')
                throw new RuntimeException("not a PNG image: " + path);
        } catch (IOException e) {
            throw new RuntimeException("cannot load image: " + path, e);
        }
        return new int[] { readInt(head, 16), readInt(head, 20) };
    }

    private static int readInt(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }
}
