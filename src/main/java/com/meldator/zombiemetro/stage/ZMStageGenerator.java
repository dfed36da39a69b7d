/*
 * Builds every data asset of the game as serialized manager objects and writes each one to its own
 * file under the assets directory given to main. main first writes the station, script and
 * stage-info managers. For each chapter it then writes seven metro stages, two zone tile grids, a
 * minimap and the two field zones, and it writes the tutorial stage last. Each make method builds
 * a fresh object and passes it to write, which hands it to ZMDataGenerator. The static
 * ZMStageManager.stagetype is shared state, so every stage maker assigns it right before
 * constructing its manager; a maker that skipped this would inherit the previous maker's type.
 */
package com.meldator.zombiemetro.stage;

import com.meldator.zombiemetro.data.ZMCharacterScriptData;
import com.meldator.zombiemetro.data.ZMDataGenerator;
import com.meldator.zombiemetro.data.ZMEndingScriptData;
import com.meldator.zombiemetro.data.ZMIntroScriptData;
import com.meldator.zombiemetro.field.ZMDFieldEventAction;
import com.meldator.zombiemetro.field.ZMDFieldItem;
import com.meldator.zombiemetro.field.ZMDFieldRespawn;
import com.meldator.zombiemetro.field.ZMDMinimapTile;
import com.meldator.zombiemetro.field.ZMDObject;
import com.meldator.zombiemetro.field.ZMDPhysicalAttr;
import com.meldator.zombiemetro.field.ZMDZone;
import com.meldator.zombiemetro.field.ZMDZoneTile;
import com.meldator.zombiemetro.field.ZMFieldMapTileManager;
import com.meldator.zombiemetro.field.ZMFieldMinimapTileManager;
import com.meldator.zombiemetro.field.ZMObjectActionType;
import com.meldator.zombiemetro.field.ZMObjectEventType;
import com.meldator.zombiemetro.field.ZMObjectType;
import com.meldator.zombiemetro.field.ZMZoneDirectionType;
import com.meldator.zombiemetro.stage.ZMScriptData.ScriptFace;
import com.meldator.zombiemetro.type.ZMDirectionType;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.type.ZMItemType;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.type.ZMTutorialType;
import com.meldator.zombiemetro.type.ZMZoneType;
import com.meldator.zombiemetro.util.ZMGameUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds the stage assets: data/station.zms (ZMStationDataManager), data/script.zmd
 * (ZMScriptManager), data/stage/stageinfo (ZMStageInfoManager), data/stage/stage{c}-{s} for the
 * metro stages and the tutorial, and data/zone, data/zoneTile and data/minimapTile for the field
 * stage. It runs at build time, after compile, with the assets directory as its only argument;
 * each file is one serialized manager, written exactly as its loader reads it back.
 * 
 * The story is chapters 0-6, each of 8 stages: stages 0-6 are metro stages, stage 7 a field of two
 * zones: the start zone, whose boss ends the chapter (and after chapter 6 leads to the ending), and a
 * side zone to its left. Every chapter is the same story data, but for its metro stages' enemies:
 * the chapter adds one of each kind per chapter. The tutorial is chapter -1, stage 0 with 4 stations.
 */
public final class ZMStageGenerator {

	static final int kCHAPTER_COUNT = 7;
	static final int kSTAGE_COUNT = 8;
	/**
	 * The field is the last stage index, 7, so the metro loops run stage < kFIELD_STAGE and cover
	 * stages 0-6 only.
	 */
	static final int kFIELD_STAGE = kSTAGE_COUNT - 1;
	/**
	 * Script keys add 1 to the chapter, so this chapter turns into 0 in _addStageScripts.
	 */
	static final int kTUTO_CHAPTER = -1;
	static final int kTUTO_STATION_COUNT = 4;
	
