/*
 * Builds a set of HashMaps that key game type enums (enemies, towers, guns, windows, doors,
 * chairs, field objects, effects and items) to arrays of ZMImage sprite descriptions, plus two
 * maps of muzzle offsets per gun. instance() creates the single manager lazily; its constructor
 * runs every _make method and fills the door and chair tables inline, after which each getter is a
 * plain map lookup that returns the stored array itself, or null for an absent key. preload picks
 * the tables that belong to each type's class and hands every image filename to
 * ZMSpriteSheetCache. purge empties most tables and drops the instance, so the next instance()
 * call rebuilds it.
 */
package com.meldator.zombiemetro.image;

import com.meldator.zombiemetro.field.ZMObjectType;
import com.meldator.zombiemetro.type.ZMAttackEffectType;
import com.meldator.zombiemetro.type.ZMChairType;
import com.meldator.zombiemetro.type.ZMDoorType;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMItemType;
import com.meldator.zombiemetro.type.ZMMotionType;
import com.meldator.zombiemetro.type.ZMPlayerType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.type.ZMType;
import com.meldator.zombiemetro.type.ZMWindowType;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.types.CGPoint;

/**
 * Final with only a private constructor, so the tables are reached through instance() alone. The
 * maps are written only by the constructor and by purge; every getter hands out the stored array
 * itself, so a caller that writes into a slot changes what all later callers of that getter
 * receive.
 */
public final class ZMImageManager
{

	// ==============================================
	// singleton
	// 유일 객체 생성.

	private static volatile ZMImageManager singleton;

	/**
	 * By the time this body runs, Java has already executed every field initializer, including
	 * playerShotPointListYoa declared at the bottom of the class, so every map exists before the
	 * _make calls fill it. Each _make method writes only its own maps, so reordering these calls
	 * does not change the result.
	 */
	private ZMImageManager()
	{
		_makePlayerShotPointList();
		_makeEnemyList();
		_makeTowerList();
		_makeWindowList();
		_makeObjectList();
		_makeAttackEffectList();
		_makeGunList();
		_makeBulletEffList();
		_makeBulletDMGEffList();
		_makeGunEffList();
		_makeTowerBulletEffList();
		_makeTowerBulletDMGEffList();
		_makeTowerEffList();
		// Item effects are built here as well; purge does not clear itemEffList, which is simply
		// dropped along with the old instance.
		_makeItemEffList();

		// make image for door
		ZMImage[] door_default = { new ZMImage(
				"metro/door_total.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				162,
				62,
				8,
				1.0f) };
		// The door table has one key and one image, so preload of ZMDoorType.DEFAULT queues the
		// single sheet metro/door_total.png.
		doorList.put(ZMDoorType.DEFAULT,
				door_default);

		// make image for chair
		ZMImage[] chair_default = {
				new ZMImage(
						"metro/chair_total.png", //$NON-NLS-1$
						ZMMotionType.NA.ordinal(),
						0,
						0,
						240,
						72,
						2,
						0.0f),
				new ZMImage(
						"metro/chair_total.png", //$NON-NLS-1$
						ZMMotionType.NA.ordinal(),
						240,
						0,
						240,
						72,
						2,
						0.0f),
				new ZMImage(
						"metro/chair_total.png", //$NON-NLS-1$
						ZMMotionType.NA.ordinal(),
						480,
						0,
						240,
						72,
						2,
						0.0f),
				new ZMImage(
						"metro/chair_total.png", //$NON-NLS-1$
						ZMMotionType.NA.ordinal(),
						720,
						0,
						240,
						72,
						2,
						0.0f) };

		// The four chair entries cut one sheet side by side: the third argument is the slot index
		// times 240 (0, 240, 480, 720), matching the 240 passed next, so slot 2 starts at 480.
		// preload queues metro/chair_total.png once per slot, four times in all.
		chairList.put(ZMChairType.DEFAULT,
				chair_default);
	}

	/**
	 * Lazy, double-checked creation: the unsynchronized first test keeps later calls lock-free,
	 * and because the field is volatile, a thread that sees a non-null reference also sees the
	 * maps the constructor filled. The first call pays for building every table.
	 */
	public static final ZMImageManager instance()
	{
		if (singleton == null)
		{
			// Locking on the class object serialises only the first creation; once the field is
			// set, callers never reach this block.
			synchronized (ZMImageManager.class)
			{
				// Re-checked under the lock because another thread may have created the instance
				// between the outer test and taking the lock; without this a second constructor
				// run would replace the first instance.
				if (singleton == null)
				{
					singleton = new ZMImageManager();
				}
			}
		}

		// Once purge has nulled the field, the next call comes back through the locked path and
		// returns a newly built manager with fresh tables.
		return singleton;
	}


	/**
	 * Empties only the sprite-sheet cache through ZMSpriteSheetCache.purge(); the ZMImage tables
	 * here stay intact, so a later preload can queue the same sheets again.
	 */
	public void removeAllCache()
	{
		ZMSpriteSheetCache.purge();
	}


	/**
	 * Looks up key in the given table and hands each image's filename to the sheet cache. The
	 * wildcard key type lets every table share this helper; a key of another enum type simply
	 * finds nothing, so the caller must pair each table with a key of its own type.
	 */
	private void loadImage(HashMap<?, ZMImage[]> list, Object key)
	{
		ZMImage[] images = list.get(key);

		// HashMap.get gives null for an absent key, so a type with no entry in this table (for
		// example a tower without a bullet effect) is skipped without error.
		if (images != null)
		{
			for (int cnt = 0; cnt < images.length; cnt++)
			{
				// Every slot is queued, including slots that share a sheet: the ten armour-zombie
				// slots pass enemy/amor_action.png six times and enemy/amor_dead.png four times.
				// Whether repeats cost anything is left to ZMSpriteSheetCache.
				ZMSpriteSheetCache.instance()
						.addSpriteSheet(images[cnt].getFilename());
			}
		}
	}
	/**
	 * Sorts each type by its runtime class and queues the sheets from the tables for that class. A
	 * null element matches no instanceof test and is skipped, as is a type of any class outside
	 * the six handled here.
	 */
	public  void preload(ZMType... type){
		// A null array fails on type.length with NullPointerException; calling with no arguments
		// passes an empty array and does nothing.
		for(int cnt = 0; cnt < type.length; cnt++){
			//무기인지 obj인지 캐릭터인지 분류
			if(type[cnt] instanceof ZMGunType){
				//총알 이펙트 분류
				loadImage(bulletEffectList, type[cnt]);
				// A gun type queues its bullet, bullet-damage and weapon effect sheets; for
				// ZMGunType.RPG that is effect/bulletEffect/rpg.png,
				// effect/bulletDamageEff/rpg_grenade_damage.png and
				// effect/gunEff/rpg_grenade_weapon.png.
				loadImage(bulletDamageEffectList, type[cnt]);
				loadImage(gunEffectList, type[cnt]);
			}else if(type[cnt] instanceof ZMEnemyType){
				// An enemy type queues every sheet named in its enemyList array; BOOMER1, for
				// instance, passes enemy/boomer.png once for each of its ten slots.
				loadImage(enemyList, type[cnt]);
				
				//자폭 크리퍼 폭발 이펙트 추가
				if(((ZMEnemyType)type[cnt]).getBaseType() == ZMEnemyType.EXCREEPER1){
					// The test compares getBaseType() rather than the type itself, so any enemy
					// type whose base type is EXCREEPER1 also gets this explosion sheet, which
					// sits in no table and is therefore queued by its path directly.
					ZMSpriteSheetCache.instance().addSpriteSheet("effect/excreeper_boom.png");
				}
			}else if(type[cnt] instanceof ZMTowerType){
				// A tower type queues its body sheet and, where present, its bullet and tower
				// effect sheets; CROSSBOW has entries in all three tables, while AGGRESSOR1 finds
				// only its body.
				loadImage(towerList, type[cnt]);
				//타워 이펙트 분류
				loadImage(towerBulletEffList, type[cnt]);
				loadImage(towerEffList, type[cnt]);
			}else if(type[cnt] instanceof ZMWindowType){
				// Each metro type reads one table; WOOD queues metro/window_wood.png twice and
				// metro/window_wood_particle.png once.
				loadImage(windowList, type[cnt]);
			}else if(type[cnt] instanceof ZMDoorType){
				// The door and chair tables each hold only the DEFAULT key filled in the
				// constructor.
				loadImage(doorList, type[cnt]);
			}else if(type[cnt] instanceof ZMChairType){
				loadImage(chairList, type[cnt]);
			}
		}
	}
	
	/**
	 * Forwards each element to the varargs overload as a one-element array, so the effect matches
	 * passing the whole list at once. A null list throws NullPointerException from the for-each;
	 * null elements are skipped by the varargs overload.
	 */
	public void preload(ArrayList<ZMType> typeList){
		for(ZMType type : typeList){
			preload(type);
		}
	}


	/**
	 * Empties fourteen of the tables and then drops the instance, so the next instance() call runs
	 * the constructor again and rebuilds every table. Arrays already handed out stay valid in
	 * their holders, since clearing a map removes only its entries, but a caller still holding the
	 * old manager now gets null from the cleared getters.
	 */
	public static void purge()
	{
		if (singleton != null)
		{
			singleton.playerList.clear();

			singleton.enemyList.clear();

			singleton.towerList.clear();

			singleton.windowList.clear();

			singleton.doorList.clear();

			singleton.chairList.clear();

			singleton.objectList.clear();

			singleton.gunList.clear();

			singleton.bulletEffectList.clear();

			singleton.bulletDamageEffectList.clear();

			singleton.gunEffectList.clear();

			singleton.towerBulletEffList.clear();

			singleton.towerBulletDMGEffList.clear();

			singleton.towerEffList.clear();

			// Nulling the volatile field is what makes instance() build a new manager; the maps
			// not cleared above (attack, damage and item effects, and both muzzle maps) are
			// dropped with the old instance.
			singleton = null;
		}
	}


	// ==============================================

	/************
	 * player
	 ************/
	// ---------------------------------------

	private final HashMap<ZMGunType, ZMImage[]>					playerList						= new HashMap<ZMGunType, ZMImage[]>();
	/**
	 * Muzzle offsets for the player at index 0, read by getPlayerShotPoint; keys are gun types and
	 * values are cocos2d points made with CGPoint.ccp.
	 */
	private final HashMap<ZMGunType, CGPoint>					playerShotPointList				= new HashMap<ZMGunType, CGPoint>();

	// 무기별 총구 위치 (1p / 2p)
	private void _makePlayerShotPointList()
	{
		// Only two offsets occur for this player: (80, -4) for PISTOL1, BOW, ELEC_PISTOL and
		// GGUEN, and (140, -22) for the other ten gun types. A gun type missing from this list
		// makes getPlayerShotPoint return null for index 0.
		playerShotPointList.put(ZMGunType.PISTOL1, CGPoint.ccp(80.0f, -4.0f));
		playerShotPointList.put(ZMGunType.RIFLE1, CGPoint.ccp(140.0f, -22.0f));
		playerShotPointList.put(ZMGunType.SHOTGUN1, CGPoint.ccp(140.0f, -22.0f));
		playerShotPointList.put(ZMGunType.FLAME_THROWER1, CGPoint.ccp(140.0f, -22.0f));
		playerShotPointList.put(ZMGunType.BOW, CGPoint.ccp(80.0f, -4.0f));
		playerShotPointList.put(ZMGunType.ELEC_PISTOL, CGPoint.ccp(80.0f, -4.0f));
		playerShotPointList.put(ZMGunType.GGUEN, CGPoint.ccp(80.0f, -4.0f));
		playerShotPointList.put(ZMGunType.BOW_BIG, CGPoint.ccp(140.0f, -22.0f));
		playerShotPointList.put(ZMGunType.LASER_LAUNCHER, CGPoint.ccp(140.0f, -22.0f));
		playerShotPointList.put(ZMGunType.LASER_RIFLE, CGPoint.ccp(140.0f, -22.0f));
		playerShotPointList.put(ZMGunType.RPG, CGPoint.ccp(140.0f, -22.0f));
		playerShotPointList.put(ZMGunType.NUCLEAR, CGPoint.ccp(140.0f, -22.0f));
		playerShotPointList.put(ZMGunType.VACCINE, CGPoint.ccp(140.0f, -22.0f));
		playerShotPointList.put(ZMGunType.GRENADE, CGPoint.ccp(140.0f, -22.0f));

		// The second map holds the same fourteen gun keys with their own offsets; for RIFLE1 it
		// gives (137, -38) where the first gives (140, -22). It is declared at the end of the
		// class, yet it already exists here because field initializers run before the constructor
		// body.
		playerShotPointListYoa.put(ZMGunType.PISTOL1, CGPoint.ccp(80.0f, -4.0f));
		playerShotPointListYoa.put(ZMGunType.RIFLE1, CGPoint.ccp(137.0f, -38.0f));
		playerShotPointListYoa.put(ZMGunType.SHOTGUN1, CGPoint.ccp(130.0f, -22.0f));
		playerShotPointListYoa.put(ZMGunType.FLAME_THROWER1, CGPoint.ccp(130.0f, -40.0f));
		playerShotPointListYoa.put(ZMGunType.BOW, CGPoint.ccp(80.0f, -4.0f));
		playerShotPointListYoa.put(ZMGunType.ELEC_PISTOL, CGPoint.ccp(80.0f, -4.0f));
		playerShotPointListYoa.put(ZMGunType.GGUEN, CGPoint.ccp(80.0f, -4.0f));
		playerShotPointListYoa.put(ZMGunType.BOW_BIG, CGPoint.ccp(120.0f, -25.0f));
		playerShotPointListYoa.put(ZMGunType.LASER_LAUNCHER, CGPoint.ccp(120.0f, -40.0f));
		playerShotPointListYoa.put(ZMGunType.LASER_RIFLE, CGPoint.ccp(120.0f, -37.0f));
		playerShotPointListYoa.put(ZMGunType.RPG, CGPoint.ccp(120.0f, -38.0f));
		playerShotPointListYoa.put(ZMGunType.NUCLEAR, CGPoint.ccp(120.0f, -38.0f));
		playerShotPointListYoa.put(ZMGunType.VACCINE, CGPoint.ccp(120.0f, -38.0f));
		playerShotPointListYoa.put(ZMGunType.GRENADE, CGPoint.ccp(120.0f, -38.0f));
	}


