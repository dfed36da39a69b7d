/*
 * Builds five game data objects in memory and writes each one, with Java object serialization, to
 * its own file in the data folder of the directory named on the command line. main calls one make
 * method per file and passes each result to write. The make methods only fill a new manager
 * through small put helpers. The order of the helper calls therefore sets the order of entries in
 * list fields such as gunTypeList, towerTypeList and cashItemList. makeAchievData also refuses any
 * achievement added out of number order, so a numbering slip stops the build instead of producing
 * a bad file.
 */
package com.meldator.zombiemetro.data;

import com.meldator.zombiemetro.type.ZMActiveSkillType;
import com.meldator.zombiemetro.type.ZMBarricadeType;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMItemEffectType;
import com.meldator.zombiemetro.type.ZMItemType;
import com.meldator.zombiemetro.type.ZMPlayerType;
import com.meldator.zombiemetro.type.ZMSkillEffectType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.type.ZMWindowType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Builds the game data assets read by the data package managers: data/object.zmd
 * (ZMDataManager), data/level.zmd (ZMLevelManager), data/item.zmd (ZMItemMaker), data/skill.zmd
 * (ZMSkillManager) and data/achiev.zmd (ZMAchievManager). It runs at build time, after compile,
 * with the assets directory as its only argument; each file is one serialized manager, written
 * exactly as the manager's loader reads it back.
 */
public final class ZMDataGenerator {

	/**
	 * Highest player level; its next experience is out of reach, so no level-up asks for the
	 * level above it.
	 */
	static final int kMAX_LEVEL = 60;
	
	/**
	 * Number of the last achievement. Survivor entries fill numbers 74 up to one below it, and
	 * this number itself is added last, so 94 gives twenty survivor entries, numbered 74 to 93.
	 */
	static final int kACHIEV_COUNT = 94;

	/**
	 * All members are static, and the private constructor keeps the class from being instantiated.
	 */
	private ZMDataGenerator() {
	}

	/**
	 * @param args args[0] is the assets directory; the files go under its data folder.
	 */
	public static void main(String[] args) throws IOException {
		// Without a directory argument the run fails before any file is touched.
		if (args.length < 1) {
			throw new IllegalArgumentException("usage: ZMDataGenerator <assets dir>");
		}
		// A relative path resolves against the working directory of the process, and write creates
		// the data folder if it is missing.
		File dataDir = new File(args[0], "data");
		
		// The files are written one after another, so an exception part way through leaves the
		// earlier files rewritten and the later ones as they were.
		write(new File(dataDir, "object.zmd"), makeObjectData());
		write(new File(dataDir, "level.zmd"), makeLevelData());
		write(new File(dataDir, "item.zmd"), makeItemData());
		write(new File(dataDir, "skill.zmd"), makeSkillData());
		write(new File(dataDir, "achiev.zmd"), makeAchievData());
	}

