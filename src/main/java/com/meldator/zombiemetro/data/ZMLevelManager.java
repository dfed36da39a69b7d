/*
 * Maps level numbers to level data separately for two player types, loaded lazily by deserializing
 * data/level.zmd from the app assets. getInstance builds it once under a class lock, and purge
 * empties both maps and drops the instance so the next getInstance reloads it.
 */
package com.meldator.zombiemetro.data;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMPlayerType;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.nodes.CCDirector;

public final class ZMLevelManager extends ZMSerializable {
	
	private static final long serialVersionUID = 1L;
	
    private static volatile ZMLevelManager instance = null;

	/**
	 * Any exception while loading is printed and leaves the instance null, so the caller gets null
	 * and a later call retries.
	 */
	public static final ZMLevelManager getInstance() {
	    if ( instance == null ) {
            synchronized (ZMLevelManager.class) {
                if ( instance == null ) {
                	InputStream in;
					try {
						in = CCDirector.sharedDirector().getActivity().getAssets().open("data/level.zmd");
						ObjectInputStream instream = new ObjectInputStream(in);
		    			instance = (ZMLevelManager) instream.readObject();
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
            }
        }
        
        return instance;
    }
    
    public static void purge() {
		if (ZMLevelManager.instance != null) {
            ZMLevelManager.instance.dennisLevelDataMap.clear();
            ZMLevelManager.instance.yoaLevelDataMap.clear();
    		ZMLevelManager.instance = null;
    	}
    }

    private final HashMap<Integer, ZMDLevel> dennisLevelDataMap = new HashMap<Integer, ZMDLevel>();
    private final HashMap<Integer, ZMDLevel> yoaLevelDataMap = new HashMap<Integer, ZMDLevel>();

    ZMLevelManager() {
    }
    
    /**
     * DEFAULT selects the first map, and every other player type shares the second.
     */
    private Map<Integer, ZMDLevel> _getLevelData(ZMPlayerType playerType) {
        return (playerType == ZMPlayerType.DEFAULT) ?
                this.dennisLevelDataMap : this.yoaLevelDataMap;
    }
    
    public void addLevelData(ZMPlayerType playerType, ZMDLevel data) {
        // Keyed by the data's own level, so a second entry with the same level replaces the first.
        this._getLevelData(playerType).put(data.getLevel(), data);
    }
    
    public ZMDLevel getLevelData(ZMPlayerType playerType, int level) {        
        // Returns null for a level never added.
        return this._getLevelData(playerType).get(level);
    }
}