	/**
	 * Field zone size in 180 pixel tiles.
	 */
	static final int kZONE_TILE_X = 8;
	/**
	 * Each zone grid holds 8 × 5 = 40 tiles, and a zone spans 8 × 180 = 1440 pixels across; the
	 * zone gate positions below are mirrored within that width.
	 */
	static final int kZONE_TILE_Y = 5;

	/**
	 * Indexed by stage 0-7, so its length must match kSTAGE_COUNT; a shorter array makes
	 * makeStationData and _stageScript throw ArrayIndexOutOfBoundsException.
	 */
	private static final String STATION_KO[] = { "시청", "을지로입구", "을지로3가", "을지로4가",
			"동대문역사문화공원", "신당", "상왕십리", "왕십리 광장" };
	/**
	 * Parallel to STATION_KO, entry for entry, and used at the same index.
	 */
	private static final String STATION_EN[] = { "City Hall", "Euljiro 1-ga", "Euljiro 3-ga", "Euljiro 4-ga",
			"DDP", "Sindang", "Sangwangsimni", "Wangsimni Square" };

	/**
	 * All members are static, so the class is never instantiated.
	 */
	private ZMStageGenerator() {
	}

	/**
	 * @param args args[0] is the assets directory; the files go under its data folder.
	 */
	public static void main(String[] args) throws IOException {
		// Checking the argument count first gives a usage message instead of an
		// ArrayIndexOutOfBoundsException on args[0].
		if (args.length < 1) {
			throw new IllegalArgumentException("usage: ZMStageGenerator <assets dir>");
		}
		File assetDir = new File(args[0]);
		
		write(assetDir, "data/station.zms", makeStationData());
		write(assetDir, "data/script.zmd", makeScriptData());
		write(assetDir, ZMGameUtil.makeStageInfoFilePath(), makeStageInfo());
		
		// For chapter 0 this writes stages 0-6, then the field files for zone indices 0 and 1;
		// every chapter gets the same field content apart from its chapter number.
		for (int chapter = 0; chapter < kCHAPTER_COUNT; chapter++) {
			for (int stage = 0; stage < kFIELD_STAGE; stage++) {
				write(assetDir, ZMGameUtil.makeStageFilepath(chapter, stage), makeMetroStage(chapter, stage));
			}
			
			// makeZoneTile is called once per zone, so each file gets its own 40-tile grid; index
			// 0 pairs with makeFieldZone and index 1 with makeSideZone.
			write(assetDir, ZMGameUtil.makeZoneTileFilepath(chapter, 0), makeZoneTile());
			write(assetDir, ZMGameUtil.makeZoneTileFilepath(chapter, 1), makeZoneTile());
			write(assetDir, ZMGameUtil.makeMinimapTileFilepath(chapter), makeMinimapTile());
			write(assetDir, ZMGameUtil.makeZoneFilepath(chapter, 0), makeFieldZone(chapter));
			write(assetDir, ZMGameUtil.makeZoneFilepath(chapter, 1), makeSideZone(chapter));
		}
		// The tutorial is a single stage 0 under chapter -1, outside the story loop.
		write(assetDir, ZMGameUtil.makeStageFilepath(kTUTO_CHAPTER, 0), makeTutorialStage());
	}

	/**
	 * Writes one object as the whole content of the asset, creating its folders first.
	 */
	static void write(File assetDir, String path, Object object) throws IOException {
		ZMDataGenerator.write(new File(assetDir, path), object);
	}

	// =========================================================
	// station.zms
	// =========================================================

