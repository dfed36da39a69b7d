/*
 * Keeps the saved game as one serializable singleton. getInstance reads it from the app-private
 * user file on first use and then overlays the slots' playing times from a second file. All
 * callers change that one shared object. load picks the current slot, and game code adds gems,
 * achievements and counters, but nothing reaches disk until save writes both files.
 * updatePlayingTime rewrites only the playing-time file, which is why _read trusts that file over
 * the times stored in the user file. purge drops the instance, so the next getInstance starts from
 * disk again.
 */
package com.meldator.zombiemetro.user;

import android.content.Context;
import android.os.SystemClock;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.type.ZMPlayerType;
import com.meldator.zombiemetro.util.ZMGameUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;

/**
 * The saved game: the character slots (one ZMUserData per ZMPlayerType, the slot index being the
 * type's ordinal) and the state shared by both characters (gems, achievements, counters, flags and
 * the remembered login). The whole object is written to the app-private user file, and the slots'
 * playing times also to the playing-time file.
 */
public final class ZMUserDataManager extends ZMSerializable {
	/**
	 * Changing this value makes readObject fail on existing user files; _read only prints that and
	 * returns a fresh manager, so the save would be lost.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Slot i belongs to the ZMPlayerType with ordinal i.
	 */
	private static final int kMaxUserDataCnt = ZMPlayerType.values().length;

	private ZMUserData[] userDatas = new ZMUserData[kMaxUserDataCnt];
	/**
	 * This is the slot that getCurrUserData reads. Only load sets it, and it is saved with the
	 * object, so a later read comes back to the last slot loaded.
	 */
	private int currentUserIndex = 0;

	private int ownGem = 0;
	private int ownPoint = 0;

	// 업적: key는 업적 리스트의 인덱스 (num - 1)
	private HashMap<Integer, Boolean> clearAchievMap = new HashMap<Integer, Boolean>();
	/**
	 * Has the same keys as clearAchievMap, because clearAchiev always writes both maps together.
	 */
	private HashMap<Integer, Long> obtainTimeMap = new HashMap<Integer, Long>();

	// 누적 카운트
	private HashMap<ZMEnemyType, Integer> enemyKillMap = new HashMap<ZMEnemyType, Integer>();
	/**
	 * These counters live here rather than in a slot, so both characters add to the same totals,
	 * and save writes them with the object.
	 */
	private int sawKillCount = 0;
	private int bombKillCount = 0;
	private int towerKillCount = 0;
	private int robotKillCount = 0;
	private int repairWinCount = 0;
	private int resurrectionCount = 0;

	private boolean isSingle = true;
	/**
	 * Both flags are serialized with the object, so a value set here lasts across launches once
	 * save has run.
	 */
	private boolean isFirstPlay = true;

	private boolean isRememberUserName = false;
	private String userId;
	private String userPassword;

	/**
	 * Clock reading (ms) at the last playing time update. Transient: it restarts with each
	 * instance and each load.
	 */
	private transient long lastPlayingTime;

	// 해당 클래스 싱글턴
	private static volatile ZMUserDataManager instance;

	/**
	 * Lazily reads the saved game, or starts a fresh one when nothing is saved or the file cannot
	 * be read.
	 */
	public static ZMUserDataManager getInstance() {
		// Double-checked locking: the field is volatile, so other threads see a fully built
		// manager, and after the first call the outer check skips the lock.
		if (instance == null) {
			synchronized (ZMUserDataManager.class) {
				if (instance == null) {
					// The file read runs while the class lock is held, so threads that call at the
					// same time wait and all get the same object.
					ZMUserDataManager manager = _read();
					// This must be set before publishing, because the field is transient and comes
					// back as 0 from deserialization. With 0, the first updatePlayingTime would
					// add all the time since boot.
					manager.lastPlayingTime = SystemClock.elapsedRealtime();
					instance = manager;
				}
			}
		}
		return instance;
	}

	private ZMUserDataManager() {
	}

	/**
	 * Drops the singleton only; the next getInstance reads the saved files again, so anything not
	 * saved is lost.
	 */
	public static void purge() {
		synchronized (ZMUserDataManager.class) {
			// Uses the same lock as getInstance, so a purge waits for any first read that is
			// already running.
			instance = null;
		}
	}

	/**
	 * Makes slot the current user, creating its data when the slot is empty (the new data is not
	 * saved until save()). Playing time is counted from here.
	 */
	public static void load(int slot) {
		// Goes through getInstance, so load also does the first read of the files when nothing has
		// been read yet.
		ZMUserDataManager manager = getInstance();
		manager.currentUserIndex = slot;
		// A slot that already has data is kept as it is; only an empty slot, never played or
		// deleted, gets new data.
		if (manager.userDatas[slot] == null) {
			manager.userDatas[slot] = new ZMUserData();
		}
		// Resetting the clock here means time spent in menus before a slot is chosen is not added
		// to that slot.
		manager.lastPlayingTime = SystemClock.elapsedRealtime();
	}