	/************
	 * enemy
	 ************/
	// ---------------------------------------
	private final HashMap<ZMEnemyType, ZMImage[]>				enemyList						= new HashMap<ZMEnemyType, ZMImage[]>();

	/**
	 * Fills enemyList with one array per enemy type, every array in the same slot order: 0 and 1
	 * MOVE, 2 and 3 ATTACK, 4 through 9 DIE, and for the four bosses an eleventh DIE slot at index
	 * 10. Where the odd slot of a pair names a different file from the even slot, that file is the
	 * _shadow sheet; otherwise the odd slot usually adds a trailing pair such as -8, -9 or -4, -5.
	 */
	private void _makeEnemyList()
	{
		ZMImage[] amor = new ZMImage[10];

		// In the armour-zombie MOVE and ATTACK rows the fourth argument climbs 0, 150, 300, 450
		// for slots 0 to 3, one step of the 150 passed in the next two arguments per slot.
		amor[0] = new ZMImage(
				"enemy/amor_action.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				0,
				150,
				150,
				6,
				1.0f,
				60,
				80);

		amor[1] = new ZMImage(
				"enemy/amor_action.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				150,
				150,
				150,
				6,
				1.0f,
				60,
				80,
				-8,
				-9);

		amor[2] = new ZMImage(
				"enemy/amor_action.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				300,
				150,
				150,
				5,
				1.0f,
				60,
				80);

		amor[3] = new ZMImage(
				"enemy/amor_action.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				450,
				150,
				150,
				5,
				1.0f,
				60,
				80);

		// The DIE rows switch to 200-sized arguments: the fourth starts at 600, the end of four
		// 150 steps, and the next row begins at 600 + 200 = 800.
		amor[4] = new ZMImage(
				"enemy/amor_action.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				600,
				200,
				200,
				5,
				0.5f,
				100,
				66);

		amor[5] = new ZMImage(
				"enemy/amor_action.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				800,
				200,
				200,
				5,
				0.5f,
				100,
				66,
				-4,
				-5);

		// The last four slots read enemy/amor_dead.png as a two-by-two grid of 150 cells: argument
		// pairs (0, 0), (0, 150), (150, 0) and (150, 150) for slots 6 through 9.
		amor[6] = new ZMImage(
				"enemy/amor_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				0,
				150,
				150,
				1,
				0.1f,
				80,
				80);

		amor[7] = new ZMImage(
				"enemy/amor_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				150,
				150,
				150,
				1,
				0.1f,
				80,
				80,
				-8,
				-9);

		amor[8] = new ZMImage(
				"enemy/amor_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				150,
				0,
				150,
				150,
				1,
				0.1f,
				80,
				80);

		amor[9] = new ZMImage(
				"enemy/amor_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				150,
				150,
				150,
				150,
				1,
				0.1f,
				80,
				80);

		enemyList.put(ZMEnemyType.ARMOUR_ZOMBIE1,
				amor);
			
//------------------------------------------------------------------




		ZMImage[] boomer = new ZMImage[10];

		// The boomer uses one sheet of 160-sized cells; slots 0 to 3 step the fourth argument by
		// 160 (0, 160, 320, 480).
		boomer[0] = new ZMImage(
				"enemy/boomer.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				0,
				160,
				160,
				6,
				1.0f,
				60,
				80);

		boomer[1] = new ZMImage(
				"enemy/boomer.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				160,
				160,
				160,
				6,
				1.0f,
				60,
				80,
				-8,
				-9);

		boomer[2] = new ZMImage(
				"enemy/boomer.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				320,
				160,
				160,
				6,
				1.0f,
				60,
				80);

		boomer[3] = new ZMImage(
				"enemy/boomer.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				480,
				160,
				160,
				6,
				1.0f,
				60,
				80);

		// Slot 4 uses the eight-argument form with no trailing values and slot 5 the
		// twelve-argument form; they sit at 640 = 4 × 160 and 800 = 640 + 160.
		boomer[4] = new ZMImage(
				"enemy/boomer.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				640,
				160,
				160,
				1,
				0.1f);

		boomer[5] = new ZMImage(
				"enemy/boomer.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				800,
				160,
				160,
				1,
				0.1f,
				80,
				80,
				-4,
				-5);

		// Slots 6 and 7 hold the very same objects as slots 4 and 5, not copies, so any change
		// made through one slot shows in the other.
		boomer[6] = boomer[4];
		boomer[7] = boomer[5];

		// Slots 8 and 9 are new objects built with the same arguments as slots 4 and 5: equal
		// content, but separate from the shared references above.
		boomer[8] = new ZMImage(
				"enemy/boomer.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				640,
				160,
				160,
				1,
				0.1f);
		boomer[9] = new ZMImage(
				"enemy/boomer.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				800,
				160,
				160,
				1,
				0.1f,
				80,
				80,
				-4,
				-5);
		enemyList.put(ZMEnemyType.BOOMER1,
				boomer);
//------------------------------------------------------------------




		ZMImage[] butcher_zombie = new ZMImage[10];

		// The butcher splits its motions across sheets: butcher_walk for MOVE, butcher_attack for
		// ATTACK, butcher_dead_piece for slots 4 and 5 and butcher_dead for slots 6 to 9, so
		// preload queues four different files for this type.
		butcher_zombie[0] = new ZMImage(
				"enemy/butcher_walk.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				0,
				200,
				200,
				6,
				1.0f,
				96,
				120);

		butcher_zombie[1] = new ZMImage(
				"enemy/butcher_walk.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				200,
				200,
				200,
				6,
				1.0f,
				96,
				120,
				-8,
				-9);

		butcher_zombie[2] = new ZMImage(
				"enemy/butcher_attack.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				200,
				200,
				6,
				1.0f,
				96,
				120);

		butcher_zombie[3] = new ZMImage(
				"enemy/butcher_attack.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				200,
				200,
				200,
				6,
				1.0f,
				96,
				120);

		// These two rows use the longer forms that carry an extra integer (5) before the float,
		// with 240-sized arguments instead of the 200 used for walking and attacking.
		butcher_zombie[4] = new ZMImage(
				"enemy/butcher_dead_piece.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				0,
				240,
				240,
				4,
				5,
				0.5f,
				96,
				120);

		butcher_zombie[5] = new ZMImage(
				"enemy/butcher_dead_piece.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				580,
				240,
				240,
				4,
				5,
				0.5f,
				96,
				120,
				-8,
				-9);

		// The dead sheet is read as a two-by-two grid of 200 cells across slots 6 to 9; only slot
		// 7 adds trailing values (100, 100, -4, -5).
		butcher_zombie[6] = new ZMImage(
				"enemy/butcher_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				0,
				200,
				200,
				1,
				0.1f);

		butcher_zombie[7] = new ZMImage(
				"enemy/butcher_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				200,
				200,
				200,
				1,
				0.1f,
				100,
				100,
				-4,
				-5);

		butcher_zombie[8] = new ZMImage(
				"enemy/butcher_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				200,
				0,
				200,
				200,
				1,
				0.1f);

		butcher_zombie[9] = new ZMImage(
				"enemy/butcher_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				200,
				200,
				200,
				200,
				1,
				0.1f);

		enemyList.put(ZMEnemyType.BUTCHER_ZOMBIE1,
				butcher_zombie);
//------------------------------------------------------------------




		ZMImage[] ghoul = new ZMImage[10];

		// The ghoul packs every row into one sheet, each row starting where the previous one ends:
		// 0, 110, 220, 330 for the 110 rows, then 440 and 580 (440 + 140) for the 140 DIE rows,
		// then 720 (580 + 140) and 830 (720 + 110).
		ghoul[0] = new ZMImage(
				"enemy/ghoul.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				0,
				110,
				110,
				6,
				1.0f,
				43,
				57);

		ghoul[1] = new ZMImage(
				"enemy/ghoul.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				110,
				110,
				110,
				6,
				1.0f,
				43,
				57,
				-8,
				-9);

		ghoul[2] = new ZMImage(
				"enemy/ghoul.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				220,
				110,
				110,
				6,
				1.0f,
				43,
				57);

		ghoul[3] = new ZMImage(
				"enemy/ghoul.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				330,
				110,
				110,
				6,
				1.0f,
				43,
				57);

		ghoul[4] = new ZMImage(
				"enemy/ghoul.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				440,
				140,
				140,
				5,
				0.5f,
				70,
				70);

		ghoul[5] = new ZMImage(
				"enemy/ghoul.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				580,
				140,
				140,
				5,
				0.5f,
				70,
				70,
				-4,
				-5);

		ghoul[6] = new ZMImage(
				"enemy/ghoul.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				720,
				110,
				110,
				1,
				0.1f,
				43,
				57);

		ghoul[7] = new ZMImage(
				"enemy/ghoul.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				830,
				110,
				110,
				1,
				0.1f,
				43,
				57,
				-8,
				-9);

		// Slots 8 and 9 read the cell to the right of slots 6 and 7, with the third argument moved
		// from 0 to 110.
		ghoul[8] = new ZMImage(
				"enemy/ghoul.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				110,
				720,
				110,
				110,
				1,
				0.1f,
				43,
				57);
		ghoul[9] = new ZMImage(
				"enemy/ghoul.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				110,
				830,
				110,
				110,
				1,
				0.1f,
				43,
				57);

		enemyList.put(ZMEnemyType.GHOUL1,
				ghoul);


		// ----------------- spider ---------------------------
		ZMImage[] spider = new ZMImage[10];

		// Spider rows step by 60 (0, 60, 120, 180); slots 0, 2 and 3 use the short eight-argument
		// form with no trailing values.
		spider[0] = new ZMImage(
				"enemy/spider.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				0,
				60,
				60,
				5,
				1.0f);

		spider[1] = new ZMImage(
				"enemy/spider.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				60,
				60,
				60,
				5,
				1.0f,
				30,
				30,
				-4,
				-5);
		spider[2] = new ZMImage(
				"enemy/spider.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				120,
				60,
				60,
				3,
				1.0f);
		spider[3] = new ZMImage(
				"enemy/spider.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				180,
				60,
				60,
				3,
				1.0f);

		// Slots 4 and 6 pass identical arguments (180, 240), as do slots 5 and 7 (180, 300), yet
		// each is its own object; slots 8 and 9 move one cell right to 240.
		spider[4] = new ZMImage(
				"enemy/spider.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				180,
				240,
				60,
				60,
				1,
				0.1f);

		spider[5] = new ZMImage(
				"enemy/spider.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				180,
				300,
				60,
				60,
				1,
				0.1f,
				30,
				30,
				-4,
				-5);

		spider[6] = new ZMImage(
				"enemy/spider.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				180,
				240,
				60,
				60,
				1,
				0.1f);

		spider[7] = new ZMImage(
				"enemy/spider.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				180,
				300,
				60,
				60,
				1,
				0.1f,
				30,
				30,
				-4,
				-5);

		spider[8] = new ZMImage(
				"enemy/spider.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				240,
				240,
				60,
				60,
				1,
				0.1f);
		spider[9] = new ZMImage(
				"enemy/spider.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				240,
				300,
				60,
				60,
				1,
				0.1f,
				30,
				30);

		enemyList.put(ZMEnemyType.SPIDER1,
				spider);

		// ----------------- biter ---------------------------

		ZMImage[] biter = new ZMImage[10];

		// The biter uses 100-sized cells for MOVE and ATTACK (0 to 300 in steps of 100), 150-sized
		// DIE rows at 400 and 550 (400 + 150), then 135-sized cells from 700.
		biter[0] = new ZMImage(
				"enemy/biter.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				0,
				100,
				100,
				8,
				1.0f,
				50,
				36);

		biter[1] = new ZMImage(
				"enemy/biter.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				100,
				100,
				100,
				8,
				1.0f,
				50,
				36,
				-8,
				-9);

		biter[2] = new ZMImage(
				"enemy/biter.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				200,
				100,
				100,
				9,
				1.0f,
				50,
				36);

		biter[3] = new ZMImage(
				"enemy/biter.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				300,
				100,
				100,
				9,
				1.0f,
				50,
				36);

		biter[4] = new ZMImage(
				"enemy/biter.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				400,
				150,
				150,
				6,
				0.5f,
				75,
				66);

		biter[5] = new ZMImage(
				"enemy/biter.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				550,
				150,
				150,
				6,
				0.5f,
				75,
				66,
				-8,
				-9);

		// Slot 6 takes the cell at (0, 700); slots 7 to 9 all pass (135, 700), the next 135 cell
		// along.
		biter[6] = new ZMImage(
				"enemy/biter.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				700,
				135,
				135,
				1,
				0.1f,
				82,
				63);

		biter[7] = new ZMImage(
				"enemy/biter.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				135,
				700,
				135,
				135,
				1,
				0.1f,
				82,
				63,
				-4,
				-5);

		biter[8] = new ZMImage(
				"enemy/biter.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				135,
				700,
				135,
				135,
				1,
				0.1f,
				82,
				63);
		biter[9] = new ZMImage(
				"enemy/biter.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				135,
				700,
				135,
				135,
				1,
				0.1f,
				82,
				63);

		enemyList.put(ZMEnemyType.BITER1,
				biter);

		// ----------------- siren ---------------------------

		ZMImage[] siren = new ZMImage[10];

		// The siren's ATTACK rows pass 0.8f where its MOVE rows pass 1.0f. Its DIE slots repeat:
		// slots 4, 6 and 8 are built from identical arguments at (0, 400), as are 5, 7 and 9 at
		// (0, 550), each as a separate object.
		siren[0] = new ZMImage(
				"enemy/siren_action.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				0,
				100,
				100,
				8,
				1.0f,
				42,
				50);

		siren[1] = new ZMImage(
				"enemy/siren_action.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				100,
				100,
				100,
				8,
				1.0f,
				42,
				50,
				-8,
				-9);

		siren[2] = new ZMImage(
				"enemy/siren_action.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				200,
				100,
				100,
				8,
				0.8f,
				42,
				50);

		siren[3] = new ZMImage(
				"enemy/siren_action.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				300,
				100,
				100,
				8,
				0.8f,
				42,
				50);

		siren[4] = new ZMImage(
				"enemy/siren_action.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				400,
				150,
				150,
				5,
				0.5f,
				75,
				63);

		siren[5] = new ZMImage(
				"enemy/siren_action.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				550,
				150,
				150,
				5,
				0.5f,
				75,
				63,
				-8,
				-9);

		siren[6] = new ZMImage(
				"enemy/siren_action.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				400,
				150,
				150,
				5,
				0.5f,
				75,
				63);

		siren[7] = new ZMImage(
				"enemy/siren_action.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				550,
				150,
				150,
				5,
				0.5f,
				75,
				63,
				-8,
				-9);

		siren[8] = new ZMImage(
				"enemy/siren_action.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				400,
				150,
				150,
				5,
				0.5f,
				75,
				63);
		siren[9] = new ZMImage(
				"enemy/siren_action.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				550,
				150,
				150,
				5,
				0.5f,
				75,
				63,
				-8,
				-9);

		enemyList.put(ZMEnemyType.SIREN1,
				siren);

		// ----------------- creeper ---------------------------

		ZMImage[] creeper = new ZMImage[10];

		// Creeper action rows use the nine-argument form and advance the fourth argument by 240
		// (0, 240, 480, 720), twice the 120 given in the fifth and sixth arguments.
		creeper[0] = new ZMImage(
				"enemy/creep_action.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				0,
				120,
				120,
				6,
				9,
				1.0f,
				45,
				54);

		creeper[1] = new ZMImage(
				"enemy/creep_action.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				240,
				120,
				120,
				6,
				9,
				1.0f,
				45,
				54,
				-4,
				-5);

		creeper[2] = new ZMImage(
				"enemy/creep_action.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				480,
				120,
				120,
				6,
				9,
				1.0f,
				45,
				54);

		creeper[3] = new ZMImage(
				"enemy/creep_action.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				720,
				120,
				120,
				6,
				9,
				1.0f,
				45,
				54);

		// Slots 4 and 5 come from creep_dead.png at 0 and 120; slots 6 to 9 walk along the row at
		// 240 with the third argument 0, 120, 240, 360, that is (slot − 6) × 120.
		creeper[4] = new ZMImage(
				"enemy/creep_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				0,
				120,
				120,
				6,
				0.6f,
				45,
				54);

		creeper[5] = new ZMImage(
				"enemy/creep_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				120,
				120,
				120,
				6,
				0.6f,
				45,
				54,
				-4,
				-5);

		creeper[6] = new ZMImage(
				"enemy/creep_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				240,
				120,
				120,
				1,
				0.1f,
				45,
				54);

		creeper[7] = new ZMImage(
				"enemy/creep_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				120,
				240,
				120,
				120,
				1,
				0.1f,
				45,
				54,
				-4,
				-5);

		creeper[8] = new ZMImage(
				"enemy/creep_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				240,
				240,
				120,
				120,
				1,
				0.1f,
				45,
				54);
		creeper[9] = new ZMImage(
				"enemy/creep_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				360,
				240,
				120,
				120,
				1,
				0.1f,
				45,
				54);

		enemyList.put(ZMEnemyType.CREEPER1,
				creeper);

		// ---------------- creeper boomer  ----------------------------

		ZMImage[] creeper_boomer = new ZMImage[10];


		creeper_boomer[0] = new ZMImage(
				"enemy/selfboom_action.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				0,
				120,
				120,
				7,
				9,
				1.0f,
				45,
				54);

		creeper_boomer[1] = new ZMImage(
				"enemy/selfboom_action.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				240,
				120,
				120,
				7,
				9,
				1.0f,
				45,
				54,
				-4,
				-5);

		creeper_boomer[2] = new ZMImage(
				"enemy/selfboom_action.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				480,
				120,
				120,
				7,
				0.7f,
				45,
				54);
		creeper_boomer[3] = new ZMImage(
				"enemy/selfboom_action.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				600,
				120,
				120,
				7,
				0.7f,
				45,
				54);
		// The DIE rows pass the same sheet position and numbers as the ATTACK rows in slots 2 and
		// 3 (480 and 600, 7 and 0.7f); they differ only in motion type and, for slot 5, the
		// trailing -4, -5.
		creeper_boomer[4] = new ZMImage(
				"enemy/selfboom_action.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				480,
				120,
				120,
				7,
				0.7f,
				45,
				54);

		creeper_boomer[5] = new ZMImage(
				"enemy/selfboom_action.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				600,
				120,
				120,
				7,
				0.7f,
				45,
				54,
				-4,
				-5);
		// The last four slots alias earlier objects through a chain, 8 → 6 → 4 and 9 → 7 → 5, so
		// slots 4, 6 and 8 are one object and slots 5, 7 and 9 another.
		creeper_boomer[6] = creeper_boomer[4];
		creeper_boomer[7] = creeper_boomer[5];
		creeper_boomer[8] = creeper_boomer[6];
		creeper_boomer[9] = creeper_boomer[7];

		// Stored under EXCREEPER1, the same constant that preload compares against getBaseType()
		// before adding effect/excreeper_boom.png.
		enemyList.put(ZMEnemyType.EXCREEPER1,
				creeper_boomer);

		// ---------------- Vomiter  ----------------------------

		ZMImage[] vomiter = new ZMImage[10];

		// The vomiter takes MOVE from spitzombie_walk.png and ATTACK from spitzombie_attack.png,
		// stepping 240 between its two rows with 120 cells; slot 0 has no trailing values at all.
		vomiter[0] = new ZMImage(
				"enemy/spitzombie_walk.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				0,
				120,
				120,
				5,
				10,
				1.0f);

		vomiter[1] = new ZMImage(
				"enemy/spitzombie_walk.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				240,
				120,
				120,
				5,
				10,
				1.0f,
				60,
				60,
				-8,
				-9);

		vomiter[2] = new ZMImage(
				"enemy/spitzombie_attack.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				120,
				120,
				6,
				12,
				2.0f,
				60,
				60);

		vomiter[3] = new ZMImage(
				"enemy/spitzombie_attack.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				240,
				120,
				120,
				6,
				12,
				2.0f,
				60,
				60);

		vomiter[4] = new ZMImage(
				"enemy/spitzombie_dead_piece.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				0,
				240,
				240,
				4,
				10,
				1.0f,
				120,
				120);

		// Slot 5 reads a separate _shadow sheet at the same position as slot 4, so the DIE motion
		// queues two files.
		vomiter[5] = new ZMImage(
				"enemy/spitzombie_dead_piece_shadow.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				0,
				240,
				240,
				4,
				10,
				1.0f,
				120,
				120,
				-8,
				-9);

		// Slots 6 to 9 alias slots 4 and 5, even slots to 4 and odd slots to 5, so all six DIE
		// slots reference just two objects.
		vomiter[6] = vomiter[4];
		vomiter[7] = vomiter[5];

		vomiter[8] = vomiter[4];
		vomiter[9] = vomiter[5];

		enemyList.put(ZMEnemyType.VOMITER1,
				vomiter);

		// ---------------------- Zombie

		ZMImage[] zombie = new ZMImage[10];

		// Zombie rows step by 120 for MOVE and ATTACK (0 to 360), then switch to 160 cells at 480
		// and 640 (480 + 160).
		zombie[0] = new ZMImage(
				"enemy/zombie.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				0,
				120,
				120,
				6,
				1.0f,
				40,
				60);

		zombie[1] = new ZMImage(
				"enemy/zombie.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				120,
				120,
				120,
				6,
				1.0f,
				40,
				60,
				-8,
				-9);

		zombie[2] = new ZMImage(
				"enemy/zombie.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				240,
				120,
				120,
				6,
				1.0f,
				40,
				60);

		zombie[3] = new ZMImage(
				"enemy/zombie.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				360,
				120,
				120,
				6,
				1.0f,
				40,
				60);

		zombie[4] = new ZMImage(
				"enemy/zombie.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				480,
				160,
				160,
				6,
				0.6f,
				40,
				80);

		zombie[5] = new ZMImage(
				"enemy/zombie.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				640,
				160,
				160,
				6,
				0.6f,
				40,
				80,
				-8,
				-9);

		// The last four slots read a two-by-two block of 120 cells, with the third argument 720 or
		// 840 and the fourth 240 or 360.
		zombie[6] = new ZMImage(
				"enemy/zombie.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				720,
				240,
				120,
				120,
				1,
				0.1f);

		zombie[7] = new ZMImage(
				"enemy/zombie.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				720,
				360,
				120,
				120,
				1,
				0.1f,
				-4.0f,
				-5.0f);

		zombie[8] = new ZMImage(
				"enemy/zombie.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				840,
				240,
				120,
				120,
				1,
				0.1f);

		zombie[9] = new ZMImage(
				"enemy/zombie.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				840,
				360,
				120,
				120,
				1,
				0.1f);

		enemyList.put(ZMEnemyType.ZOMBIE1,
				zombie);

		// ============== Boss ====================================================
		// boss spider

		ZMImage[] boss_spider = new ZMImage[11];

		// Bosses take eleven slots: the usual ten plus a DIE slot at index 10 built from one cell.
		// In slots 0 to 5 of every boss, the two float positions after the main float hold 0.0f,
		// where regular enemies pass positive values.
		boss_spider[0] = new ZMImage(
				"enemy/boss_spider_walk.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				0,
				200,
				200,
				5,
				10,
				1.0f,
				0.0f,
				0.0f);

		boss_spider[1] = new ZMImage(
				"enemy/boss_spider_walk.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				400,
				200,
				200,
				5,
				10,
				1.0f,
				0.0f,
				0.0f,
				-8,
				-9);

		boss_spider[2] = new ZMImage(
				"enemy/boss_spider_attack.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				200,
				200,
				5,
				11,
				2.2f,
				0.0f,
				0.0f);

		boss_spider[3] = new ZMImage(
				"enemy/boss_spider_attack_shadow.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				200,
				200,
				5,
				11,
				2.2f,
				0.0f,
				0.0f);

		boss_spider[4] = new ZMImage(
				"enemy/boss_spider_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				0,
				200,
				200,
				5,
				9,
				1.8f,
				0.0f,
				0.0f);

		boss_spider[5] = new ZMImage(
				"enemy/boss_spider_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				400,
				200,
				200,
				5,
				9,
				1.8f,
				0.0f,
				0.0f,
				-8,
				-9);

		// Slots 6 to 9 alias slots 4 and 5 in the same even/odd pattern, which leaves slot 10 as
		// the only separate DIE image.
		boss_spider[6] = boss_spider[4];
		boss_spider[7] = boss_spider[5];

		boss_spider[8] = boss_spider[4];
		boss_spider[9] = boss_spider[5];

		// Slot 10 is one cell of boss_spider_dead.png at (600, 200), three 200 steps across and
		// one down, given in the short eight-argument form.
		boss_spider[10] = new ZMImage(
				"enemy/boss_spider_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				600,
				200,
				200,
				200,
				1,
				0.1f);

		enemyList.put(ZMEnemyType.BOSS_SPIDER,
				boss_spider);

		// ----------------- boss amor -------------------------

		ZMImage[] boss_amor = new ZMImage[11];

		// These two-element arrays go to the String[] constructor so that one motion can span two
		// sheets; each plain array and its _shadow array list their files in matching order.
		String[] boss_amor_attack =
		{ "enemy/boss_amor_attack1.png", "enemy/boss_amor_attack2.png" }; //$NON-NLS-1$ //$NON-NLS-2$

		String[] boss_amor_attack_shadow =
		{ "enemy/boss_amor_attack1_shadow.png",
				"enemy/boss_amor_attack2_shadow.png" }; //$NON-NLS-1$ //$NON-NLS-2$

		String[] boss_amor_dead =
		{ "enemy/boss_amor_dead1.png", "enemy/boss_amor_dead2.png" }; //$NON-NLS-1$ //$NON-NLS-2$

		String[] boss_amor_dead_shadow =
		{ "enemy/boss_amor_dead1_shadow.png",
				"enemy/boss_amor_dead2_shadow.png" }; //$NON-NLS-1$ //$NON-NLS-2$

		boss_amor[0] = new ZMImage(
				"enemy/boss_amor_walk.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				0,
				250,
				250,
				4,
				8,
				1.6f,
				0.0f,
				0.0f,
				0,
				0);

		boss_amor[1] = new ZMImage(
				"enemy/boss_amor_walk.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				500,
				250,
				250,
				4,
				8,
				1.6f,
				0.0f,
				0.0f,
				-8,
				-9);

		// Slots 2 to 5 pass the path arrays instead of one path; all four use 300 cells with 3 and
		// 12, and 1.2f for ATTACK against 2.4f for DIE.
		boss_amor[2] = new ZMImage(
				boss_amor_attack,
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				300,
				300,
				3,
				12,
				1.2f,
				0.0f,
				0.0f,
				0,
				0);

		boss_amor[3] = new ZMImage(
				boss_amor_attack_shadow,
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				300,
				300,
				3,
				12,
				1.2f,
				0.0f,
				0.0f,
				0,
				0);

		boss_amor[4] = new ZMImage(
				boss_amor_dead,
				ZMMotionType.DIE.ordinal(),
				0,
				0,
				300,
				300,
				3,
				12,
				2.4f,
				0.0f,
				0.0f,
				0,
				0);

		boss_amor[5] = new ZMImage(
				boss_amor_dead_shadow,
				ZMMotionType.DIE.ordinal(),
				0,
				0,
				300,
				300,
				3,
				12,
				2.4f,
				0.0f,
				0.0f,
				-8,
				-9);

		boss_amor[6] = boss_amor[4];
		boss_amor[7] = boss_amor[5];

		boss_amor[8] = boss_amor[4];
		boss_amor[9] = boss_amor[5];

		// Slot 10 reads one 300 cell at (600, 300) of the second dead sheet, the last file in
		// boss_amor_dead.
		boss_amor[10] = new ZMImage(
				"enemy/boss_amor_dead2.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				600,
				300,
				300,
				300,
				1,
				0.1f);
		enemyList.put(ZMEnemyType.BOSS_AMOR,
				boss_amor);

		// ---------------------------------------------------BOSS Z ---------

		ZMImage[] boss_zombie = new ZMImage[11];

		// The boss zombie uses single files for every motion, including separate _shadow sheets
		// for ATTACK and DIE, all with 250 cells.
		boss_zombie[0] = new ZMImage(
				"enemy/boss_zombie_walk.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				0,
				250,
				250,
				4,
				8,
				1.6f,
				0.0f,
				0.0f);

		boss_zombie[1] = new ZMImage(
				"enemy/boss_zombie_walk.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				500,
				250,
				250,
				4,
				8,
				1.6f,
				0.0f,
				0.0f,
				-8,
				-9);

		boss_zombie[2] = new ZMImage(
				"enemy/boss_zombie_attack.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				250,
				250,
				3,
				12,
				1.2f,
				0.0f,
				0.0f);

		boss_zombie[3] = new ZMImage(
				"enemy/boss_zombie_attack_shadow.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				250,
				250,
				4,
				12,
				1.2f,
				0.0f,
				0.0f);

		boss_zombie[4] = new ZMImage(
				"enemy/boss_zombie_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				0,
				250,
				250,
				4,
				12,
				2.4f,
				0.0f,
				0.0f);

		boss_zombie[5] = new ZMImage(
				"enemy/boss_zombie_dead_shadow.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				0,
				250,
				250,
				4,
				12,
				2.4f,
				0.0f,
				0.0f,
				-8,
				-9);

		boss_zombie[6] = boss_zombie[4];
		boss_zombie[7] = boss_zombie[5];

		boss_zombie[8] = boss_zombie[4];
		boss_zombie[9] = boss_zombie[5];

		// Slot 10 reads the cell at (750, 500), three 250 steps across and two down in
		// boss_zombie_dead.png.
		boss_zombie[10] = new ZMImage(
				"enemy/boss_zombie_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				750,
				500,
				250,
				250,
				1,
				0.1f);

		enemyList.put(ZMEnemyType.BOSS_ZOMBIE,
				boss_zombie);

		// ---------------------------------------------------BOSS butcher ----

		ZMImage[] boss_butcher = new ZMImage[11];

		String[] boss_butcher_attack =
		{ "enemy/boss_butcher_attack1.png", "enemy/boss_butcher_attack2.png" }; //$NON-NLS-1$ //$NON-NLS-2$

		String[] boss_butcher_attack_shadow =
		{ "enemy/boss_butcher_attack1_shadow.png",
				"enemy/boss_butcher_attack2_shadow.png" }; //$NON-NLS-1$ //$NON-NLS-2$

		// The boss butcher mixes both styles: ATTACK spans two sheets through the path arrays
		// above, while DIE uses one dead sheet and its _shadow twin.
		boss_butcher[0] = new ZMImage(
				"enemy/boss_butcher_walk.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				0,
				250,
				250,
				4,
				8,
				1.6f,
				0.0f,
				0.0f);

		boss_butcher[1] = new ZMImage(
				"enemy/boss_butcher_walk.png", //$NON-NLS-1$
				ZMMotionType.MOVE.ordinal(),
				0,
				500,
				250,
				250,
				4,
				8,
				1.6f,
				0.0f,
				0.0f,
				-8,
				-9);

		boss_butcher[2] = new ZMImage(
				boss_butcher_attack,
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				300,
				300,
				3,
				12,
				1.2f,
				0.0f,
				0.0f,
				0,
				0);

		boss_butcher[3] = new ZMImage(
				boss_butcher_attack_shadow,
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				300,
				300,
				3,
				12,
				1.2f,
				0.0f,
				0.0f,
				0,
				0);

		boss_butcher[4] = new ZMImage(
				"enemy/boss_butcher_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				0,
				300,
				300,
				3,
				8,
				1.6f,
				0.0f,
				0.0f);

		boss_butcher[5] = new ZMImage(
				"enemy/boss_butcher_dead_shadow.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				0,
				0,
				300,
				300,
				3,
				8,
				1.6f,
				0.0f,
				0.0f,
				-8,
				-9);

		boss_butcher[6] = boss_butcher[4];
		boss_butcher[7] = boss_butcher[5];

		boss_butcher[8] = boss_butcher[4];
		boss_butcher[9] = boss_butcher[5];

		// Slot 10 reads the 300 cell at (300, 600) of boss_butcher_dead.png, one step across and
		// two down.
		boss_butcher[10] = new ZMImage(
				"enemy/boss_butcher_dead.png", //$NON-NLS-1$
				ZMMotionType.DIE.ordinal(),
				300,
				600,
				300,
				300,
				1,
				0.1f);

		enemyList.put(ZMEnemyType.BOSS_BUTCHER,
				boss_butcher);
	}

