/*
 * Holds the tile layout of one field zone, loaded per section and stage from a serialized asset
 * into a single shared instance, and turns a list of tiles into a cocos2d node of sprites. load
 * deserializes the instance and instance() hands it out, while purge empties its tile list and
 * drops it. createZone places one 180-point sprite per tile, looking up each tile's texture
 * through the type-to-path map. It flips rows so row 0 ends up at the top and records the zone's
 * width and height. getZoneRect, getZoneWidth and getZoneHeight report those sizes, which stay
 * zero until createZone has run.
 */
package com.meldator.zombiemetro.field;

import android.util.Log;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public final class ZMFieldMapTileManager extends ZMSerializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Side of one square tile in points; with 180, tile column 2 starts at x = 360 and its centre
	 * sits at 450.
	 */
	private static final float WIDTH  = 180.0f;
	private static final float HEIGHT = 180.0f;
	/**
	 * Shared instance set by load and cleared by purge; volatile so a value written inside load's
	 * lock is seen by instance() callers that take no lock.
	 */
	private static volatile ZMFieldMapTileManager singleton = null;
	
	/**
	 * Zone size in points, written only by createZone and zero before it runs.
	 */
	private float zoneWidth;
	private float zoneHeight;
	/**
	 * Tiles of this zone; getTileList returns this same list object and purge empties it.
	 */
	public final ArrayList<ZMDZoneTile> tileList;
	/**
	 * Tile type string to texture asset path, filled once by makeTypePathMap from the constructor.
	 */
	private HashMap<String, String> mTypePathMap;
	
	/**
	 * Reads the serialized instance from the app's assets, on the path ZMGameUtil builds for
	 * section and stage. The class lock keeps two loads from interleaving. Each checked failure is
	 * only printed, so singleton keeps whatever it held before: null on first use or after purge,
	 * otherwise the previous zone.
	 */
	public static void load(int section, int stage) {
		synchronized(ZMFieldMapTileManager.class) {
			try {
				String filepath = ZMGameUtil.makeZoneTileFilepath(section, stage);
				Log.d("DEBUG", "load stage = " + filepath);
				InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(filepath);
				// The object read must be of this class, otherwise the cast throws
				// ClassCastException, which none of the catch blocks below handle.
				singleton = (ZMFieldMapTileManager) new ObjectInputStream(in).readObject();
			} catch(OptionalDataException e) {
				e.printStackTrace();
			} catch(StreamCorruptedException e) {
				e.printStackTrace();
			} catch(ClassNotFoundException e) {
				e.printStackTrace();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the type map first, then an empty tile list.
	 */
	public ZMFieldMapTileManager() {
		makeTypePathMap();
		tileList = new ArrayList<ZMDZoneTile>();
	}
	
	/**
	 * No lock and no lazy creation: returns null until a load succeeds and again after purge.
	 */
	public static final ZMFieldMapTileManager instance() {
        return singleton;
    }
    
    /**
     * Clears the shared tile list before dropping the reference, so any caller still holding that
     * list or instance sees it empty.
     */
    public static void purge() {
    	if(singleton != null) {
    		singleton.tileList.clear();
    		singleton = null;
    	}
    }
    
    public ArrayList<ZMDZoneTile> getTileList() {
    	return tileList;
    }
	
	/**
	 * Keys are the tile type strings that createZone's tiles report. Most map to
	 * field/tile_<key>.png, but some short keys point to longer file names, e.g. O2_t1 to
	 * tile_O2_text1.png and O_s1 to tile_O_spider1.png, so a path cannot be built from the key
	 * alone. A new tile graphic needs its own entry here.
	 */
	private void makeTypePathMap() {
		mTypePathMap = new HashMap<String, String>();
		mTypePathMap.put("A", "field/tile_A.png");
		mTypePathMap.put("A1", "field/tile_A1.png");
		mTypePathMap.put("A2", "field/tile_A2.png");
		mTypePathMap.put("A3", "field/tile_A3.png");
		mTypePathMap.put("B", "field/tile_B.png");
		mTypePathMap.put("B1", "field/tile_B1.png");
		mTypePathMap.put("B2", "field/tile_B2.png");
		mTypePathMap.put("B3", "field/tile_B3.png");
		mTypePathMap.put("B4", "field/tile_B4.png");
		mTypePathMap.put("B5", "field/tile_B5.png");
		mTypePathMap.put("B6", "field/tile_B6.png");
		mTypePathMap.put("B7", "field/tile_B7.png");
		mTypePathMap.put("B8", "field/tile_B8.png");
		mTypePathMap.put("B9", "field/tile_B9.png");
		mTypePathMap.put("B10", "field/tile_B10.png");
		mTypePathMap.put("B11", "field/tile_B11.png");
		mTypePathMap.put("B12", "field/tile_B12.png");
		mTypePathMap.put("B13", "field/tile_B13.png");
		mTypePathMap.put("C", "field/tile_C.png");
		mTypePathMap.put("C1", "field/tile_C1.png");
		mTypePathMap.put("C2", "field/tile_C2.png");
		mTypePathMap.put("C3", "field/tile_C3.png");
		mTypePathMap.put("C4", "field/tile_C4.png");
		mTypePathMap.put("D", "field/tile_D.png");
		mTypePathMap.put("E", "field/tile_E.png");
		mTypePathMap.put("E1", "field/tile_E1.png");
		mTypePathMap.put("E2", "field/tile_E2.png");
		mTypePathMap.put("E3", "field/tile_E3.png");
		mTypePathMap.put("E4", "field/tile_E4.png");
		mTypePathMap.put("F", "field/tile_F.png");
		mTypePathMap.put("F1", "field/tile_F1.png");
		mTypePathMap.put("F2", "field/tile_F2.png");
		mTypePathMap.put("G", "field/tile_G.png");
		mTypePathMap.put("H", "field/tile_H.png");
		mTypePathMap.put("I", "field/tile_I.png");
		mTypePathMap.put("I2", "field/tile_I2.png");
		mTypePathMap.put("J", "field/tile_J.png");
		mTypePathMap.put("K", "field/tile_K.png");
		mTypePathMap.put("K2", "field/tile_K2.png");
		mTypePathMap.put("K3", "field/tile_K3.png");
		mTypePathMap.put("K4", "field/tile_K4.png");
		mTypePathMap.put("K5", "field/tile_K5.png");
		mTypePathMap.put("L", "field/tile_L.png");
		mTypePathMap.put("L2", "field/tile_L2.png");
		mTypePathMap.put("M1", "field/tile_M1.png");
		mTypePathMap.put("M2", "field/tile_M2.png");
		mTypePathMap.put("M3", "field/tile_M3.png");
		mTypePathMap.put("M4", "field/tile_M4.png");
		mTypePathMap.put("M5", "field/tile_M5.png");
		mTypePathMap.put("N1", "field/tile_N1.png");
		mTypePathMap.put("N2", "field/tile_N2.png");
		mTypePathMap.put("N3", "field/tile_N3.png");
		mTypePathMap.put("N4", "field/tile_N4.png");
		mTypePathMap.put("N5", "field/tile_N5.png");
		mTypePathMap.put("O1", "field/tile_O1.png");
		mTypePathMap.put("O1_1", "field/tile_O1_1.png");
		mTypePathMap.put("O1_2", "field/tile_O1_2.png");
		mTypePathMap.put("O1_3", "field/tile_O1_3.png");
		mTypePathMap.put("O2", "field/tile_O2.png");
		mTypePathMap.put("O2_t1", "field/tile_O2_text1.png");
		mTypePathMap.put("O2_t2", "field/tile_O2_text2.png");
		mTypePathMap.put("O3", "field/tile_O3.png");
		mTypePathMap.put("O3_1", "field/tile_O3_1.png");
		mTypePathMap.put("O3_2", "field/tile_O3_2.png");
		mTypePathMap.put("O3_3", "field/tile_O3_3.png");
		mTypePathMap.put("O4", "field/tile_O4.png");
		mTypePathMap.put("O5", "field/tile_O5.png");
		mTypePathMap.put("O6", "field/tile_O6.png");
		mTypePathMap.put("O7", "field/tile_O7.png");
		mTypePathMap.put("O8", "field/tile_O8.png");
		mTypePathMap.put("O9", "field/tile_O9.png");
		mTypePathMap.put("O10", "field/tile_O10.png");
		mTypePathMap.put("O10_1", "field/tile_O10_1.png");
		mTypePathMap.put("O_s1", "field/tile_O_spider1.png");
		mTypePathMap.put("O_s2", "field/tile_O_spider2.png");
		mTypePathMap.put("O_s3", "field/tile_O_spider3.png");
		mTypePathMap.put("O_s4", "field/tile_O_spider4.png");
		mTypePathMap.put("O_s5", "field/tile_O_spider5.png");
		mTypePathMap.put("O_s6", "field/tile_O_spider6.png");
		mTypePathMap.put("O_s7", "field/tile_O_spider7.png");
		mTypePathMap.put("O_m1", "field/tile_O_m1.png");
		mTypePathMap.put("O_m2", "field/tile_O_m2.png");
		mTypePathMap.put("O_m3", "field/tile_O_m3.png");
		
		mTypePathMap.put("P1", "field/tile_P1.png");
		mTypePathMap.put("P1_1", "field/tile_P1_1.png");
		mTypePathMap.put("P1_2", "field/tile_P1_2.png");
		mTypePathMap.put("P1_3", "field/tile_P1_3.png");
		mTypePathMap.put("P2", "field/tile_P2.png");
		mTypePathMap.put("P2_1", "field/tile_P2_1.png");
		mTypePathMap.put("P2_2", "field/tile_P2_2.png");
		mTypePathMap.put("P3", "field/tile_P3.png");
		mTypePathMap.put("P3_1", "field/tile_P3_1.png");
		mTypePathMap.put("P4", "field/tile_P4.png");
		mTypePathMap.put("P4_1", "field/tile_P4_1.png");
		mTypePathMap.put("P_m1", "field/tile_P_m1.png");
		mTypePathMap.put("P_m2", "field/tile_P_m2.png");
		mTypePathMap.put("P_m3", "field/tile_P_m3.png");
		
		mTypePathMap.put("Q1", "field/tile_Q1.png");
		mTypePathMap.put("Q1_1", "field/tile_Q1_1.png");
		mTypePathMap.put("Q1_2", "field/tile_Q1_2.png");
		mTypePathMap.put("Q1_3", "field/tile_Q1_3.png");
		mTypePathMap.put("Q2", "field/tile_Q2.png");
		mTypePathMap.put("Q2_1", "field/tile_Q2_1.png");
		mTypePathMap.put("Q2_d1", "field/tile_Q2_d1.png");
		mTypePathMap.put("Q2_d2", "field/tile_Q2_d2.png");
		mTypePathMap.put("Q3", "field/tile_Q3.png");
		mTypePathMap.put("Q3_1", "field/tile_Q3_1.png");
		mTypePathMap.put("Q4", "field/tile_Q4.png");
		mTypePathMap.put("Q4_1", "field/tile_Q4_1.png");
		
		mTypePathMap.put("W", "field/tile_W.png");
		mTypePathMap.put("OP1", "field/tile_OP1.png");
		mTypePathMap.put("OP1_1", "field/tile_OP1_1.png");
		mTypePathMap.put("OP2", "field/tile_OP2.png");
		mTypePathMap.put("OP2_1", "field/tile_OP2_1.png");
		
		mTypePathMap.put("BD1_1", "field/tile_BD1_1.png");
		mTypePathMap.put("BD1_2", "field/tile_BD1_2.png");
		mTypePathMap.put("BD1_3", "field/tile_BD1_3.png");
		mTypePathMap.put("BD1_4", "field/tile_BD1_4.png");
		mTypePathMap.put("BD1_5", "field/tile_BD1_5.png");
		mTypePathMap.put("BD1_6", "field/tile_BD1_6.png");
		mTypePathMap.put("BD1_7", "field/tile_BD1_7.png");
		mTypePathMap.put("BD1_8", "field/tile_BD1_8.png");
		mTypePathMap.put("BD1_9", "field/tile_BD1_9.png");
		mTypePathMap.put("BD1_10", "field/tile_BD1_10.png");
		mTypePathMap.put("BD1_11", "field/tile_BD1_11.png");
		mTypePathMap.put("BD1_12", "field/tile_BD1_12.png");
		mTypePathMap.put("BD1_13", "field/tile_BD1_13.png");
		
		mTypePathMap.put("BD2_1", "field/tile_BD2_1.png");
		mTypePathMap.put("BD2_2", "field/tile_BD2_2.png");
		mTypePathMap.put("BD2_3", "field/tile_BD2_3.png");
		mTypePathMap.put("BD2_4", "field/tile_BD2_4.png");
		mTypePathMap.put("BD2_5", "field/tile_BD2_5.png");
		mTypePathMap.put("BD2_6", "field/tile_BD2_6.png");
		mTypePathMap.put("BD2_7", "field/tile_BD2_7.png");
		mTypePathMap.put("BD2_8", "field/tile_BD2_8.png");
		mTypePathMap.put("BD2_9", "field/tile_BD2_9.png");
		mTypePathMap.put("BD2_10", "field/tile_BD2_10.png");
		mTypePathMap.put("BD2_11", "field/tile_BD2_11.png");
		mTypePathMap.put("BD2_12", "field/tile_BD2_12.png");
		mTypePathMap.put("BD2_13", "field/tile_BD2_13.png");
	}

	/**
	 * Draws the list passed in, which need not be this instance's tileList field, and overwrites
	 * zoneWidth and zoneHeight on every call.
	 */
	public CCNode createZone(ArrayList<ZMDZoneTile> tileList) {
		ArrayList<CCSprite> tileSpriteList = new ArrayList<CCSprite>();
		CCNode node = CCNode.node();
		node.setAnchorPoint(CGPoint.zero());
		
		// Largest column and row index seen; starting at 0 means an empty list still yields a
		// one-tile, 180 by 180 zone with no sprites.
		int maxXCnt = 0;
		int maxYCnt = 0;
		for(ZMDZoneTile tile : tileList) {
			CCSprite sprite = CCSprite.sprite(Util.getTex(tileTypeToPath(tile.getType())));
			node.addChild(sprite);
			sprite.setAnchorPoint(0.5f,0.5f);
			sprite.setRotation(tile.getRotation());
			// X is already the tile's centre (column 2 gives 450), but y for now holds only row
			// times 180, not centred, so the second pass can recover the row by dividing.
			sprite.setPosition(tile.getTileX() * HEIGHT + HEIGHT / 2, tile.getTileY() * HEIGHT);
			tileSpriteList.add(sprite);

			if(tile.getTileX() > maxXCnt) {
				maxXCnt = tile.getTileX();
			}
			if(tile.getTileY() > maxYCnt) {
				maxYCnt = tile.getTileY(); 
			}
		}
		
		// Flips rows so data row 0 is drawn at the top of cocos2d's upward y axis. With maxYCnt 3,
		// row 0 (y 0) becomes 3 and is placed at 3 * 180 + 90 = 630, while row 3 lands at 90. It
		// needs maxYCnt from the whole first pass, hence two loops.
		for(CCSprite sprite : tileSpriteList) {
			int tileY = (int)(maxYCnt - (sprite.getPosition().y / HEIGHT));
			sprite.setPosition(sprite.getPosition().x, tileY * HEIGHT + HEIGHT / 2);
		}
		
		// One more than the largest index on each axis: columns 0 to 4 and rows 0 to 2 give 900 by
		// 540.
		zoneWidth = (maxXCnt + 1) * HEIGHT;
		zoneHeight = (maxYCnt + 1) * WIDTH;
		
		Log.d("zoneSize", "maxXCnt: " + maxXCnt);
		Log.d("zoneSize", "maxYCnt: " + maxYCnt);
		
		// Content size covers the whole grid, and with the anchor at zero the sprites fill it from
		// the node's origin.
		node.setContentSize(zoneWidth, zoneHeight);
		return node;
	}
	
	/**
	 * Returns null for a type with no map entry; createZone passes that result straight to
	 * Util.getTex.
	 */
	private String tileTypeToPath(String type) {
		return mTypePathMap.get(type);
	}
	
	/**
	 * cc좌표계 기준의 맵사각형 반환
	 */
	public CGRect getZoneRect() {
		// The rectangle lies wholly in negative coordinates and ends at the origin: a 900 by 540
		// zone spans x from -900 to 0 and y from -540 to 0.
		return CGRect.make(-zoneWidth, -zoneHeight, zoneWidth, zoneHeight);
	}
	
	/**
	 * Zero until createZone has run on this instance.
	 */
	public float getZoneWidth() {
		return this.zoneWidth;
	}
	
	public float getZoneHeight() {
		return this.zoneHeight;
	}
}