	private static ZMUserDataManager _read() {
		ZMUserDataManager manager = null;
		try {
			Context context = CCDirector.sharedDirector().getActivity();
			// When no save exists yet, openFileInput throws FileNotFoundException, which is caught
			// below as the normal first-run case.
			FileInputStream fin = context.openFileInput(ZMGameUtil.makeUserFilepath());
			ObjectInputStream ois = new ObjectInputStream(fin);
			// If the file holds some other type, the cast throws ClassCastException. Like any
			// other read error, it is printed and the game starts fresh.
			manager = (ZMUserDataManager)ois.readObject();
			ois.close();
			fin.close();
		}
		catch (FileNotFoundException e) {
			// 저장된 데이터 없음
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Any failure above leaves manager null and ends here, so getInstance never gets null.
		if (manager == null) {
			return new ZMUserDataManager();
		}

		// Only a manager read from disk is patched, since a fresh one has no slots.
		manager._readPlayingTime();
		return manager;
	}

	/**
	 * The playing-time file may be newer than the user file (updatePlayingTime writes only the
	 * former), so its times replace the slots' ones.
	 */
	private void _readPlayingTime() {
		try {
			Context context = CCDirector.sharedDirector().getActivity();
			FileInputStream fin = context.openFileInput(ZMGameUtil.makePlayingTimeFilepath());
			ObjectInputStream ois = new ObjectInputStream(fin);
			int[] playingTimes = (int[])ois.readObject();
			ois.close();
			fin.close();

			// Stops at the shorter of the two lengths, so a file with more or fewer entries than
			// there are slots only updates the slots both have.
			for (int i = 0; i < kMaxUserDataCnt && i < playingTimes.length; ++i) {
				if (userDatas[i] != null) {
					// addPlayingTime takes an amount to add, so the code passes the difference
					// that brings the slot to the file's value. For example, a slot time of 100
					// and a file value of 160 adds 60, and a file value below the slot's time
					// passes a negative amount.
					userDatas[i].addPlayingTime(playingTimes[i] - userDatas[i].getPlayingTime());
				}
			}
		}
		catch (FileNotFoundException e) {
			// 플레이 시간 저장 전
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the whole saved game: this object to the user file and the slots' playing times to
	 * the playing-time file. Exceptions are only printed.
	 */
	public synchronized void save() {
		try {
			Context context = CCDirector.sharedDirector().getActivity();
			// MODE_PRIVATE replaces the file's contents instead of appending to them.
			FileOutputStream fout = context.openFileOutput(ZMGameUtil.makeUserFilepath(), Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fout);
			// Writes the whole object graph: every slot's ZMUserData and all the maps.
			// lastPlayingTime is left out because it is transient.
			oos.writeObject(this);
			oos.close();
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when writing the user file failed, so the playing times are still written.
		_savePlayingTime();
	}

	private void _savePlayingTime() {
		// Empty slots stay 0 in the array, and _readPlayingTime later skips them because those
		// slots are null.
		int[] playingTimes = new int[kMaxUserDataCnt];
		for (int i = 0; i < kMaxUserDataCnt; ++i) {
			if (userDatas[i] != null) {
				playingTimes[i] = userDatas[i].getPlayingTime();
			}
		}

		try {
			Context context = CCDirector.sharedDirector().getActivity();
			FileOutputStream fout = context.openFileOutput(ZMGameUtil.makePlayingTimeFilepath(), Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fout);
			oos.writeObject(playingTimes);
			oos.close();
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the seconds passed since the last update (or since the last load) to the current
	 * user's playing time and writes the playing-time file. The part of a second left over is
	 * carried to the next update.
	 */
	public synchronized void updatePlayingTime() {
		long now = SystemClock.elapsedRealtime();
		// Counts whole seconds only: 2500 ms elapsed gives 2.
		long seconds = (now - lastPlayingTime) / 1000L;
		// Moves the clock forward by the seconds counted, not all the way to now, so the 500 ms
		// left over are counted in the next call.
		lastPlayingTime += seconds * 1000L;

		ZMUserData userData = getCurrUserData();
		// With no current slot, the clock has still moved forward, so that time is dropped rather
		// than added later.
		if (userData == null) {
			return;
		}
		userData.addPlayingTime(seconds);
		_savePlayingTime();
	}

	// -----------------------------------------------------------------------------
	// 유저 슬롯
	// -----------------------------------------------------------------------------

	public ZMUserData getCurrUserData() {
		// Null until load or resetCurrUserData fills the current slot, and null again after that
		// slot is deleted.
		return userDatas[currentUserIndex];
	}

	public int getCurrentUserIndex() {
		return currentUserIndex;
	}

	/**
	 * Null for a slot that was never loaded or was deleted.
	 */
	public ZMUserData getUserData(int idx) {
		return userDatas[idx];
	}

	/**
	 * True only for a slot that has been played: load alone creates an empty slot, and starting a
	 * game adds to its playing time.
	 */
	public boolean hasUserData(int idx) {
		return userDatas[idx] != null && userDatas[idx].getPlayingTime() > 0;
	}

	/**
	 * Empties the slot and saves at once, so the deleted data does not come back on the next read.
	 */
	public void delete(int idx) {
		userDatas[idx] = null;
		save();
	}

	/**
	 * Replaces the current slot with fresh data (after the tutorial).
	 */
	public void resetCurrUserData() {
		// Not saved here; the old data stays on disk until save() runs.
		userDatas[currentUserIndex] = new ZMUserData();
	}

	// -----------------------------------------------------------------------------
	// 젬 (두 캐릭터 공용)
	// -----------------------------------------------------------------------------

	public int getOwnGem() {
		return ownGem;
	}

	public void obtainGem(int amount) {
		ownGem += amount;
	}

	public void consumeGem(int amount) {
		// Rejects the whole amount rather than clamping, as ZMUserData.consumeSoul does.
		if ( ( ownGem - amount ) < 0 ) {
			throw new AssertionError("insufficient gem");
		}
		ownGem -= amount;
	}

	// -----------------------------------------------------------------------------
	// 업적
	// -----------------------------------------------------------------------------

	/**
	 * Num is 1-based; it is stored under the list index num - 1 with the time it was obtained.
	 * @return true only the first time num is cleared
	 */
	public boolean clearAchiev(int num) {
		int idx = num - 1;
		// A second or later clear returns false and keeps the first obtain time, e.g. achievement
		// 1 is key 0 and only its first clear is stored.
		if (clearAchievMap.containsKey(idx)) {
			return false;
		}

		clearAchievMap.put(idx, true);
		// Uses wall-clock time, unlike the elapsedRealtime used for playing time, so the value is
		// a real point in time.
		obtainTimeMap.put(idx, System.currentTimeMillis());
		return true;
	}

	public boolean isSuccessAchiev(int num) {
		return clearAchievMap.containsKey(num - 1);
	}

	public int getClearAchievCount() {
		return clearAchievMap.size();
	}

	public HashMap<Integer, Boolean> getClearAchievMap() {
		// Returns the map itself, so any change a caller makes is saved with this object.
		return clearAchievMap;
	}

	public HashMap<Integer, Long> getObtainTimeMap() {
		return obtainTimeMap;
	}

	public void addOwnPoint(int point) {
		ownPoint += point;
	}

	public int getOwnPoint() {
		return ownPoint;
	}

	// -----------------------------------------------------------------------------
	// 누적 카운트: 모두 더한 뒤의 합계를 반환
	// -----------------------------------------------------------------------------

	public HashMap<ZMEnemyType, Integer> getEnemyKillMap() {
		return enemyKillMap;
	}

	public int addEnemyKillCount(ZMEnemyType type, int count) {
		Integer killCount = enemyKillMap.get(type);
		// A type seen for the first time starts at 0: adding 3 gives 3, and adding 2 after that
		// gives 5.
		int total = ( killCount == null ? 0 : killCount ) + count;
		enemyKillMap.put(type, total);
		return total;
	}

	public int addSawKillCount(int count) {
		sawKillCount += count;
		return sawKillCount;
	}

	public int addBombKillCount(int count) {
		bombKillCount += count;
		return bombKillCount;
	}

	public int addTowerKillCount(int count) {
		towerKillCount += count;
		return towerKillCount;
	}

	public int addRobotKillCount(int count) {
		robotKillCount += count;
		return robotKillCount;
	}

	public int addRepairWinCount(int count) {
		repairWinCount += count;
		return repairWinCount;
	}

	public int addResurrectionCount(int count) {
		resurrectionCount += count;
		return resurrectionCount;
	}

	// -----------------------------------------------------------------------------
	// 플래그, 로그인 정보
	// -----------------------------------------------------------------------------

	/**
	 * Single (story) play rather than guild play. Defaults to true; nothing sets it false.
	 */
	public boolean isSingle() {
		return isSingle;
	}

	public void setSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	public boolean getIsFirstPlay() {
		return isFirstPlay;
	}

	public void setIsFirstPlay(boolean isFirstPlay) {
		this.isFirstPlay = isFirstPlay;
	}

	public boolean getIsRememberUserName() {
		return isRememberUserName;
	}

	public void setIsRememberUserName(boolean isRememberUserName) {
		this.isRememberUserName = isRememberUserName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		// Kept as given and written to the user file together with the rest of the object by save.
		this.userPassword = userPassword;
	}
}