	/**
	 * One station per story stage, in chapter and stage order (the manager counts stages by order);
	 * the field stage is the last of its chapter. The tutorial stations are numbered 0-3 of one stage.
	 */
	static ZMStationDataManager makeStationData() {
		ZMStationDataManager stations = new ZMStationDataManager();
		
		for (int chapter = 0; chapter < kCHAPTER_COUNT; chapter++) {
			for (int stage = 0; stage < kSTAGE_COUNT; stage++) {
				// the doors of both sides open when the metro arrives, so no enemy waits outside
				ZMDirectionType door = ZMDirectionType.BOTH;
				// Only stage 7 is FIELD; stages 0-6 are METRO, matching the stage files main
				// writes.
				ZMStageType type = (stage == kFIELD_STAGE) ? ZMStageType.FIELD : ZMStageType.METRO;
				// The names are indexed by stage alone, so every chapter repeats the same eight
				// names; chapter 3, stage 7, for example, is a FIELD station named "Wangsimni
				// Square". The station index is 0 for every story entry.
				stations.stationList.add(new ZMStationData(chapter, stage, 0,
						STATION_KO[stage], STATION_EN[stage], door, type));
			}
		}
		
		// The four tutorial entries share chapter -1 and stage 0 and differ only in their station
		// index, 0-3. The names count from 1 ("Training Camp 1" to "Training Camp 4"), and the
		// door is UP rather than BOTH.
		for (int station = 0; station < kTUTO_STATION_COUNT; station++) {
			stations.tutoStationList.add(new ZMStationData(kTUTO_CHAPTER, 0, station,
					"훈련소 " + (station + 1), "Training Camp " + (station + 1),
					ZMDirectionType.UP, ZMStageType.METRO));
		}
		
		return stations;
	}

	// =========================================================
	// data/stage/stageinfo
	// =========================================================

	/**
	 * Every story stage, 1-based as the manager stores them. Times are the star limits in seconds.
	 */
	static ZMStageInfoManager makeStageInfo() {
		ZMStageInfoManager infos = new ZMStageInfoManager();
		
		for (int chapter = 0; chapter < kCHAPTER_COUNT; chapter++) {
			for (int stage = 0; stage < kSTAGE_COUNT; stage++) {
				ZMEnemyType boss = (stage == kFIELD_STAGE) ? ZMEnemyType.BOSS_ZOMBIE : null;
				// Arguments after the boss-free indices scale with the 0-based stage; stage 7
				// gives 300 + 350 = 650, 1 + 7 / 3 = 3 by integer division, 30 + 105 = 135 and 150
				// + 210 = 360, while stage 0 gives 300, 1, 30 and 150. Only the field stage gets a
				// boss; the others pass null.
				infos.addInfo(chapter + 1, stage + 1, 300 + 50 * stage, 1 + stage / 3,
						30 + 15 * stage, 150 + 30 * stage, boss);
			}
		}
		
		return infos;
	}

	// =========================================================
	// data/stage/stage{c}-{s}
	// =========================================================

