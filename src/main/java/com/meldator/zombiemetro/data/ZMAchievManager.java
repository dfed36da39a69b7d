/*
 * Keeps the achievement table as a lazily loaded singleton read from a packaged asset and turns
 * game events into achievement grants. Event methods bump counters held by ZMUserDataManager or
 * take a passed value, compare it with fixed thresholds and call successAchiev with an achievement
 * number. successAchiev asks the user data to clear that number. When that call reports true, it
 * finds the entry by number minus one in the table, adds its points and notifies the listener if
 * one is set. Some grants also unlock a matching Heyzap achievement by name.
 */
package com.meldator.zombiemetro.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.ZMHeyzapID;
import com.heyzap.sdk.HeyzapLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;

public final class ZMAchievManager extends ZMSerializable {
	/**
	 * Instance field, so load reads it through the freshly loaded instance.
	 */
	private final String TAG_LOG = "ZMAchievManager";
	
	private static final long serialVersionUID = 1L;
	/**
	 * Relative path used twice: as an asset name when loading and as a path under the app's files
	 * directory when saving.
	 */
	private static final String PATH_ACHIEV = "data/achiev.zmd";
	/**
	 * Position matters: successAchiev reads achievement number n at index n - 1, so the list must
	 * be ordered by number starting at 1.
	 */
	private ArrayList<ZMDAchiev> achievList;
	/**
	 * Transient, so it is never serialized; after each load it is null until setListener is
	 * called.
	 */
	private transient ZMModelWorldInterface listener;

	
	public ZMAchievManager() {
		achievList = new ArrayList<ZMDAchiev>();
	}
	
	// 해당 클래스 싱글턴
	private static volatile ZMAchievManager instance;
	/**
	 * The null check sits outside the lock in load, and if load throws, instance stays null and
	 * null is returned.
	 */
	public final static ZMAchievManager getInstance() {
		if (instance == null) {
			load();
		}
		return instance;
	}
	
	/**
	 * Dropping the reference makes the next getInstance call deserialize the table again from the
	 * asset.
	 */
	public static void purge() {
		if (instance != null) {
			instance = null;
		}
	}
	