	/************
	 * tower
	 ************/
	// ---------------------------------------
	private final HashMap<ZMTowerType, ZMImage[]>				towerList						= new HashMap<ZMTowerType, ZMImage[]>();

	/**
	 * Each tower gets two slots from one sheet of 150 cells: slot 0 is ATTACK at the top, slot 1
	 * an NA row at 150 passing 1 and 0.0f. In every ATTACK row except the one for EXECUTIONERS1,
	 * the float is the preceding integer times 0.1 (3 with 0.3f, 5 with 0.5f, 6 with 0.6f, 4 with
	 * 0.4f).
	 */
	private void _makeTowerList()
	{
		ZMImage[] agggressor = new ZMImage[2];
		agggressor[0] = new ZMImage(
				"tower/tower_aggressor.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				150,
				150,
				3,
				0.3f);
		agggressor[1] = new ZMImage(
				"tower/tower_aggressor.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				150,
				150,
				150,
				1,
				0.0f);
		towerList.put(ZMTowerType.AGGRESSOR1,
				agggressor);

		ZMImage[] mar = new ZMImage[2];
		mar[0] = new ZMImage(
				"tower/tower_marauder.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				150,
				150,
				3,
				0.3f);
		mar[1] = new ZMImage(
				"tower/tower_marauder.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				150,
				150,
				150,
				1,
				0.0f);
		towerList.put(ZMTowerType.MARAUDER1,
				mar);

		ZMImage[] kee = new ZMImage[2];
		kee[0] = new ZMImage(
				"tower/tower_keeper.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				150,
				150,
				3,
				0.3f);
		kee[1] = new ZMImage(
				"tower/tower_keeper.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				150,
				150,
				150,
				1,
				0.0f);
		towerList.put(ZMTowerType.KEEPER1,
				kee);

		ZMImage[] exec = new ZMImage[2];
		// EXECUTIONERS1 passes 1 and 0.0f in its ATTACK row too, the same numbers as its NA row,
		// so its two slots differ only in motion type and position.
		exec[0] = new ZMImage(
				"tower/tower_executioners.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				150,
				150,
				1,
				0.0f);
		exec[1] = new ZMImage(
				"tower/tower_executioners.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				150,
				150,
				150,
				1,
				0.0f);
		towerList.put(ZMTowerType.EXECUTIONERS1,
				exec);
		
		
		
		ZMImage[] newlaser = new ZMImage[2];
		newlaser[0] = new ZMImage(
				"tower/tower_laser.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				150,
				150,
				5,
				0.5f);
		newlaser[1] = new ZMImage(
				"tower/tower_laser.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				150,
				150,
				150,
				1,
				0.0f);
		towerList.put(ZMTowerType.LASER,
				newlaser);

		
		
		

		ZMImage[] newgun = new ZMImage[2];
		newgun[0] = new ZMImage(
				"tower/tower_nuclear.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				150,
				150,
				3,
				0.3f);
		newgun[1] = new ZMImage(
				"tower/tower_nuclear.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				150,
				150,
				150,
				1,
				0.0f);
		towerList.put(ZMTowerType.NUCLEAR,
				newgun);

		ZMImage[] newone = new ZMImage[2];
		newone[0] = new ZMImage(
				"tower/tower_grenade.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				150,
				150,
				3,
				0.3f);
		newone[1] = new ZMImage(
				"tower/tower_grenade.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				150,
				150,
				150,
				1,
				0.0f);
		towerList.put(ZMTowerType.GRENADE,
				newone);
		
		
		
		
		
		ZMImage[] newtwo = new ZMImage[2];
		newtwo[0] = new ZMImage(
				"tower/tower_arrow.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				150,
				150,
				3,
				0.3f);
		newtwo[1] = new ZMImage(
				"tower/tower_arrow.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				150,
				150,
				150,
				1,
				0.0f);
		// CROSSBOW reads tower_arrow.png; the enum and file names differ, so search by path when
		// locating this art.
		towerList.put(ZMTowerType.CROSSBOW,
				newtwo);
		
		
		
		
		
		ZMImage[] newthree = new ZMImage[2];
		newthree[0] = new ZMImage(
				"tower/tower_vaccine.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				150,
				150,
				3,
				0.3f);
		newthree[1] = new ZMImage(
				"tower/tower_vaccine.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				150,
				150,
				150,
				1,
				0.0f);
		towerList.put(ZMTowerType.VACCINE,
				newthree);
		
		
		
		
		
		ZMImage[] newfour = new ZMImage[2];
		newfour[0] = new ZMImage(
				"tower/tower_sticky.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				150,
				150,
				6,
				0.6f);
		newfour[1] = new ZMImage(
				"tower/tower_sticky.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				150,
				150,
				150,
				1,
				0.0f);
		// SWAMP reads tower_sticky.png, and its tower effect further down is likewise
		// tower_sticky.png under effect/towerEff.
		towerList.put(ZMTowerType.SWAMP,
				newfour);
		
		

		ZMImage[] newfive = new ZMImage[2];
		newfive[0] = new ZMImage(
				"tower/tower_blood.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				150,
				150,
				4,
				0.4f);
		newfive[1] = new ZMImage(
				"tower/tower_blood.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				150,
				150,
				150,
				1,
				0.0f);
		towerList.put(ZMTowerType.BLOOD,
				newfive);
		
		
		
		
		ZMImage[] newsix = new ZMImage[2];
		newsix[0] = new ZMImage(
				"tower/tower_fire.png", //$NON-NLS-1$
				ZMMotionType.ATTACK.ordinal(),
				0,
				0,
				150,
				150,
				3,
				0.3f);
		newsix[1] = new ZMImage(
				"tower/tower_fire.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				150,
				150,
				150,
				1,
				0.0f);
		towerList.put(ZMTowerType.FIRE,
				newsix);
		
		
	}

