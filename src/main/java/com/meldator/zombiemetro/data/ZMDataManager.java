/*
 * Acts as the single process-wide store of game definitions, loaded lazily by deserializing one
 * asset file. instance() reads the whole object graph from data/object.zmd on first use; purge()
 * empties the collections and drops the instance so the next instance() call reloads it. Lookups
 * are plain map or list reads, except getEnemy, which outside single mode swaps a guardian request
 * for the current stage's boss and applies server-supplied bonuses to it.
 */
package com.meldator.zombiemetro.data;

import com.meldator.zombiemetro.guildpack.ServerManager;
import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.stage.ZMStageInfoManager;
import com.meldator.zombiemetro.stage.ZMStationData;
import com.meldator.zombiemetro.type.ZMActiveSkillType;
import com.meldator.zombiemetro.type.ZMBarricadeType;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMPlayerType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.type.ZMWindowType;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.ZMGameUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2d.nodes.CCDirector;

public final class ZMDataManager extends ZMSerializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * volatile lets the double-checked lock in instance() publish a fully built object to other
	 * threads.
	 */
	static private volatile ZMDataManager singleton;
	
	/**
	 * Keyed by type enum; each type getter returns null for a type with no entry.
	 */
	final HashMap<ZMPlayerType, ZMDPlayer> playerList = new HashMap<ZMPlayerType, ZMDPlayer>();
	final HashMap<ZMEnemyType, ZMDEnemy> enemyList = new HashMap<ZMEnemyType, ZMDEnemy>();
	final HashMap<ZMGunType, ZMDGun> gunList = new HashMap<ZMGunType, ZMDGun>();
	final HashMap<ZMTowerType, ZMDTower> towerList = new HashMap<ZMTowerType, ZMDTower>();
	final HashMap<ZMWindowType, ZMDWindow> windowList = new HashMap<ZMWindowType, ZMDWindow>();
	final HashMap<ZMBarricadeType, ZMDBarricade> barricadeList = new HashMap<ZMBarricadeType, ZMDBarricade>();
	final HashMap<ZMActiveSkillType, ZMDActiveSkill> activeSkillList = new HashMap<ZMActiveSkillType, ZMDActiveSkill>();
	/**
	 * Returned directly by getGunTypeList and getTowerTypeList, so callers share these lists and
	 * any change they make.
	 */
	final ArrayList<ZMGunType> gunTypeList = new ArrayList<ZMGunType>();
	final ArrayList<ZMTowerType> towerTypeList = new ArrayList<ZMTowerType>();
	final ZMDGamble gambleData = new ZMDGamble();
	
	final ArrayList<ZMDINAPItem> purchaseGemList = new ArrayList<ZMDINAPItem>();
	final ArrayList<ZMDINAPItem> purchaseSoulList = new ArrayList<ZMDINAPItem>();
	final ArrayList<ZMDCashItem> cashItemList = new ArrayList<ZMDCashItem>();
	
	/**
	 * Package-private, so code outside this package reaches the data through instance().
	 */
	ZMDataManager() {
	}

	public static final ZMDataManager instance() {
		// The first check skips locking once loaded; the second, inside the lock, stops two
		// threads that both saw null from loading the file twice.
		if (singleton == null) {
			synchronized (ZMDataManager.class) {
				if (singleton == null) {
					try {
						InputStream in = CCDirector.sharedDirector()
								.getActivity().getAssets()
								.open("data/object.zmd");
						
						ObjectInputStream objectInput = new ObjectInputStream(in);
						// On any caught exception the trace is printed and singleton stays null,
						// so this call returns null and the next call tries the load again.
						singleton = (ZMDataManager)objectInput.readObject();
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
		// Clears the maps and type lists, but not the purchase, cash item or gamble data, before
		// dropping the reference; holders of the old instance see emptied maps.
		if (singleton != null) {
			singleton.playerList.clear();
			singleton.enemyList.clear();
			singleton.gunList.clear();
			singleton.towerList.clear();
			singleton.windowList.clear();
			singleton.barricadeList.clear();
			singleton.activeSkillList.clear();
			singleton.gunTypeList.clear();
			singleton.towerTypeList.clear();
			ZMDataManager.singleton = null;
		}
	}

	public final ZMDPlayer getPlayer(ZMPlayerType type) {
		return playerList.get(type);
	}

	public final ZMDEnemy getEnemy(ZMEnemyType type) {
		ZMDEnemy data;
		
		// Outside single mode a GUARDIAN request is answered with the boss of the selected
		// station's stage, falling back to BOSS_AMOR when that stage names none.
		if (!ZMUserDataManager.getInstance().isSingle() && type == ZMEnemyType.GUARDIAN) {
			ZMStationData station = ZMGameUtil.getSelectedStation();
			ZMEnemyType tmp =
					ZMStageInfoManager.getInstance()
						.getStageInfo(station.getChapter(), station.getStage()).getBossType();
			
			if (tmp != null) {
				data = enemyList.get(tmp);
				// These calls modify the cached object returned by the map, not a copy, so the
				// server values stay on it for later lookups.
				data.setAddDamage(ServerManager.getGuardAttack());
				data.setAddHp(ServerManager.getGuardHp());
				data.addMoveSpeed(ServerManager.getGuardMv());
			} else {
				data = enemyList.get(ZMEnemyType.BOSS_AMOR);
			}
		} else {
			data = enemyList.get(type);
		}
		
		return data;
	}

	public final ZMDGun getGun(ZMGunType type) {
		return gunList.get(type);
	}
	
	public final int getGunListSize() {
		return gunList.size();
	}
	
	public final int getTowerListSize() {
		return towerList.size();
	}

	public final ZMDTower getTower(ZMTowerType type) {
		return towerList.get(type);
	}
	
	public final ZMDWindow getWindow(ZMWindowType type) {
		return windowList.get(type);
	}
	
	public final ZMDBarricade getBarricade(ZMBarricadeType type) {
		return barricadeList.get(type);
	}
	
	public final ArrayList<ZMDActiveSkill> getActiveSkill(int playerId) {
		ArrayList<ZMDActiveSkill> skillList = new ArrayList<ZMDActiveSkill>();
		Iterator<ZMDActiveSkill> iter = activeSkillList.values().iterator();
		ZMDActiveSkill skill;
		
		while (iter.hasNext()) {
			skill = iter.next();
			if (skill.getPlayerId() == playerId) {
				// The map's order is not fixed; the list is sorted by skill number below.
				skillList.add(skill);
			}
		}
		
		// Ascending by skill number; equal numbers keep their map order because Collections.sort
		// is stable.
		Collections.sort(skillList, new Comparator<ZMDActiveSkill>() {
			@Override
			public int compare(ZMDActiveSkill a, ZMDActiveSkill b) {
				return a.getSkillNum() < b.getSkillNum() ? -1
						: (a.getSkillNum() > b.getSkillNum() ? 1 : 0);
			}
		});
		
		return skillList;
	}
	
	/**
	 * Index-based; an index outside the list throws IndexOutOfBoundsException.
	 */
	public ZMDINAPItem getPurchaseSoul(int index) {
		return purchaseSoulList.get(index);
	}
	
	public ZMDINAPItem getPurchaseGem(int index) {
		return purchaseGemList.get(index);
	}
	
	/**
	 * 상품번호와 subNum에 맞는 CashItem 데이터 가져오기 (없으면 null)
	 */
	public ZMDCashItem getCashItem(int index, int subNum) {
		// Linear scan that returns the first item matching both numbers.
		Iterator<ZMDCashItem> iter = cashItemList.iterator();
		ZMDCashItem item;
		
		while (iter.hasNext()) {
			item = iter.next();
			if (item.getNum() == index && item.getSubNum() == subNum) {
				return item;
			}
		}
		
		return null;
	}
	
	public int gambling(int gambleItemNumber) {
		return gambleData.gambling(gambleItemNumber);
	}
	
	public int getPriceGem(int gambleNum) {
		return gambleData.getPriceGem(gambleNum);
	}

	public int getPriceSoul(int gambleNum) {
		return gambleData.getPriceSoul(gambleNum);
	}
	
	public String getName(int gambleNum, int lang) {
		// Queries the gamble data twice, once to test and once to return; empty text becomes a
		// fixed placeholder string.
		return "".equals(gambleData.getName(gambleNum,lang)) ? "번역필요" : gambleData.getName(gambleNum,lang);
	}
	
	public String getContent(int gambleNum, int lang) {
		return "".equals(gambleData.getContent(gambleNum,lang)) ? "번역필요" : gambleData.getContent(gambleNum,lang);
	}
	
	public String getSumContent(int gambleNum, int lang) {
		return "".equals(gambleData.getSumContent(gambleNum, lang)) ? "번역필요" : gambleData.getSumContent(gambleNum, lang);
	}
	
	public ArrayList<ZMGunType> getGunTypeList() {
		return gunTypeList;
	}
	
	public ArrayList<ZMTowerType> getTowerTypeList() {
		return towerTypeList;
	}
}
