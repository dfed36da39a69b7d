/*
 * Keeps the settings of every stage in one list, loaded by deserializing a ZMStageInfoManager from
 * an asset whose path ZMGameUtil builds. getInstance loads on first use. purge empties the list
 * and drops the instance, so the next getInstance loads again. getStageInfo scans the list for a
 * section and stage pair.
 */
package com.meldator.zombiemetro.stage;

import android.util.Log;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.util.ZMGameUtil;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;

/**
 * This is Stage Information Manager Class. This manages all stage script.
 * 
 */
public class ZMStageInfoManager extends ZMSerializable {

	// =========================================================
	// Constant
	// =========================================================

	private static final long serialVersionUID = 1L;

	private static String TAG_LOG = "ZMStageInfoManager";

	// =========================================================
	// Variable
	// =========================================================

	private static volatile ZMStageInfoManager instance = null;

	// 전체 스테이지의 난이도, 시작 골드 등에 대한 스테이지 정보를 가지는 변수
	private final ArrayList<ZMStageInfo> infoList = new ArrayList<ZMStageInfo>();

	public static final ZMStageInfoManager getInstance() {
		if (instance == null) {
			// If load fails, instance stays null and null is returned; the next call tries to load
			// again.
			load();
		}

		return instance;
	}

	// 스테이지 매니저 해제시 호출
	public static void purge() {
		if (instance != null) {
			instance.infoList.clear();
			instance = null;
		}
	}

	// 모든 스테이지정보를 로드하는 메소드
	public static void load() {
		Log.d(TAG_LOG, "call ZMStageInfoManager::load()");
		// Each load call reads the asset again and replaces any existing instance, even one
		// already loaded.
		synchronized (ZMStageInfoManager.class) {
			try {

				String filePath = ZMGameUtil.makeStageInfoFilePath();

				InputStream inputStream = CCDirector.sharedDirector()
						.getActivity().getAssets().open(filePath);

				ObjectInputStream inputObjectStream = new ObjectInputStream(
						inputStream);

				instance = (ZMStageInfoManager) inputObjectStream.readObject();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void addInfo(int section, int stage, int startGold, int difficulty,
			int minTime, int maxTime, ZMEnemyType bossType) {
		ZMStageInfo info = new ZMStageInfo(section, stage, startGold,
				difficulty, minTime, maxTime, bossType);

		// Appends without checking whether the section and stage pair already exists.
		infoList.add(info);
	}

	public ZMStageInfo getStageInfo(int section, int stage) {
		Log.d(TAG_LOG, "call ZMStageInfoManager::getStageInfo(" + section
				+ ", " + stage + ")");

		// 각 파라미터는 0에서부터 시작하므로 1을 더해야 한다.
		ZMStageInfo result = null;
		for (ZMStageInfo info : infoList) {
			// Arguments count from 0 and stored values from 1: getStageInfo(0, 2) returns the
			// record with section 1 and stage 3. The first match in list order wins, and null is
			// returned when none matches.
			if (info.getSection() == section + 1
					&& info.getStage() == stage + 1) {
				result = info;
				break;
			}
		}
		return result;
	}

}