	/************
	 * window
	 ************/
	// ---------------------------------------
	private final HashMap<ZMWindowType, ZMImage[]>				windowList						= new HashMap<ZMWindowType, ZMImage[]>();

	/**
	 * Every window type gets three slots in the same order: two rows of its main sheet at 0 and 40
	 * with 220 by 40 arguments, then one image from a separate _particle sheet. A new window type
	 * that keeps this order lines up with the existing four.
	 */
	private void _makeWindowList()
	{
		// make image for window (normal)
		ZMImage[] window_normal = { new ZMImage(
				"metro/window_normal.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				220,
				40,
				4,
				0.0f),

		new ZMImage(
				"metro/window_normal.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				40,
				220,
				40,
				4,
				0.0f),

		new ZMImage(
				"metro/window_normal_particle.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				200,
				100,
				1,
				0.0f), };

		windowList.put(ZMWindowType.NORMAL,
				window_normal);

		// make image for window (wood)
		ZMImage[] window_wood = { new ZMImage(
				"metro/window_wood.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				220,
				40,
				4,
				0.0f),

		new ZMImage(
				"metro/window_wood.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				40,
				220,
				40,
				4,
				0.0f),

		new ZMImage(
				"metro/window_wood_particle.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				200,
				100,
				1,
				0.0f), };

		windowList.put(ZMWindowType.WOOD,
				window_wood);

		// make image for window (wire)
		ZMImage[] window_wire = { new ZMImage(
				"metro/window_wire.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				220,
				40,
				4,
				0.0f),

		new ZMImage(
				"metro/window_wire.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				40,
				220,
				40,
				4,
				0.0f),

		new ZMImage(
				"metro/window_wire_particle.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				200,
				100,
				1,
				0.0f), };

		windowList.put(ZMWindowType.WIRE,
				window_wire);

		// make image for window (metal)
		ZMImage[] window_metal = { new ZMImage(
				"metro/window_metal.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				220,
				40,
				4,
				0.0f),

		new ZMImage(
				"metro/window_metal.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				40,
				220,
				40,
				4,
				0.0f),

		new ZMImage(
				"metro/window_metal_particle.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				200,
				100,
				1,
				0.0f), };

		// With METAL in place there are four window keys, each naming two distinct files across
		// its three slots.
		windowList.put(ZMWindowType.METAL,
				window_metal);

	}