	/**
	 * A one-car metro stage: one elimination phase that calls the station, opens the stage
	 * dialogue (which brings in the game UI), brings the metro in and spawns the stage's enemies,
	 * each kind of them raised by one per chapter.
	 */
	static ZMStageManager makeMetroStage(int chapter, int stage) {
		// Assigned before construction because the field is static and the previous maker may have
		// left FIELD in it.
		ZMStageManager.stagetype = ZMStageType.METRO;
		ZMStageManager manager = new ZMStageManager();
		manager.totalCar = 1;
		
		ArrayList<ZMStageAction> actions = new ArrayList<ZMStageAction>();
		// The dialogue that follows uses the same (start, station) form as makeTutorialStage, here
		// 0 and 0.
		actions.add(new ZMStationCallAction(0));
		actions.add(new ZMDialogueAction(0, 0));
		// the metro pulls in: its doors open 6 s after it arrives
		actions.add(new ZMMovingAction(0, 1));
		// Callers pass stages 0-6, so default handles stage 6 only. Each count adds the chapter;
		// chapter 2, stage 3, for example, gives 8 + 2 = 10 ZOMBIE1 and 4 + 2 = 6 GHOUL1.
		switch (stage) {
		case 0:
			actions.add(new ZMRespawnAction(1, 11, 0, ZMDirectionType.BOTH, ZMEnemyType.ZOMBIE1, 5 + chapter));
			break;
		case 1:
			actions.add(new ZMRespawnAction(1, 16, 0, ZMDirectionType.BOTH, ZMEnemyType.ZOMBIE1, 8 + chapter));
			break;
		case 2:
			// Stage 2 splits one kind into two waves on opposite sides, the DOWN wave starting at
			// 6 rather than 1.
			actions.add(new ZMRespawnAction(1, 16, 0, ZMDirectionType.UP, ZMEnemyType.ZOMBIE1, 6 + chapter));
			actions.add(new ZMRespawnAction(6, 21, 0, ZMDirectionType.DOWN, ZMEnemyType.ZOMBIE1, 6 + chapter));
			break;
		case 3:
			actions.add(new ZMRespawnAction(1, 21, 0, ZMDirectionType.BOTH, ZMEnemyType.ZOMBIE1, 8 + chapter));
			actions.add(new ZMRespawnAction(10, 30, 0, ZMDirectionType.BOTH, ZMEnemyType.GHOUL1, 4 + chapter));
			break;
		case 4:
			actions.add(new ZMRespawnAction(1, 26, 0, ZMDirectionType.BOTH, ZMEnemyType.ZOMBIE1, 10 + chapter));
			actions.add(new ZMRespawnAction(10, 35, 0, ZMDirectionType.BOTH, ZMEnemyType.GHOUL1, 6 + chapter));
			break;
		case 5:
			actions.add(new ZMRespawnAction(1, 26, 0, ZMDirectionType.BOTH, ZMEnemyType.ZOMBIE1, 10 + chapter));
			actions.add(new ZMRespawnAction(10, 35, 0, ZMDirectionType.BOTH, ZMEnemyType.GHOUL1, 6 + chapter));
			actions.add(new ZMRespawnAction(20, 40, 0, ZMDirectionType.BOTH, ZMEnemyType.ARMOUR_ZOMBIE1, 3 + chapter));
			break;
		default:
			actions.add(new ZMRespawnAction(1, 31, 0, ZMDirectionType.BOTH, ZMEnemyType.ZOMBIE1, 12 + chapter));
			actions.add(new ZMRespawnAction(10, 40, 0, ZMDirectionType.BOTH, ZMEnemyType.GHOUL1, 8 + chapter));
			actions.add(new ZMRespawnAction(20, 45, 0, ZMDirectionType.BOTH, ZMEnemyType.ARMOUR_ZOMBIE1, 5 + chapter));
			break;
		}
		
		ZMPhaseData phase = new ZMPhaseData(ZMPhaseData.TYPE.ELIMINATION, actions);
		// no cap on the enemies alive at once
		phase.setMaxEnemyCnt(0);
		// Each metro stage holds exactly one phase.
		manager.phaseList.add(phase);
		
		return manager;
	}

	/**
	 * The tutorial stage (chapter -1): one car and one elimination phase with a dialogue for each
	 * of the 4 tutorial stations, the last two each followed by a few zombies, so that a window
	 * breaks (the repair step, which ends the steps) only after the other steps. The phase ends
	 * only once the tutorial has reached its tower step.
	 */
	static ZMStageManager makeTutorialStage() {
		ZMStageManager.stagetype = ZMStageType.METRO;
		ZMStageManager manager = new ZMStageManager();
		manager.totalCar = 1;
		
		ArrayList<ZMStageAction> actions = new ArrayList<ZMStageAction>();
		actions.add(new ZMStationCallAction(0));
		for (int station = 0; station < kTUTO_STATION_COUNT; station++) {
			// Dialogues start at 0, 20, 40 and 60.
			float start = 20 * station;
			actions.add(new ZMDialogueAction(start, station));
			// Only stations 2 and 3 spawn enemies: 3 ZOMBIE1 over 42-52 and 3 more over 62-72, six
			// in all.
			if (station >= 2)
				actions.add(new ZMRespawnAction(start + 2, start + 12, 0, ZMDirectionType.BOTH, ZMEnemyType.ZOMBIE1, 3));
		}
		
		// Unlike makeMetroStage, this phase never calls setMaxEnemyCnt, so it keeps the phase's
		// default value.
		ZMPhaseData phase = new ZMPhaseData(ZMPhaseData.TYPE.ELIMINATION, actions);
		manager.phaseList.add(phase);
		
		return manager;
	}