	/**
	 * Writes one object as the whole content of the file, creating its folders first.
	 */
	public static void write(File file, Object object) throws IOException {
		// getParentFile is null for a bare file name, and then there is no folder to create.
		File dir = file.getParentFile();
		// isDirectory is checked first because mkdirs returns false for a folder that already
		// exists, which would otherwise throw.
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// Any existing file is overwritten. The whole object graph reachable from the manager is
		// written, so every class in it must be Serializable or writeObject throws.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeObject(object);
		} finally {
			// Closing in finally flushes the stream and releases the file even when writeObject
			// throws.
			out.close();
		}
	}

	// =========================================================
	// object.zmd
	// =========================================================

	static ZMDataManager makeObjectData() {
		// Each add step fills its own maps or lists of the same manager, and list entries keep the
		// order of the calls within each step.
		ZMDataManager data = new ZMDataManager();
		
		_addPlayers(data);
		_addActiveSkills(data);
		_addGuns(data);
		_addTowers(data);
		_addWindows(data);
		_addEnemies(data);
		_addGambles(data);
		_addPurchaseItems(data);
		_addCashItems(data);
		
		return data;
	}

	/**
	 * The id is the player index: ZMPlayer reads ZMPlayerType.values()[id], the level table and
	 * the active skills by it.
	 */
	private static void _addPlayers(ZMDataManager data) {
		// active skill time is the SP meter, drained by 10 a second while skill 1 is on
		data.playerList.put(ZMPlayerType.DEFAULT, new ZMDPlayer(0, "데니스", "전직 특수부대 요원",
				new ZMDMotion(220, 720), new ZMDDefence(100, 0, 0, 0), 50));
		// Player ids are literals rather than ordinal() calls, so they must be kept in step by
		// hand if ZMPlayerType is reordered.
		data.playerList.put(ZMPlayerType.YOA, new ZMDPlayer(1, "요아", "천재 공학자",
				new ZMDMotion(240, 720), new ZMDDefence(90, 0, 0, 0), 60));
	}

	/**
	 * Each player's two active skills, numbered 0 and 1 in their button order.
	 */
	private static void _addActiveSkills(ZMDataManager data) {
		// 데니스: 폭탄, 전기톱 (damage, hit interval, range)
		data.activeSkillList.put(ZMActiveSkillType.BOMB, new ZMDActiveSkill(0, 0,
				new ZMDAttack(ZMDAttack.TYPE.BOMB, 60, 0.3f, 150, 0, 0), 60, 10));
		// BOMB and SAW share first index 0, the same value as 데니스's id above, and differ only in
		// the second index. TPU and ROBOT use 1 in the same way.
		data.activeSkillList.put(ZMActiveSkillType.SAW, new ZMDActiveSkill(0, 1,
				new ZMDAttack(ZMDAttack.TYPE.SAW, 60, 0.3f, 150, 0, 0), 60, 10));
		// 요아: TPU (the damage is the tower damage rate, the speed its duration), 로봇
		data.activeSkillList.put(ZMActiveSkillType.TPU, new ZMDActiveSkill(1, 0,
				new ZMDAttack(ZMDAttack.TYPE.TPU, 2, 3, 250, 0, 0), 60, 10));
		data.activeSkillList.put(ZMActiveSkillType.ROBOT, new ZMDActiveSkill(1, 1,
				new ZMDAttack(ZMDAttack.TYPE.ROBOT, 2, 3, 250, 0, 0), 60, 10));
	}

	/**
	 * The four base guns are the market list (GoldMarket kinds 0-3); the new player owns RIFLE1
	 * and the tutorial uses RIFLE1 and SHOTGUN1. Attack speed is the time between shots and
	 * fireSpeed the bullet speed.
	 */
	private static void _addGuns(ZMDataManager data) {
		// Each gun's id is its own ZMGunType ordinal, so the id follows the map key when the enum
		// changes.
		_putGun(data, new ZMDGun(ZMGunType.PISTOL1.ordinal(), "권총", "가볍고 빠른 보조 무기", "Pistol", "A light and quick sidearm",
				ZMGunType.PISTOL1, new ZMDAttack(ZMDAttack.TYPE.NORMAL, 18, 0.35f, 600, 0, 0),
				0, 300, 40, 10, 0, 1, 900, 1.0f, 0, 0, 1));
		_putGun(data, new ZMDGun(ZMGunType.RIFLE1.ordinal(), "소총", "연사력이 좋은 기본 소총", "Rifle", "The standard rifle, fast firing",
				ZMGunType.RIFLE1, new ZMDAttack(ZMDAttack.TYPE.NORMAL, 25, 0.2f, 700, 0, 0),
				0, 500, 60, 20, 0, 1, 1000, 1.2f, 0, 0, 1));
		_putGun(data, new ZMDGun(ZMGunType.SHOTGUN1.ordinal(), "산탄총", "근거리에서 강력한 산탄", "Shotgun", "Spreads pellets, strong at short range",
				ZMGunType.SHOTGUN1, new ZMDAttack(ZMDAttack.TYPE.NORMAL, 20, 0.8f, 400, 0, 0),
				0, 800, 16, 30, 10, 3, 800, 1.5f, 0, 0, 3));
		_putGun(data, new ZMDGun(ZMGunType.FLAME_THROWER1.ordinal(), "화염방사기", "적을 불태우는 화염", "Flame Thrower", "Burns everything in front",
				ZMGunType.FLAME_THROWER1, new ZMDAttack(ZMDAttack.TYPE.FLAME, 8, 0.1f, 300, 0, 0),
				0, 1200, 200, 40, 5, 1, 500, 1.0f, 0, 0, 5));
	}

	private static void _putGun(ZMDataManager data, ZMDGun gun) {
		data.gunList.put(gun.getType(), gun);
		// Every gun goes into gunTypeList in call order, so its position in the list is the market
		// kind: PISTOL1 is 0, RIFLE1 is 1, SHOTGUN1 is 2 and FLAME_THROWER1 is 3. Reordering these
		// calls changes what each market slot sells.
		data.gunTypeList.add(gun.getType());
	}

	/**
	 * The first four towers are the market list (GoldMarket kinds 0-3) and the new player owns
	 * AGGRESSOR1; the tutorial builds GRENADE towers and hands out BLOOD.
	 */
	private static void _addTowers(ZMDataManager data) {
		// Only the four calls passing true enter towerTypeList, in this order, giving market kinds
		// 0 to 3. GRENADE and BLOOD are still stored in towerList by type but have no market
		// position.
		_putTower(data, true, ZMTowerType.AGGRESSOR1, "어그레서", "가까운 적을 쏘는 기본 포탑", "Aggressor", "Shoots the nearest enemy",
				_towerGun(ZMDAttack.TYPE.NORMAL, 15, 0.5f, 300, 1, 0),
				ZMDTower.AttackType.SINGLE, 0, 300, 100, 0, 0, 1);
		_putTower(data, true, ZMTowerType.MARAUDER1, "마라우더", "세 발씩 쏘는 포탑", "Marauder", "Fires three shots at once",
				_towerGun(ZMDAttack.TYPE.NORMAL, 12, 0.8f, 300, 3, 10),
				ZMDTower.AttackType.SINGLE, 0, 600, 150, 0, 0, 3);
		_putTower(data, true, ZMTowerType.KEEPER1, "키퍼", "멀리 있는 적을 노리는 포탑", "Keeper", "Picks off enemies from afar",
				_towerGun(ZMDAttack.TYPE.NORMAL, 40, 1.5f, 500, 1, 0),
				ZMDTower.AttackType.SINGLE, 0, 900, 200, 0, 0, 5);
		_putTower(data, true, ZMTowerType.EXECUTIONERS1, "엑시큐셔너", "주변의 모든 적을 공격하는 포탑", "Executioner", "Hits every enemy around it",
				_towerGun(ZMDAttack.TYPE.RANGE, 10, 1.0f, 200, 1, 0),
				ZMDTower.AttackType.RANGE, 0, 1200, 250, 0, 0, 7);
		// GRENADE is the only tower with a non-zero splash range (80) and throw distance (300),
		// going by _putTower's parameter names.
		_putTower(data, false, ZMTowerType.GRENADE, "그레네이드", "유탄을 던지는 포탑", "Grenade", "Lobs grenades at enemies",
				_towerGun(ZMDAttack.TYPE.GRENADE, 30, 2.0f, 350, 1, 0),
				ZMDTower.AttackType.SINGLE, 0, 0, 200, 80, 300, 1);
		_putTower(data, false, ZMTowerType.BLOOD, "블러드", "빠르게 연사하는 포탑", "Blood", "A rapid-fire tower",
				_towerGun(ZMDAttack.TYPE.NORMAL, 10, 0.3f, 300, 1, 0),
				ZMDTower.AttackType.SINGLE, 0, 0, 100, 0, 0, 1);
	}

	/**
	 * A tower's gun carries its attack, shot count and spread; its bullet speed is fixed.
	 */
	private static ZMDGun _towerGun(ZMDAttack.TYPE type, float damage, float speed, float range,
			int fireCount, int fireRange) {
		// Tower guns never go through _putGun, so they stay out of gunList and gunTypeList; they
		// carry id -1, empty texts and ZMGunType.NONE. The caller's spread and shot count take the
		// same argument slots the market guns use for them: SHOTGUN1 has 10 and 3 there, and
		// MARAUDER1's tower gun gets 10 and 3 the same way.
		return new ZMDGun(-1, "", "", "", "", ZMGunType.NONE, new ZMDAttack(type, damage, speed, range, 0, 0),
				0, 0, 0, 0, fireRange, fireCount, 800, 0, 80, 300, 1);
	}

	private static void _putTower(ZMDataManager data, boolean isMarket, ZMTowerType type,
			String nameKo, String descKo, String nameEn, String descEn, ZMDGun gun,
			ZMDTower.AttackType attackType, int priceG, int priceS, int buildPrice,
			int splashRange, int throwDistance, int needUserLevel) {
		// Every tower gets the same motion (0, 360) and 300 defence. Its id is its type's ordinal,
		// matching the map key.
		data.towerList.put(type, new ZMDTower(type.ordinal(), nameKo, descKo, nameEn, descEn, type,
				new ZMDMotion(0, 360), gun, new ZMDDefence(300, 0, 0, 0), attackType,
				priceG, priceS, buildPrice, splashRange, throwDistance, needUserLevel));
		if (isMarket) {
			data.towerTypeList.add(type);
		}
	}

	/**
	 * Every level from NORMAL up to METAL, since an upgrade asks for the next type.
	 */
	private static void _addWindows(ZMDataManager data) {
		// Window ids are the literals 1 to 4, in the upgrade order NORMAL, WOOD, WIRE, METAL, not
		// the enum ordinals.
		data.windowList.put(ZMWindowType.NORMAL, new ZMDWindow(1, "유리창", "기본 유리창",
				ZMWindowType.NORMAL, new ZMDDefence(150, 0, 0, 0), 100));
		data.windowList.put(ZMWindowType.WOOD, new ZMDWindow(2, "나무 창", "나무판을 덧댄 창",
				ZMWindowType.WOOD, new ZMDDefence(250, 100, 0, 0), 200));
		data.windowList.put(ZMWindowType.WIRE, new ZMDWindow(3, "철망 창", "철망을 친 창",
				ZMWindowType.WIRE, new ZMDDefence(400, 200, 0, 0), 300));
		data.windowList.put(ZMWindowType.METAL, new ZMDWindow(4, "철판 창", "철판으로 막은 창",
				ZMWindowType.METAL, new ZMDDefence(600, 300, 0, 0), 400));
		
		// The one barricade kind has its own map, filled here alongside the windows.
		data.barricadeList.put(ZMBarricadeType.NORMAL, new ZMDBarricade(1, "바리케이드", "적의 길을 막는 장벽",
				ZMBarricadeType.NORMAL, new ZMDDefence(500, 0, 0, 0), 100));
	}

	/**
	 * The enemies the stages spawn, SPIDER1 (a dead BOOMER1 spawns spiders) and the bosses; a
	 * FIELD boss needs attack type BOSS, and BOSS_AMOR answers GUARDIAN in multiplayer. Drop
	 * grades are item.zmd grades.
	 */
	private static void _addEnemies(ZMDataManager data) {
		// The four ints after the defence are, by _putEnemy's parameter names, kill gold, kill
		// cash, exp and drop count, and _rates maps item grades to percents. For example, ZOMBIE1
		// gives 10 gold, 1 cash, 10 exp and one drop, and lists grade 1 at 10 and grade 2 at 3.
		_putEnemy(data, ZMEnemyType.ZOMBIE1, "좀비", "느리게 다가오는 좀비", new ZMDMotion(40, 180),
				new ZMDAttack(ZMDAttack.TYPE.NORMAL, 8, 1.5f, 0.5f, 80, 0, 0), new ZMDDefence(80, 0, 0, 0),
				10, 1, 10, 1, _rates(1, 10f, 2, 3f));
		_putEnemy(data, ZMEnemyType.GHOUL1, "구울", "재빠른 구울", new ZMDMotion(80, 270),
				new ZMDAttack(ZMDAttack.TYPE.NORMAL, 6, 1.0f, 0.3f, 80, 0, 0), new ZMDDefence(60, 0, 0, 0),
				12, 1, 12, 1, _rates(1, 10f, 2, 4f));
		_putEnemy(data, ZMEnemyType.ARMOUR_ZOMBIE1, "무장 좀비", "방탄복을 입은 좀비", new ZMDMotion(35, 180),
				new ZMDAttack(ZMDAttack.TYPE.NORMAL, 12, 1.8f, 0.5f, 80, 0, 0), new ZMDDefence(160, 200, 0, 0),
				20, 2, 20, 1, _rates(2, 10f, 3, 4f));
		// SPIDER1 is the only enemy with zero kill cash and a single drop grade.
		_putEnemy(data, ZMEnemyType.SPIDER1, "감염 거미", "작고 빠른 거미", new ZMDMotion(100, 360),
				new ZMDAttack(ZMDAttack.TYPE.NORMAL, 4, 0.8f, 0.2f, 60, 0, 0), new ZMDDefence(30, 0, 0, 0),
				5, 0, 5, 1, _rates(1, 5f));
		_putEnemy(data, ZMEnemyType.BOOMER1, "부머", "죽으면 거미를 쏟아내는 좀비", new ZMDMotion(30, 180),
				new ZMDAttack(ZMDAttack.TYPE.EXPLOSION, 30, 2.0f, 0.5f, 80, 0, 0), new ZMDDefence(120, 0, 0, 0),
				15, 1, 15, 1, _rates(2, 10f, 3, 3f));
		// The two bosses are the only enemies with attack type BOSS and a drop count of 2.
		_putEnemy(data, ZMEnemyType.BOSS_ZOMBIE, "보스 좀비", "거대한 좀비 우두머리", new ZMDMotion(50, 180),
				new ZMDAttack(ZMDAttack.TYPE.BOSS, 20, 2.0f, 0.6f, 120, 0, 0), new ZMDDefence(1500, 0, 0, 0),
				300, 30, 200, 2, _rates(3, 100f, 4, 50f));
		_putEnemy(data, ZMEnemyType.BOSS_AMOR, "보스 아머", "중무장한 수호자", new ZMDMotion(40, 180),
				new ZMDAttack(ZMDAttack.TYPE.BOSS, 25, 2.0f, 0.6f, 120, 0, 0), new ZMDDefence(2000, 300, 0, 0),
				400, 40, 250, 2, _rates(4, 100f, 5, 50f));
	}

	private static void _putEnemy(ZMDataManager data, ZMEnemyType type, String name, String desc,
			ZMDMotion motion, ZMDAttack attack, ZMDDefence defence, int killGold, int killCash,
			int exp, int dropCount, HashMap<Integer, Float> dropRate) {
		// The id is the enemy type's ordinal, so it matches the map key.
		data.enemyList.put(type, new ZMDEnemy(type.ordinal(), name, desc, type, motion, attack,
				defence, killGold, killCash, exp, dropCount, dropRate));
	}

	/**
	 * Pairs of grade and percent.
	 */
	private static HashMap<Integer, Float> _rates(Object... gradeAndRate) {
		// Arguments are read two at a time, an Integer grade and then a Float percent. The casts
		// require int literals for grades and float literals for rates, such as 10f rather than 10
		// or 10.0, or a ClassCastException follows. An odd argument count throws
		// ArrayIndexOutOfBoundsException, and a repeated grade keeps only its last rate.
		HashMap<Integer, Float> map = new HashMap<Integer, Float>();
		for (int i = 0; i < gradeAndRate.length; i += 2) {
			map.put((Integer) gradeAndRate[i], (Float) gradeAndRate[i + 1]);
		}
		return map;
	}

	/**
	 * Gamble boxes 1-5; each box's rates sum to 100 so a draw always yields a grade.
	 */
	private static void _addGambles(ZMDataManager data) {
		ZMDGamble gamble = data.gambleData;
		// When editing a table, keep its total at 100. Box 5, for example, adds up as 40 + 30 + 20
		// + 7 + 3 = 100. Every grade listed, up to 14, is one that makeItemData fills.
		gamble.putData(1, _rates(1, 60f, 2, 30f, 3, 10f), 0, 300,
				"낡은 상자", "Old Box", "1~3등급 장비", "Grade 1-3 gear",
				"낮은 등급의 장비가 하나 들어 있습니다.", "Holds one piece of low grade gear.");
		gamble.putData(2, _rates(3, 50f, 4, 30f, 5, 20f), 0, 800,
				"보급 상자", "Supply Box", "3~5등급 장비", "Grade 3-5 gear",
				"쓸만한 장비가 하나 들어 있습니다.", "Holds one piece of useful gear.");
		gamble.putData(3, _rates(5, 50f, 6, 30f, 7, 15f, 8, 5f), 10, 0,
				"군용 상자", "Military Box", "5~8등급 장비", "Grade 5-8 gear",
				"군용 장비가 하나 들어 있습니다.", "Holds one piece of military gear.");
		gamble.putData(4, _rates(8, 50f, 9, 30f, 10, 15f, 11, 5f), 20, 0,
				"특수 상자", "Special Box", "8~11등급 장비", "Grade 8-11 gear",
				"특수 장비가 하나 들어 있습니다.", "Holds one piece of special gear.");
		gamble.putData(5, _rates(10, 40f, 11, 30f, 12, 20f, 13, 7f, 14, 3f), 0, 5000,
				"전설 상자", "Legend Box", "10~14등급 장비", "Grade 10-14 gear",
				"전설적인 장비가 나올 수 있습니다.", "May hold legendary gear.");
	}

	/**
	 * Six gem packs (paid in money) and six soul packs (paid in gems).
	 */
	private static void _addPurchaseItems(ZMDataManager data) {
		// The count array and the price array are read at the same index, so they must stay the
		// same length. Each pack's id is that index, 0 to 5.
		final int gems[] = { 10, 30, 55, 120, 250, 550 };
		final float gemPrices[] = { 0.99f, 2.99f, 4.99f, 9.99f, 19.99f, 39.99f };
		for (int i = 0; i < gems.length; i++) {
			data.purchaseGemList.add(new ZMDINAPItem(i, "젬 " + gems[i] + "개", gems[i] + " Gems",
					"젬 " + gems[i] + "개", gems[i] + " gems",
					"젬 " + gems[i] + "개를 구매합니다.", "Buys " + gems[i] + " gems.",
					gems[i], gemPrices[i]));
		}
		
		// Soul pack ids restart at 0 in their own list, so an id is unique only within its list.
		final int souls[] = { 1000, 3200, 5500, 12000, 26000, 60000 };
		final int soulPrices[] = { 10, 30, 50, 100, 200, 450 };
		for (int i = 0; i < souls.length; i++) {
			data.purchaseSoulList.add(new ZMDINAPItem(i, "소울 " + souls[i], souls[i] + " Souls",
					"소울 " + souls[i], souls[i] + " souls",
					"소울 " + souls[i] + "을 구매합니다.", "Buys " + souls[i] + " souls.",
					souls[i], soulPrices[i]));
		}
	}

	/**
	 * Cash items by (num, subNum) as the market and status screens look them up: 0-1 sets,
	 * 2-3 exp buffs, 4-5 drop buffs, 6-8 resurrection pendants, 9 skill slots, 10 bags, 11 potion,
	 * 12 window upgrades (subNum = current window ordinal - 1). A soul price of 0 means gems.
	 */
	private static void _addCashItems(ZMDataManager data) {
		// Entries are found by their (num, subNum) pair, not by list position. Numbers 0 to 8 use
		// only subNum 0.
		_putCash(data, 0, 0, "30% 세트", "30% Set", "경험치, 행운 30%", "Exp and luck 30%",
				"30분간 경험치와 아이템 획득률이 30% 오릅니다. (30분)", "Exp and item drops +30% for 30 minutes. (30 min)", 0, 8);
		_putCash(data, 1, 0, "50% 세트", "50% Set", "경험치, 행운 50%", "Exp and luck 50%",
				"30분간 경험치와 아이템 획득률이 50% 오릅니다. (30분)", "Exp and item drops +50% for 30 minutes. (30 min)", 0, 12);
		_putCash(data, 2, 0, "경험치 30%", "Exp 30%", "경험치 30%", "Exp 30%",
				"30분간 경험치가 30% 오릅니다. (30분)", "Exp +30% for 30 minutes. (30 min)", 0, 5);
		_putCash(data, 3, 0, "경험치 50%", "Exp 50%", "경험치 50%", "Exp 50%",
				"30분간 경험치가 50% 오릅니다. (30분)", "Exp +50% for 30 minutes. (30 min)", 0, 8);
		_putCash(data, 4, 0, "행운 30%", "Luck 30%", "아이템 획득 30%", "Item drops 30%",
				"30분간 아이템 획득률이 30% 오릅니다. (30분)", "Item drops +30% for 30 minutes. (30 min)", 0, 5);
		_putCash(data, 5, 0, "행운 50%", "Luck 50%", "아이템 획득 50%", "Item drops 50%",
				"30분간 아이템 획득률이 50% 오릅니다. (30분)", "Item drops +50% for 30 minutes. (30 min)", 0, 8);
		_putCash(data, 6, 0, "부활 펜던트 1개", "1 Resurrection Pendant", "부활 1회", "1 resurrection",
				"죽었을 때 그 자리에서 부활합니다. (1개)", "Revive where you fell. (1 pendant)", 0, 3);
		_putCash(data, 7, 0, "부활 펜던트 3개", "3 Resurrection Pendants", "부활 3회", "3 resurrections",
				"죽었을 때 그 자리에서 부활합니다. (3개)", "Revive where you fell. (3 pendants)", 0, 8);
		_putCash(data, 8, 0, "부활 펜던트 5개", "5 Resurrection Pendants", "부활 5회", "5 resurrections",
				"죽었을 때 그 자리에서 부활합니다. (5개)", "Revive where you fell. (5 pendants)", 0, 12);
		// Slots and bags share one loop, so the list interleaves them as (9,0), (10,0), (9,1) and
		// so on. subNum 0 to 2 stand for the 2nd to 4th slot or bag, and the gem price rises 10,
		// 20, 30.
		for (int i = 0; i <= 2; i++) {
			_putCash(data, 9, i, "스킬 슬롯 " + (i + 2), "Skill Slot " + (i + 2), "스킬 슬롯 추가", "One more skill slot",
					"스킬 슬롯을 하나 엽니다. (" + (i + 2) + "번째)", "Opens one more skill slot. (slot " + (i + 2) + ")", 0, 10 * (i + 1));
			_putCash(data, 10, i, "가방 " + (i + 2), "Bag " + (i + 2), "가방 추가", "One more bag",
					"가방을 하나 더 엽니다. (" + (i + 2) + "번째)", "Opens one more bag. (bag " + (i + 2) + ")", 0, 10 * (i + 1));
		}
		// The potion is the only cash item with a soul price (200) and a gem price of 0.
		_putCash(data, 11, 0, "회복 물약", "Potion", "체력 회복", "Restores HP",
				"체력을 회복합니다. (1개)", "Restores your HP. (1 potion)", 200, 0);
		// Both name arrays need four entries, because the loop reads index 3. The gem price 5 * (i
		// + 1) runs 5, 10, 15, 20.
		final String windowKo[] = { "나무 창", "철망 창", "철판 창", "철판 창" };
		final String windowEn[] = { "Wooden Window", "Wired Window", "Metal Window", "Metal Window" };
		for (int i = 0; i <= 3; i++) {
			_putCash(data, 12, i, windowKo[i], windowEn[i], "창문 강화", "Window upgrade",
					"열차 창문을 강화합니다. (" + windowKo[i] + ")", "Strengthens the metro windows. (" + windowEn[i] + ")",
					0, 5 * (i + 1));
		}
	}

	private static void _putCash(ZMDataManager data, int num, int subNum, String nameKo, String nameEn,
			String sumContentKo, String sumContentEn, String contentKo, String contentEn,
			int priceSoul, int priceGem) {
		data.cashItemList.add(new ZMDCashItem(num, subNum, nameKo, nameEn, sumContentKo, sumContentEn,
				contentKo, contentEn, priceSoul, priceGem));
	}

	// =========================================================
	// level.zmd
	// =========================================================

	/**
	 * Levels 1..kMAX_LEVEL for both characters. ownExp is the total held on reaching the level,
	 * needExp the step to the next one; the top level's step reaches Integer.MAX_VALUE.
	 */
	static ZMLevelManager makeLevelData() {
		ZMLevelManager levels = new ZMLevelManager();
		
		for (ZMPlayerType type : ZMPlayerType.values()) {
			// ownExp restarts at 0 for each player type, so both characters get identical tables.
			int ownExp = 0;
			for (int level = 1; level <= kMAX_LEVEL; level++) {
				// Below the top level the step is 100 * level, so ownExp at level L is 50 * L * (L
				// - 1); level 3 starts at 300, after steps of 100 and 200. At level 60 ownExp is
				// 50 * 60 * 59 = 177000, and the step becomes Integer.MAX_VALUE - 177000. The
				// final ownExp += needExp then lands exactly on Integer.MAX_VALUE without
				// overflow.
				int needExp = (level < kMAX_LEVEL) ? 100 * level : Integer.MAX_VALUE - ownExp;
				// up counts the level-ups past level 1, so level 1 gets all-zero bonuses. At level
				// 60, up is 59: the first bonus is 10 * 59 = 590, and the two up / 2 bonuses are
				// 29 by integer division.
				int up = level - 1;
				// hp is added to the base hp, rates are percents, defence is in tenths of a percent
				levels.addLevelData(type, new ZMDLevel(level, ownExp, needExp, 10 * up,
						2 * up, 2 * up, 2 * up, up, up, up / 2, up / 2,
						2 * up, up));
				ownExp += needExp;
			}
		}
		
		return levels;
	}

	// =========================================================
	// item.zmd
	// =========================================================

	/**
	 * Grades 1..14 for the five equipment types; grade 15 has no sprite, so its row stays empty.
	 * Each item has one fixed effect for its type and up to one variable effect.
	 */
	static ZMItemMaker makeItemData() {
		ZMItemMaker maker = new ZMItemMaker();
		
		final ZMItemEffectType fixedEffect[] = { ZMItemEffectType.HP, ZMItemEffectType.DEF,
				ZMItemEffectType.DMG, ZMItemEffectType.MOVE, ZMItemEffectType.CRI };
		final int fixedBase[] = { 10, 5, 2, 1, 1 };
		final String nameKo[] = { "헬멧", "방탄복", "장갑", "군화", "목걸이" };
		final String nameEn[] = { "Helmet", "Vest", "Gloves", "Boots", "Necklace" };
		final String rareKo[] = { "낡은 ", "강화된 ", "전설의 " };
		final String rareEn[] = { "Old ", "Enhanced ", "Legendary " };
		
		// Row grade - 1 holds grade's recipes, and the loop stops before TOTAL_GRADE, so row
		// TOTAL_GRADE - 1, if the array has one, is never filled.
		for (int grade = 1; grade < ZMItemMaker.TOTAL_GRADE; grade++) {
			// rare picks the name prefix: grades 1-4 give 0, 5-9 give 1 and 10-14 give 2. A grade
			// of 15 or more would index past the three-entry prefix arrays.
			int rare = grade / 5;
			// type runs over the ordinals up to ACCESSARY and indexes the five-entry arrays above,
			// so those arrays must follow ZMItemType's order.
			for (int type = 0; type <= ZMItemType.ACCESSARY.ordinal(); type++) {
				ZMDItemMakeData d = new ZMDItemMakeData();
				d.setName(rareKo[rare] + nameKo[type] + " " + grade, rareEn[rare] + nameEn[type] + " " + grade);
				// Price grows with the square of the grade, so grade 3 costs 50 * 9 = 450. The
				// required level, 4 * (grade - 1) + 1, runs from 1 for grade 1 to 53 for grade 14,
				// which stays within kMAX_LEVEL.
				d.setPrice(50 * grade * grade);
				d.setNeedUserLevel(4 * (grade - 1) + 1);
				
				d.setFixedCount(1);
				// The two numbers are base * grade and twice that, for example 30 and 60 for a
				// grade 3 helmet, whose HP base is 10.
				d.addFixedRate(0, d.new EffectRate(fixedEffect[type],
						fixedBase[type] * grade, 2 * fixedBase[type] * grade));
				
				// zero or one of these, its name the item's prefix
				d.setVarCount(3, 0, 1);
				// The first setVarCount argument, 3, equals the number of addVarRate slots, 0 to
				// 2, filled here.
				d.addVarRate(0, d.new EffectRate(ZMItemEffectType.RELOAD, "신속한 ", "Quick ", grade, 2 * grade));
				d.addVarRate(1, d.new EffectRate(ZMItemEffectType.T_DMG, "기술자의 ", "Engineer's ", 2 * grade, 4 * grade));
				d.addVarRate(2, d.new EffectRate(ZMItemEffectType.T_CRI, "날카로운 ", "Sharp ", grade, 2 * grade));
				
				// Each (grade, type) cell gets its own new recipe object, at row grade - 1 and
				// column type ordinal.
				maker.data[grade - 1][type] = d;
			}
		}
		
		return maker;
	}

	// =========================================================
	// skill.zmd
	// =========================================================

	/**
	 * One skill per effect type, at the index of its ordinal. Values are percents.
	 */
	static ZMSkillManager makeSkillData() {
		ZMSkillManager skills = new ZMSkillManager();
		
		// openStage climbs from 0 to 4 down this list, with WINDOW alone at 0 and two skills at
		// each later stage.
		_putSkill(skills, ZMSkillEffectType.WINDOW, 20, 0, "창문 내구도가 20% 오릅니다.", "Window durability +20%.");
		_putSkill(skills, ZMSkillEffectType.VACCINE, 10, 1, "백신 효과가 10% 오릅니다.", "Vaccine effect +10%.");
		_putSkill(skills, ZMSkillEffectType.DMG, 10, 1, "무기 공격력이 10% 오릅니다.", "Weapon damage +10%.");
		_putSkill(skills, ZMSkillEffectType.T_DMG, 10, 2, "타워 공격력이 10% 오릅니다.", "Tower damage +10%.");
		_putSkill(skills, ZMSkillEffectType.HP, 20, 2, "최대 체력이 20% 오릅니다.", "Max HP +20%.");
		_putSkill(skills, ZMSkillEffectType.RELOAD, 10, 3, "재장전 속도가 10% 빨라집니다.", "Reload speed +10%.");
		_putSkill(skills, ZMSkillEffectType.MOVE, 10, 3, "이동 속도가 10% 빨라집니다.", "Move speed +10%.");
		_putSkill(skills, ZMSkillEffectType.CRI, 20, 4, "치명타 확률이 20% 오릅니다.", "Critical chance +20%.");
		_putSkill(skills, ZMSkillEffectType.GOLD, 20, 4, "획득 골드가 20% 오릅니다.", "Gold earned +20%.");
		
		return skills;
	}

	private static void _putSkill(ZMSkillManager skills, ZMSkillEffectType type, int value,
			int openStage, String contentKo, String contentEn) {
		// A skill goes to its type's ordinal, so a second call for the same type replaces the
		// first. A type with no call keeps whatever ZMSkillManager put in that slot.
		skills.skills[type.ordinal()] = new ZMSkill(type, value, openStage, contentKo, contentEn);
	}

	// =========================================================
	// achiev.zmd
	// =========================================================

	/**
	 * Achievements 1..94, number n at index n-1, following the numbers ZMAchievManager awards.
	 */
	static ZMAchievManager makeAchievData() {
		ZMAchievManager achievs = new ZMAchievManager();
		ZMDAchiev.TYPE B = ZMDAchiev.TYPE.BRONZE, S = ZMDAchiev.TYPE.SILVER,
				G = ZMDAchiev.TYPE.GOLD, P = ZMDAchiev.TYPE.PLATINUM;
		
		// Calls must come in number order, and these three fixed entries mean the kill loop starts
		// at 4.
		_achiev(achievs, 1, "첫 번째 좀비", "First Zombie", "좀비를 처음으로 처치하세요.", "Kill your first zombie.", B, 10, 1, ZMEnemyType.ZOMBIE1);
		_achiev(achievs, 2, "첫 번째 역", "First Stage", "첫 번째 스테이지를 클리어하세요.", "Clear the first stage.", B, 10, 0, ZMEnemyType.NONE);
		_achiev(achievs, 3, "첫 번째 필드", "First Field", "첫 번째 필드를 클리어하세요.", "Clear the first field.", B, 20, 0, ZMEnemyType.NONE);
		
		// kill counts per enemy kind, in the order ZMAchievManager numbers them
		final ZMEnemyType killTypes[] = { ZMEnemyType.ZOMBIE1, ZMEnemyType.GHOUL1, ZMEnemyType.ARMOUR_ZOMBIE1,
				ZMEnemyType.SPIDER1, ZMEnemyType.BUTCHER_ZOMBIE1, ZMEnemyType.BOOMER1, ZMEnemyType.VOMITER1,
				ZMEnemyType.BITER1, ZMEnemyType.SIREN1, ZMEnemyType.CREEPER1, ZMEnemyType.EXCREEPER1 };
		final String killKo[] = { "좀비", "구울", "무장 좀비", "감염 거미", "도살자", "부머", "보미터",
				"바이터", "사이렌", "크리퍼", "엑스크리퍼" };
		final String killEn[] = { "Zombies", "Ghouls", "Armed Zombies", "Infected Spiders", "Butchers", "Boomers",
				"Vomiters", "Biters", "Sirens", "Creepers", "ExCreepers" };
		final int killCounts[] = { 100, 500, 1000 };
		final String rankKo[] = { "초보 사냥꾼", "특수 요원", "전설의 사냥꾼" };
		final String rankEn[] = { "Novice Hunter", "Special Agent", "Legendary Hunter" };
		final ZMDAchiev.TYPE rankType[] = { B, S, G };
		// Ranks form the outer loop and enemy kinds the inner, so an entry's number is 4 + 11 *
		// rank + i. That gives 4-14 for 100 kills, 15-25 for 500 and 26-36 for 1000, with 10, 20
		// or 30 points. The three kill arrays must stay the same length.
		int num = 4;
		for (int rank = 0; rank < killCounts.length; rank++) {
			for (int i = 0; i < killTypes.length; i++) {
				_achiev(achievs, num++, rankKo[rank] + ": " + killKo[i], rankEn[rank] + ": " + killEn[i],
						killKo[i] + " " + killCounts[rank] + "마리를 처치하세요.",
						"Kill " + killCounts[rank] + " " + killEn[i] + ".",
						rankType[rank], 10 * (rank + 1), killCounts[rank], killTypes[i]);
			}
		}
		
		// Sections 1 to 7 take numbers 37 to 43, right after the last kill achievement at 36.
		for (int chapter = 1; chapter <= 7; chapter++) {
			_achiev(achievs, 36 + chapter, "구역 " + chapter + " 해방", "Section " + chapter + " Freed",
					chapter + "구역의 마지막 스테이지를 클리어하세요.", "Clear the last stage of section " + chapter + ".",
					S, 30, 0, ZMEnemyType.NONE);
		}
		_achiev(achievs, 44, "데니스의 귀환", "Dennis Returns", "데니스로 엔딩을 보세요.", "See the ending with Dennis.", G, 50, 0, ZMEnemyType.NONE);
		_achiev(achievs, 45, "요아의 귀환", "Yoa Returns", "요아로 엔딩을 보세요.", "See the ending with Yoa.", G, 50, 0, ZMEnemyType.NONE);
		_achiev(achievs, 46, "메트로 해방", "Metro Freed", "모든 구역을 해방하세요.", "Free every section.", P, 100, 0, ZMEnemyType.NONE);
		// The star collectors take numbers 47 to 53, between Metro Freed (46) and All Stars (54).
		for (int star = 1; star <= 7; star++) {
			_achiev(achievs, 46 + star, "별 수집가 " + star, "Star Collector " + star,
					"별 " + star + "개를 모으세요.", "Collect " + star + " stars.", B, 10, 0, ZMEnemyType.NONE);
		}
		_achiev(achievs, 54, "모든 별", "All Stars", "모든 별을 모으세요.", "Collect every star.", G, 50, 0, ZMEnemyType.NONE);
		// Numbers 55 to 60 cover levels 10 to 60, the last being kMAX_LEVEL. Medals are bronze for
		// i 1-2, silver for 3-4 and gold for 5-6, worth 10 * i points.
		for (int i = 1; i <= 6; i++) {
			_achiev(achievs, 54 + i, "레벨 " + (10 * i), "Level " + (10 * i),
					"레벨 " + (10 * i) + "에 도달하세요.", "Reach level " + (10 * i) + ".",
					i < 3 ? B : (i < 5 ? S : G), 10 * i, 0, ZMEnemyType.NONE);
		}
		// rankType is reused by index, so 1 use is bronze, 15 silver and 30 gold. The array can
		// therefore hold at most three counts.
		final int resurrections[] = { 1, 15, 30 };
		for (int i = 0; i < resurrections.length; i++) {
			_achiev(achievs, 61 + i, "불사신 " + (i + 1), "Undying " + (i + 1),
					"부활 펜던트를 " + resurrections[i] + "번 사용하세요.", "Use a resurrection pendant " + resurrections[i] + " times.",
					rankType[i], 10 * (i + 1), 0, ZMEnemyType.NONE);
		}
		_achiev(achievs, 64, "전기톱 달인", "Saw Master", "전기톱으로 1000마리를 처치하세요.", "Kill 1000 enemies with the saw.", G, 30, 1000, ZMEnemyType.NONE);
		_achiev(achievs, 65, "폭탄 달인", "Bomb Master", "폭탄으로 1000마리를 처치하세요.", "Kill 1000 enemies with bombs.", G, 30, 1000, ZMEnemyType.NONE);
		_achiev(achievs, 66, "타워 달인", "Tower Master", "TPU 타워로 1000마리를 처치하세요.", "Kill 1000 enemies with TPU towers.", G, 30, 1000, ZMEnemyType.NONE);
		_achiev(achievs, 67, "로봇 달인", "Robot Master", "로봇으로 1000마리를 처치하세요.", "Kill 1000 enemies with robots.", G, 30, 1000, ZMEnemyType.NONE);
		_achiev(achievs, 68, "수리공", "Repairman", "창문을 500번 수리하세요.", "Repair windows 500 times.", S, 20, 0, ZMEnemyType.NONE);
		_achiev(achievs, 69, "총기 수집가", "Gun Collector", "모든 총을 구매하세요.", "Buy every gun.", S, 20, 0, ZMEnemyType.NONE);
		_achiev(achievs, 70, "타워 수집가", "Tower Collector", "모든 타워를 구매하세요.", "Buy every tower.", S, 20, 0, ZMEnemyType.NONE);
		_achiev(achievs, 71, "철벽 방어", "Iron Wall", "모든 창문을 구매하세요.", "Buy every window.", S, 20, 0, ZMEnemyType.NONE);
		_achiev(achievs, 72, "길드 마스터", "Guild Master", "길드를 만드세요.", "Create a guild.", B, 10, 0, ZMEnemyType.NONE);
		_achiev(achievs, 73, "길드원", "Guild Member", "길드에 가입하세요.", "Join a guild.", B, 10, 0, ZMEnemyType.NONE);
		// A kACHIEV_COUNT of 74 adds no survivor entries. Any lower value fails the order check on
		// the final call, because 73 achievements already exist by then.
		for (num = 74; num < kACHIEV_COUNT; num++) {
			_achiev(achievs, num, "생존자 " + (num - 73), "Survivor " + (num - 73),
					"메트로에서 살아남으세요.", "Survive in the metro.", B, 10, 0, ZMEnemyType.NONE);
		}
		_achiev(achievs, kACHIEV_COUNT, "전설", "Legend", "모든 도전과제를 달성하세요.", "Complete every achievement.", P, 100, 0, ZMEnemyType.NONE);
		
		return achievs;
	}

	private static void _achiev(ZMAchievManager achievs, int num, String titleKo, String titleEn,
			String contentKo, String contentEn, ZMDAchiev.TYPE type, int point, int killCount,
			ZMEnemyType enemyType) {
		// The nth call must carry number n, so a skipped or repeated number stops the build at the
		// first misplaced entry. It is a plain throw, so it runs whether or not JVM assertions are
		// enabled.
		if (achievs.AchievSize() != num - 1) {
			throw new AssertionError("achievement " + num + " out of order");
		}
		achievs.addAchiev(new ZMDAchiev(num, titleKo, titleEn, contentKo, contentEn, type, point,
				killCount, enemyType));
	}
}