	/************
	 * door
	 ************/
	// ---------------------------------------
	private final HashMap<ZMDoorType, ZMImage[]>				doorList						= new HashMap<ZMDoorType, ZMImage[]>();


	/************
	 * chair
	 ************/
	// ---------------------------------------
	private final HashMap<ZMChairType, ZMImage[]>				chairList						= new HashMap<ZMChairType, ZMImage[]>();


	// ================
	// 무기 이미지
	private final HashMap<ZMGunType, ZMImage[]>					gunList							= new HashMap<ZMGunType, ZMImage[]>();

	/**
	 * Each gun maps to one NA image of a market/image sheet with all numeric arguments zero,
	 * unlike the animated tables. Ten gun types have an entry, so getGunImage returns null for the
	 * others, such as PISTOL1.
	 */
	private void _makeGunList()
	{
		// 런처_레이저
		ZMImage[] launcher_lazer = {

		new ZMImage(
				"market/image/launcher_lazer.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f) };

		gunList.put(ZMGunType.LASER_LAUNCHER,
				launcher_lazer);

		// 런처_핵
		ZMImage[] launcher_nuclear = {

		new ZMImage(
				"market/image/launcher_nuclear.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f) };

		gunList.put(ZMGunType.NUCLEAR,
				launcher_nuclear);

		// 런처_rpg
		ZMImage[] launcher_rpg = {

		new ZMImage(
				"market/image/launcher_rpg.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f) };

		gunList.put(ZMGunType.RPG,
				launcher_rpg);

		// 권총_활
		ZMImage[] pistol_bow = {

		new ZMImage(
				"market/image/pistol_bow.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f) };

		gunList.put(ZMGunType.BOW,
				pistol_bow);

		// 권총_전기총
		ZMImage[] pistol_elec = {

		new ZMImage(
				"market/image/pistol_elec.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f) };

		gunList.put(ZMGunType.ELEC_PISTOL,
				pistol_elec);

		// 권총_권
		ZMImage[] pistol_gguen = {

		new ZMImage(
				"market/image/pistol_ggun.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f) };

		gunList.put(ZMGunType.GGUEN,
				pistol_gguen);

		// 라이플_레이져
		ZMImage[] rifle_lazer = new ZMImage[1];

		rifle_lazer[0] = new ZMImage(
				"market/image/rifle_lazer.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		gunList.put(ZMGunType.LASER_RIFLE,
				rifle_lazer);

		// 라이플_백신
		ZMImage[] rifle_v3 = new ZMImage[1];

		rifle_v3[0] = new ZMImage(
				"market/image/rifle_v3.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		gunList.put(ZMGunType.VACCINE,
				rifle_v3);

		// 산탄총_활
		ZMImage[] shotgun_bow = new ZMImage[1];

		shotgun_bow[0] = new ZMImage(
				"market/image/shot_bow.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		gunList.put(ZMGunType.BOW_BIG,
				shotgun_bow);

		// 산탄총_수류탄
		ZMImage[] shotgun_grenade = new ZMImage[1];

		shotgun_grenade[0] = new ZMImage(
				"market/image/shot_grenade.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);


		gunList.put(ZMGunType.GRENADE,
				shotgun_grenade);

	}

	// ================
	// 필드 오브젝트
	private final HashMap<ZMObjectType, ZMImage[]>				objectList						= new HashMap<ZMObjectType, ZMImage[]>();

	/**
	 * Fills objectList with field scenery. Static props get one NA image from field/ with every
	 * numeric argument zero; animated props (ANI_POLICE, RED_LIGHT, ANI_ARROW, ANI_TRAFFIC_LIGHT,
	 * CITIZEN, CROW and ITEMBOX) carry sized cells and a trailing 0.0f pair.
	 */
	private void _makeObjectList()
	{
		// 대문 오브젝트1
		ZMImage[] gate = new ZMImage[1];

		gate[0] = new ZMImage(
				"field/gate.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.GATE,
				gate);

		// 맨홀 오브젝트
		ZMImage[] drain = new ZMImage[1];

		drain[0] = new ZMImage(
				"field/drain.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.DRAIN,
				drain);

		// 망가진 철조망 오브젝트
		ZMImage[] barbed_wire_broken = new ZMImage[1];

		barbed_wire_broken[0] = new ZMImage(
				"field/barbed_wire_broken.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BARBED_WIRE_BROKEN,
				barbed_wire_broken);

		// 네온 서점1 오브젝트
		ZMImage[] neon_bookstore1 = new ZMImage[1];

		neon_bookstore1[0] = new ZMImage(
				"field/neon_bookstore1.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.NEON_BOOKSTORE1,
				neon_bookstore1);

		// 네온 서점2 오브젝트
		ZMImage[] neon_bookstore2 = new ZMImage[1];

		neon_bookstore2[0] = new ZMImage(
				"field/neon_bookstore2.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.NEON_BOOKSTORE2,
				neon_bookstore2);

		// 네온 깨진 곳 (특정) 오브젝트
		ZMImage[] neon_broken = new ZMImage[1];

		neon_broken[0] = new ZMImage(
				"field/neon_broken.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.NEON_BROKEN,
				neon_broken);

		// 네온 깨진 곳(식당) 오브젝트
		ZMImage[] neon_broken_food = new ZMImage[1];

		neon_broken_food[0] = new ZMImage(
				"field/neon_broken_food.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.NEON_BROKEN_FOOD,
				neon_broken_food);

		// 네온 깨진 곳(병원) 오브젝트
		ZMImage[] neon_broken_hospital = new ZMImage[1];

		neon_broken_hospital[0] = new ZMImage(
				"field/neon_broken_hospital.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.NEON_BROKEN_HOSPITAL,
				neon_broken_hospital);

		// 네온 병원 오브젝트
		ZMImage[] neon_hospital = new ZMImage[1];

		neon_hospital[0] = new ZMImage(
				"field/neon_hospital.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.NEON_HOSPITAL,
				neon_hospital);

		// 네온 깨진 곳(레비스) 오브젝트
		ZMImage[] neon_broken_levis = new ZMImage[1];

		neon_broken_levis[0] = new ZMImage(
				"field/neon_broken_levis.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.NEON_BROKEN_LEVIS,
				neon_broken_levis);

		// 네온 커피 오브젝트
		ZMImage[] neon_caffee = new ZMImage[1];

		neon_caffee[0] = new ZMImage(
				"field/neon_caffee.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.NEON_CAFFEE,
				neon_caffee);

		// 가로등 오브젝트
		ZMImage[] street_lamp = new ZMImage[1];

		street_lamp[0] = new ZMImage(
				"field/street_lamp.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.STREET_LAMP,
				street_lamp);

		// 가로등2 오브젝트
		ZMImage[] street_lamp2 = new ZMImage[1];

		street_lamp2[0] = new ZMImage(
				"field/street_lamp2.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.STREET_LAMP2,
				street_lamp2);

		// 신호등 오브젝트
		ZMImage[] traffic_light = new ZMImage[1];

		traffic_light[0] = new ZMImage(
				"field/traffic_light.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.TRAFFIC_LIGHT,
				traffic_light);

		// 신호등 오브젝트 망가진거
		ZMImage[] traffic_light_broken = new ZMImage[1];

		traffic_light_broken[0] = new ZMImage(
				"field/traffic_light_broken.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.TRAFFIC_LIGHT_BROKEN,
				traffic_light_broken);

		// 신호등 2개 망가진거
		ZMImage[] traffic_light_car_broken = new ZMImage[1];

		traffic_light_car_broken[0] = new ZMImage(
				"field/traffic_light_car_broken.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.TRAFFIC_LIGHT_CAR_BROKEN,
				traffic_light_car_broken);

		// 트럭 엎어진 오브젝트
		ZMImage[] car_truck = new ZMImage[1];

		car_truck[0] = new ZMImage(
				"field/car_truck.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.CAR_TRUCK,
				car_truck);

		// 불탄 차 오브젝트
		ZMImage[] car_burn = new ZMImage[1];

		car_burn[0] = new ZMImage(
				"field/car_burn.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.CAR_BURN,
				car_burn);

		// 중형 차1 오브젝트
		ZMImage[] car_middle1 = new ZMImage[1];

		car_middle1[0] = new ZMImage(
				"field/car_middle1.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.CAR_MIDDLE1,
				car_middle1);

		// 중형 차 2오브젝트
		ZMImage[] car_middle2 = new ZMImage[1];

		car_middle2[0] = new ZMImage(
				"field/car_middle2.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.CAR_MIDDLE2,
				car_middle2);

		// 경찰차 오브젝트
		ZMImage[] car_police = new ZMImage[1];

		car_police[0] = new ZMImage(
				"field/car_police.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.CAR_POLICE,
				car_police);

		// 버스 오브젝트
		ZMImage[] car_bus = new ZMImage[1];

		car_bus[0] = new ZMImage(
				"field/car_bus.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.CAR_BUS,
				car_bus);

		// 작은 차 각종
		ZMImage[] car_small1 = new ZMImage[1];

		car_small1[0] = new ZMImage(
				"field/car_small1.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.CAR_SMALL1,
				car_small1);

		// 작은 차 각종
		ZMImage[] car_small2 = new ZMImage[1];

		car_small2[0] = new ZMImage(
				"field/car_small2.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.CAR_SMALL2,
				car_small2);

		// 택시 오브젝트
		ZMImage[] car_taxi = new ZMImage[1];

		car_taxi[0] = new ZMImage(
				"field/car_taxi.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.CAR_TAXI,
				car_taxi);

		// 부서진 길 오브젝트
		ZMImage[] road_destroy = new ZMImage[1];

		road_destroy[0] = new ZMImage(
				"field/road_destroy.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.ROAD_DESTROY,
				road_destroy);

		// 연기 오브젝트
		ZMImage[] smoke = new ZMImage[1];

		smoke[0] = new ZMImage(
				"field/smoke.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.SMOKE,
				smoke);

		// 빌딩 각종
		ZMImage[] bilding1 = new ZMImage[1];

		bilding1[0] = new ZMImage(
				"field/bilding1.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BILDING1,
				bilding1);

		// 빌딩 각종
		ZMImage[] bilding2 = new ZMImage[1];

		bilding2[0] = new ZMImage(
				"field/bilding2.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BILDING2,
				bilding2);

		// 중심 철조망 오브젝트
		ZMImage[] barbed_wire_C = new ZMImage[1];

		barbed_wire_C[0] = new ZMImage(
				"field/barbed_wire_C.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BARBED_WIRE_C,
				barbed_wire_C);

		// 왼쪽 철조망 오브젝트
		ZMImage[] barbed_wire_L = new ZMImage[1];

		barbed_wire_L[0] = new ZMImage(
				"field/barbed_wire_L.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BARBED_WIRE_L,
				barbed_wire_L);

		// 오른쪽 철조망 오브젝트
		ZMImage[] barbed_wire_R = new ZMImage[1];

		barbed_wire_R[0] = new ZMImage(
				"field/barbed_wire_R.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BARBED_WIRE_R,
				barbed_wire_R);

		// 죽은 사람 오브젝트
		ZMImage[] dead1 = new ZMImage[1];

		dead1[0] = new ZMImage(
				"field/dead1.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.DEAD1,
				dead1);

		// 죽은 사람 오브젝트
		ZMImage[] dead2 = new ZMImage[1];

		dead2[0] = new ZMImage(
				"field/dead2.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.DEAD2,
				dead2);

		// 죽은 사람 오브젝트
		ZMImage[] dead3 = new ZMImage[1];

		dead3[0] = new ZMImage(
				"field/dead3.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.DEAD3,
				dead3);

		// 죽은 사람 오브젝트
		ZMImage[] dead4 = new ZMImage[1];

		dead4[0] = new ZMImage(
				"field/dead4.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.DEAD4,
				dead4);

		// 나무 오브젝트
		ZMImage[] tree1 = new ZMImage[1];

		tree1[0] = new ZMImage(
				"field/tree1.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.TREE1,
				tree1);

		// 나무 오브젝트
		ZMImage[] tree2 = new ZMImage[1];

		tree2[0] = new ZMImage(
				"field/tree2.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.TREE2,
				tree2);

		// 나무 오브젝트
		ZMImage[] tree3 = new ZMImage[1];

		tree3[0] = new ZMImage(
				"field/tree3.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.TREE3,
				tree3);

		// 망가진 곳 쓰레기 오브젝트
		ZMImage[] dangsan = new ZMImage[1];

		dangsan[0] = new ZMImage(
				"field/dangsan.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.DANGSAN,
				dangsan);

		// 바닥 봉쇄 오브젝트1
		ZMImage[] barricade1 = new ZMImage[1];

		barricade1[0] = new ZMImage(
				"field/barricade1.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BARRICADE1,
				barricade1);

		// 유리창 봉쇄 오브젝트1
		ZMImage[] barricade2 = new ZMImage[1];

		barricade2[0] = new ZMImage(
				"field/barricade2.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BARRICADE2,
				barricade2);

		// 유리창 봉쇄 오브젝트2
		ZMImage[] barricade3 = new ZMImage[1];

		barricade3[0] = new ZMImage(
				"field/barricade3.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BARRICADE3,
				barricade3);

		// 잠긴 문 오브젝트
		ZMImage[] door_lock = new ZMImage[1];

		door_lock[0] = new ZMImage(
				"field/door_lock.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.DOOR_LOCK,
				door_lock);

		// 열린 문 오브젝트
		ZMImage[] door_unlock = new ZMImage[1];

		door_unlock[0] = new ZMImage(
				"field/door_unlock.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.DOOR_UNLOCK,
				door_unlock);

		// 입구 오브젝트
		ZMImage[] entrance = new ZMImage[1];

		entrance[0] = new ZMImage(
				"field/entrance.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.ENTRANCE,
				entrance);

		// 정수기 오브젝트
		ZMImage[] purifier = new ZMImage[1];

		purifier[0] = new ZMImage(
				"field/purifier.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.PURIFIER,
				purifier);

		// 책상1 오브젝트
		ZMImage[] desk_1 = new ZMImage[1];

		desk_1[0] = new ZMImage(
				"field/desk_1.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.DESK_1,
				desk_1);

		// 책상2 오브젝트
		ZMImage[] desk_2 = new ZMImage[1];

		desk_2[0] = new ZMImage(
				"field/desk_2.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.DESK_2,
				desk_2);

		// 책상3 오브젝트
		ZMImage[] desk_3 = new ZMImage[1];

		desk_3[0] = new ZMImage(
				"field/desk_3.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.DESK_3,
				desk_3);

		// 책상4 오브젝트
		ZMImage[] desk_4 = new ZMImage[1];

		desk_4[0] = new ZMImage(
				"field/desk_4.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.DESK_4,
				desk_4);

		// 의자1 오브젝트
		ZMImage[] chair_1 = new ZMImage[1];

		chair_1[0] = new ZMImage(
				"field/chair_1.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.CHAIR_1,
				chair_1);

		// 의자2 오브젝트
		ZMImage[] chair_2 = new ZMImage[1];

		chair_2[0] = new ZMImage(
				"field/chair_2.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.CHAIR_2,
				chair_2);

		// 컴퓨터1 오브젝트
		ZMImage[] computer_1 = new ZMImage[1];

		computer_1[0] = new ZMImage(
				"field/computer_1.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.COMPUTER_1,
				computer_1);

		// 컴퓨터2 오브젝트
		ZMImage[] computer_2 = new ZMImage[1];

		computer_2[0] = new ZMImage(
				"field/computer_2.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.COMPUTER_2,
				computer_2);

		// 원통 오브젝트
		ZMImage[] cylinder_1 = new ZMImage[1];

		cylinder_1[0] = new ZMImage(
				"field/cylinder_1.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.CYLINDER_1,
				cylinder_1);

		// 원통 오브젝트
		ZMImage[] cylinder_2 = new ZMImage[1];

		cylinder_2[0] = new ZMImage(
				"field/cylinder_2.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.CYLINDER_2,
				cylinder_2);

		// 침대 오브젝트
		ZMImage[] bed = new ZMImage[1];

		bed[0] = new ZMImage(
				"field/bed.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BED,
				bed);

		// 머신1 오브젝트
		ZMImage[] machine_1 = new ZMImage[1];

		machine_1[0] = new ZMImage(
				"field/machine_1.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.MACHINE_1,
				machine_1);

		// 머신2 오브젝트
		ZMImage[] machine_2 = new ZMImage[1];

		machine_2[0] = new ZMImage(
				"field/machine_2.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.MACHINE_2,
				machine_2);

		// 머신3 오브젝트
		ZMImage[] machine_3 = new ZMImage[1];

		machine_3[0] = new ZMImage(
				"field/machine_3.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.MACHINE_3,
				machine_3);

		// 경찰차 애니메이션 오브젝트
		ZMImage[] ani_police = new ZMImage[1];

		// ANI_POLICE uses 450 cells with 2 and 0.4f; RED_LIGHT, ANI_ARROW and ANI_TRAFFIC_LIGHT
		// below use the same ten-argument form with their own sizes, such as 600 by 300 for the
		// traffic light.
		ani_police[0] = new ZMImage(
				"field/ani_police.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				450,
				450,
				2,
				0.4f,
				0.0f,
				0.0f);

		objectList.put(ZMObjectType.ANI_POLICE,
				ani_police);

		// UI 레드 라이트
		ZMImage[] red_light = new ZMImage[1];

		red_light[0] = new ZMImage(
				"field/red_light.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				201,
				186,
				2,
				0.8f,
				0.0f,
				0.0f);

		objectList.put(ZMObjectType.RED_LIGHT,
				red_light);

		// 화살 오브젝트
		ZMImage[] ani_arrow = {

		new ZMImage(
				"field/ani_arrow.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				200,
				200,
				6,
				0.8f,
				0.0f,
				0.0f)

		};

		objectList.put(ZMObjectType.ANI_ARROW,
				ani_arrow);

		// 신호등 애니메이션 오브젝트
		ZMImage[] ani_traffic_light = new ZMImage[1];

		ani_traffic_light[0] = new ZMImage(
				"field/ani_traffic_light.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				600,
				300,
				2,
				0.4f,
				0.0f,
				0.0f);

		objectList.put(ZMObjectType.ANI_TRAFFIC_LIGHT,
				ani_traffic_light);


		// 시민
		ZMImage[] citizen = new ZMImage[2];

		// CITIZEN follows the pair layout used for enemies: slot 0 is the top 100 row and slot 1
		// the row at 100, which adds the trailing -8, -10.
		citizen[0] = new ZMImage(
				"field/field_NPC_citizen.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				100,
				100,
				4,
				0.8f,
				0.0f,
				0.0f);

		citizen[1] = new ZMImage(
				"field/field_NPC_citizen.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				100,
				100,
				100,
				4,
				0.8f,
				0.0f,
				0.0f,
				-8,
				-10);

		objectList.put(ZMObjectType.CITIZEN,
				citizen);

		// 까마귀
		ZMImage[] ani_crow = {

		new ZMImage(
				"field/ani_crow.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				100,
				100,
				6,
				1.2f,
				0.0f,
				0.0f),

		new ZMImage(
				"field/ani_crow.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				100,
				100,
				100,
				6,
				1.2f,
				0.0f,
				0.0f,
				-8,
				-10),

		new ZMImage(
				"field/ani_crow_flying.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				255,
				120,
				8,
				1.6f,
				0.0f,
				0.0f),

		new ZMImage(
				"field/ani_crow_flying.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				120,
				255,
				120,
				8,
				1.6f,
				0.0f,
				0.0f,
				-8,
				-10)

		};

		// CROW holds four slots: two sitting rows from ani_crow.png, then two flying rows of 255
		// by 120 from ani_crow_flying.png, each pair adding -8, -10 on its second row.
		objectList.put(ZMObjectType.CROW,
				ani_crow);

		// 아이템 박스 오브젝트
		ZMImage[] ani_itemBox = new ZMImage[1];

		ani_itemBox[0] = new ZMImage(
				"field/ani_itembox.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				100,
				100,
				6,
				1.2f,
				0.0f,
				0.0f);

		objectList.put(ZMObjectType.ITEMBOX,
				ani_itemBox);


		// 파리 오브젝트
		ZMImage[] fly = new ZMImage[1];

		fly[0] = new ZMImage(
				"field/fly.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.FLY,
				fly);

		// 쓰레기 장애물
		ZMImage[] barricade = new ZMImage[3];

		barricade[0] = new ZMImage(
				"field/barricade1.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		barricade[1] = new ZMImage(
				"field/barricade2.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		barricade[2] = new ZMImage(
				"field/barricade3.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		// BARRICADE groups the three files also stored alone under BARRICADE1 to BARRICADE3, as
		// new objects rather than references to the images in those arrays.
		objectList.put(ZMObjectType.BARRICADE,
				barricade);


		// 피 1
		ZMImage[] blood1 = new ZMImage[1];

		// BLOOD1 to BLOOD13 all follow one pattern: field/bloodN.png under the matching BLOODN
		// key, each a single NA image with zero arguments.
		blood1[0] = new ZMImage(
				"field/blood1.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BLOOD1,
				blood1);

		// 피 2
		ZMImage[] blood2 = new ZMImage[1];

		blood2[0] = new ZMImage(
				"field/blood2.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BLOOD2,
				blood2);

		// 피 3
		ZMImage[] blood3 = new ZMImage[1];

		blood3[0] = new ZMImage(
				"field/blood3.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BLOOD3,
				blood3);

		// 피 4
		ZMImage[] blood4 = new ZMImage[1];

		blood4[0] = new ZMImage(
				"field/blood4.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BLOOD4,
				blood4);

		// 피 5
		ZMImage[] blood5 = new ZMImage[1];

		blood5[0] = new ZMImage(
				"field/blood5.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BLOOD5,
				blood5);

		// 피 6
		ZMImage[] blood6 = new ZMImage[1];

		blood6[0] = new ZMImage(
				"field/blood6.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BLOOD6,
				blood6);

		// 피 7
		ZMImage[] blood7 = new ZMImage[1];

		blood7[0] = new ZMImage(
				"field/blood7.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BLOOD7,
				blood7);

		// 피 8
		ZMImage[] blood8 = new ZMImage[1];

		blood8[0] = new ZMImage(
				"field/blood8.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BLOOD8,
				blood8);

		// 피 9
		ZMImage[] blood9 = new ZMImage[1];

		blood9[0] = new ZMImage(
				"field/blood9.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BLOOD9,
				blood9);

		// 피 10
		ZMImage[] blood10 = new ZMImage[1];

		blood10[0] = new ZMImage(
				"field/blood10.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BLOOD10,
				blood10);

		// 피 11
		ZMImage[] blood11 = new ZMImage[1];

		blood11[0] = new ZMImage(
				"field/blood11.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BLOOD11,
				blood11);

		// 피 12
		ZMImage[] blood12 = new ZMImage[1];

		blood12[0] = new ZMImage(
				"field/blood12.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BLOOD12,
				blood12);

		// 피 13
		ZMImage[] blood13 = new ZMImage[1];

		blood13[0] = new ZMImage(
				"field/blood13.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				0,
				0,
				0,
				0.0f);

		objectList.put(ZMObjectType.BLOOD13,
				blood13);

	}

	// ================
	// 적 공격 이펙트
	private final HashMap<ZMAttackEffectType, ZMImage[]>		attackEffectList				= new HashMap<ZMAttackEffectType, ZMImage[]>();
	/**
	 * Keyed by enemy type, separate from attackEffectList's effect-type keys; only the four
	 * enemies added below have entries, so getDamageEffect returns null for every other enemy,
	 * bosses included.
	 */
	private final HashMap<ZMEnemyType, ZMImage[]>				damageEffectList				= new HashMap<ZMEnemyType, ZMImage[]>();

	/**
	 * Fills both effect maps: the TEST entry in attackEffectList and the per-enemy entries in
	 * damageEffectList, all with 70 cells and 0.25f.
	 */
	private void _makeAttackEffectList()
	{
		ZMImage[] effect = { new ZMImage(
				"effect/damage1.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				70,
				70,
				5,
				0.25f), };

		attackEffectList.put(ZMAttackEffectType.TEST,
				effect);

		// --------------------------------------------

		ZMImage[] amor_attack_effect = { new ZMImage(
				"effect/ani_amor_attack.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				70,
				70,
				6,
				0.25f), };

		damageEffectList.put(ZMEnemyType.ARMOUR_ZOMBIE1,
				amor_attack_effect);

		// biter ---

		ZMImage[] biter_attack_effect = { new ZMImage(
				"effect/ani_biter_attack.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				70,
				70,
				5,
				0.25f), };

		damageEffectList.put(ZMEnemyType.BITER1,
				biter_attack_effect);

		// butcher ---

		ZMImage[] butcher_attack_effect = { new ZMImage(
				"effect/ani_butcher_attack.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				70,
				70,
				5,
				0.25f), };

		damageEffectList.put(ZMEnemyType.BUTCHER_ZOMBIE1,
				butcher_attack_effect);

		// ghoul ---

		ZMImage[] ghoul_attack_effect = { new ZMImage(
				"effect/ani_ghoul_attack.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				70,
				70,
				5,
				0.25f), };

		damageEffectList.put(ZMEnemyType.GHOUL1,
				ghoul_attack_effect);
	}

	// ================
	// 무기 샷 이펙트
	private final HashMap<ZMGunType, ZMImage[]>					bulletEffectList				= new HashMap<ZMGunType, ZMImage[]>();

	/**
	 * Bullet sheets per gun in the nine-argument form; eight gun types have one. Not every cell is
	 * square: RPG's arguments are 250 by 100 and BOW_BIG's 200 by 50.
	 */
	private void _makeBulletEffList()
	{
		// 전기총
		ZMImage[] elecEffect = { new ZMImage(
				"effect/bulletEffect/elec.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				100,
				100,
				5,
				15,
				0.75f) };

		bulletEffectList.put(ZMGunType.ELEC_PISTOL,
				elecEffect);

		// 권
		ZMImage[] gguenEffect = { new ZMImage(
				"effect/bulletEffect/gguen.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				100,
				100,
				4,
				10,
				0.5f) };

		bulletEffectList.put(ZMGunType.GGUEN,
				gguenEffect);

		// 그래네이드
		ZMImage[] grenadeEffect = { new ZMImage(
				"effect/bulletEffect/grenade.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				150,
				150,
				6,
				12,
				0.6f) };

		bulletEffectList.put(ZMGunType.GRENADE,
				grenadeEffect);

		// 핵
		ZMImage[] nuclearEffect = { new ZMImage(
				"effect/bulletEffect/nuclear.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				150,
				150,
				5,
				14,
				0.6f) };

		bulletEffectList.put(ZMGunType.NUCLEAR,
				nuclearEffect);

		// 권총 활
		ZMImage[] pistolbowEffect = { new ZMImage(
				"effect/bulletEffect/pistolbow.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				100,
				100,
				5,
				10,
				0.5f) };

		bulletEffectList.put(ZMGunType.BOW,
				pistolbowEffect);

		// RPG
		ZMImage[] rpg4Effect = new ZMImage[1];

		rpg4Effect[0] = new ZMImage(
				"effect/bulletEffect/rpg.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				250,
				100,
				4,
				16,
				0.8f);

		bulletEffectList.put(ZMGunType.RPG,
				rpg4Effect);

		// 산탄총 활
		ZMImage[] shotbowEffect = new ZMImage[1];

		shotbowEffect[0] = new ZMImage(
				"effect/bulletEffect/shotbow.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				200,
				50,
				4,
				12,
				0.6f);

		bulletEffectList.put(ZMGunType.BOW_BIG,
				shotbowEffect);

		// v3
		ZMImage[] v3Effect = new ZMImage[1];

		v3Effect[0] = new ZMImage(
				"effect/bulletEffect/v3.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				120,
				80,
				4,
				10,
				0.5f);

		bulletEffectList.put(ZMGunType.VACCINE,
				v3Effect);
	}

	private final HashMap<ZMGunType, ZMImage[]>					bulletDamageEffectList			= new HashMap<ZMGunType, ZMImage[]>();

	/**
	 * Hit sheets per gun; ten gun types have one. BOW and BOW_BIG name the same file through
	 * separate arrays, as do GRENADE and RPG, so preloading either of a pair queues that shared
	 * path.
	 */
	private void _makeBulletDMGEffList()
	{
		// 권총 활
		ZMImage[] bow_damageEffect = { new ZMImage(
				"effect/bulletDamageEff/bow_damage.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				240,
				150,
				4,
				10,
				0.5f) };

		bulletDamageEffectList.put(ZMGunType.BOW,
				bow_damageEffect);

		// 산탄총 활
		ZMImage[] bowB_damageEffect = { new ZMImage(
				"effect/bulletDamageEff/bow_damage.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				240,
				150,
				4,
				10,
				0.5f) };

		bulletDamageEffectList.put(ZMGunType.BOW_BIG,
				bowB_damageEffect);

		// 권
		ZMImage[] gguen_damageEffect = { new ZMImage(
				"effect/bulletDamageEff/gguen_damage.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				150,
				150,
				6,
				16,
				0.8f) };

		bulletDamageEffectList.put(ZMGunType.GGUEN,
				gguen_damageEffect);

		// 런처 레이저
		ZMImage[] luncher_lazer_damageEffect = { new ZMImage(
				"effect/bulletDamageEff/luncher_lazer_damage.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				150,
				150,
				6,
				16,
				0.8f) };

		bulletDamageEffectList.put(ZMGunType.LASER_LAUNCHER,
				luncher_lazer_damageEffect);

		// 핵
		ZMImage[] nuclear_damageEffect = new ZMImage[1];

		nuclear_damageEffect[0] = new ZMImage(
				"effect/bulletDamageEff/nuclear_damage.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				200,
				200,
				5,
				25,
				1.25f);

		bulletDamageEffectList.put(ZMGunType.NUCLEAR,
				nuclear_damageEffect);

		// 전기총
		ZMImage[] pistol_elec_damageEffect = new ZMImage[1];

		pistol_elec_damageEffect[0] = new ZMImage(
				"effect/bulletDamageEff/pistol_elec_damage.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				250,
				250,
				4,
				14,
				0.7f);

		bulletDamageEffectList.put(ZMGunType.ELEC_PISTOL,
				pistol_elec_damageEffect);

		// 레이저
		ZMImage[] rifle_lazer_damageEffect = new ZMImage[1];

		rifle_lazer_damageEffect[0] = new ZMImage(
				"effect/bulletDamageEff/rifle_lazer_damage.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				150,
				150,
				6,
				16,
				0.8f);

		bulletDamageEffectList.put(ZMGunType.LASER_RIFLE,
				rifle_lazer_damageEffect);

		// 수류탄
		ZMImage[] grenade_damageEffect = { new ZMImage(
				"effect/bulletDamageEff/rpg_grenade_damage.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				250,
				250,
				4,
				16,
				0.8f) };

		bulletDamageEffectList.put(ZMGunType.GRENADE,
				grenade_damageEffect);

		// rpg
		ZMImage[] rpg_damageEffect = new ZMImage[1];

		rpg_damageEffect[0] = new ZMImage(
				"effect/bulletDamageEff/rpg_grenade_damage.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				250,
				250,
				4,
				16,
				0.8f);

		bulletDamageEffectList.put(ZMGunType.RPG,
				rpg_damageEffect);

		// 라이플 백신

		ZMImage[] v3_damageEffect = new ZMImage[1];

		v3_damageEffect[0] = new ZMImage(
				"effect/bulletDamageEff/v3_damage.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				150,
				150,
				4,
				15,
				0.75f);

		bulletDamageEffectList.put(ZMGunType.VACCINE,
				v3_damageEffect);
	}

	private final HashMap<ZMGunType, ZMImage[]>					gunEffectList					= new HashMap<ZMGunType, ZMImage[]>();

	/**
	 * Weapon effect sheets per gun; nine gun types have one. BOW and BOW_BIG share bow_weapon.png
	 * but pass different floats (0.3f and 0.6f), while GRENADE and RPG share
	 * rpg_grenade_weapon.png with identical arguments.
	 */
	private void _makeGunEffList()
	{

		// 권총 활
		ZMImage[] bow_weapon = { new ZMImage(
				"effect/gunEff/bow_weapon.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				250,
				150,
				4,
				12,
				0.3f) };

		gunEffectList.put(ZMGunType.BOW,
				bow_weapon);

		// 산탄총 활 이펙트
		ZMImage[] bowB_weapon = { new ZMImage(
				"effect/gunEff/bow_weapon.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				250,
				150,
				4,
				12,
				0.6f) };

		gunEffectList.put(ZMGunType.BOW_BIG,
				bowB_weapon);

		// 전기총
		ZMImage[] elec_weapon = { new ZMImage(
				"effect/gunEff/elec_weapon.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				100,
				100,
				5,
				5,
				0.25f) };

		gunEffectList.put(ZMGunType.ELEC_PISTOL,
				elec_weapon);

		// 권총 권
		ZMImage[] gguen_weapon = { new ZMImage(
				"effect/gunEff/gguen_weapon.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				100,
				100,
				5,
				12,
				0.6f) };

		gunEffectList.put(ZMGunType.GGUEN,
				gguen_weapon);

		// 런처 레이저
		ZMImage[] luncher_lazer_weapon = new ZMImage[1];

		luncher_lazer_weapon[0] = new ZMImage(
				"effect/gunEff/luncher_lazer_weapon.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				100,
				100,
				6,
				12,
				0.6f);

		gunEffectList.put(ZMGunType.LASER_LAUNCHER,
				luncher_lazer_weapon);

		// 핵
		ZMImage[] nuclear_weapon = new ZMImage[1];

		nuclear_weapon[0] = new ZMImage(
				"effect/gunEff/nuclear_weapon.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				150,
				150,
				6,
				16,
				0.8f);

		gunEffectList.put(ZMGunType.NUCLEAR,
				nuclear_weapon);

		// 라이플 레이저

		ZMImage[] rifle_lazer_weapon = new ZMImage[1];

		rifle_lazer_weapon[0] = new ZMImage(
				"effect/gunEff/rifle_lazer_weapon.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				100,
				100,
				6,
				12,
				0.6f);

		gunEffectList.put(ZMGunType.LASER_RIFLE,
				rifle_lazer_weapon);

		// 그래네이드
		ZMImage[] grenade_weapon = { new ZMImage(
				"effect/gunEff/rpg_grenade_weapon.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				200,
				150,
				5,
				11,
				0.55f) };

		gunEffectList.put(ZMGunType.GRENADE,
				grenade_weapon);

		// RPG
		ZMImage[] rpg_weapon = new ZMImage[1];

		rpg_weapon[0] = new ZMImage(
				"effect/gunEff/rpg_grenade_weapon.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				200,
				150,
				5,
				11,
				0.55f);

		gunEffectList.put(ZMGunType.RPG,
				rpg_weapon);

	}

	// 타워 총알 이펙트 이미지
	private final HashMap<ZMTowerType, ZMImage[]>				towerBulletEffList				= new HashMap<ZMTowerType, ZMImage[]>();

	/**
	 * Only CROSSBOW and NUCLEAR have tower bullet sheets; for any other tower, preload's lookup
	 * here finds null and skips it.
	 */
	private void _makeTowerBulletEffList()
	{

		// 보우타워
		ZMImage[] bowtower_bullet = { new ZMImage(
				"effect/towerBulletEff/bowtower_bullet.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				200,
				50,
				4,
				12,
				0.6f) };

		towerBulletEffList.put(ZMTowerType.CROSSBOW,
				bowtower_bullet);

		// 핵 타워
		ZMImage[] nucleartower_bullet = { new ZMImage(
				"effect/towerBulletEff/nucleartower_bullet.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				150,
				150,
				5,
				14,
				0.7f) };

		towerBulletEffList.put(ZMTowerType.NUCLEAR,
				nucleartower_bullet);

	}

	// 타워 총알 딜 이펙트 이미지
	private final HashMap<ZMTowerType, ZMImage[]>				towerBulletDMGEffList			= new HashMap<ZMTowerType, ZMImage[]>();

	/**
	 * Tower hit sheets exist for CROSSBOW, LASER and NUCLEAR only; purge clears this map along
	 * with the others.
	 */
	private void _makeTowerBulletDMGEffList()
	{
		// 보우 타워
		ZMImage[] bowtower_damage = { new ZMImage(
				"effect/towerBulletDMGEff/bowtower_damage.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				240,
				150,
				4,
				10,
				0.5f) };

		towerBulletDMGEffList.put(ZMTowerType.CROSSBOW,
				bowtower_damage);

		// 레이저 타워
		ZMImage[] lazertower_damage = { new ZMImage(
				"effect/towerBulletDMGEff/lazertower_damage.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				150,
				150,
				6,
				16,
				0.8f) };

		towerBulletDMGEffList.put(ZMTowerType.LASER,
				lazertower_damage);

		// 핵 타워
		ZMImage[] nucleartower_damage = { new ZMImage(
				"effect/towerBulletDMGEff/nucleartower_damage.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				200,
				200,
				5,
				25,
				1.25f) };

		towerBulletDMGEffList.put(ZMTowerType.NUCLEAR,
				nucleartower_damage);

	}

	// 타워 이펙트 이미지
	private final HashMap<ZMTowerType, ZMImage[]>				towerEffList					= new HashMap<ZMTowerType, ZMImage[]>();

	/**
	 * Tower effect sheets for eight of the twelve towers in towerList; AGGRESSOR1, MARAUDER1,
	 * KEEPER1 and FIRE have none.
	 */
	private void _makeTowerEffList()
	{

		// 단두대 타워
		ZMImage[] executionerstower = { new ZMImage(
				"effect/towerEff/executionerstower.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				200,
				200,
				5,
				15,
				0.75f) };

		towerEffList.put(ZMTowerType.EXECUTIONERS1,
				executionerstower);

		// 보우 타워
		ZMImage[] crossbowtower = { new ZMImage(
				"effect/towerEff/crossbowtower.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				250,
				150,
				4,
				12,
				0.6f) };

		towerEffList.put(ZMTowerType.CROSSBOW,
				crossbowtower);

		// 수류탄 타워
		ZMImage[] grenadetower = { new ZMImage(
				"effect/towerEff/grenadetower.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				200,
				150,
				5,
				11,
				0.55f) };

		towerEffList.put(ZMTowerType.GRENADE,
				grenadetower);

		// 레이저 타워
		ZMImage[] lazertower = { new ZMImage(
				"effect/towerEff/lazertower.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				100,
				100,
				6,
				12,
				0.6f) };

		towerEffList.put(ZMTowerType.LASER,
				lazertower);

		// 핵타워
		ZMImage[] nucleartower = { new ZMImage(
				"effect/towerEff/nucleartower.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				150,
				150,
				6,
				16,
				0.8f) };

		towerEffList.put(ZMTowerType.NUCLEAR,
				nucleartower);

		// 피 타워
		ZMImage[] tower_blood = new ZMImage[1];

		tower_blood[0] = new ZMImage(
				"effect/towerEff/tower_blood.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				250,
				250,
				4,
				14,
				0.7f);

		towerEffList.put(ZMTowerType.BLOOD,
				tower_blood);

		// 늪 타워
		ZMImage[] tower_sticky = new ZMImage[1];

		tower_sticky[0] = new ZMImage(
				"effect/towerEff/tower_sticky.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				250,
				250,
				4,
				16,
				0.8f);

		towerEffList.put(ZMTowerType.SWAMP,
				tower_sticky);

		// 백신 타워
		ZMImage[] v3tower = new ZMImage[1];

		v3tower[0] = new ZMImage(
				"effect/towerEff/v3tower.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				250,
				250,
				4,
				16,
				0.8f);

		towerEffList.put(ZMTowerType.VACCINE,
				v3tower);
	}

	// ========아이템 이펙트
	private final HashMap<ZMItemType, ZMImage[]>				itemEffList						= new HashMap<ZMItemType, ZMImage[]>();

	/**
	 * The only item effect: CASH_RESURRECTION maps to three sheets, revive_set1 to revive_set3,
	 * with the third passing 17 and 1.0f against 25 and 1.5f for the first two.
	 */
	private void _makeItemEffList()
	{
		// 부활이펙트
		ZMImage[] revive = {

		new ZMImage(
				"effect/itemEff/revive_set1.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				200,
				200,
				5,
				25,
				1.5f),

		new ZMImage(
				"effect/itemEff/revive_set2.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				200,
				200,
				5,
				25,
				1.5f),

		new ZMImage(
				"effect/itemEff/revive_set3.png", //$NON-NLS-1$
				ZMMotionType.NA.ordinal(),
				0,
				0,
				200,
				200,
				5,
				17,
				1.0f), };

		itemEffList.put(ZMItemType.CASH_RESURRECTION,
				revive);
	}

	// 이펙트 이미지를 넘기는 메서드들

	public final ZMImage[] getAttackEffect(ZMAttackEffectType effectType)
	{
		// With only TEST stored, any other effect type gets null from HashMap.get.
		return attackEffectList.get(effectType);
	}


	public final ZMImage[] getDamageEffect(ZMEnemyType enemyType)
	{
		return damageEffectList.get(enemyType);
	}


	// ---------------------------------------

	/* 무기별 총구 위치 */
	public final CGPoint getPlayerShotPoint(ZMGunType gunType, int playerIndex)
	{
		// Index 0 reads the first player's offsets; any other value, including a negative number
		// or 5, reads the second map. A gun type missing from the chosen map returns null, and a
		// found point is the stored CGPoint itself.
		return playerIndex == 0 ? playerShotPointList.get(gunType)
				: playerShotPointListYoa.get(gunType);
	}

	public final ZMImage[] getPlayer(ZMPlayerType playerType, ZMGunType gunType)
	{
		// Only the gun type is used as the key; playerType takes no part in the lookup.
		return playerList.get(gunType);
	}


	public final ZMImage[] getEnemy(ZMEnemyType type)
	{
		// Returns the shared ten- or eleven-slot array described in _makeEnemyList, or null for an
		// enemy type without an entry.
		return enemyList.get(type);
	}


	public final ZMImage[] getTower(ZMTowerType type)
	{
		// Two slots per tower, ATTACK at 0 and NA at 1, or null for a tower without an entry.
		return towerList.get(type);
	}


	// ===================================================
	// metro

	public final ZMImage[] getWindow(ZMWindowType type)
	{
		// Three slots per window type: two main rows, then the particle image.
		return windowList.get(type);
	}


	public final ZMImage[] getDoor(ZMDoorType type)
	{
		return doorList.get(type);
	}


	public final ZMImage[] getChair(ZMChairType type)
	{
		return chairList.get(type);
	}

	// ===================================================

	public final ZMImage[] getObjectImage(ZMObjectType type)
	{
		// For static props the single image carries zero arguments; for animated props it carries
		// sized cells.
		return objectList.get(type);
	}


	// =================================================
	// 무기 이미지 넘기기
	public final ZMImage[] getGunImage(ZMGunType type)
	{
		// Null for gun types without a market image, such as PISTOL1.
		return gunList.get(type);
	}


	// 무기 총알 이펙트 넘기기
	public final ZMImage[] getBulletEffImage(ZMGunType type)
	{
		return bulletEffectList.get(type);
	}


	// 무기 총알 딜 이펙트 넘기기
	public final ZMImage[] getBulletDMGEffImage(ZMGunType type)
	{
		return bulletDamageEffectList.get(type);
	}


	// 무기 자체 이펙트 넘기기
	public final ZMImage[] getGunEffImage(ZMGunType type)
	{
		return gunEffectList.get(type);
	}


	// 타워 총알 이펙트 넘기기
	public final ZMImage[] getTowerBulletEffImage(ZMTowerType type)
	{
		return towerBulletEffList.get(type);
	}


	// 타워 총알 딜 이펙트 넘기기
	public final ZMImage[] getTowerBulletDMGEffImage(ZMTowerType type)
	{
		return towerBulletDMGEffList.get(type);
	}


	// 타워 이펙트 넘기기
	public final ZMImage[] getTowerEffImage(ZMTowerType type)
	{
		return towerEffList.get(type);
	}


	// =========================아이템 이펙트 넘기기
	public final ZMImage[] getItemEffImage(ZMItemType type)
	{
		// Null for any item type other than CASH_RESURRECTION.
		return itemEffList.get(type);
	}

	// 두번째 플레이어 총구 위치
	private final HashMap<ZMGunType, CGPoint>					playerShotPointListYoa			= new HashMap<ZMGunType, CGPoint>();
}
