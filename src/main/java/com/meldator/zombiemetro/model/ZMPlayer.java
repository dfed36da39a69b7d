/*
 * Models the controllable player unit: it moves inside clamped bounds, aims, fires the selected
 * gun, reloads, takes damage and runs two character-specific active skills. Each frame, update
 * runs unit effects, then the shooting step (skill gauge, aiming, position and rotation, firing
 * once rotation completes, attack cooldown, auto reload), then skill cooldowns. Ammo lives in two
 * parallel arrays indexed by weapon slot, magazine rounds and reserve bullets, and every change is
 * pushed to the world through updateMagazine or updateBulletCount. Stats combine level data with
 * the user's equipment and skill effects, written into the defence data and each gun's attack
 * data. Several paths call the listener without a null check, so setListener must run before
 * update, damage, experience or potion calls.
 */
package com.meldator.zombiemetro.model;

import android.util.Log;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMAchievManager;
import com.meldator.zombiemetro.data.ZMDActiveSkill;
import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.data.ZMDBullet;
import com.meldator.zombiemetro.data.ZMDGun;
import com.meldator.zombiemetro.data.ZMDLevel;
import com.meldator.zombiemetro.data.ZMDMotion;
import com.meldator.zombiemetro.data.ZMDPlayer;
import com.meldator.zombiemetro.data.ZMDUnitEffect;
import com.meldator.zombiemetro.data.ZMDUtil;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.data.ZMLevelManager;
import com.meldator.zombiemetro.field.ZMZoneDataUtil;
import com.meldator.zombiemetro.listener.ZMM2VPlayer;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.protocol.ZMRepairable;
import com.meldator.zombiemetro.protocol.ZMShooter;
import com.meldator.zombiemetro.protocol.ZMTarget;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMItemEffectType;
import com.meldator.zombiemetro.type.ZMModelType;
import com.meldator.zombiemetro.type.ZMPlayerType;
import com.meldator.zombiemetro.type.ZMSkillEffectType;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.type.ZMZoneType;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.MathUtil;
import com.meldator.zombiemetro.util.ZMGameUtil;

import java.util.ArrayList;

import org.cocos2d.config.ccMacros;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;
import org.cocos2d.types.util.CGPointUtil;

/**
 * 플레이어
 */
public class ZMPlayer extends ZMUnit implements ZMShooter, ZMTarget
{
	/**
	 * Tag for the experience log in obtainExp.
	 */
	private final String TAG_LOG = getClass().getSimpleName();

	/**
	 * Default cap for the skill gauge; the constructor replaces it with the player's own active
	 * skill time.
	 */
	private static final float ACTIVE_TIME_DEFAULT_MAX = 50;
	/**
	 * Per-second rates scaled by dt in _updateActiveSkill: the used amount rises by 10 per second
	 * while skill 1 is on and falls by 5 per second otherwise, so with a cap of 50 the gauge
	 * empties in 5 seconds and refills in 10.
	 */
	private static final int ACTIVE_INCREASE_RATE = 5;
	private static final int ACTIVE_DECREASE_RATE = 10;
	/**
	 * Seconds between activating the first skill of player index 0 and the bomb actually being
	 * dropped.
	 */
	private static final float ACTIVE_BOMB_DELAY = 0.6f;
	/**
	 * Base reload time in seconds, scaled by the equipment and skill reload reduction in
	 * updateAttack and autoReload.
	 */
	private static final int kRELOAD_TIME = 1;

	/** 리스너 */
	private ZMM2VPlayer listener;
	/** 아이템 복구 가능 객체 */
	private ZMRepairable repairable;
	/** 아이템 복구 거리 */
	private int kRepairRange = 140;
	/** 현재 플레이어 Hp */
	private int currHp;

	/** 이동 방향 벡터 */
	private CGPoint moveByPos;

	/** 플레이어 데이터 */
	private ZMDPlayer playerData;
	/** 공격 대기 누적 시간, 무기 공격 속도에 도달하면 공격 가능 */
	private float attackLatency;
	/** 공격 가능 여부 */
	private boolean isAttackable;
	/** 현재 타켓 위치 */
	private CGPoint targetPos;
	/** player index */
	private int playerIndex;
	/** Max activeSkillTime */
	private float activeSkillRate = ACTIVE_TIME_DEFAULT_MAX;
	/** activeSkillTime */
	private float activeSkillUsed = 0;

	/** 공격 타겟 */
	private ZMEnemy attackTarget;

	/** 레벨 */
	private ZMDLevel levelData;
	/** 보유 경험치 */
	private int ownExp;
	/** 액티브 스킬들 */
	private ArrayList<ZMDActiveSkill> activeSkillList;
	/** 현재 무기 탄환 개수 */
	private int[] bulletCounts;
	/** 현재 무기 탄창 개수 */
	private int[] magazineCounts;
	/** World Model */
	private final ZMModelWorldInterface modelWorld;
	/** 현재 무기 인덱스 */
	private int currWeaponIdx;
	/** 존 변경 여부 */
	private boolean isZoneChanged = false;
	/** 레이져 발사중 여부 */
	private boolean isLaserOn = false;
	/** 무기 Relaod시*/
	private boolean isReloading = false;
	/** 재장전 경과 시간 */
	private float reloadLatency = 0.5f;
	/** AutoFireMode On/Off */
	private boolean isAutoFireMode = false;
	/** 자동 재장전 경과 시간 */
	private float autoReloadLatency = 0.0f;
	/** Movable */
	private boolean isMovable = true;
	/** 최대 이동 가능 영역 */
	private float maxMovableWidth = 0;
	/**
	 * A value of 0 in either bound means move applies no upper clamp on that axis.
	 */
	private float maxMovableHeight = 0;
	/** 게임 무기 */
	private final ArrayList<ZMDGun> gunDataList;

	/** 스킬 On/Off 상태 */
	private ArrayList<Boolean> activeSkillState;
	/** Active 스킬들의 쿨타임 리스트*/
	private ArrayList<Float> activeCooltimeList;
	/** 액티브 스킬 사용 중 여부 */
	private boolean isUseActiveSkill = false;
	/** 업데이트 해야하는 스킬 여부 플래그 */
	private boolean isUpdateActiveSkill = false;
	/** 현재 사용하고 있는 액티브 스킬 */
	private int usingActiveSkillNum = -1;
	/** 스킬 공격 대기 시간 */
	private float activeSkillLatency = 0;
	/** 포션 남은 수 */
	private int remainingPotion = 3;