	// =========================================================
	// field stage: data/zoneTile, data/minimapTile, data/zone
	// =========================================================

	/**
	 * The zone's tiles; their extent sets the zone size. "A" is a code of the tile path map.
	 */
	static ZMFieldMapTileManager makeZoneTile() {
		ZMFieldMapTileManager tiles = new ZMFieldMapTileManager();
		
		for (int y = 0; y < kZONE_TILE_Y; y++) {
			// Row-major: y is the outer loop, so the tile list runs left to right along each row,
			// top row first.
			for (int x = 0; x < kZONE_TILE_X; x++) {
				tiles.tileList.add(new ZMDZoneTile(x, y, 0, "A"));
			}
		}
		
		return tiles;
	}

	/**
	 * One minimap cell per zone, the zone id 1-based: the start zone on the right, the side zone
	 * on its left. Each cell lists its closed sides (L, U, R, D).
	 */
	static ZMFieldMinimapTileManager makeMinimapTile() {
		ZMFieldMinimapTileManager minimap = new ZMFieldMinimapTileManager();
		// Two cells side by side in a single row, one per zone.
		minimap.width = 2;
		minimap.height = 1;
		ArrayList<String> startSides = new ArrayList<String>();
		startSides.add("U");
		startSides.add("R");
		startSides.add("D");
		// Zone 1 sits at x 1 and zone 2 at x 0. Each cell leaves open only the side facing the
		// other, matching the LEFT gate of the start zone and the RIGHT gate of the side zone.
		minimap.minimapTileList.add(new ZMDMinimapTile(1, 1, 0, startSides));
		ArrayList<String> sideSides = new ArrayList<String>();
		sideSides.add("L");
		sideSides.add("U");
		sideSides.add("D");
		minimap.minimapTileList.add(new ZMDMinimapTile(2, 0, 0, sideSides));
		
		return minimap;
	}