	/**
	 * Needs a running CCDirector activity for its context. Any exception is printed and swallowed,
	 * leaving instance unchanged.
	 */
	public static void load() {
		synchronized (ZMAchievManager.class) {
			try {
				Context context = CCDirector.sharedDirector().getActivity();
				AssetManager assetManager = context.getAssets();
				InputStream stream = assetManager.open(PATH_ACHIEV);
				ObjectInputStream inputStream = new ObjectInputStream(stream);
				instance = (ZMAchievManager)inputStream.readObject();
				
				// Logs each entry's number beside its list index, which shows whether number n
				// really sits at index n - 1.
				for (int i = 0; i < instance.achievList.size(); ++i) {
					ZMDAchiev achie = instance.achievList.get(i);
					Log.d(instance.TAG_LOG, "Achiev num:" + achie.getNum() + " List num:" + i + " name:" + achie.getTitle(0));
				}
			}
			// read에 대한 예외 처리를 함.
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the whole object, minus the transient listener, to internal storage; failures are
	 * printed and ignored.
	 */
	public void save() {
		try {
			Context context = CCDirector.sharedDirector().getActivity();
			File file = new File(context.getApplicationContext().getFilesDir(), PATH_ACHIEV);
			// Creates the "data" parent directory so the FileOutputStream can open the file.
			file.getParentFile().mkdirs();
			FileOutputStream fout = new FileOutputStream(file);
			ObjectOutputStream ois = new ObjectOutputStream(fout);
			ois.writeObject(this);
			ois.close();
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public void setListener(ZMModelWorldInterface listener) {
		this.listener = listener;
	}
	public void removeListener() {
		listener = null;
	}
	
	public int AchievSize() {
		return achievList.size();
	}
	
	/**
	 * Appends at the end, so entries must be added in number order to keep the n - 1 lookup right.
	 */
	public void addAchiev(ZMDAchiev data) {
		achievList.add(data);
	}
	
	/**
	 * Each call adds one kill and grants achievement 64 on every call from the 1000th onward; the
	 * three methods below follow the same pattern with 65, 66 and 67.
	 */
	public void killWithSaw() {
		int count = ZMUserDataManager.getInstance().addSawKillCount(1);
		if(count >= 1000) {
			successAchiev(64);
		}
	}
	
	public void killWithBomb() {
		int count = ZMUserDataManager.getInstance().addBombKillCount(1);
		if(count >= 1000) {
			successAchiev(65);
		}
	}
	
	public void killWithTower() {
		int count = ZMUserDataManager.getInstance().addTowerKillCount(1);
		if(count >= 1000) {
			successAchiev(66);
		}
	}
	
	public void killWithRobot() {
		int count = ZMUserDataManager.getInstance().addRobotKillCount(1);
		if(count >= 1000) {
			successAchiev(67);
		}
	}
	
	/**
	 * Folds variant enemy types into their base type first, so every variant shares one kill
	 * counter and one set of achievements.
	 */
	public void killEnemy(ZMEnemyType type) {
		type = type.getBaseType();
		int count = ZMUserDataManager.getInstance().addEnemyKillCount(type, 1);
		
		_checkKillCount(type, count);
	}
	
	/**
	 * Only the highest tier reached by count is granted on each call, so with counts rising by one
	 * the 100, 500 and 1000 thresholds are met in turn. For example, a count of 150 for ZOMBIE1
	 * grants achievement 4 and unlocks the Heyzap novice entry. Only ZOMBIE1 has a tier for the
	 * first kill, and types not listed are ignored.
	 */
	private void _checkKillCount(ZMEnemyType type, int count) {
		switch(type) {
		case ZOMBIE1:
			if(count >= 1000) {
				successAchiev(26);
			}
			else if (count >= 500) {
				successAchiev(15);
				// The Heyzap unlock runs on every call in this count range, not just when the
				// threshold is crossed.
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("SpecialAgentTheZombies"));
			}
			else if(count >= 100) {
				successAchiev(4);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("NoviceHunterTheZombies"));
			}
			else if (count >= 1){
				successAchiev(1);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("FirstZombie"));
			}
			break;
		case ARMOUR_ZOMBIE1:
			if(count >= 1000) {
				successAchiev(28);
			}
			else if (count >= 500) {
				successAchiev(17);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("SpecialAgentTheArmedZombies"));
			}
			else if(count >= 100) {
				successAchiev(6);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("NoviceHunterTheArmed"));
			}
			break;
		case GHOUL1:
			if(count >= 1000) {
				successAchiev(27);
			}
			else if (count >= 500) {
				successAchiev(16);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("SpecialAgentTheGhouls"));
			}
			else if(count >= 100) {
				successAchiev(5);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("NoviceHunterTheGhouls"));
			}
			break;
		case SPIDER1:
			if(count >= 1000) {
				successAchiev(29);
			}
			else if (count >= 500) {
				successAchiev(18);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("SpecialAgentTheInfectedSpiders"));
			}
			else if(count >= 100) {
				successAchiev(7);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("NoviceHunterTheInfectedSpiders"));
			}
			break;
		case BUTCHER_ZOMBIE1:
			if(count >= 1000) {
				successAchiev(30);
			}
			else if (count >= 500) {
				successAchiev(19);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("SpecialAgentTheButchers"));
			}
			else if(count >= 100) {
				successAchiev(8);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("NoviceHunterTheButchers"));
			}
			break;
		case BOOMER1:
			if(count >= 1000) {
				successAchiev(31);
			}
			else if (count >= 500) {
				successAchiev(20);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("SpecialAgentTheBoomers"));
			}
			else if(count >= 100) {
				successAchiev(9);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("NoviceHunterTheBoomers"));
			}
			break;
		case VOMITER1:
			if(count >= 1000) {
				successAchiev(32);
			}
			else if (count >= 500) {
				successAchiev(21);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("SpecialAgentTheVomiters"));
			}
			else if(count >= 100) {
				successAchiev(10);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("NoviceHunterTheVomiters"));
			}
			break;
		case SIREN1:
			if(count >= 1000) {
				successAchiev(34);
			}
			else if (count >= 500) {
				successAchiev(23);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("SpecialAgentTheSirens"));
			}
			else if(count >= 100) {
				successAchiev(12);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("NoviceHunterTheSirens"));
			}
			break;
		case BITER1:
			if(count >= 1000) {
				successAchiev(33);
			}
			else if (count >= 500) {
				successAchiev(22);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("SpecialAgentTheBiters"));
			}
			else if(count >= 100) {
				successAchiev(11);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("NoviceHunterTheBiters"));
			}
			break;
		case CREEPER1:
			if(count >= 1000) {
				successAchiev(35);
			}
			else if (count >= 500) {
				successAchiev(24);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("SpecialAgentTheCreepers"));
			}
			else if(count >= 100) {
				successAchiev(13);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("NoviceHunterTheCreepers"));
			}
			break;
		case EXCREEPER1:
			if(count >= 1000) {
				successAchiev(36);
			}
			else if (count >= 500) {
				successAchiev(25);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("SpecialAgentTheExCreepers"));
			}
			else if(count >= 100) {
				successAchiev(14);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("NoviceHunterTheEXCreepers"));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the live list, so callers that change it change what successAchiev indexes.
	 */
	public ArrayList<ZMDAchiev> getAchievList() {
		return achievList;
	}
	
	/**
	 * Stage 0 of world 0 grants 2; stage 7 of worlds 0 to 6 grants 37 to 43. World 0 also grants 3
	 * and world 6 also grants 46. Any other stage or world grants nothing.
	 */
	public void setClearStage(int worldNum, int stageNum) {
		if(stageNum == 0) {
			if(worldNum == 0) {
				successAchiev(2);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("FirstStage"));
			}
		}
		else if(stageNum == 7) {
			switch(worldNum) {
			case 0:
				successAchiev(3);
				HeyzapLib.unlockAchievement(CCDirector.sharedDirector().getActivity(), ZMHeyzapID.getAchievement("FirstField"));
				successAchiev(37);
				break;
			case 1:
				successAchiev(38);
				break;
			case 2:
				successAchiev(39);
				break;
			case 3:
				successAchiev(40);
				break;
			case 4:
				successAchiev(41);
				break;
			case 5:
				successAchiev(42);
				break;
			case 6:
				successAchiev(43);
				successAchiev(46);
				break;
			}
		}
	}
	
	public void characterClear(int index) {
		if(index == 0) {
			successAchiev(44);
		}
		else if(index == 1) {
			successAchiev(45);
		}
	}
	
	public void buyAllGuns() {
		successAchiev(69);
	}
	
	public void buyAllTowers() {
		successAchiev(70);
	}
	
	public void buyAllWindows() {
		successAchiev(71);
	}
	
	/**
	 * A star count from 1 to 7 maps to achievement 46 + starCount; for example, 3 stars grants 49.
	 */
	public void obtainStars(int starCount) {
		switch(starCount) {
		case 1:
			successAchiev(47);
			break;
		case 2:
			successAchiev(48);
			break;
		case 3:
			successAchiev(49);
			break;
		case 4:
			successAchiev(50);
			break;
		case 5:
			successAchiev(51);
			break;
		case 6:
			successAchiev(52);
			break;
		case 7:
			successAchiev(53);
			break;
		}
		
		ZMUserDataManager userData = ZMUserDataManager.getInstance();
		// Grants obtainAllStars only if numbers 47 through 53 all report success. The loop breaks
		// at the first miss, so reaching i == 53 means all seven passed.
		for(int i = 47; i < 54; ++i) {
			if(userData.isSuccessAchiev(i) == false)
				break;
			
			if(i == 53)
				obtainAllStars();
		}
	}
	
	public void obtainAllStars() {
		successAchiev(54);
	}
	
	/**
	 * The 500th repair and every one after it call successAchiev(68).
	 */
	public void repairWindow() {
		int count = ZMUserDataManager.getInstance().addRepairWinCount(1);
		
		if(count >= 500) {
			successAchiev(68);
		}
	}
	
	/**
	 * Tiers at 1, 15 and 30 uses map to 61, 62 and 63; only the highest tier reached is granted on
	 * each call.
	 */
	public void useResurrection() {
		int count = ZMUserDataManager.getInstance().addResurrectionCount(1);
		
		if(count >= 30) {
			successAchiev(63);
		}
		else if(count >= 15) {
			successAchiev(62);
		}
		else if(count >= 1) {
			successAchiev(61);
		}
	}
	
	/**
	 * Only levels 10, 20 through 60 match; each maps to 54 + level / 10, so level 30 grants 57.
	 */
	public void levelup(int level) {
		switch(level) {
		case 10:
			successAchiev(55);
			break;
		case 20:
			successAchiev(56);
			break;
		case 30:
			successAchiev(57);
			break;
		case 40:
			successAchiev(58);
			break;
		case 50:
			successAchiev(59);
			break;
		case 60:
			successAchiev(60);
			break;
		}
	}
	
	/**
	 * Creating a guild also counts as joining one, so it grants both 72 and 73.
	 */
	public void createGuild() {
		successAchiev(72);
		joinGuild();
	}
	
	public void joinGuild() {
		successAchiev(73);
	}
	
	/**
	 * All grants pass through here, and num must be between 1 and the list size for the n - 1
	 * lookup.
	 */
	private void successAchiev(int num) {
		ZMUserDataManager userData = ZMUserDataManager.getInstance();
		boolean isCleared = userData.clearAchiev(num);
		
		// Points and the listener call happen only when clearAchiev reports true, so a number it
		// turns down adds no points and raises no notification.
		if(isCleared) {
			ZMDAchiev achiev = achievList.get(num - 1);
			userData.addOwnPoint(achiev.getPoint());
			
			if(listener != null) {
				listener.obtainAchiev(achiev);
			}
		}
		else {
			return;
		}
		
		// Once 94 or more clears are counted, the grant of 94 re-enters this method through the
		// same clear check.
		if(userData.getClearAchievCount() >= 94) {
			// awarded once any listed achievement is already cleared
			for(ZMDAchiev entry : achievList) {
				if(userData.isSuccessAchiev(entry.getNum())) {
					successAchiev(94);
					return;
				}
			}
		}
	}
	
	/**
	 * Delegates to the user data, which holds the progress; this class holds only the static
	 * table.
	 */
	public int getClearCount() {
		return ZMUserDataManager.getInstance().getClearAchievCount();
	}
	
	public int getOwnPoint() {
		return ZMUserDataManager.getInstance().getOwnPoint();
	}
	
}