	/** 데니스 액티브 폭격용 딜레이 */
	private float bombLatency = 0.0f;
	/**
	 * True from activation of skill 0 (player index 0) until ACTIVE_BOMB_DELAY has elapsed.
	 */
	private boolean isWaitBomb = false;

	/** 요아 TPU 용 Time*/
	private float activeSkillTPUTime = 0.0f;
	/**
	 * Seconds skill 0 of player index 1 has been running, compared with activeSkillTPUTime from
	 * _loadAttackDatas.
	 */
	private float activeSkillTPUUsed = 0.0f;

	/**
	 * Constructor
	 */
	public ZMPlayer(ZMArea area, ZMDPlayer _playerData, ZMDGun[] gunList, ZMModelWorldInterface modelWorld)
	{
		// The area is drawn green but starts invisible.
		super(ZMModelType.PLAYER, area, _playerData);

		area.setColor4f(new ccColor4F(0, 1, 0, 0.9f));
		area.setVisibility(ZMArea.Visibility.INVISIBLE);
		
		// Only in the PLAYING zone is the potion count restored from zone data; elsewhere it keeps
		// the default of 3.
		if (modelWorld.getZoneType() == ZMZoneType.PLAYING)
		{
			remainingPotion = ZMZoneDataUtil.getRemainingPotion();
		}

		playerData = _playerData;

		// The list holds the same gun objects as the array, so the multipliers applied in
		// _loadAttackDatas change those objects' attack data directly.
		gunDataList = new ArrayList<ZMDGun>();

		for (int i = 0; i < gunList.length; i++)
		{
			gunDataList.add(gunList[i]);
		}

		// targetPos is a direction vector, not a map point: fire rotates it around the origin to
		// spread bullets, so it starts pointing along +x.
		targetPos = CGPoint.ccp(1, 0);

		// The id doubles as an index into ZMPlayerType.values(), so it must be a valid ordinal; 0
		// and 1 select the two skill behaviours below.
		playerIndex = playerData.getId();
		activeSkillList = ZMDataManager.instance().getActiveSkill(playerIndex);
		levelData = ZMLevelManager.getInstance().getLevelData(ZMPlayerType.values()[playerIndex],
			ZMUserDataManager.getInstance().getCurrUserData().getUserLevel());
		ownExp = ZMUserDataManager.getInstance().getCurrUserData().getUserExp();
		// Two weapon slots until updateGunData resizes these arrays to the selected weapons.
		bulletCounts = new int[2];
		magazineCounts = new int[2];
		for (int i = 0; i < 2; i++)
		{
			bulletCounts[i] = 0;
			magazineCounts[i] = 0;
		}

		// Needs levelData, activeSkillList, gunDataList and playerIndex set above; it also sets
		// currHp, so it must come before any damage or HP query.
		_loadAttackDatas();

		this.modelWorld = modelWorld;
		currWeaponIdx = 0;
		// Replaces the default gauge cap with the player's configured value.
		activeSkillRate = playerData.getActiveSkillTime();

		// active skill 관련
		activeSkillState = new ArrayList<Boolean>();
		activeCooltimeList = new ArrayList<Float>();
		// One on/off flag and one remaining cooldown for each of the two active skills, indices 0
		// and 1.
		for (int i = 0; i < 2; i++)
		{
			activeSkillState.add(false);
			activeCooltimeList.add(0.0f);
		}
	}

	/**
	 * Player 무기 추가 및 변경
	 *
	 * @param gunList
	 */
	public void updateGunData(ZMDGun[] gunList)
	{
		// Only the gun list is replaced here; the new guns do not get the level and equipment
		// multipliers that _loadAttackDatas applies.
		gunDataList.clear();

		for (int i = 0; i < gunList.length; i++)
		{
			gunDataList.add(gunList[i]);
		}


		// Arrays are sized to the non-NONE selections, e.g. four slots with one NONE give length
		// 3; entries are then read from the start of the selection list.
		ZMGunType[] currUserGun = ZMUserDataManager.getInstance().getCurrUserData().getSelectedWeaponList();
		int emptyCount = 0;
		for (int i = 0; i < currUserGun.length; i++)
		{
			if (currUserGun[i].ordinal() == ZMGunType.NONE.ordinal())
			{
				emptyCount += 1;
			}
		}

		bulletCounts = new int[currUserGun.length - emptyCount];
		magazineCounts = new int[currUserGun.length - emptyCount];

		// Outside PLAYING, each slot starts with its gun's default reserve and a full magazine.
		// The flame thrower gets an empty magazine because fire draws it from the reserve
		// directly.
		if (modelWorld.getZoneType() != ZMZoneType.PLAYING)
		{
			for (int i = 0; i < bulletCounts.length; i++)
			{
				bulletCounts[i] = ZMDataManager.instance().getGun(currUserGun[i]).getBulletCount();
			}

			for (int i = 0; i < magazineCounts.length; i++)
			{
				if (currUserGun[i].getBaseType().ordinal() == ZMGunType.FLAME_THROWER1.ordinal())
				{
					magazineCounts[i] = 0;
				}
				else
				{
					magazineCounts[i] = ZMDataManager.instance().getGun(currUserGun[i]).getMegazineCapacity();
				}

			}

			return;
		}

		// In PLAYING, the sized arrays are replaced by the counts saved in zone data, so their
		// length follows that data.
		bulletCounts = ZMZoneDataUtil.getBulletCnts();
		magazineCounts = ZMZoneDataUtil.getMagazineCnts();
	}

	/**
	 * For Update Damage datas of players, weapons and towers
	 */
	private void _loadAttackDatas()
	{
		// Max Hp 설정
		int addedHp = (int) ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(ZMItemEffectType.HP);
		// Max HP gets the level value plus equipment HP, then a skill percentage multiplier; a
		// skill effect of 20 gives a factor of 1.2.
		playerData.getDefenceData().addMaxHp(levelData.getHp() + addedHp);
		float mulHp = 1 + ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.HP) / 100f;
		playerData.getDefenceData().mulMaxHp(mulHp);

		// The tutorial starts the player at half of max HP.
		if(ZMGameUtil.isTutorial())
		{
			currHp = playerData.getDefenceData().getMaxHp()/2;
		}
		else
		{
			currHp = playerData.getDefenceData().getMaxHp();
		}


