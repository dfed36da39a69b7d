/*
 * Holds the minimap layout of one section, loaded from a serialized asset into a single shared
 * instance, and builds a cocos2d node with one black cell sprite per minimap tile. load,
 * instance() and purge follow the same pattern as the field tile manager: a failed load keeps the
 * previous instance, and purge empties the list and drops it. createMinimap places cells on a grid
 * whose row count comes from height. It marks the player's current zone with a blinking overlay,
 * hides zones not yet visited, and records the cell size that getMiniWidth and getMiniHeight scale
 * by the grid size.
 */
package com.meldator.zombiemetro.field;

import android.util.Log;

import com.meldator.zombiemetro.collision.ZMMinimapRect;
import com.meldator.zombiemetro.collision.ZMMinimapTileNode;
import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public final class ZMFieldMinimapTileManager extends ZMSerializable {
	private static final long serialVersionUID = 1L;
	private static volatile ZMFieldMinimapTileManager singleton;
	
	/**
	 * Grid size in cells; nothing in this class assigns them, yet createMinimap flips rows with
	 * height and the getMini methods multiply by both.
	 */
	public int width;
	public int height;
	
	/**
	 * Size of one cell sprite, taken from the last tile drawn and zero if createMinimap has drawn
	 * none.
	 */
	private float miniWidth;
	private float miniHeight;
	public final ArrayList<ZMDMinimapTile> minimapTileList;
	
	public static void load(int section) {
		synchronized(ZMFieldMinimapTileManager.class) {
			try {
				String filepath = ZMGameUtil.makeMinimapTileFilepath(section);
				Log.d("DEBUG", "load stage = " + filepath);
				InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(filepath);
				singleton = (ZMFieldMinimapTileManager) new ObjectInputStream(in).readObject();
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
	
	public ZMFieldMinimapTileManager() {
		minimapTileList = new ArrayList<ZMDMinimapTile>();
	}
	
	public static final ZMFieldMinimapTileManager instance() {
        return singleton;
    }
    
    public static void purge() {
    	if(singleton != null) {
    		singleton.minimapTileList.clear();
    		singleton = null;
    	}
    }
    
    public ArrayList<ZMDMinimapTile> getTileList() {
    	return minimapTileList;
    }
    
    public CCNode createMinimap(ArrayList<ZMDMinimapTile> minimapTileList) {
    	CCNode node = CCNode.node();
		node.setAnchorPoint(CGPoint.zero());
		
		for(ZMDMinimapTile tile : minimapTileList) {
			CCSprite sprite = CCSprite.sprite(Util.getTex("ui_play/minimap_black.png"));
			node.addChild(sprite);

			sprite.setAnchorPoint(0,0);
			// Bottom-left anchor, so x is column times cell width and rows are flipped: with
			// height 4, tileY 0 sits 3 cell heights up, the top row, and tileY 3 sits at 0.
			sprite.setPosition(sprite.getContentSizeRef().width * tile.getTileX(),
							   sprite.getContentSizeRef().height * (height - tile.getTileY() - 1));

			// 현재 자신의 위치 찾기
			int zoneId = tile.getZoneId();
			// Tile zone ids are one more than the zone numbers ZMZoneDataUtil uses, hence the
			// minus one here and below; the overlay blinks in a one-second cycle of two
			// half-second fades.
			if(zoneId - 1 == ZMZoneDataUtil.getCurrentZone()) {
				CCSprite spriteCurrent = CCSprite.sprite(Util.getTex("ui_play/minimap.png"));
				spriteCurrent.setAnchorPoint(0,0);
				spriteCurrent.setPosition(0,0);
				sprite.addChild(spriteCurrent);
				// 현재있는곳은 깜빡거리면서 표시
				spriteCurrent.runAction(CCRepeatForever.action(CCSequence.actions(CCFadeOut.action(0.5f), 
																			CCFadeIn.action(0.5f))));
			}
			
			// 맵에 들렀었는지 체크해서 없으면 보이지 않게 처리
			if(ZMZoneDataUtil.getHadBeenToZone(zoneId - 1) == -1) {
				// Hiding the cell also hides its children, including the blinking overlay and the
				// tile node added below.
				sprite.setVisible(false);
			}
			
			// Cell-sized rectangle at the origin with this tile's own sub-tile list; the node is
			// then centred in the cell.
			ZMMinimapTileNode minimapTileNode = new ZMMinimapTileNode(ZMMinimapRect.make(CGPoint.zero(), sprite.getContentSize()),
																	  tile.getMinimapTileList());
			minimapTileNode.setPosition(sprite.getContentSizeRef().width / 2, sprite.getContentSizeRef().height / 2);
			sprite.addChild(minimapTileNode);
			
			// Every cell uses the same texture, so overwriting on each pass still leaves one
			// cell's size.
			miniWidth  = sprite.getContentSizeRef().width;
			miniHeight = sprite.getContentSizeRef().height;
		}
		
		return node;
    }
	
	/**
	 * Whole minimap width in points: cell width times column count, zero before createMinimap
	 * draws a tile.
	 */
	public float getMiniWidth() {
		return miniWidth * width;
	}
	
	public float getMiniHeight() {
		return miniHeight * height;
	}
}
