/*
 * Holds one stage's data as a process-wide singleton, read from a Java-serialized asset by load
 * and dropped by purge. Metro stages carry a list of phases. Field stages carry objects, zones,
 * respawn points, event actions, items and movable areas. The static stagetype is set by load
 * before the stream is read, and the constructor and purge both branch on it. instance returns
 * null until a load succeeds.
 */
package com.meldator.zombiemetro.stage;

import android.util.Log;

import com.meldator.zombiemetro.field.ZMDFieldEventAction;
import com.meldator.zombiemetro.field.ZMDFieldItem;
import com.meldator.zombiemetro.field.ZMDFieldRespawn;
import com.meldator.zombiemetro.field.ZMDMovableArea;
import com.meldator.zombiemetro.field.ZMDObject;
import com.meldator.zombiemetro.field.ZMDZone;
import com.meldator.zombiemetro.field.ZMFieldMapTileManager;
import com.meldator.zombiemetro.field.ZMFieldMinimapTileManager;
import com.meldator.zombiemetro.field.ZMObjectType;
import com.meldator.zombiemetro.field.ZMZoneBossExistType;
import com.meldator.zombiemetro.field.ZMZoneDirectionType;
import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.util.ZMGameUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

/**
 * 맵을 로딩할때 사용하는 클래스로 위치정보 마다 만들어 놓는다.
 * 
 */
public final class ZMStageManager extends ZMSerializable{
	private static final long serialVersionUID = 1L;
	private static volatile ZMStageManager singleton = null;
	/**
	 * Static, so it is never part of the serialized form and always reflects the most recent call
	 * to load, which getStageType also returns.
	 */
	static ZMStageType stagetype;
	/**
	 * Written only by field loads, so after a metro load getCurrentZone still returns the last
	 * field zone.
	 */
	private static int currentZone; 
	public ZMZoneBossExistType bossExistType; 
	public final ArrayList<ZMPhaseData> phaseList = new ArrayList<ZMPhaseData>();

	public int playerStartPosX = 0;
	public int playerStartPosY = 0;

	int totalCar;
	// field (non-metro) stage data; null for metro stages
	public final ArrayList<ZMDObject> objectList;
	public final HashMap<ZMZoneDirectionType, ZMDZone> zoneHashList;
	public final ArrayList<ZMDFieldRespawn> fieldRespawnList;
	public final ArrayList<ZMDZone> zoneArrayList; 
	public final HashMap<ZMObjectType, ArrayList<ZMDFieldEventAction>> fieldEventMap;
	public final ArrayList<ZMDFieldItem> fieldItemList;
	public final ArrayList<ZMDMovableArea> movableAreaList;

	
	/**
	 * No lazy creation here: null before the first successful load and after purge.
	 */
	public final static ZMStageManager instance() {
 		return singleton;
	}

	/**
	 * Chooses what to clear from the static stagetype, so it must run before load switches the
	 * stage type. fieldItemList alone is null-checked.
	 */
	public static void purge() {
		if (singleton != null) {			
			if(stagetype==ZMStageType.METRO){
				singleton.phaseList.clear();
			}else{
				singleton.objectList.clear();
				singleton.zoneHashList.clear();
				singleton.fieldRespawnList.clear();
				singleton.zoneArrayList.clear();
				singleton.fieldEventMap.clear();
				singleton.movableAreaList.clear();
				if(singleton.fieldItemList!=null) singleton.fieldItemList.clear();
			}
			singleton = null;
		}

	}

	/**
	 * Holds the class lock so concurrent loads cannot interleave. Any read or cast failure is only
	 * printed, and singleton keeps whatever value it had before the call.
	 */
	public static void load(ZMStageType type , int chapter, int stage) {
		synchronized (ZMStageManager.class) {
			try {
				stagetype = type;
				String filepath;
				if(stagetype==ZMStageType.METRO){
					filepath = ZMGameUtil.makeStageFilepath(chapter, stage);
					Log.d("DEBUG", "load stage = " + filepath);
					InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(filepath);
					ObjectInputStream ois = new ObjectInputStream(in);
					singleton = (ZMStageManager)ois.readObject();
				}else{
					// For field stages the stage argument is used as the zone number. The tile and
					// minimap managers are loaded before the zone data itself.
					currentZone = stage ;
					ZMFieldMapTileManager.load(chapter,currentZone);
					ZMFieldMinimapTileManager.load(chapter);
					filepath = ZMGameUtil.makeZoneFilepath(chapter, currentZone);
					Log.d("DEBUG", "load stage = " + filepath);
					InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(filepath);
					ObjectInputStream ois = new ObjectInputStream(in);					
					singleton = (ZMStageManager)ois.readObject();		
					Log.d("singleton", "singleton is made");
				}
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
		
	}

	/**
	 * Branches on the static stagetype, so it has to be set first; metro instances get null field
	 * collections.
	 */
	public ZMStageManager() {
		if(stagetype==ZMStageType.METRO){
			objectList = null;
			zoneHashList = null ;
			fieldRespawnList = null;
			zoneArrayList = null ;
			fieldEventMap = null ;
			fieldItemList = null;
			movableAreaList = null;
		}else{
			objectList = new ArrayList<ZMDObject>();
			zoneHashList = new HashMap<ZMZoneDirectionType, ZMDZone>();
			fieldRespawnList = new ArrayList<ZMDFieldRespawn>();
			zoneArrayList = new ArrayList<ZMDZone>(); 
			fieldEventMap = new HashMap<ZMObjectType , ArrayList<ZMDFieldEventAction>>();
			fieldItemList = new ArrayList<ZMDFieldItem>();
			movableAreaList = new ArrayList<ZMDMovableArea>();
		}
	}
	public int getTotalCar() {
		return totalCar;
	}
	public int getTotalPhase() {
		return phaseList.size();
	}
	
	/**
	 * Index is zero-based; a value of getTotalPhase() or more throws IndexOutOfBoundsException.
	 */
	public ZMPhaseData getPhase(int phase) {
		return phaseList.get(phase);
	}
	
	public final ArrayList<ZMDObject> getObject(){
		return objectList;
	}
	
	public final ArrayList<ZMDFieldRespawn> getFieldRespawn(){
		return fieldRespawnList;
	}
	
	public final ArrayList<ZMDZone> getZoneList(){
		return zoneArrayList; 
	}
	
	public final ArrayList<ZMDMovableArea> getMovableAreaList(){
		return movableAreaList;
	}
	
	public final ArrayList<ZMDFieldItem> getItemList(){
		return fieldItemList;
	}
	
	/**
	 * Field stages only: on metro stages the map is null. Returns null for a direction with no
	 * zone.
	 */
	public final ZMDZone getZone(ZMZoneDirectionType zonetype){
		return zoneHashList.get(zonetype);
	}
	
	public int getCurrentZone(){
		return currentZone;
	}
	
	/**
	 * Field stages only; returns null when no actions are stored for the type.
	 */
	public final ArrayList<ZMDFieldEventAction> getFieldEvent(ZMObjectType type){
		return fieldEventMap.get(type);
	}
	
	/**
	 * Builds a new point from the integer start coordinates on each call.
	 */
	public CGPoint getPlayerStartPos(){
		return CGPoint.ccp(playerStartPosX, playerStartPosY);
	}
	
	public ZMStageType getStageType(){
		return stagetype;
	}
	
	public ZMZoneBossExistType getType(){
		return bossExistType;
	}	

}
