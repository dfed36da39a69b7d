/*
 * Keeps one CCSpriteSheet per image path in a process-wide cache, so repeated requests share one
 * sheet and its texture. Sheets are created on first request and stay until they are removed,
 * cleared or purged.
 */
package com.meldator.zombiemetro.image;

import com.meldator.zombiemetro.util.Util;

import java.util.HashMap;

import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.opengl.CCTexture2D;

public final class ZMSpriteSheetCache {
    // single object
    private static volatile ZMSpriteSheetCache singleton = null;

    // instance
    private HashMap<String, CCSpriteSheet> sheets = new HashMap<String, CCSpriteSheet>();

    public static final ZMSpriteSheetCache instance() {
        if (singleton == null) {
            synchronized (ZMSpriteSheetCache.class) {
                if (singleton == null) {
                    singleton = new ZMSpriteSheetCache();
                }
            }
        }
        return singleton;
    }
    
    /**
     * Clears the map and drops the instance, so the next instance() call builds a fresh, empty
     * cache.
     */
    public static void purge() {
        if (singleton != null) {
            singleton.removeAllSpriteSheet();
            singleton = null;
        }
    }
    
    private ZMSpriteSheetCache() { }

    public CCSpriteSheet addSpriteSheet(String path) {
        // Uses a default capacity of 29 child sprites.
        return addSpriteSheet(path, 29);
    }
    
    /**
     * capacity matters only on a miss; a cached sheet is returned unchanged whatever capacity is
     * passed.
     */
    public CCSpriteSheet addSpriteSheet(String path, int capacity) {
        CCSpriteSheet sheet = sheets.get(path);

        if (sheet == null) {
            CCTexture2D tex = Util.getTex(path);

            sheet = CCSpriteSheet.spriteSheet(tex, capacity);
            sheets.put(path, sheet);
        }

        return sheet;
    }

    public void removeSpriteSheet(String path) {
        this.sheets.remove(path);
    }
    
    public void removeAllSpriteSheet() {
        this.sheets.clear();
    }
    
    public void cleanupUnusedSpriteSheet() {
        // Sheets with no children are detached from their parent, but their map entries remain, so
        // addSpriteSheet still returns them afterwards.
        for (CCSpriteSheet sheet: sheets.values()) {
            if (sheet.getChildren().isEmpty()) {
                sheet.removeAllChildren(true);
                sheet.removeSelf();
            }
        }
    }
}
