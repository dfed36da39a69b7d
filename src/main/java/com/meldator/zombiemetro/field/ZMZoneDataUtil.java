/*
 * Holds, in static fields, the player state carried from one zone to the next. setPlayerData
 * stores a snapshot: next zone index, spawn position, HP, gold, gun, ammo arrays, potions, souls
 * and play time. The getters read that snapshot back. setZoneType(START) starts a fresh run by
 * dropping recorded boss kills and zeroing the play time. The visited-zone array is sized from the
 * minimap tile list, so initHadBeenToZone must run before setHadBeenToZone or getHadBeenToZone.
 */
package com.meldator.zombiemetro.field;

import com.meldator.zombiemetro.data.ZMDPlayer;
import com.meldator.zombiemetro.model.ZMEnemyBoss;
import com.meldator.zombiemetro.type.ZMZoneType;

import java.util.HashMap;

import org.cocos2d.types.CGPoint;

public final class ZMZoneDataUtil {

	private static CGPoint characterPosition;
	
	private static int nextZone;
	private static int currentZone;
	
	private static int currHp;
	private static int currGold;
	private static int currUsedGun;
	private static int currsoul;
	private static int remainingPotion;
	
	/**
	 * Per-zone visit marks: 0 means visited and -1 means not yet visited.
	 */
	private static int[] bulletCnts;
	private static int[] magazineCnts;
	private static int[] hadBeenToZone;
	
	private static ZMZoneType zoneType;
	private static ZMDPlayer player;
	private static HashMap<String, ZMEnemyBoss> bossList = 
			new HashMap<String, ZMEnemyBoss>();

	private static float fieldPlayTime;
	
	public static void setPlayerData(int nextZone_, CGPoint nextZoneCharacterPosition,
			int currHp_, int currGold_, int currUsedGun_,
			int[] bulletCnts_, int[] magazineCnts_, int remainingPotion_, int currsoul_,
			float playTime_) {
		
		ZMZoneDataUtil.nextZone = nextZone_;
		ZMZoneDataUtil.characterPosition = nextZoneCharacterPosition;
		
		ZMZoneDataUtil.currHp = currHp_;
		ZMZoneDataUtil.currGold = currGold_;
		ZMZoneDataUtil.currUsedGun = currUsedGun_;
		// The caller's arrays are stored, not copied, so later changes made by the caller show
		// through getBulletCnts and getMagazineCnts.
		ZMZoneDataUtil.bulletCnts = bulletCnts_;
		ZMZoneDataUtil.magazineCnts = magazineCnts_;
		ZMZoneDataUtil.remainingPotion = remainingPotion_;
		ZMZoneDataUtil.currsoul = currsoul_;
		ZMZoneDataUtil.fieldPlayTime = playTime_;
	}
	
	public static void setZoneType(ZMZoneType type) {
		ZMZoneDataUtil.zoneType = type;
		
		// Entering the START zone replaces the boss map with an empty one and resets the play time
		// to zero; other zone types keep both.
		if(ZMZoneDataUtil.zoneType == ZMZoneType.START) {
			bossList = new HashMap<String, ZMEnemyBoss>();
			
			fieldPlayTime = 0f;
		}
	}
	
	/**
	 * Zone 0 starts as visited and all others as not visited, so 4 minimap tiles give {0, -1, -1,
	 * -1}.
	 */
	public static void initHadBeenToZone() {
		ZMZoneDataUtil.hadBeenToZone = 
			new int[ZMFieldMinimapTileManager.instance().getTileList().size()];
		
		for(int idx = 0; idx < ZMFieldMinimapTileManager.instance().getTileList().size(); idx++) {
			if(idx == 0) {
				ZMZoneDataUtil.hadBeenToZone[idx] = 0;
			} else {
				ZMZoneDataUtil.hadBeenToZone[idx] = -1;
			}
		}
	}
	
	/**
	 * Throws if initHadBeenToZone has not run or zoneIdx is outside the tile count.
	 */
	public static void setHadBeenToZone(int zoneIdx) {
		ZMZoneDataUtil.hadBeenToZone[zoneIdx] = 0;
	}
	
	public static int getHadBeenToZone(int zoneIdx) {
		return ZMZoneDataUtil.hadBeenToZone[zoneIdx];
	}
	
	public static void setZMDPlayer(ZMDPlayer player_) {
		ZMZoneDataUtil.player = player_;
	}
	
	public static void setCurrentZone(int currentZone) {
		ZMZoneDataUtil.currentZone = currentZone;
	}
	
	public static int getNextZone() {
		return ZMZoneDataUtil.nextZone;
	}
	
	public static CGPoint getNextZoneCharacterPosition() {
		return ZMZoneDataUtil.characterPosition;
	}
	
	public static int getCurrentZone() {
		return ZMZoneDataUtil.currentZone;
	}
	
	public static ZMZoneType getZoneType() {
		return ZMZoneDataUtil.zoneType;
	}
	
	public static int getCurrHp() {
		return ZMZoneDataUtil.currHp;
	}
	
	public static ZMDPlayer getPlayerModel() {
		return ZMZoneDataUtil.player;
	}

	public static int getCurrGold() {
		return ZMZoneDataUtil.currGold;
	}
	
	public static int getCurrSoul() {
		return ZMZoneDataUtil.currsoul;
	}
	
	public static int getCurrUsedGun() {
		return ZMZoneDataUtil.currUsedGun;
	}
	
	public static int[] getBulletCnts() {
		return ZMZoneDataUtil.bulletCnts;
	}
	
	public static int[] getMagazineCnts() {
		return ZMZoneDataUtil.magazineCnts;
	}

	public static int getRemainingPotion() {
		return ZMZoneDataUtil.remainingPotion;
	}
	
	/**
	 * Keyed by zone string, so a second boss recorded for the same zone replaces the first;
	 * getDeadBoss returns null for a zone with none.
	 */
	public static void addDeadBoss(String currentZone, ZMEnemyBoss bossName) {
		bossList.put(currentZone, bossName);
	}
	
	public static ZMEnemyBoss getDeadBoss(String currentZone) {
		return bossList.get(currentZone);
	}
	
	public static float getFieldPlayTime() {
		return ZMZoneDataUtil.fieldPlayTime;
	}

}
