/*
 * Loads the station list lazily from a serialized asset into a singleton and answers counts and
 * lookups over it. All counts are derived by scanning stationList, so they rely on it being
 * ordered by chapter and then by stage. A stage across all chapters is addressed by its position
 * n; getRandomStation and getTotalStage build on that.
 */
package com.meldator.zombiemetro.stage;

import android.util.Log;

import com.meldator.zombiemetro.protocol.ZMSerializable;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.cocos2d.nodes.CCDirector;

public final class ZMStationDataManager extends ZMSerializable {
	private static final long serialVersionUID = 1L;
	
	private static volatile ZMStationDataManager singleton = null;
	
	final ArrayList<ZMStationData> stationList = new ArrayList<ZMStationData>();
	final ArrayList<ZMStationData> tutoStationList = new ArrayList<ZMStationData>();
		
	ZMStationDataManager() { }
	
	/**
	 * Double-checked lock on the volatile field so only one thread reads the asset. A read failure
	 * is only printed, and null is returned.
	 */
	public final static ZMStationDataManager instance() {
		if (singleton == null) {
			synchronized (ZMStationDataManager.class) {
				if (singleton == null) {
					try {
						InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open("data/station.zms");
						ObjectInputStream ois = new ObjectInputStream(in);
						singleton = (ZMStationDataManager)ois.readObject();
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
		}
		return singleton;
	}
	
	public static void purge() {
		if (singleton != null) {
			singleton.stationList.clear();
			singleton.tutoStationList.clear();
			singleton = null;
		}
	}
	
	/**
	 * Sum of getTotalStage(i) over all sections.
	 */
	public final int getTotalStage() {
		int totalStageCnt = 0;
		for(int i=0;i<getTotalSection();i++){
			for(int j=0;j<getTotalStage(i);j++){
				totalStageCnt++;
			}
		}
		return totalStageCnt;
	}
	
	/**
	 * Adds one for each entry whose chapter exceeds the running count, then one more. Example:
	 * chapters 0,0,1,1,2 raise the count to 2, so the result is 3.
	 */
	public final int getTotalSection() {
		int sectionCnt = 0;
		for(ZMStationData stationData : stationList){
			if(sectionCnt<stationData.getChapter()){
				sectionCnt++;
			}
		}
		sectionCnt += 1;
		Log.d("total section","total section"+sectionCnt);
		return sectionCnt ;
	}
	
	/**
	 * Counts entries whose stage is at least the running count. Example: stages 0,0,1,1,2 step the
	 * count 1,1,2,2,3, so the result is 3 stages.
	 */
	public final int getTotalStage(int section) {
		if(section<0||section>=getTotalSection()){
			throw new AssertionError("Out of range in getTotalStage()");
		}
		int stageCnt = 0;
		for(ZMStationData stationData : stationList){
			if(section == stationData.getChapter()){
				if(stageCnt<=stationData.getStage()){
					stageCnt++;
				}
			}
		}
		return stageCnt;
	}
	
	/**
	 * Plain count of entries matching both chapter and stage. Throws AssertionError when stage is
	 * out of range for the section.
	 */
	public final int getTotalStation(int section, int stage) {
		if(stage<0||stage>=getTotalStage(section)){
			throw new AssertionError("Out of range in getTotalStation()");
		}
		int stationCnt = 0;
		for(ZMStationData stationData : stationList){
			if(section == stationData.getChapter()){
				if(stage == stationData.getStage()){
					stationCnt++;
				}
			}
		}
		return stationCnt;
	}
		
	/**
	 * Groups entries by the key chapter*10+stage; for example, chapter 1 stage 3 gives 13. Each
	 * new group decrements n. Once n is 0, the next entry with station number 0 is returned. With
	 * stages (0,0) and (0,1), n=1 is used up by the first group and returns the first station of
	 * (0,1). Returns null when n exceeds the number of groups.
	 */
	public final ZMStationData getStationData(int n) {
		int stage = -1;
		for (ZMStationData data : stationList) {
			if (n == 0) {
				if (data.getStationNum() == 0) {
					return data;
				}
			} else {
				if (stage == data.getChapter() * 10 + data.getStage()) {
					continue;
				} else {
					stage = data.getChapter() * 10 + data.getStage();
				}
				n--;
			}
		}
		return null;
	}
	
	public final ZMStationData getRandomStation() {
		return getRandomStation(0);
	}
	
	/**
	 * Level 0 accepts every stage whose index is below 7; any other level also needs a matching
	 * difficulty in ZMStageInfoManager. Random.nextInt throws IllegalArgumentException if nothing
	 * qualifies.
	 */
	public final ZMStationData getRandomStation(int level) {
		Random r = new Random();
		int stageCnt = 0;
		int totalSection = getTotalSection();
		
		for(int i=0;i<totalSection;i++){
			stageCnt += getTotalStage(i);
		}
		ArrayList<ZMStationData> dataList = new ArrayList<ZMStationData>();
		
		for(int i=0;i<stageCnt;i++){
			ZMStationData data = getStationData(i);
			if(data.getStage()<7){
				if (level == 0) {
					dataList.add(data);
				} else {
					ZMStageInfo stageInfo = ZMStageInfoManager.getInstance().getStageInfo(data.getChapter(), data.getStage());
					if (stageInfo != null && stageInfo.getDifficulty() == level) {
						dataList.add(data);
					}
				}
			}
		}
		
		int idx = r.nextInt(dataList.size());
		ZMStationData retData = dataList.get(idx);
		Log.d("ZMStationDataManager", "level, section, stage => " + level + ", " + retData.getChapter() + ", " + retData.getStage());
		return retData;
	}
	
	/**
	 * If data is not found, indexOf gives -1 and the first station is returned. The last entry has
	 * no successor and throws IndexOutOfBoundsException.
	 */
	public final ZMStationData getNextStation(ZMStationData data) {
		return stationList.get(stationList.indexOf(data) + 1);
	}
	
	public final ZMStationData getNextTutoStation(ZMStationData data){
		return tutoStationList.get(tutoStationList.indexOf(data) + 1);
	}
	
	public ZMStationData getTutoStation(int idx){
		return tutoStationList.get(idx);
	}
	
	/**
	 * The last stage is the highest stage index of the highest section, both derived from the
	 * counting methods above.
	 */
	public boolean isLastStage(ZMStationData data) {
		int totalSection = getTotalSection();
		int lastSection = totalSection - 1;
		int lastStage = getTotalStage(lastSection) - 1;
		if (data.getChapter() == lastSection && data.getStage() == lastStage) {
			return true;
		}
		return false;
	}
}