	/**
	 * The start zone: the player starts on the left, the boss waits on the right and the stage
	 * ends when it dies. Above the start stands an item box of shotgun shells, below it a citizen
	 * whose talk brings two zombies; the left edge leads to the side zone. With no movable areas
	 * the whole zone is walkable. bossExistType stays unset: set, it would close the way to the
	 * side zone until the boss died, and the boss's death ends the stage.
	 * Positions count y from the top.
	 */
	static ZMStageManager makeFieldZone(int chapter) {
		ZMStageManager.stagetype = ZMStageType.FIELD;
		ZMStageManager manager = new ZMStageManager();
		
		manager.playerStartPosX = 300;
		manager.playerStartPosY = 450;
		
		// Every record in this zone carries the 1-based chapter as section and 1 as its zone id.
		final int section = chapter + 1;
		manager.fieldRespawnList.add(new ZMDFieldRespawn(section, 1, ZMEnemyType.BOSS_ZOMBIE, 1150, 450, 100, 600));
		// The two zombies sit 200 pixels above and below the player's start row of 450, at the
		// same x of 800.
		manager.fieldRespawnList.add(new ZMDFieldRespawn(section, 1, ZMEnemyType.ZOMBIE1, 800, 250, 80, 400));
		manager.fieldRespawnList.add(new ZMDFieldRespawn(section, 1, ZMEnemyType.ZOMBIE1, 800, 650, 80, 400));
		manager.fieldRespawnList.add(new ZMDFieldRespawn(section, 1, ZMEnemyType.GHOUL1, 1000, 300, 80, 400));
		
		// At (300, 250), directly 200 pixels above the start position (300, 450); the citizen
		// below is mirrored at (300, 650).
		manager.fieldItemList.add(new ZMDFieldItem(section, 1, ZMItemType.SHOTGUN_BULLET, 2,
				new ZMDPhysicalAttr(300, 250, 60, 60, 0, 255), 0, 0));
		
		manager.objectList.add(new ZMDObject(section, 1, ZMObjectType.CITIZEN, ZMObjectActionType.NPC,
				ZMObjectEventType.YES, new ZMDPhysicalAttr(300, 650, 60, 60, 0, 255), 0, 0));
		ArrayList<ZMDFieldEventAction> event = new ArrayList<ZMDFieldEventAction>();
		// Two ZOMBIE1 tied to the citizen, placed near (700, 650) on the citizen's row.
		event.add(new ZMDFieldEventAction(0, 4, 700, 650, 100, 60, ZMEnemyType.ZOMBIE1, 2));
		// The map is keyed by object type, and put replaces an earlier list, so every CITIZEN
		// shares this single event list.
		manager.fieldEventMap.put(ZMObjectType.CITIZEN, event);
		
		// the player comes out on the right of the side zone
		manager.zoneArrayList.add(new ZMDZone(section, 1, ZMZoneDirectionType.LEFT, 1, ZMZoneType.PLAYING,
				30, 450, 60, 180, 1320, 450));
		
		return manager;
	}
	
	/**
	 * The side zone: empty ground whose right edge leads back to the start zone, where the player
	 * comes out beside the way in.
	 */
	static ZMStageManager makeSideZone(int chapter) {
		ZMStageManager.stagetype = ZMStageType.FIELD;
		ZMStageManager manager = new ZMStageManager();
		
		// Zone id 2. The gate at 1410 is 1440 − 30, mirroring the start zone's gate at 30, and the
		// player arrives at x 120, 90 pixels right of that zone's gate at 30.
		manager.zoneArrayList.add(new ZMDZone(chapter + 1, 2, ZMZoneDirectionType.RIGHT, 0, ZMZoneType.PLAYING,
				1410, 450, 60, 180, 120, 450));
		
		return manager;
	}

	// =========================================================
	// script.zmd
	// =========================================================

	static ZMScriptManager makeScriptData() {
		// Stage, tutorial and field scripts fill separate collections, so the order of these three
		// calls does not change the result. After them come the two character entries, Dennis and
		// then Yoa in list order, the intro lines and the ending.
		ZMScriptManager scripts = new ZMScriptManager();
		
		_addStageScripts(scripts);
		_addTutorialScripts(scripts);
		_addFieldScripts(scripts);
		
		scripts.characterScriptList.add(new ZMCharacterScriptData(
				"데니스 - 전직 특수부대 요원. 총기와 폭탄을 다루는 데 능하다.",
				"Dennis - a former special forces agent, at home with guns and bombs.",
				"좀비가 점령한 지하철. 딸을 찾기 위해 데니스는 다시 총을 든다.",
				"The metro is overrun by zombies. To find his daughter, Dennis takes up his gun again."));
		scripts.characterScriptList.add(new ZMCharacterScriptData(
				"요아 - 천재 공학자. 타워와 로봇으로 싸운다.",
				"Yoa - a genius engineer who fights with towers and robots.",
				"바이러스의 비밀을 쥔 요아. 백신을 완성하기 위해 지하철에 오른다.",
				"Yoa holds the secret of the virus, and boards the metro to finish the vaccine."));
		
		scripts.introScriptList.add(new ZMIntroScriptData("어느 날, 도시에 정체불명의 바이러스가 퍼졌다.",
				"One day, an unknown virus spread through the city."));
		scripts.introScriptList.add(new ZMIntroScriptData("사람들은 좀비가 되었고, 지하철만이 유일한 통로가 되었다.",
				"People turned into zombies, and the metro became the only way through."));
		scripts.introScriptList.add(new ZMIntroScriptData("살아남은 자들은 마지막 열차에 몸을 실었다.",
				"The survivors boarded the last train."));
		
		final String endKo[] = { "왕십리 광장의 좀비 우두머리가 쓰러졌다.", "지하철은 다시 조용해졌다.",
				"하지만 바이러스는 아직 끝나지 않았다.", "생존자들은 다음 역을 향해 떠난다.", "- 끝 -" };
		final String endEn[] = { "The zombie leader of Wangsimni Square has fallen.", "The metro is quiet again.",
				"But the virus is not over yet.", "The survivors set off for the next station.", "- The End -" };
		// The loop runs over endKo.length, so endEn must be at least as long; both ending lists
		// get the same five lines.
		for (int i = 0; i < endKo.length; i++) {
			scripts.endingScriptListDeni.add(new ZMEndingScriptData(endKo[i], endEn[i]));
			scripts.endingScriptListYoa.add(new ZMEndingScriptData(endKo[i], endEn[i]));
		}
		
		return scripts;
	}