		// 피격 방어력 설정
		float addedDef = ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(ZMItemEffectType.DEF);
		// Normal resistance is level defence plus equipment defence.
		playerData.getDefenceData().setNormalResistance(levelData.getDefence() + addedDef);

		// 무기 데미지 설정
		float mulDmg = ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(ZMItemEffectType.DMG);
		mulDmg += ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.DMG);

		// 무기 크리티컬 설정
		float mulCritical = ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(ZMItemEffectType.CRI);
		mulCritical += ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.CRI);

		// Each non-null gun receives the level damage and critical rates plus the summed equipment
		// and skill bonuses as factors.
		for (ZMDGun gun : gunDataList)
		{
			if (gun != null)
			{
				gun.getAttackData().multiDamage(levelData.getWeaponDmgRate() + mulDmg);
				gun.getAttackData().multiCriticalRatio(levelData.getWeaponCriticalRate() + mulCritical);
			}
		}


		// 이동 속도 설정
		float mulMove = ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(ZMItemEffectType.MOVE);
		mulMove += ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.MOVE);
		// Equipment and skill move bonuses are summed and passed as one factor.
		mulMoveSpeed(mulMove);

		// 스킬 데미지 증가
		if (playerIndex == 0)
		{
			// 데니스
			activeSkillList.get(0).getAttackData().setAddDamage(levelData.getFirstSkill());
		}
		else
		{
			// 요아
			activeSkillTPUTime = activeSkillList.get(0).getAttackData().getSpeed() + levelData.getFirstSkill();
		}

		// Skill 1 gets the second skill level as added damage for both characters. For skill 0,
		// index 0 gets the first skill level as added damage, while other indices use the skill's
		// attack speed plus that level as the active duration.
		activeSkillList.get(1).getAttackData().setAddDamage(levelData.getSecondSkill());
	}

	/**
	 * 레벨 업
	 */
	private void _levelUp()
	{
		// Loads the next level's data, saves it to the user, reapplies stats and refreshes tower
		// stats through the world.
		if (levelData != null)
		{
			levelData = ZMLevelManager.getInstance().getLevelData(ZMPlayerType.values()[playerIndex], levelData.getLevel() + 1);
			ZMUserDataManager.getInstance().getCurrUserData().setUserLevel(levelData.getLevel());

			// 레벨업 한 Level로 변경
			_loadAttackDatas();
			modelWorld.updateTowerData();

			/** 도전과제 */
			ZMAchievManager.getInstance().levelup(levelData.getLevel());
		}

		// The listener receives the new level even when levelData is null; it must be set.
		listener.callback_levelup(levelData.getLevel());
	}

	/**
	 * 경험치 얻기 ==> 레벨 업
	 *
	 * @param exp
	 */
	public void obtainExp(int exp)
	{
		Log.d(TAG_LOG, "Player Exp : " + ownExp + " + " + exp + " Level:" + levelData.getLevel());
		// ownExp is cumulative across levels, so it is compared with the level's absolute
		// next-level threshold.
		ownExp += exp;
		ZMUserDataManager.getInstance().getCurrUserData().addUserExp(exp); // 유저 경험치 증가

		// Strictly greater, and at most one level per call: with nextExp 100, going from 90 to 105
		// levels up, but reaching exactly 100 does not.
		if (ownExp > levelData.getNextExp())
		{
			_levelUp();
		}

		listener.callback_updateExp(getExpPercent());
	}

	/***
	 * ExperienceView Update를 위한 Exp percent 관련 변수
	 *
	 * @return
	 */
	public float getExpPercent()
	{
		// Progress inside the current level: with a level base of 100, 50 needed and 125 owned,
		// the result is 0.5. It is not clamped.
		int currLevelExp = ownExp - levelData.getOwnExp();
		float result = (float) currLevelExp / (float) levelData.getNeedExp();
		return result;
	}

	public int getNextExp()
	{
		return levelData.getNextExp();
	}

	public int getOwnExp()
	{
		return ownExp;
	}

	public void updateTowerData(ZMTower tower)
	{
		// 포탑 데미지 설정
		float mulTAttack = ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(ZMItemEffectType.T_DMG);
		mulTAttack += ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.T_DMG);
		// Tower damage factor is the level tower rate plus equipment and skill tower damage.
		tower.getTowerData().getAttackData().multiDamage(levelData.getTowerDmgRate() + mulTAttack);
		// 포탑 크리티컬 비율
		float mulTCritical = ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(ZMItemEffectType.T_CRI);
		mulTCritical += ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.CRI);
		// The critical factor sums equipment T_CRI with the general CRI skill effect.
		tower.getTowerData().getAttackData().multiCriticalRatio(levelData.getTowerCriticalRate() + mulTCritical);
	}

	/**
	 * Listener 세팅
	 *
	 * @param listener
	 */
	public void setListener(ZMM2VPlayer listener)
	{
		this.listener = listener;
	}

	/**
	 * Counts the bomb delay while skill 0 is armed, then drops one bomb on the aim direction and
	 * turns the skill off in the same frame.
	 */
	private void _updateDennisActiveSkill(float dt)
	{
		if (activeSkillState.get(0) && isWaitBomb)
		{
			bombLatency += dt;

			if (bombLatency >= ACTIVE_BOMB_DELAY)
			{
				isWaitBomb = false;
			}

			if (!isWaitBomb)
			{
				// do
				ZMDAttack attackData = getAttackDataOfSkill(0);
				// Throw distance comes from the skill at usingActiveSkillNum, splash is fixed at
				// 200, and damage comes from skill 0.
				modelWorld.makeBomb(this, targetPos, activeSkillList.get(usingActiveSkillNum).getAttackData().getRange(),
					200f ,false , attackData);
				activeSkillState.set(0, false);
			}
		}
	}

	/**
	 * Skill 0 of player index 1 is timed: after activeSkillTPUTime seconds the listener stops its
	 * animation and the timer resets. Skill 1 asks the world for the robot on every frame it is
	 * on.
	 */
	private void _updateYoaActiveSkill(float dt)
	{
		if (activeSkillState.get(0))
		{

			activeSkillTPUUsed += dt;

			if (activeSkillTPUUsed > activeSkillTPUTime)
			{
				// 애니메이션 변경 처리
				listener.callback_stopActive(0);
				activeSkillState.set(0, false);
				activeSkillTPUUsed = 0.0f;
			}
		}
		else if (activeSkillState.get(1))
		{
			// re-make yoarobot
			modelWorld.makeYoaRobot(this);
		}
	}

	/**
	 * Active Skill 사용 시간 업데이트
	 */
	private void _updateActiveSkill(float dt)
	{
		// The clamp applies to last frame's value before this frame's change, so the gauge can
		// briefly leave [0, activeSkillRate]; rate is clamped below instead.
		if (activeSkillUsed > activeSkillRate)
		{
			activeSkillUsed = activeSkillRate;
		}

		if (activeSkillUsed < 0)
		{
			activeSkillUsed = 0;
		}

		// 스킬 사용 상태인치 비사용 상태인치 업데이트
		if (activeSkillState.get(1))
		{
			// While skill 1 runs, the used amount grows; otherwise it recovers toward 0.
			activeSkillUsed += dt * ACTIVE_DECREASE_RATE;
		}
		else
		{
			activeSkillUsed -= dt * ACTIVE_INCREASE_RATE;
		}

		if (playerIndex == 0)
		{
			_updateDennisActiveSkill(dt);
		}
		else if (playerIndex == 1)
		{
			_updateYoaActiveSkill(dt);
		}

		// Active 시간 업데이트
		float rate = (activeSkillRate - activeSkillUsed) / activeSkillRate;

		if (rate < 0)
		{
			rate = 0;
		}

		if (rate > 1)
		{
			rate = 1;
		}

		listener.callback_activeRateUpdate(rate);

		// Skill 1 is forced off at either end of the gauge, full or exhausted.
		if (rate == 1)
		{
			activeSkillState.set(1, false);
		}
		else if (rate == 0)
		{
			activeSkillState.set(1, false);
		}

		// For player index 1, the robot is removed on every frame skill 1 is off.
		if (!activeSkillState.get(1) && playerIndex == 1)
		{
			modelWorld.removeYoaRobot();
		}
	}

	/**
	 * update : (transferTo) Player Shoting
	 *
	 * @param dt
	 */
	private void _updatePlayerShoting(float dt)
	{
		// Active Skill 사용 타임 업데이트
		_updateActiveSkill(dt);

		// 자동 발사 중이면 조준 업데이트
		if (isAutoFireMode || isLaserOn)
		{
			// Re-aiming each frame keeps the rotation target on targetPos while auto fire or the
			// laser is active.
			aim(targetPos);
		}

		// 회전이 끝나면 발사
		if (updatePosition(dt))
		{
			if (listener != null)
				listener.callback_stop();
			else
				Log.w("DEBUG", "ZMM2VUnit listener is not set");
		}
		// Firing is only attempted on frames where updateRotation reports true; fire applies its
		// own mode, cooldown and ammo checks.
		if (updateRotation(dt))
		{
			fire();
		}
		// Runs after fire, so a shot fired this frame already accumulates dt toward its cooldown.
		updateAttack(dt);

		// Auto Reload
		autoReload(dt);
	}

	/**
	 * Active Skill 쿨타임 업데이트
	 *
	 * @param dt
	 */
	private void _updateSkillCooltime(float dt)
	{
		// Decrements each cooldown and notifies the listener only when the whole-second part
		// changes: 3.2 to 2.9 notifies, 2.9 to 2.5 does not.
		for (int i = 0; i < activeCooltimeList.size(); i++)
		{
			float cooltime = activeCooltimeList.get(i);
			if (activeCooltimeList.get(i) > 0)
			{
				cooltime -= dt;
				if ((int)cooltime != activeCooltimeList.get(i).intValue())
				{
					listener.callback_activeCooltime(i, cooltime);
				}
			}
			// Any value below 1 snaps to 0, so the last second is skipped; 1.1 minus 0.2 first
			// reports 0.9, then is stored as 0.
			if (cooltime < 1)
			{
				cooltime = 0;
			}
			activeCooltimeList.set(i, cooltime);
		}
	}

	/**
	 * update : 효과, 사격, 스킬 쿨타임
	 */
	protected void update(float dt)
	{

		// Effects, then shooting with the skill gauge, then cooldowns.
		updateEffect(dt);
		_updatePlayerShoting(dt);
		_updateSkillCooltime(dt);

		// Always accumulates; attackWithSkill uses it as the interval between skill hits and
		// resets it.
		activeSkillLatency += dt;
	}

	/**
	 * 삭제 예약
	 */
	public void remove()
	{
		modelWorld.reserveDestruction(this);
	}

	@Override
	public void move(CGPoint targetPos)
	{
		// While immobile, the move request is ignored entirely.
		if (isMovable)
		{
			// 이동 가능 영역 검사
			CGPoint movePos = targetPos;
			// movePos is the same object as targetPos, so clamping also edits the caller's point,
			// and super.move receives the clamped position.
			if (movePos.x < 0)
			{
				movePos.x = 0;
			}
			if (movePos.y < 0)
			{
				movePos.y = 0;
			}
			// The upper bounds apply only when nonzero.
			if (getMaxMovableWidth() != 0 && movePos.x > getMaxMovableWidth())
			{
				movePos.x = getMaxMovableWidth();
			}
			if (getMaxMovableHeight() != 0 && movePos.y > getMaxMovableHeight())
			{
				movePos.y = getMaxMovableHeight();
			}
			super.move(targetPos);

			// 이동시에도 누르고 있으면 그 위치를 자동으로 조준.
			if (!isAutoFireMode && !isLaserOn)
			{
				// Without auto fire or laser, the player faces its movement direction; aim ignores
				// vectors with NaN components.
				CGPoint v = CGPoint.ccpNormalize(CGPoint.ccpSub(targetPos, getPosition()));
				aim(v);
			}
		}
	}

	@Override
	public void stop()
	{
		super.stop();
		if (listener != null)
			listener.callback_stop();
		else
			Log.w("DEBUG", "ZMM2VUnit listener is not set");
	}

	/**
	 * 공격 대기시간 업데이트
	 */
	protected void updateAttack(float dt)
	{
		// Nothing accumulates once the gun is ready; isAttackable is cleared only by fire.
		if (!isAttackable)
		{
			attackLatency += dt;

			if (isReloading)
			{
				// stopShot is sent on every frame the reload is in progress.
				listener.callback_stopShot();

				reloadLatency += dt;

				// The reload time factor subtracts the equipment and skill percentages: 20 and 10
				// give 0.7 seconds.
				float reloadTime = 1 - ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(ZMItemEffectType.RELOAD) / 100f -
					ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.RELOAD) / 100f;

				if (reloadLatency >= kRELOAD_TIME * reloadTime)
				{
					reloadLatency = 0;
					isReloading = false;

					// Weapon slot 3 finishes the reload without a magazine refill.
					if (currWeaponIdx != 3)
					{
						reloadBullet();
					}
				}
			}
			else
			{
				// Ready once the gun's attack speed in seconds has passed; a speed of 0.25 allows
				// at most four shots per second.
				if (attackLatency >= gunDataList.get(currWeaponIdx).getAttackData().getSpeed())
				{
					attackLatency = 0;
					isAttackable = true;
				}
			}
		}
	}

	/**
	 * Auto Reload
	 */
	private void autoReload(float dt)
	{
		// fire resets this timer, so auto reload only refills after a full reload time with no
		// shot.
		autoReloadLatency += dt;

		float reloadTime = 1 - ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(ZMItemEffectType.RELOAD) / 100f -
			ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.RELOAD) / 100f;

		if (autoReloadLatency >= kRELOAD_TIME * reloadTime)
		{
			autoReloadLatency = 0;

			// Slot 3 is excluded from auto refill, as in updateAttack.
			if (currWeaponIdx != 3)
			{
				reloadBullet();
			}
		}
	}

	private void reloadBullet()
	{
		// Number of rounds needed to fill the magazine; with capacity 12 and 5 left this adds 7.
		// bulletCounts must be above zero but is not reduced by the refill; a pistol needs none.
		int reloadCnt = gunDataList.get(currWeaponIdx).getMegazineCapacity() - magazineCounts[currWeaponIdx];
		if (reloadCnt > 0 && (bulletCounts[currWeaponIdx] > 0 ||
			(gunDataList.get(currWeaponIdx).getType().getBaseType().ordinal() == ZMGunType.PISTOL1.ordinal())))
		{
			ZMSoundManager.getInstance().playReload();
			magazineCounts[currWeaponIdx] += reloadCnt;

			// The world is told about the new magazine count only when a refill happens.
			this.modelWorld.updateMagazine(currWeaponIdx, magazineCounts[currWeaponIdx]);
		}
	}

	/**
	 * Adds cnt full magazines to the reserve, e.g. capacity 30 and cnt 2 add 60; an idx beyond the
	 * arrays is ignored.
	 */
	public void reloadBullet(int idx, int cnt)
	{
		if (idx < bulletCounts.length)
		{
			bulletCounts[idx] += gunDataList.get(idx).getMegazineCapacity() * cnt;

			// The world is updated only for the weapon currently in hand.
			if (idx == currWeaponIdx)
			{
				this.modelWorld.updateBulletCount(idx, bulletCounts[idx]);
			}
		}
	}

	/**
	 * 자동 공격 대상 설정
	 *
	 * @param enemy
	 */
	public void setAttackTarget(ZMEnemy enemy)
	{
		// Enables auto fire mode, which fire requires before it shoots.
		this.attackTarget = enemy;
		isAutoFireMode = true;
		Log.d("DEBUG", "setAttackTarget");
	}

	/**
	 * 조준
	 */
	public void aim(CGPoint targetVector)
	{
		// A NaN direction is dropped. Rotation and the stored direction change only when the
		// vector differs from the current look.
		if (!Float.isNaN(targetVector.x) && !Float.isNaN(targetVector.y))
		{
			if (CGPoint.equalToPoint(getLook(), targetVector) == false)
			{
				rotate(targetVector);
				targetPos = targetVector;
			}
		}
	}

	/**
	 * 현재 무기 발사
	 */
	private void fire()
	{
		// Requires auto fire and a ready gun, and player index 0 cannot shoot during a skill.
		// isAttackable is cleared even when ammo turns out empty, so the cooldown restarts.
		if (isAutoFireMode && isAttackable && (!isUseActiveSkill || playerIndex != 0))
		{
			isAttackable = false;
			autoReloadLatency = 0;

			ZMGunType gunType = gunDataList.get(currWeaponIdx).getType().getBaseType();

			// The flame thrower needs reserve rounds; every other gun needs rounds in the
			// magazine.
			if ((gunType != ZMGunType.FLAME_THROWER1 || bulletCounts[currWeaponIdx] > 0)
				&& (gunType == ZMGunType.FLAME_THROWER1 || magazineCounts[currWeaponIdx] > 0))
			{
				if (gunType.ordinal() == ZMGunType.FLAME_THROWER1.ordinal())
				{
					bulletCounts[currWeaponIdx] -= 1;
					modelWorld.updateBulletCount(currWeaponIdx, bulletCounts[currWeaponIdx]);
				}
				else
				{
					// 탄 업데이트
					magazineCounts[currWeaponIdx] -= 1;
					modelWorld.updateMagazine(currWeaponIdx, magazineCounts[currWeaponIdx]);

					// An emptied magazine starts a reload here when reserve rounds exist or the
					// gun is a pistol.
					checkReload();
				}

				// 레이저건이 발사 불가인경우 Laser제거 후 발사 불가
				if (isLaserOn && magazineCounts[currWeaponIdx] <= 0)
				{
					modelWorld.removeLaser(this);
					isLaserOn = false;
				}
				else if (gunType == ZMGunType.LASER_LAUNCHER || gunType == ZMGunType.LASER_RIFLE)
				{
					if (listener != null)
					{
						listener.callback_attack();
					}
				}
				else
				{
					// Multi Bullet의 경우 총을 겨누는 각도를 기준으로 총알마다 각도를 나눠서 발사
					int fireCount = gunDataList.get(currWeaponIdx).getFireCount();
					int fireRange = gunDataList.get(currWeaponIdx).getFireRange();

					_playEffect(gunType);

					// Thrown weapons make one bomb along the aim direction regardless of
					// fireCount.
					if (gunType == ZMGunType.GRENADE || gunType == ZMGunType.NUCLEAR)
					{
						// 투척 무기
						ZMDGun gunData = gunDataList.get(currWeaponIdx);
						modelWorld.makeBomb(this, targetPos, gunData.getThrowDistance(),
							gunData.getSplashRange(), true, gunData.getAttackData());
					}
					else
					{
						// Bullet i is turned by fireRange degrees times (i - fireCount / 2) with
						// integer division: 3 bullets at 10 give -10, 0 and +10; 4 give -20 to
						// +10.
						for (int i = 0; i < fireCount; ++i)
						{
							CGPoint result = CGPoint.zero();
							CGPointUtil.rotateByAngle(targetPos, CGPoint.zero(), ccMacros.CC_DEGREES_TO_RADIANS(fireRange) * (i - fireCount / 2), result);

							modelWorld.makeBullet(this, result);
						}
					}

					if (listener != null)
					{
						listener.callback_attack();
					}
					else
					{
						Log.w("DEBUG", "ZMM2VUnit listener is not set");
					}
				}
			}
		}
	}

	/**
	 * Maps the gun's base type to a sound index; types not listed play nothing.
	 */
	private void _playEffect(ZMGunType gunType)
	{
		switch (gunType)
		{
			case PISTOL1:
				ZMSoundManager.getInstance().playGun(1);
				break;
			case RIFLE1:
				ZMSoundManager.getInstance().playGun(2);
				break;
			case SHOTGUN1:
				ZMSoundManager.getInstance().playGun(3);
				break;
			case FLAME_THROWER1:
				ZMSoundManager.getInstance().playGun(4);
				break;
			case NUCLEAR:
				ZMSoundManager.getInstance().playGun(6);
				break;
			case LASER_RIFLE:
			case LASER_LAUNCHER:
				ZMSoundManager.getInstance().playGun(5);
				break;
			case GRENADE:
				ZMSoundManager.getInstance().playGun(8);
				break;
			case ELEC_PISTOL:
				ZMSoundManager.getInstance().playGun(9);
				break;
			case RPG:
				ZMSoundManager.getInstance().playGun(10);
				break;
			case BOW:
			case BOW_BIG:
				ZMSoundManager.getInstance().playGun(11);
				break;

			case GGUEN:
			case VACCINE:
				ZMSoundManager.getInstance().playGun(14);
				break;

			default:
				break;
		}
	}

	/**
	 * Sets the reload flag that updateAttack processes; it never clears it.
	 */
	public void checkReload()
	{
		if (magazineCounts[currWeaponIdx] <= 0 && (bulletCounts[currWeaponIdx] > 0 ||
			(gunDataList.get(currWeaponIdx).getType().getBaseType().ordinal() == ZMGunType.PISTOL1.ordinal())))
		{
			// 권총은 탄 갯수 0이라도 리로드 가능
			isReloading = true;
		}
	}

	/**
	 * 총알 개수
	 *
	 * @return
	 */
	public int[] getBulletCounts()
	{
		// Returns the live array, so callers see and share later changes.
		return bulletCounts;
	}

	/**
	 * 탄창 개수
	 *
	 * @return
	 */
	public int[] getMagazineCounts()
	{
		return magazineCounts;
	}

	/**
	 * 현재 무기 사용 (무기 변경) [s]
	 * TODO 리로드 ui 처리해야합니다
	 *
	 * @param idx
	 */
	public void useWeapon(int idx)
	{
		// The bound is the gun list size, not the length of the count arrays.
		if (idx < 0 || idx >= gunDataList.size())
		{
			throw new AssertionError("Index of weapon is out of boundary.");
		}

		// Switching weapons cancels any reload in progress; the world then gets both counts for
		// the new slot.
		isReloading = false;
		currWeaponIdx = idx;
		modelWorld.updateBulletCount(currWeaponIdx, bulletCounts[currWeaponIdx]);
		modelWorld.updateMagazine(currWeaponIdx, magazineCounts[currWeaponIdx]);
	}

	/**
	 * Use Potion
	 */
	public void usePotion(int remainingPotion)
	{
		// The caller supplies the new remaining count; it is not decremented here.
		this.remainingPotion = remainingPotion;

		// TODO 플레이어 최대 HP 변경되었을 때 반영이 되어있는지 확인해보기
		int addHp;
		// A nonzero VACCINE skill effect heals to full, otherwise a third of max HP is restored.
		if (ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.VACCINE) != 0)
		{
			addHp = playerData.getDefenceData().getMaxHp();
		}
		else
		{
			addHp = (playerData.getDefenceData().getMaxHp()) / 3;
		}

		currHp += addHp;

		// Clamped to max: at 250 of 300, healing 100 ends at 300.
		currHp = currHp > playerData.getDefenceData().getMaxHp() ? playerData.getDefenceData().getMaxHp() : currHp;

		listener.callback_hpUptate((float) currHp / (float)playerData.getDefenceData().getMaxHp());
	}

	/**
	 * Active Skill 사용
	 * 음수 값이면 사용 중인 스킬을 종료
	 *
	 * @param skillNum
	 * @return
	 */
	public boolean useActiveSkill(int skillNum)
	{
		// A negative number ends the running skill and stores the negative value, which
		// getActiveSkillAttackData treats as no skill. Valid skill numbers are 0 and 1.
		if (skillNum < 0)
		{
			isUseActiveSkill = false;

			if (usingActiveSkillNum > -1)
			{
				activeSkillState.set(usingActiveSkillNum, false); // 전에 스킬 종료
			}

			usingActiveSkillNum = skillNum;

			return true;
		}
		else
		{
			// Returns false only when the skill is still cooling down.
			if (activeCooltimeList.get(skillNum) > 0) // Active Cool Time
			{
				// Stop Function
				return false;
			}

			usingActiveSkillNum = skillNum;
			activeSkillState.set(usingActiveSkillNum, true); // 해당 스킬활성

			// The full cooldown starts at activation and is counted down by _updateSkillCooltime.
			activeCooltimeList.set(skillNum, activeSkillList.get(skillNum).getCoolTime());

			if (playerIndex == 0)
			{
				switch (skillNum)
				{
					case 0:
						// Arms the delayed bomb that _updateDennisActiveSkill drops after
						// ACTIVE_BOMB_DELAY.
						bombLatency = 0.0f;
						isWaitBomb = true;
						isUseActiveSkill = true;
						break;
					case 1:
						isUseActiveSkill = true;
						break;
				}
			}
			else if (playerIndex == 1)
			{
				switch (skillNum)
				{
					case 0:
						isUseActiveSkill = true;
						break;
					case 1:
						isUseActiveSkill = true;
						break;
				}
			}
		}

		return true;
	}

	// TODO Remove some methods to listener
	/***
	 *  Player Data
	 * @return
	 */
	public int getPlayerId()
	{
		return playerData.getId();
	}

	/**
	 * 현재 무기 얻기 (Listener)
	 *
	 * @return
	 */
	public ZMDGun getCurrWeapon()
	{
		return gunDataList.get(currWeaponIdx);
	}

	/**
	 * 현재 무기 Idx
	 *
	 * @return
	 */
	public int getCurrWeaponIdx()
	{
		return currWeaponIdx;
	}

	/**
	 * 내 무기 목록 얻기 (ZMListener)
	 *
	 * @return
	 */
	public ZMDGun[] getWeaponList()
	{
		// Returns a new array holding the same gun objects.
		return gunDataList.toArray(new ZMDGun[0]);
	}

	/**
	 * 총알 개수 업데이트 (아이템 획득시) (Listener)
	 *
	 * @param idx
	 */
	public void updateBulletCount(int idx)
	{
		// Adds the gun's default reserve amount without notifying the world.
		int count = gunDataList.get(idx).getBulletCount();
		bulletCounts[idx] += count;
	}

	/**
	 * 총알 개수 얻기 (Listener)
	 */
	public int getBulletCount(int idx)
	{
		return bulletCounts[idx];
	}

	/**
	 * 탄창 개수 얻기 (Listener)
	 */
	public int getMagazineCount(int idx)
	{
		return magazineCounts[idx];
	}

	public int[] getBulletCountList()
	{
		return bulletCounts;
	}

	public int getRemainingPotion()
	{
		return remainingPotion;
	}

	public void setRemainingPotion(int potion)
	{
		remainingPotion = potion;
	}

	/**
	 * 기본 총알 정보 얻기 (ZMShooter)
	 *
	 * @return
	 */
	public ZMDBullet getBulletData()
	{
		// Builds new bullet data on each call from the current gun's fire speed, sharing its
		// attack data object.
		return new ZMDBullet(-1, new ZMDMotion(getCurrWeapon().getFireSpeed(), 360), getCurrWeapon().getAttackData());
	}

	/**
	 * 스킬 범위 안에 있는지 체크
	 *
	 * @param enermy
	 * @return
	 */
	public boolean isRangeOfAttack(ZMEnemy enermy)
	{
		// Compares squared distances to avoid a square root; a skill must be in use, since index
		// -1 would throw.
		float range = activeSkillList.get(usingActiveSkillNum).getAttackData().getRange();
		return MathUtil.distanceSq(getPosition(), enermy.getPosition()) < range * range;
	}

	/**
	 * 스킬로 공격
	 *
	 * @param enermy
	 */

	public void attackWithSkill(ZMEnemy enermy)
	{
		// Since the latency resets after a hit, only the first enemy checked in an interval is
		// hit, even when several are in range in the same frame.
		if (isAngleOfAttack(enermy.getPosition()) && activeSkillLatency > activeSkillList.get(usingActiveSkillNum).getAttackData().getSpeed())
		{
			enermy.attacked(activeSkillList.get(usingActiveSkillNum).getAttackData(), ZMAttackerType.SAW);
			if (enermy.isDead())
			{
				// Killed enemies are queued for destruction and flagged.
				modelWorld.reserveDestruction(enermy);
				enermy.setRemoveDeserved();
			}

			activeSkillLatency = 0;
		}
	}

	/**
	 * 총이 겨누고 있는 각도와 적 위치가 각도범위 안에 있는지 체크
	 *
	 * @param pos 각도 기준 타겟의 위치
	 * @return
	 */
	private boolean isAngleOfAttack(CGPoint pos)
	{
		// Compares the aim direction's angle with the player-to-enemy angle. The difference is
		// folded so that 340 becomes 20, then checked against the skill's attack angle.
		float angleTarget = MathUtil.calcAngle(CGPoint.zero(), targetPos);
		float angleEnermy = MathUtil.calcAngle(getPosition(), pos);

		float angle = angleTarget - angleEnermy;

		angle = Math.abs(angle);

		if (angle > 180)
		{
			angle = 360 - angle;
		}

		return angle < activeSkillList.get(usingActiveSkillNum).getAttackAngle();
	}

	/**
	 * 스킬의 공격 데이터 얻기 (no interface)
	 *
	 * @param skillNum
	 * @return
	 */
	public ZMDAttack getAttackDataOfSkill(int skillNum)
	{
		return activeSkillList.get(skillNum).getAttackData();
	}

	/**
	 * 수리 가능 대상
	 *
	 * @param repairable
	 */
	public boolean isRangeOfRepair(ZMRepairable repairable)
	{
		// With a range of 140, the squared threshold is 19600.
		return MathUtil.distanceSq(getPosition(), repairable.getPosition()) < kRepairRange * kRepairRange;
	}

	/**
	 * 수리 가능 대상 설정
	 *
	 * @param repairable
	 */
	public void setRepairable(ZMRepairable repairable)
	{
		// Passing null clears the target without a callback.
		this.repairable = repairable;

		if (repairable != null)
		{
			listener.callback_repairable();
		}
	}

	/**
	 * 대상 수리
	 */
	public void repair()
	{
		if (repairable != null)
		{
			repairable.repaired();
		}
		else
		{
			Log.d("DEBUG", "There is no repairable object");
		}
	}

	@Override
	public void attacked(ZMDAttack attack, ZMAttackerType attackerType)
	{
		// A dead player takes no further damage.
		if (isDead())
		{
			return;
		}
		float damage = ZMDUtil.calcDamage(attack, playerData.getDefenceData());

		Log.d("Attack", "Damage: " + damage);

		// HP is truncated to an int after subtraction: 100 minus 12.7 leaves 87.
		currHp = (int) (currHp - damage);
		if (currHp > 0)
		{
			if (listener != null)
			{
				// The slow effect from the attack is applied only when a listener is set.
				addUnitEffectList(new ZMDUnitEffect(attack.getSlowRatio(), attack.getSlowDuration()));

				listener.callback_attacked((float) currHp / (float)playerData.getDefenceData().getMaxHp(), attackerType);
			}
			else
			{
				Log.w("DEBUG", "ZMM2VUnit listener is not set");
			}
		}
		else
		{
			// Clamping to exactly 0 is what makes isDead true.
			currHp = 0; //died
			if (listener != null)
			{
				listener.callback_attacked(0, attackerType);
				listener.callback_die();
			}
			else
			{
				Log.w("DEBUG", "ZMM2VUnit listener is not set");
			}

			// The world opens the resurrection flow after each death.
			modelWorld.callback_resurrectionLayer(modelWorld);
		}
	}

	/**
	 * 죽었는지 체크
	 *
	 * @return
	 */
	public boolean isDead()
	{
		// Only exactly 0 counts as dead; attacked keeps damage from going below it.
		return currHp == 0;
	}

	/**
	 * 공격 타입
	 *
	 * @return
	 */
	public ZMAttackerType getAttackerType()
	{
		// The subtype is the ordinal of the full gun type, not its base type.
		return ZMAttackerType.PLAYER.setSubType(gunDataList.get(currWeaponIdx).getType().ordinal());
	}

	/**
	 * 이동 가능한 위치인지 체크
	 */
	public boolean isMovable(CGPoint pos)
	{
		return modelWorld.isMovable(pos);
	}

	public void setGoBackPos()
	{
		// In METRO stages the stored position is the current one. Elsewhere it steps about one
		// unit against moveByPos on each axis, e.g. x = 5 gives -5/5.1 ≈ -0.98, while 0 stays 0
		// and the 0.1 avoids dividing by zero. moveByPos must have been set.
		if (modelWorld.getStationData().getStageType() == ZMStageType.METRO)
		{
			getCurrentPos().set(getPosition());
		}
		else
		{
			getCurrentPos().set(
				CGPoint.ccpAdd(
					CGPoint.ccp(
						-(moveByPos.x / (Math.abs(moveByPos.x) + 0.1f)),
						-(moveByPos.y / (Math.abs(moveByPos.y) + 0.1f))),
					getPosition()));
		}

	}

	public boolean isAutoFireMode()
	{
		return isAutoFireMode;
	}

	public void setAutoFireMode(boolean isAutoFire)
	{
		// Laser를 켜는거라면 Laser를 만든다.
		if (gunDataList.get(currWeaponIdx).getAttackData().getType().equals(ZMDAttack.TYPE.LASER) && !isUseActiveSkill && magazineCounts[currWeaponIdx] > 0)
		{
			if (isLaserOn != isAutoFire)
			{
				if (isAutoFire)
				{
					modelWorld.makeLaser(this, targetPos);
				}
				else
				{
					modelWorld.removeLaser(this);
				}
			}
			isLaserOn = isAutoFire;
		}

		this.isAutoFireMode = isAutoFire;
	}

	public boolean isUseActiveSkill()
	{
		return isUseActiveSkill;
	}

	public void setUseActiveSkill(boolean isUseActiveSkill)
	{
		this.isUseActiveSkill = isUseActiveSkill;
		// Setting false leaves isUpdateActiveSkill as it was.
		if (isUseActiveSkill)
		{
			isUpdateActiveSkill = true;
		}
	}

	public int getUsingActiveSkillNum()
	{
		return usingActiveSkillNum;
	}

	public ZMDAttack getActiveSkillAttackData()
	{
		// Null while no skill is in use.
		return usingActiveSkillNum > -1 ? activeSkillList.get(usingActiveSkillNum).getAttackData() : null;
	}

	public float getMaxMovableWidth()
	{
		return maxMovableWidth;
	}

	public void setMaxMovableWidth(float maxMovableWidth)
	{
		this.maxMovableWidth = maxMovableWidth;
	}

	public float getMaxMovableHeight()
	{
		return maxMovableHeight;
	}

	public void setMaxMovableHeight(float maxMovableHeight)
	{
		this.maxMovableHeight = maxMovableHeight;
	}

	public boolean isMovable()
	{
		return isMovable;
	}

	public void setMovable(boolean isMovable)
	{
		this.isMovable = isMovable;
	}

	@Override
	public float getAngle()
	{
		return getRotation();
	}

	public void setMoveByPos(CGPoint pos)
	{
		moveByPos = pos;
	}

	public boolean isTPU()
	{
		// True while player index 1 has skill 0 running.
		return playerIndex == 1 && activeSkillState.get(0);
	}

	@Override
	public void tpuAim()
	{

	}

	public void setCurrHp(int currentHp)
	{
		currHp = currentHp;
	}

	public int getCurrHp()
	{
		return currHp;
	}

	public float getActiveSkillCooltime(int skillNum)
	{
		return activeCooltimeList.get(skillNum);
	}

	public boolean isOnLaser()
	{
		return isLaserOn;
	}

	public void resurrection()
	{
		// Restores full HP, ending the dead state that isDead checks.
		currHp = playerData.getDefenceData().getMaxHp();
		listener.callback_resurrection();
	}

	/**
	 * TODO 스킬들은 포함되지 않음 추가할 필요가 있음
	 */
	public void callback_playerUpdateEquipment()
	{
		// Max Hp 설정
		int addedHp = (int) ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(ZMItemEffectType.HP);
		// Reapplies only the equipment and skill stat factors of _loadAttackDatas: current HP and
		// the skill damage and duration values are left unchanged.
		playerData.getDefenceData().addMaxHp(levelData.getHp() + addedHp);
		float mulHp = 1 + ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.HP) / 100f;
		playerData.getDefenceData().mulMaxHp(mulHp);

		// 피격 방어력 설정
		float addedDef = ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(ZMItemEffectType.DEF);
		playerData.getDefenceData().setNormalResistance(levelData.getDefence() + addedDef);

		// 무기 데미지 설정
		float mulDmg = ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(ZMItemEffectType.DMG);
		mulDmg += ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.DMG);

		// 무기 크리티컬 설정
		float mulCritical = ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(ZMItemEffectType.CRI);
		mulCritical += ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.CRI);

		for (ZMDGun gun : gunDataList)
		{
			if (gun != null)
			{
				gun.getAttackData().multiDamage(levelData.getWeaponDmgRate() + mulDmg);
				gun.getAttackData().multiCriticalRatio(levelData.getWeaponCriticalRate() + mulCritical);
			}
		}


		// 이동 속도 설정
		float mulMove = ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(ZMItemEffectType.MOVE);
		mulMove += ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.MOVE);
		mulMoveSpeed(mulMove);
	}
}