	/**
	 * The dialogue of each metro stage, keyed (chapter+1, stage+1, station) as GameScriptLayer
	 * asks, one list per character; and the tutorial's dialogues (chapter -1 gives key 00).
	 */
	private static void _addStageScripts(ZMScriptManager scripts) {
		for (int chapter = 0; chapter < kCHAPTER_COUNT; chapter++) {
			for (int stage = 0; stage < kFIELD_STAGE; stage++) {
				// Chapter 0, stage 0 asks for getScriptKey(1, 1, 0); the station is 0 because each
				// metro stage has one station.
				String key = ZMScriptKeyMaker.getScriptKey(chapter + 1, stage + 1, 0);
				// _stageScript is called once for each hero, so the two maps never share one list.
				scripts.scriptMapDennis.put(key, _stageScript("Dennis", stage));
				scripts.scriptMapYoa.put(key, _stageScript("Yoa", stage));
			}
		}
		
		final String tutoKo[] = { "훈련을 시작한다. 움직이면서 좀비를 쏴라.", "무기를 바꾸고, 총알을 사고, 스킬을 써 봐라.",
				"체력이 떨어지면 물약을 마셔라. 타워도 세울 수 있다.", "창문이 부서지면 가까이 가서 수리해라. 훈련 끝!" };
		final String tutoEn[] = { "Training starts now. Move and shoot the zombies.", "Switch weapons, buy bullets and use your skills.",
				"Drink a potion when your HP runs low. You can build towers too.", "Repair broken windows up close. Training complete!" };
		for (int station = 0; station < kTUTO_STATION_COUNT; station++) {
			// Stage 1, with stations 0-3 matching the station argument of each ZMDialogueAction in
			// makeTutorialStage.
			String key = ZMScriptKeyMaker.getScriptKey(kTUTO_CHAPTER + 1, 1, station);
			ArrayList<ZMScriptData> list = new ArrayList<ZMScriptData>();
			list.add(new ZMScriptData("Tenecy", ScriptFace.NORMAL, tutoKo[station], tutoEn[station]));
			scripts.scriptMapDennis.put(key, list);
			// Copying into a new ArrayList gives Yoa's map its own list holding the same
			// ZMScriptData entries, so editing one map's list leaves the other unchanged.
			scripts.scriptMapYoa.put(key, new ArrayList<ZMScriptData>(list));
		}
	}

	/**
	 * The citizen's talk in the start zone of each chapter's field, keyed (chapter+1, zone+1, npc
	 * type) as GameScriptLayer asks.
	 */
	private static void _addFieldScripts(ZMScriptManager scripts) {
		for (int chapter = 0; chapter < kCHAPTER_COUNT; chapter++) {
			// A fresh list per chapter, so the chapters' keys never share a list.
			ArrayList<ZMScriptData> list = new ArrayList<ZMScriptData>();
			list.add(new ZMScriptData("Citizen", ScriptFace.NONE, "살려 주세요! 좀비들이 저를 쫓아와요!",
					"Help! The zombies are after me!"));
			// Zone 1 and the CITIZEN type match the zone id and the object type in makeFieldZone.
			scripts.fieldScriptMap.put(ZMScriptKeyMaker.getFieldScriptKey(chapter + 1, 1, ZMObjectType.CITIZEN.toString()), list);
		}
	}

	/**
	 * Returns two lines: Tenecy announces the station named by the stage index, then the hero
	 * answers. The hero's face is ANGRY on even stages (0, 2, 4, 6) and THINKING on odd ones.
	 */
	private static ArrayList<ZMScriptData> _stageScript(String hero, int stage) {
		ArrayList<ZMScriptData> list = new ArrayList<ZMScriptData>();
		list.add(new ZMScriptData("Tenecy", ScriptFace.NORMAL,
				"이번 역은 " + STATION_KO[stage] + "입니다. 좀비들이 몰려온다!",
				"This station is " + STATION_EN[stage] + ". Zombies are coming!"));
		list.add(new ZMScriptData(hero, (stage % 2 == 0) ? ScriptFace.ANGRY : ScriptFace.THINKING,
				"창문을 지키고 모두 처치하자.",
				"Hold the windows and take them all down."));
		return list;
	}

	/**
	 * One text per tutorial type; TutorialLayer shows them all in turn.
	 */
	private static void _addTutorialScripts(ZMScriptManager scripts) {
		// Nine entries, one per tutorial type listed here.
		_tuto(scripts, ZMTutorialType.MOVE_SHOOTING, "왼쪽 패드로 이동하고 오른쪽 패드로 조준해서 쏘세요.",
				"Move with the left pad; aim and shoot with the right pad.");
		_tuto(scripts, ZMTutorialType.WEAPON_CHANGE, "무기 버튼을 눌러 무기를 바꾸세요.",
				"Tap the weapon button to switch weapons.");
		_tuto(scripts, ZMTutorialType.BULLET_BUY, "총알 버튼을 눌러 골드로 총알을 사세요.",
				"Tap the bullet button to buy bullets with gold.");
		_tuto(scripts, ZMTutorialType.SP_SKILL, "SP 스킬 버튼을 눌러 특수 스킬을 쓰세요.",
				"Tap the SP skill button to use your special skill.");
		_tuto(scripts, ZMTutorialType.CT_SKILL, "스킬 버튼을 눌러 스킬을 쓰세요. 다시 쓰려면 기다려야 합니다.",
				"Tap the skill button to use a skill. It needs time to recharge.");
		_tuto(scripts, ZMTutorialType.POTION, "물약 버튼을 눌러 체력을 회복하세요.",
				"Tap the potion button to restore your HP.");
		_tuto(scripts, ZMTutorialType.DPAD_CHANGE, "버튼을 돌려 무기와 타워 메뉴를 바꾸세요.",
				"Turn the buttons to switch between weapons and towers.");
		_tuto(scripts, ZMTutorialType.TOWER_BUILD, "타워를 골라 골드로 세우세요.",
				"Pick a tower and build it with gold.");
		_tuto(scripts, ZMTutorialType.REPAIR, "부서진 창문 가까이에서 수리 버튼을 누르세요.",
				"Stand by a broken window and tap the repair button.");
	}

	private static void _tuto(ZMScriptManager scripts, ZMTutorialType type, String ko, String en) {
		// The map is keyed by type, so registering a type a second time would replace its earlier
		// text.
		scripts.tutorialList.put(type, new ZMTutoScriptData(type, ko, en));
	}
}
