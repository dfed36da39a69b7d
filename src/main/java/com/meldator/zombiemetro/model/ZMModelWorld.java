/*
 * Holds the whole game world for one stage: the player, the metro or field, and a list for each
 * kind of model (enemies, bullets, towers, windows, doors, floors, barriers and more). It advances
 * all of them once per frame in onFrame. The constructor loads stage data for a METRO stage or a
 * FIELD zone. A ZMStageLoader drives the stage and calls back into the inner stageActionListener,
 * which builds enemies into enemyQueue; addEnemy then moves them one at a time into enemyList.
 * Hits mark models as removeDeserved and reserve them for destruction, and onFrame drops and
 * destroys them only after every update has run. setModel2ViewListener and makePlayer must be
 * called before onFrame, because nearly every step dereferences the listener and the player.
 */
package com.meldator.zombiemetro.model;

import android.util.Log;

import com.meldator.util.queue.LinkedListQueue;
import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.collision.ZMCircle;
import com.meldator.zombiemetro.data.ZMAchievManager;
import com.meldator.zombiemetro.data.ZMDAchiev;
import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.data.ZMDTower;
import com.meldator.zombiemetro.data.ZMDUnitEffect;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.data.ZMItem;
import com.meldator.zombiemetro.data.ZMItemMaker;
import com.meldator.zombiemetro.field.ZMDFieldEventAction;
import com.meldator.zombiemetro.field.ZMDFieldRespawn;
import com.meldator.zombiemetro.field.ZMDObject;
import com.meldator.zombiemetro.field.ZMDZone;
import com.meldator.zombiemetro.field.ZMObjectType;
import com.meldator.zombiemetro.field.ZMZoneBossExistType;
import com.meldator.zombiemetro.field.ZMZoneDataUtil;
import com.meldator.zombiemetro.field.ZMZoneDirectionType;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.image.ZMSpriteSheetCache;
import com.meldator.zombiemetro.layer.GameMinimap;
import com.meldator.zombiemetro.layer.GameUILayer;
import com.meldator.zombiemetro.layer.ResultDataForm;
import com.meldator.zombiemetro.listener.ZMModel2ViewWorld;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.protocol.ZMRepairable;
import com.meldator.zombiemetro.protocol.ZMShooter;
import com.meldator.zombiemetro.protocol.ZMTarget;
import com.meldator.zombiemetro.scene.GameScene;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.stage.ZMStageActionListener;
import com.meldator.zombiemetro.stage.ZMStageInfoManager;
import com.meldator.zombiemetro.stage.ZMStageLoader;
import com.meldator.zombiemetro.stage.ZMStageManager;
import com.meldator.zombiemetro.stage.ZMStationData;
import com.meldator.zombiemetro.stage.ZMStationDataManager;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMDirectionType;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.type.ZMSkillEffectType;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.type.ZMWindowType;
import com.meldator.zombiemetro.type.ZMZoneType;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.MathUtil;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;
import com.meldator.zombiemetro.view.ZMVField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.util.CGPointUtil;

public class ZMModelWorld implements ZMModelWorldInterface {

	private final String					TAG_LOG																					= getClass().getSimpleName();

	/**
	 * Every change the view must show goes out through this listener. It stays null until
	 * setModel2ViewListener is called.
	 */
	private ZMModel2ViewWorld				model2viewListener;

	private ZMVField						fieldView;
	private ZMMetro							metro;
	private ZMField							field;

	private ZMDObject						npcObject;
	private ZMPlayer						player;
	private ZMObject						blockingObject;

	private ZMBomb							skillBomb;

	/**
	 * isEventStart and eventList are set together by callback_EventStart and read by _updateEvent.
	 */
	private boolean							isEventStart;
	private ArrayList<ZMDFieldEventAction>	eventList;

	/**
	 * Counts down by delta each frame. When it drops below zero while the saw skill is active, the
	 * saw sound is played again and the value resets to SAW_SOUND_LENGTH, so the sound restarts at
	 * most once per 8 time units.
	 */
	private float							sawSoundLatency																			= 0f;
	private final static float				SAW_SOUND_LENGTH																		= 8;

	/**
	 * eventIntervalTime is one accumulator per entry of eventList, matched by index. eventTime is
	 * the time elapsed since events started.
	 */
	private float[]							eventIntervalTime;
	private float							eventTime																				= 0;

	/**
	 * Running totals for this stage. In a PLAYING field zone they start from the values saved by
	 * the previous zone.
	 */
	private int								obtainedSoul																			= 0;
	private int								obtainedGold																			= 0;
	private boolean							isNpcScriptEnd;
	/**
	 * Its size is the screen size and its origin is moved by setScreenRectOrigin. It decides which
	 * bullets leave the screen and which enemies lasers may hit.
	 */
	private CGRect							screenRect;

	/**
	 * Grows by delta in _updateEnemy. Queued enemies are released only once it exceeds 1.
	 */
	private float							respawnDelay																			= 0f;

	private final ArrayList<ZMEnemy>		enemyList;
	private final ArrayList<ZMBullet>		bulletList;

	private final ArrayList<ZMYoaRobot>		yoaRobotList;
	private final ArrayList<ZMLaser>		laserList;
	private final ArrayList<ZMBomb>			bombList;
	private final ArrayList<ZMWindow>		windowList;
	private final ArrayList<ZMDoor>			doorList;
	private final ArrayList<ZMFloor>		floorList;
	private final ArrayList<ZMTower>		towerList;
	private final ArrayList<ZMWall>			wallList;
	/**
	 * Models hit or killed during a frame collect here. onFrame destroys their views and the
	 * models after all updates, then clears the list.
	 */
	private final ArrayList<ZMModel>		reservedDestructionList;
	private final ArrayList<ZMObject>		barrierList;
	private final ArrayList<ZMZoneConnection>	zoneConnectionList;
	private final ArrayList<ZMBarricade>	barricadeList;
	private final ArrayList<ZMCrow>			crowList;
	private final ArrayList<ZMNpc>			npcList;
	private final ArrayList<ZMItemBox>		itemBoxList;

	/**
	 * Enemies created by the respawn callbacks wait here. addEnemy moves at most one of them into
	 * enemyList per call.
	 */
	private final LinkedListQueue<ZMEnemy>	enemyQueue;

	private final ZMStageLoader				stageLoader;

	/**
	 * Total car count for METRO stages, 1 otherwise. It sets the starting capacities of the
	 * per-car lists and is passed to callback_letsBegin.
	 */
	private final int						numberOfCar;
	/**
	 * These zone fields are written as a side effect of isZoneConnection when the player stands in
	 * a connection. They are then read when saving zone data.
	 */
	private ZMZoneDirectionType				zoneDirectionType;

	private ZMZoneType						zoneType;
	private int								nextZone;
	private CGPoint							nextZoneCharacterPosition;
	private int								barricadeIndex;

	/**
	 * When not null, the zone change stays closed until isBossDead becomes true.
	 */
	private ZMZoneBossExistType				bossExistType;
	private boolean							isZoneChanged;

	/**
	 * Adds up delta at the end of each onFrame. It is restored from zone data in a PLAYING zone
	 * and starts at zero otherwise.
	 */
	private float							playTime;
	private boolean							isBossDead;

	private static final int				respawnMarginY																			= 100;
	/**
	 * Ten spawn points: five above the screen (height + 100) and five below it (-100), at x = 250,
	 * 425, 600, 775, 950. callback_respawnEnemy picks from the first five and adds 5 to get the
	 * bottom point.
	 */
	private final CGPoint[]					respawnPosList																			= {
																																			// top
		CGPoint.make(250, Util.getScreenSize().height + respawnMarginY),
		CGPoint.make(425, Util.getScreenSize().height + respawnMarginY),
		CGPoint.make(600, Util.getScreenSize().height + respawnMarginY),
		CGPoint.make(775, Util.getScreenSize().height + respawnMarginY),
		CGPoint.make(950, Util.getScreenSize().height + respawnMarginY),
																																			// bottom
		CGPoint.make(250, -respawnMarginY),
		CGPoint.make(425, -respawnMarginY),
		CGPoint.make(600, -respawnMarginY),
		CGPoint.make(775, -respawnMarginY),
		CGPoint.make(950, -respawnMarginY),
																																	};

	/**
	 * Counts calls to callback_dialogue. The count selects the tutorial station and decides when
	 * the boss message is shown.
	 */
	private int								stageNumCount																			= 0;

	/**
	 * 생성자
	 * @param stationData
	 */
	public ZMModelWorld(ZMStationData stationData) {

		// For METRO the stage is loaded by chapter and stage. For FIELD the saved zone type picks
		// zone 0 (START) or the saved next zone (PLAYING). Any other zone type loads nothing here.
		// zoneType is only assigned on the FIELD path, so it stays null on METRO stages and every
		// PLAYING check fails there.
		selectedStation = stationData;
		this.currStation = null;
		stageLoader = new ZMStageLoader();
		// stageActionListener has a field initializer, and initializers run before the constructor
		// body, so it is already non-null here.
		stageLoader.setStageActionListener(stageActionListener);
		stageLoader.setStationData(stationData);

		if (stationData.getStageType() == ZMStageType.METRO) {
			ZMStageManager.load(ZMStageType.METRO, stationData.getChapter(), stationData.getStage());
			playTime = 0f;
		} else {
			zoneType = ZMZoneDataUtil.getZoneType();
			if (zoneType == ZMZoneType.START) {
				ZMStageManager.load(ZMStageType.FIELD, stationData.getChapter(), 0);
				ZMZoneDataUtil.setCurrentZone(0);
				playTime = 0f; // zone 0 에서는 플레이 타임 적용하지 않음.

			} else if (zoneType == ZMZoneType.PLAYING) {
				// The zone that was saved as next becomes the current zone, and play time carries
				// over from earlier zones.
				ZMStageManager.load(ZMStageType.FIELD, stationData.getChapter(), ZMZoneDataUtil.getNextZone());
				ZMZoneDataUtil.setCurrentZone(ZMZoneDataUtil.getNextZone());
				playTime = ZMZoneDataUtil.getFieldPlayTime();
			}
		}

		if (stationData.getStageType() == ZMStageType.METRO) {
			numberOfCar = ZMStageManager.instance().getTotalCar();
		} else {
			numberOfCar = 1;
		}

		screenRect = CGRect.make(CGPoint.zero(), Util.getScreenSize());

		if (stationData.getStageType() == ZMStageType.METRO) {
			// Only metro stages hand the loader a first phase. Field stages get enemies from
			// respawn callbacks instead.
			stageLoader.setNextPhase(ZMStageManager.instance().getPhase(0));
		}

		enemyList = new ArrayList<ZMEnemy>();
		bulletList = new ArrayList<ZMBullet>();
		yoaRobotList = new ArrayList<ZMYoaRobot>();
		laserList = new ArrayList<ZMLaser>();
		bombList = new ArrayList<ZMBomb>();
		// Capacities of 6 windows, 4 doors and 2 floors per car match the per-car offsets used in
		// callback_respawnEnemy.
		windowList = new ArrayList<ZMWindow>(6 * numberOfCar);
		doorList = new ArrayList<ZMDoor>(4 * numberOfCar);
		floorList = new ArrayList<ZMFloor>(2 * numberOfCar);
		towerList = new ArrayList<ZMTower>();
		wallList = new ArrayList<ZMWall>(4);
		reservedDestructionList = new ArrayList<ZMModel>();
		barrierList = new ArrayList<ZMObject>();
		zoneConnectionList = new ArrayList<ZMZoneConnection>();
		barricadeList = new ArrayList<ZMBarricade>();
		crowList = new ArrayList<ZMCrow>();
		npcList = new ArrayList<ZMNpc>();
		itemBoxList = new ArrayList<ZMItemBox>();

		enemyQueue = new LinkedListQueue<ZMEnemy>();

		// ZMAchievManager
		ZMAchievManager.getInstance().setListener(this);

		// Gold and soul carry over between field zones.
		if (zoneType == ZMZoneType.PLAYING) {
			obtainedGold = ZMZoneDataUtil.getCurrGold();
			obtainedSoul = ZMZoneDataUtil.getCurrSoul();
		}

		// bossExistType keeps its default null unless the loaded stage reports a type.
		if (ZMStageManager.instance().getType() != null) {
			bossExistType = ZMStageManager.instance().getType();
		}

		Log.d("playTime", "stageType: " + stationData.getStageType() + " zoneType: " + zoneType + " playTime: " + playTime);
	}

	// ----------------------------------------------------------------------------
	@Override
	public void destroy() {

		// Undoes the registration done in the constructor and purges the sprite, stage and minimap
		// caches. _checkZoneIsChange calls this before swapping scenes.
		ZMAchievManager.getInstance().removeListener();

		ZMSpriteSheetCache.purge();
		ZMStageManager.purge();

		if (GameMinimap.instance() != null) {
			GameMinimap.instance().purge();
		}
	}

	@Override
	public void removeEnemy() {
		// Destroys the view of each enemy and then the model, leaving enemyList itself unchanged.
		for (final ZMModel model : enemyList) {

			model2viewListener.callback_destroyView(model);
			model.destroy();
		}
	}

	@Override
	public void setModel2ViewListener(final ZMModel2ViewWorld m2vListener) {

		this.model2viewListener = m2vListener;
		// The view is told to start as soon as the listener is attached, using the car count fixed
		// in the constructor.
		this.model2viewListener.callback_letsBegin(numberOfCar);
	}

	@Override
	public void setField(ZMVField field) {

		fieldView = field;
	}

	/**
	 * Reports the first window in the player's repair range: its index if repairable, or -1
	 * otherwise. Every pass first reports -1, so with no window in range the last report is -1.
	 * Example: window 2 in range and repairable gives reports -1, -1, -1, 2, and the loop ends.
	 */
	private void _updateRepairable() {

		// Starts at -1 so that the increment at the top of the loop gives window 0 the index 0.
		int index = -1;
		for (final ZMRepairable repairable : windowList) {
			index++;
			// 修復不可能と仮定する。
			model2viewListener.callback_playerRepairable(-1);

			if (ZMGameUtil.isTutorial()) {
				if (repairable.isRepairable()) {
					CCScene runningScene = CCDirector.sharedDirector().getRunningScene();
					// The tutorial repair hint is shown only while the node tagged GameUILayer.TAG_TUTORIAL
					// exists under the node tagged GameScene.GAMEUI_LAYER of the running scene.
					if (runningScene.getChildByTag(GameScene.GAMEUI_LAYER).getChildByTag(GameUILayer.TAG_TUTORIAL) != null) model2viewListener.callbackTutoRepair(index);
				}
			}

			// The tutorial hint check above runs for every window, including those out of range.
			if (!player.isRangeOfRepair(repairable)) {
				continue;
			}

			if (repairable.isRepairable()) {
				// 修復可能と仮定する。
				model2viewListener.callback_playerRepairable(index);
			}
			// The loop stops at the first window in range even when it is not repairable, leaving
			// -1 as the final report.
			break;
		}
	}

	// ----------------------------------------------------------------------------
	/**
	 * 적들을 관리한다.
	 * 
	 * @param delta
	 */
	private void _updateEnemy(float delta) {

		// Enemies are released from the queue only after a full second of accumulated delta.
		respawnDelay += delta;

		// 敵生成
		if (selectedStation.getStageType() == ZMStageType.METRO) {
			// Metro stages release enemies only while the loader is in elimination mode and below
			// the phase cap. A cap of 0 means no cap.
			if (stageLoader.isElimination()) {
				if (stageLoader.getMaxEnemyInPhase() == 0 || enemyList.size() < stageLoader.getMaxEnemyInPhase()) {
					if (respawnDelay > 1.f) {
						addEnemy();
					}
				}
			}
		} else {
			if (respawnDelay > 1.f) {
				addEnemy();
			}
		}

		// Update first, then choose a target, so targeting sees this frame's position.
		for (final ZMEnemy enemy : enemyList) {
			enemy.update(delta);

			if (selectedStation.getStageType() == ZMStageType.METRO) {
				if (enemy.isWaitingForTarget()) {
					// A metro enemy waiting for a target is walked into the band y 200..515 and
					// targets the player only once inside. Example: at y = 600 it moves toward y =
					// 515, and at y = 350 it targets the player at once.
					if (enemy.getPosition().y > 515f) {
						enemy.move(CGPoint.make(enemy.getPosition().x, 515f));
					} else if (enemy.getPosition().y < 200f) {
						enemy.move(CGPoint.make(enemy.getPosition().x, //
								200f));
					} else {
						enemy.setTarget(player);
					}
				}
			} else {
				// Field enemies switch to the player or to the barricade whose index was stored by
				// isBarricadeArea.
				if (enemy.getIsPlayerTarget()) {
					enemy.setTarget(player);
				} else if (enemy.getIsBarricadeTarget()) {
					enemy.setTarget(_getBarricadeTarget(enemy.getBarricadeIndex()));
				}
			}

			// Visibility is recomputed every frame from the distance to the player.
			if (_isRangeOfVisible(enemy)) {
				enemy.setVisibility(ZMArea.Visibility.VISIBLE);
			} else {
				enemy.setVisibility(ZMArea.Visibility.INVISIBLE);
			}
		}
	}

	private void _updateCrow(Float delta) {

		// The player is set again as the target every frame before the update, so the target stays
		// current.
		for (ZMCrow crowModel : crowList) {

			crowModel.setTarget(player);

			crowModel.update(delta);
		}
	}

	private void _updateNpc(float delta) {

		for (final ZMNpc npcModel : npcList) {

			npcModel.setTarget(player);

			npcModel.update(delta);
		}
	}

	private void _updateItemBox(Float delta) {

		for (ZMItemBox itemBox : itemBoxList) {

			itemBox.setTarget(player);

			itemBox.update(delta);
		}
	}

	/**
	 * 타워들을 관리한다.
	 * 
	 * @param delta
	 */
	private void _updateTower(final float delta) {

		// The TPU flag and damage rate come from the player's skill 0 and are pushed to every
		// tower each frame.
		final boolean isTPU = player.isTPU();
		for (final ZMTower tower : towerList) {

			tower.setTPU(isTPU);

			if (isTPU) {
				final float tpuDamageRate = player.getAttackDataOfSkill(0).getDamage();
				tower.setTpuDamageRate(tpuDamageRate);
			}

			tower.update(delta);

			// RANGE towers receive the whole enemy list and skip the aiming step.
			if (tower.getTowerData().getAttackType() == ZMDTower.AttackType.RANGE) {
				tower.attack(enemyList);
				continue;
			}

			// Other towers lock onto the first enemy in list order that is within range, and only
			// while they are waiting.
			if (tower.isWaitingForTarget()) {
				for (final ZMEnemy enemy : enemyList) {
					if (tower.isRangeOfAttack(enemy)) {
						tower.aim(enemy);
						break;
					}
				}
			}
		}
	}

	/**
	 * 총알들을 관리한다.
	 * 
	 * @param delta
	 */
	private void _updateBullet(final float delta) {

		// Bullets are only marked here, never removed. Removing from bulletList or enemyList
		// inside these loops would throw ConcurrentModificationException, so removal waits until
		// onFrame's iterator pass.
		for (final ZMBullet bullet : bulletList) {

			// A bullet that leaves screenRect explodes and is marked. It still goes through the
			// hit checks below in the same frame.
			if (!screenRect.contains(bullet.getPosition().x, bullet.getPosition().y)) {
				bullet.bomb();
				reserveDestruction(bullet);
				bullet.setRemoveDeserved();
			}

			// Enemy bullets hit the player first. If they miss, they hit the first window whose
			// line they cross.
			if (bullet.getShooterType().ordinal() == ZMAttackerType.ENEMY.ordinal()) {
				if (bullet.intersect(player)) {
					player.attacked(bullet.bomb(), bullet.getShooterType());
					reserveDestruction(bullet);
					bullet.setRemoveDeserved();
				} else {
					for (final ZMWindow window : windowList) {
						if (bullet.intersectLine(window)) {
							window.attacked(bullet.bomb(), bullet.getShooterType());
							reserveDestruction(bullet);
							bullet.setRemoveDeserved();
							break;
						}
					}
				}
			} else {
				// Bullets from any other shooter hit the first enemy they cross, in list order.
				for (final ZMEnemy enemy : enemyList) {
					if (bullet.intersectLine(enemy)) {
						// 적 맞았을 때 회전 처리
						enemy.setBulletRotation(bullet.getRotation());
						// 데미지를 가해라!!
						enemy.attacked(bullet.bomb(), bullet.getShooterType(), player.isTPU(), //
								player.getAttackDataOfSkill(0).getDamage());

						reserveDestruction(bullet);
						bullet.setRemoveDeserved();

						// 적 죽이기.
						if (enemy.isDead()) {
							reserveDestruction(enemy);
							enemy.setRemoveDeserved();
						}

						// 폭격 처리.
						final float splash = bullet.getSplashRange();
						// Splash hits every other enemy whose centre lies within splash of the
						// struck enemy. Squared distances avoid a square root; with splash 50, any
						// target closer than 2500 in squared distance is hit.
						if (splash > 0f) {
							for (final ZMEnemy target : enemyList) {
								if (target.equals(enemy)) {
									continue;
								}
								// Splash damage uses the bullet's own attack data and does not
								// pass the TPU values.
								final float dist_sq = MathUtil.distanceSq(enemy.getPosition(), //
										target.getPosition());
								if (dist_sq < (splash * splash)) {
									target.attacked(bullet.getAttackData(), bullet.getShooterType());
									if (target.isDead()) {
										reserveDestruction(target);
										target.setRemoveDeserved();
									}
								}
							}
						}

						break;
					}
				}
			}

			// Doors stop any bullet, whoever fired it.
			for (final ZMDoor door : doorList) {
				if (bullet.intersect(door)) {
					bullet.bomb();
					reserveDestruction(bullet);
					bullet.setRemoveDeserved();
					break;
				}
			}

			// The bullet moves only after its collisions are checked, so hits use last frame's
			// position.
			bullet.update(delta);
		}
	}

	private void _updateEvent(final float delta) {

		// Does nothing until callback_EventStart has set eventList and eventIntervalTime.
		if (isEventStart) {
			eventTime += delta;

			int i = 0;
			for (final ZMDFieldEventAction action : eventList) {
				// An action starts counting toward its interval once eventTime reaches its start
				// time. Example: start 5 and interval 2 spawns one enemy about every 2 time units
				// after 5.
				if (eventTime >= eventList.get(i).getStartTime()) {
					eventIntervalTime[i] += delta;
					if (eventIntervalTime[i] >= eventList.get(i).getInterval()) {
						eventIntervalTime[i] = 0;
						stageActionListener.callback_respawnFieldEventEnemy(eventList.get(i));
					}
				}

				// As soon as any action passes endTime + interval, events stop for all actions
				// from the next frame on.
				if (eventTime >= (eventList.get(i).getEndTime() + eventList.get(i).getInterval())) {

					isEventStart = false;
				}
				i++;
			}
		}
	}

	/**
	 * 사용자 톱 스킬을 관리한다.
	 * 
	 * @param delta
	 */
	private void _updatePlayerSawSkill(float delta) {

		// Player id 1 without TPU has the view told, every frame, that skill 0 is unused.
		if (player.getPlayerId() == 1 && !player.isTPU()) {
			model2viewListener.callback_unusedActiveSkill(0);
		}

		// The latency keeps counting down even while the skill is idle, and is reset to 0 below.
		sawSoundLatency -= delta;

		if (!player.isUseActiveSkill()) {
			ZMSoundManager.getInstance().stopSaw();
			sawSoundLatency = 0;
			return;
		}

		// Saw damage applies only to player id 0 using active skill 1. It hits every enemy in
		// range on every frame the skill stays active.
		if (player.getUsingActiveSkillNum() == 1 && player.getPlayerId() == 0) {
			if (sawSoundLatency < 0) {
				ZMSoundManager.getInstance().playSaw();
				sawSoundLatency = SAW_SOUND_LENGTH;
			}

			for (final ZMEnemy enemy : enemyList) {
				if (player.isRangeOfAttack(enemy)) {
					player.attackWithSkill(enemy);
				}
			}

		}
	}

	/**
	 * window 영역을 지정합니다
	 */
	@Override
	public void setScreenRectOrigin(final float x, final float y) {

		screenRect.origin = CGPoint.ccp(x, y);
	}

	private void _checkZoneIsChange(float delta) {

		// isZoneConnection also records the next zone, the entry position and the direction, and
		// _saveZonePlayerData reads them.
		if (isZoneConnection(player.getPosition())) {

			// 중복 impact 방지
			isZoneChanged = true;

			// The zone type is saved as PLAYING, so the next world's constructor takes its PLAYING
			// branch and restores HP, gold, soul and play time. The rest of the current frame
			// still runs after the scene swap is requested.
			_saveZonePlayerData();
			destroy();

			CCScene gameScene = GameScene.getScene();
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, gameScene));
		}

	}

	private void _saveZonePlayerData() {

		// The first visit to the next zone is recorded here, before its scene exists.
		ZMZoneDataUtil.setZoneType(ZMZoneType.PLAYING);
		ZMZoneDataUtil.setHadBeenToZone(nextZone);
		ZMZoneDataUtil.setPlayerData(nextZone, nextZoneCharacterPosition, player.getCurrHp(), //
				getGold(), player.getCurrWeaponIdx(), player.getBulletCounts(), player.getMagazineCounts(), //
				player.getRemainingPotion(), getSoul(), playTime);
	}

	private void _updateBomb() {

		if (!bombList.isEmpty()) {
			final Iterator<ZMBomb> bombIt = bombList.iterator();
			while (bombIt.hasNext()) {
				final ZMBomb bomb = bombIt.next();

				final float splash = bomb.getSplashRange();

				// The bomb centre is its start position plus its target position, so the target is
				// used as an offset from the start.
				final CGPoint bombPos = CGPoint.ccpAdd(bomb.getStartPosition(), bomb.getTargetPos());
				ZMDAttack attackData = bomb.getAttackData();
				bomb.bomb();

				// A player bomb ends the active skill as soon as it goes off.
				if (bomb.getShooterType() == ZMAttackerType.PLAYER) {
					player.setUseActiveSkill(false);
					model2viewListener.callback_unusedActiveSkill(0);
				}

				for (final ZMEnemy target : enemyList) {
					final float dist_sq = MathUtil.distanceSq(bombPos, target.getPosition());
					if (dist_sq < splash * splash) {
						target.attacked(attackData, ZMAttackerType.SKILLBOMB);

						if (target.isDead()) {
							reserveDestruction(target);
							target.setRemoveDeserved();
						}
					}
				}

				// Each queued bomb goes off once, in the frame it is processed. Removal goes
				// through the iterator so the loop stays valid.
				bombIt.remove();
			}
		}
	}

	/**
	 * 드론을 관리한다.
	 * 
	 * @param delta
	 */
	private void _updateYoaRobot(final float delta) {

		// Each robot locks onto the first enemy in range in list order. Later enemies are skipped
		// once useTarget is set.
		for (final ZMYoaRobot robot : yoaRobotList) {
			boolean useTarget = false;
			robot.update(delta);

			for (final ZMEnemy target : enemyList) {
				if (!useTarget) {
					if (robot.isRangeOfAttack(target)) {

						useTarget = true;
						robot.setTargetPos(target.getPosition());

						if (robot.isAttackable()) {
							target.attacked(robot.getAttackData(), ZMAttackerType.ROBOT);

							if (target.isDead()) {
								reserveDestruction(target);
								target.setRemoveDeserved();
							}
						}
					}
				}
			}

			// With no enemy in range the robot's aim is cleared.
			if (useTarget == false) {
				robot.setTargetPos(null);
			}
		}
	}

	/**
	 * 레이저를 관리한다.
	 * 
	 * @param delta
	 */
	private void _updateLaser(final float delta) {

		for (final ZMLaser laser : laserList) {
			// At most one finished laser is removed per frame. The break also skips updating the
			// lasers after it until the next frame, and it keeps the for-each loop from continuing
			// over a changed list.
			if (laser.isRemove() == true) {
				laserList.remove(laser);
				break;
			}

			laser.update(delta);

			for (final ZMEnemy enemy : enemyList) {
				// Lasers damage only enemies whose position lies inside screenRect.
				if (CGRect.containsPoint(screenRect, enemy.getPosition())) {
					if (laser.intersectTargets(enemy)) {
						enemy.attacked(laser.getAttackData(), laser.getShooter().getAttackerType());

						if (enemy.isDead()) {
							reserveDestruction(enemy);
							enemy.setRemoveDeserved();
						}
					}
				}
			}
		}
	}

	/**
	 * 적이 플레이어 주변 가시 범위 안에 있는지 확인한다
		 *
		 * @param enemy
		 * @return
		 */
	private boolean _isRangeOfVisible(final ZMEnemy enemy) {

		// Compares squared distances against 320 × 320 = 102400 instead of taking a square root.
		final float dist_sq = MathUtil.distanceSq(player.getPosition(), enemy.getPosition());
		if (dist_sq < (320f * 320f)) {
			return true;
		}

		return false;
	}

	// ----------------------------------------------------------------------------
	private final ZMStageActionListener	stageActionListener		= new ZMStageActionListener() {

																// The stage loader calls these to announce stage
																// events. They build enemies into enemyQueue and
																// drive the metro's station, door and dialogue flow.
																@Override
																public void callback_stationCall() {

																	Log.d("DEBUG", "callback_stationCall()");

																	// currStation is filled in on the first stage
																	// callback to arrive; several callbacks below do the
																	// same.
																	if (currStation == null) {
																		currStation = ZMGameUtil.getSelectedStation();
																	}

																	// Only single-player mode shows the station call.
																	if (ZMUserDataManager.getInstance().isSingle()) {
																		model2viewListener.callback_stationCall(currStation);
																	}
																}

																@Override
																public void callback_respawnEnemy(//
																		final int carIdx, final ZMDirectionType direction, final ZMEnemyType type) {

																	// Guardians never spawn in single mode. Otherwise
																	// they spawn only when the stage info at (0, 0)
																	// reports a boss type.
																	if (type == ZMEnemyType.GUARDIAN) {

																		if (ZMUserDataManager.getInstance().isSingle()) {
																			return;
																		} else {

																			final ZMEnemyType bossType = //
																			ZMStageInfoManager.getInstance().getStageInfo(//
																					0, 0).getBossType();
																			if (bossType != null) {
																			} else {
																				return;
																			}
																		}
																	}

																	Log.d("DEBUG", "callback_respawnEnemy() :" + //
																			"carIdx = " + carIdx + ", " + //
																			"direction = " + direction + ", " + //
																			"type = " + type);

																	final Random rand = new Random();
																	final int respawnCnt = 1;
																	ZMDirectionType realDirection = direction;

																	// BOTH is resolved to the first or second
																	// ZMDirectionType constant: a random number from 0
																	// to 9, taken mod 2, gives index 0 or 1.
																	if (direction == ZMDirectionType.BOTH) {

																		int dir = (int) (Math.random() * 10) % 2;
																		realDirection = ZMDirectionType.values()[dir];
																	}

																	for (int i = 0; i < respawnCnt; i++) {
																		// The index is drawn from the top half only (0..4).
																		// An even index targets a window, an odd index a
																		// door.
																		int respawnIdx = rand.nextInt(respawnPosList.length / 2);
																		int windowIdx = respawnIdx / 2;

																		final ArrayList<?> list;
																		final int offset;

																		if (respawnIdx % 2 == 0) {
																			list = windowList;
																			offset = 6;
																		} else {
																			list = doorList;
																			offset = 4;
																		}

																		// Example: car 1, index 3, DOWN. This picks the
																		// doors with an offset of 4 and a local index of 1.
																		// DOWN moves to spawn point 8 (x 775, y -100) and
																		// local door 3, and the car shift makes it door 7,
																		// with x moved one car width.
																		if (realDirection == ZMDirectionType.DOWN) {
																			respawnIdx += (respawnPosList.length / 2);
																			windowIdx += offset / 2;
																		}

																		// Each car is offset by kCarWidth, so the same ten
																		// points serve every car.
																		final CGPoint respawnPos = CGPoint.make(respawnPosList[respawnIdx].x + (//
																				carIdx * ZMGameUtil.kCarWidth), respawnPosList[respawnIdx].y);

																		// Windows and doors are indexed per car in blocks of
																		// 6 and 4. The top ones come first in each block,
																		// then the bottom ones.
																		windowIdx += carIdx * offset;

																		final ZMEnemy enemy = ZMEnemyFactory.enemy(ZMCircle.make(CGPoint.zero(), 30f), //
																				ZMDataManager.instance().getEnemy(type), //
																				ZMModelWorld.this); // self
																		enemy.setPosition(respawnPos);
																		// The enemy faces its target right away.
																		enemy.setTarget((ZMTarget) list.get(windowIdx));
																		enemy.rotate(((ZMTarget) list.get(windowIdx)).getPosition(), true);

																		enemyQueue.enqueue(enemy);
																	}
																}

																@Override
																public void callback_respawnFieldEventEnemy(ZMDFieldEventAction eventAction) {

																	final Random rand = new Random();

																	// 適RespawnPosを決める
																	int	distanceWidth, distanceHeight;
																	int	x, y;
																	// Rejection sampling: each try is uniform over
																	// 0..1279 × 0..719. The loop ends only when a point
																	// falls within respawnWidth and respawnHeight of the
																	// event's respawn position.
																	do {
																		x = (int) (Math.random() * 1280);
																		y = (int) (Math.random() * 720);

																		distanceWidth = (int) (Math.abs(x - eventAction.getRespawnPosition().x));
																		distanceHeight = (int) (Math.abs(y - eventAction.getRespawnPosition().y));

																	} while (distanceWidth > eventAction.getRespawnWidth() || distanceHeight > eventAction.getRespawnHeight());

																	// Field data uses the other vertical direction, so y
																	// is flipped against the field view's maximum
																	// height.
																	final CGPoint respawnPos = CGPoint.make(x, Util.revertY(fieldView.getMaxHeight(), y));

																	final ZMEnemy enemy = ZMEnemyFactory.enemy(ZMCircle.make(CGPoint.zero(), 30f), //
																			ZMDataManager.instance().getEnemy(eventAction.getEnemyType()), //
																			ZMModelWorld.this); // self

																	enemy.setPosition(respawnPos);
																	// Event enemies start with a target already found,
																	// unlike placed enemies, which wait within their
																	// ranges.
																	enemy.setTargetIsFound();

																	enemyQueue.enqueue(enemy);

																}

																@Override
																public void callback_respawnFieldEnemy() {

																	final ArrayList<ZMDFieldRespawn> arr = //
																	ZMStageManager.instance().getFieldRespawn();

																	// Every respawn entry of the loaded stage becomes
																	// one queued enemy, except a boss already killed in
																	// this zone.
																	for (ZMDFieldRespawn objectLoader : arr) {

																		final ZMEnemy enemy = ZMEnemyFactory.enemy(ZMCircle.make(CGPoint.zero(), 30f), //
																				ZMDataManager.instance().getEnemy(objectLoader.getEnemyType()), //
																				ZMModelWorld.this); // self

																		if (enemy.getEnemyData().getAttackData().getType().ordinal() == ZMDAttack.TYPE.BOSS.ordinal()) {

																			// A boss recorded dead for the current zone is
																			// placed at its death position and rotation and
																			// shown as dead. It marks isBossDead, which opens
																			// the zone change, and is never queued.
																			if (ZMZoneDataUtil.getDeadBoss(String.valueOf(ZMZoneDataUtil.getCurrentZone())) != null) {
																				ZMEnemyBoss enemyBoss = ZMZoneDataUtil.getDeadBoss(String.valueOf(ZMZoneDataUtil.getCurrentZone()));
																				enemy.setPosition(enemyBoss.getDeadPos());
																				enemy.setRotation(enemyBoss.getDeadRotation());
																				model2viewListener.callback_deadBoss(enemyBoss);
																				isBossDead = true;
																				continue;
																			}

																		}

																		// The y coordinate is flipped against the field
																		// height here as well.
																		enemy.setPosition(CGPoint.ccp(objectLoader.getEnemyPosition().x, //
																				Util.revertY(fieldView.getMaxHeight(), objectLoader.getEnemyPosition().y)));
																		Log.d("ZMEnemy", "ZMEnemy X: " + enemy.getPosition().x + " ZMEnemy Y: " + enemy.getPosition().y);
																		enemy.setResponeRange(objectLoader.getResponeRange());
																		enemy.setIdleRange(objectLoader.getIdleRange());

																		enemyQueue.enqueue(enemy);
																	}
																}

																@Override
																public void callback_dialogue() {

																	Log.d("DEBUG", "callback_dialogue()");

																	// The first call only sets the station and shows its
																	// normal dialogue.
																	if (currStation == null) {
																		currStation = ZMGameUtil.getSelectedStation();

																		model2viewListener.callback_dialogue(currStation, false);

																	} else if (ZMGameUtil.isTutorial()) {

																		ZMStationData tutoStation = //
																		ZMStationDataManager.instance().getTutoStation(stageNumCount);
																		model2viewListener.callback_dialogue(tutoStation, false);

																	} else {

																		// The boss message is shown when stageNumCount
																		// equals the chapter's station total. With a total
																		// of 5 that is the sixth call, because the first
																		// call is also counted.
																		if (stageNumCount != //
																		ZMStationDataManager.instance().getTotalStation(currStation.getChapter(), currStation.getStage())) {
																			model2viewListener.callback_dialogue(currStation, false);
																		} else {
																			// Boss Message
																			model2viewListener.callback_dialogue(currStation, true);
																		}
																	}

																	// Incremented on every path, including the first
																	// call.
																	stageNumCount++;
																	Log.d("script", "currStation StationNum : " + currStation.getStationNum());

																}

																@Override
																public void callback_departing() {

																	Log.d("DEBUG", "callback_departing()");

																	// The first departure keeps the selected station.
																	// Later departures move to the next station.
																	if (currStation == null) {

																		// 스테이션 콜된 상태.
																		currStation = ZMGameUtil.getSelectedStation();

																	} else {

																		if (ZMGameUtil.isTutorial()) {

																			// The tutorial stops advancing once stationNum + 1
																			// reaches 4. Normal stages stop at the chapter's
																			// station total.
																			if (currStation.getStationNum() + 1 != 4) {
																				currStation = ZMStationDataManager.instance().getNextTutoStation(currStation);
																			}

																		} else {

																			if (currStation.getStationNum() + 1 != ZMStationDataManager.instance().getTotalStation( //
																					currStation.getChapter(), currStation.getStage())) {
																				currStation = ZMStationDataManager.instance().getNextStation(currStation);
																			}
																		}
																	}

																	// Doors close first. java.util.Timer then tells the
																	// view to move the metro 1000 ms later, on the
																	// Timer's own background thread.
																	metro.closeDoor();

																	final Timer signal = new Timer();
																	signal.schedule(new TimerTask() {

																		@Override
																		public void run() {

																			model2viewListener.callback_moveMetro(currStation);
																		}
																	}, 1000);
																}

																@Override
																public void callback_arriving() {

																	Log.d("DEBUG", "callback_arriving()");
																	model2viewListener.callback_stopMetro();

																	// The metro stops now, and after 6000 ms on a Timer
																	// thread its doors open on the station's side. The
																	// tutorial skips opening the doors.
																	final Timer signal = new Timer();
																	signal.schedule(new TimerTask() {

																		@Override
																		public void run() {

																			if (!ZMGameUtil.isTutorial()) {
																				metro.openDoor(currStation.getDoorDirection());
																			}
																		}
																	}, 6000);
																}

																@Override
																public void callback_stageOver() {

																	Log.d("DEBUG", "callback_stageOver()");

																	// Reports the soul earned without adding it to the
																	// user's saved data, unlike callback_stageClear.
																	ResultDataForm resultData = new ResultDataForm(//
																			true, ZMGameUtil.getSelectedStation(), obtainedSoul, 0, playTime);
																	model2viewListener.callback_stageOver(resultData);
																}

																@Override
																public void callback_resurrectionLayer(ZMModelWorldInterface world) {

																	model2viewListener.callback_resurrectionLayer(world);
																}

																@Override
																public void callback_stageClear() {

																	// 미션클리어시 성과액 입혀주기
																	ResultDataForm resultData = new ResultDataForm(//
																			true, ZMGameUtil.getSelectedStation(), obtainedSoul, 0, playTime);
																	// The soul is added to the user data and saved
																	// before the view is told, so the result screen
																	// reads saved totals.
																	ZMUserDataManager.getInstance().getCurrUserData().obtainSoul(obtainedSoul);
																	ZMUserDataManager.getInstance().save();
																	model2viewListener.callback_stageClear(resultData);
																}
															};

	/**
	 * Set once by the constructor. Package-private.
	 */
	ZMStationData				selectedStation;
	private ZMStationData		currStation;

	@Override
	public void onFrame(final float delta) {

		// The loader runs first, so enemies it queues this frame can be released in _updateEnemy
		// below.
		stageLoader.onFrame(delta);

		player.update(delta);

		// 존 등장 타이밍.
		if (selectedStation.getStageType() == ZMStageType.FIELD) {
			// Field zones can change only once per world, and only when the zone has no boss or
			// its boss is dead.
			if (!isZoneChanged) {
				if (bossExistType == null || isBossDead) {
					_checkZoneIsChange(delta);
				}
			}
		}

		// Window repair applies only to metro stages.
		if (selectedStation.getStageType() == ZMStageType.METRO) {
			_updateRepairable();
		}

		// Update order matters. Towers, bullets, skills, bombs, robots and lasers all act on the
		// enemies just updated, and all of them only mark removals.
		_updateEnemy(delta);
		_updateTower(delta);
		_updateBullet(delta);
		_updatePlayerSawSkill(delta);
		_updateBomb();
		_updateYoaRobot(delta);
		_updateLaser(delta);
		_updateCrow(delta);
		_updateNpc(delta);
		_updateItemBox(delta);

		// Marked bullets and enemies are dropped through iterators after every update loop has
		// finished, so no list changes while it is being walked.
		final Iterator<ZMBullet> bulletIt = bulletList.iterator();
		while (bulletIt.hasNext()) {
			final ZMBullet bullet = bulletIt.next();
			if (bullet.isRemoveDeserved()) {
				bulletIt.remove();
			}
		}

		final Iterator<ZMEnemy> enemyIt = enemyList.iterator();
		while (enemyIt.hasNext()) {
			final ZMEnemy enemy = enemyIt.next();
			if (enemy.isRemoveDeserved()) {
				enemyIt.remove();
			}
		}
		// Event enemies are queued after removals and are released through addEnemy on a later
		// frame.
		_updateEvent(delta);

		// Views are destroyed only after all updates have finished using this frame's models.
		for (final ZMModel model : reservedDestructionList) {
			model2viewListener.callback_destroyView(model);
			model.destroy();
		}
		reservedDestructionList.clear();

		// Elimination fires only when nothing is queued and nothing is alive. Field stages never
		// trigger it outside the tutorial. The tutorial also requires isTutoRespawn.
		if (ZMGameUtil.isTutorial()) {

			if (ZMGameUtil.isTutoRespawn() && enemyQueue.isEmpty() && enemyList.isEmpty()) {
				if (stageLoader.isElimination()) {
					stageLoader.callback_elimination();
				}
			}

		} else {
			// tutorial 이외
			if (enemyQueue.isEmpty() && enemyList.isEmpty()) {
				if (selectedStation.getStageType() != ZMStageType.FIELD && stageLoader.isElimination()) {
					stageLoader.callback_elimination();
				}
			}
		}

		// Play time advances last, so the results and the zone save use the time up to the
		// previous frame.
		playTime += delta;
	}

	@Override
	public void reserveDestruction(final ZMModel model) {

		// Queues the model for destruction at the end of the current onFrame. Callers also set
		// removeDeserved so it leaves its list.
		reservedDestructionList.add(model);
	}

	@Override
	public boolean isMovable(final CGPoint p) {

		// Field: a point inside any barrier is blocked. If floors exist, the point must also lie
		// on one; with no floors, everything outside the barriers is open. Metro: only points on a
		// floor are movable, so with no floors nothing is.
		boolean isMovable = false;
		if (selectedStation.getStageType() == ZMStageType.FIELD) {
			isMovable = true;
			for (final ZMObject obj : barrierList) {
				if (obj.contain(p)) {
					isMovable = false;
					break;
				}
			}

			if (!floorList.isEmpty()) {
				for (final ZMFloor floor : floorList) {
					if (floor.contain(p) && isMovable) {
						return true;
					}
				}
				return false;
			}
		} else {
			for (final ZMFloor floor : floorList) {
				if (floor.contain(p)) {
					isMovable = true;
					break;
				}
			}
		}

		return isMovable;
	}

	@Override
	public boolean checkBarrierCollision(ZMEnemy enemy, CGPoint position) {

		// Uses the same rules as isMovable, returning true where movement is allowed. It also
		// records the blocking barrier on the enemy.
		boolean isFloor = false;
		if (selectedStation.getStageType() == ZMStageType.FIELD) {
			for (final ZMObject obj : barrierList) {
				if (obj.contain(position)) {
					enemy.setBlockingObject(obj);
					return false;
				}
			}

			if (!floorList.isEmpty()) {
				for (final ZMFloor floor : floorList) {
					if (floor.contain(position)) return true;
				}
				return false;
			}

			return true;
		} else {
			for (final ZMFloor floor : floorList) {
				if (floor.contain(position)) {
					isFloor = true;
					break;
				}
			}
		}
		return isFloor;
	}

	@Override
	public boolean isZoneConnection(CGPoint p) {

		// Only the first connection containing p is used. When none contains it, the zone fields
		// keep their earlier values.
		boolean isZoneArea = false;

		for (final ZMZoneConnection zoneConnection : zoneConnectionList) {
			if (zoneConnection.contain(p)) {

				ZMDZone zoneData = zoneConnection.getZoneData();

				zoneDirectionType = zoneData.getZoneDirection();
				nextZoneCharacterPosition = zoneData.getCharacterPosition();
				nextZone = zoneData.getNextZone();

				isZoneArea = true;
				break;
			}
		}

		return isZoneArea;
	}

	@Override
	public boolean isBarricadeArea(ZMEnemy enemy, CGPoint position) {

		boolean isBarricadeArea = false;

		// Dead barricades are skipped, so enemies head only for standing ones.
		for (final ZMBarricade barricade : barricadeList) {

			if (barricade.isDead()) {
				continue;
			}

			if (barricade.contain(position)) {

				isBarricadeArea = true;

				// The stored list index is later read by _getBarricadeTarget, so barricadeList
				// order must not change once enemies hold indexes.
				enemy.setBarricadeTag(barricadeList.indexOf(barricade));

				break;
			}
		}
		return isBarricadeArea;
	}

	// -----------------------------------------------------------------------------------------------------------------
	/**
	 * _생성된 적을 추가한다.
	 */
	private void addEnemy() {

		// Releases one enemy per call. The view gets its node before the model joins enemyList.
		if (!enemyQueue.isEmpty()) {

			final ZMEnemy newEnemy = enemyQueue.dequeue();
			if (newEnemy != null) {

				model2viewListener.callback_makeEnemy(newEnemy);

				enemyList.add(newEnemy);
			}
		}
	}

	private ZMTarget _getBarricadeTarget(int barricadeTag) {

		// An index outside barricadeList throws IndexOutOfBoundsException.
		ZMBarricade barricade = barricadeList.get(barricadeTag);
		return barricade;
	}

	@Override
	public ZMZoneDirectionType getZoneConnectionDirection() {

		return zoneDirectionType;
	}

	@Override
	public ZMStationData getStationData() {
		return selectedStation;
	}

	@Override
	public boolean isTowerBuildable(final ZMTower _tower) {

		// A tower must lie inside a floor and overlap no existing tower. Field stages also reject
		// a tower inside any barrier. Only the first floor containing the tower is checked.
		if (selectedStation.getStageType() == ZMStageType.METRO) {
			for (final ZMFloor floor : floorList) {
				if (floor.contain(_tower)) {
					for (final ZMTower tower : towerList) {
						if (tower.intersect(_tower)) {
							return false;
						}
					}
					return true;
				}
			}
			return false;
		} else {
			for (final ZMFloor floor : floorList) {
				if (floor.contain(_tower)) {

					for (final ZMObject barrier : barrierList)
						if (barrier.contain(_tower)) {
							return false;
						}

					for (final ZMTower tower : towerList) {
						if (tower.intersect(_tower)) {
							return false;
						}
					}

					return true;
				}
			}

			return false;
		}
	}

	/**
	 * 성과액을 얻는다.
	 */
	@Override
	public void obtainSoul(final int soul) {

		// The view is given the new running total, not the amount just added.
		obtainedSoul += soul;
		model2viewListener.updateSoul(obtainedSoul);
	}

	/**
	 * 보상액을 얻는다.
	 */
	@Override
	public void obtainGold(final int gold) {

		// The GOLD skill effect is a percentage bonus. The compound assignment truncates the
		// result to int. Example: 10 gold with a 25 bonus adds 12.5, so 3 becomes 15.
		final float goldEffect = ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.GOLD);
		obtainedGold += gold * (1 + (goldEffect / 100f));
		model2viewListener.updateGold(obtainedGold);
	}

	/**
	 * 킬시 얻은 골드를 상태창에 적용
	 */
	@Override
	public void updateGameUIGold(int killGold) {
		model2viewListener.updateUIGold(killGold);
	}

	/**
	 * 아이템을 얻는다.
	 */
	@Override
	public void obtainItem(final ZMEnemyType type, CGPoint position) {

		// One item is made per grade in the enemy's list. Each is added to the user's items and
		// shown at the kill position.
		final ArrayList<Integer> arr = ZMDataManager.instance().getEnemy(type).getItemGradeList();

		for (int i = 0; i < arr.size(); i++) {
			ZMItem item = ZMItemMaker.instance().makeItem(arr.get(i));
			ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(item);
			model2viewListener.callback_getItem(item, position);
		}
	}

	@Override
	public void obtainAchiev(ZMDAchiev achiev) {
		model2viewListener.callback_getAchiev(achiev);
	}

	@Override
	public int getGold() {
		return obtainedGold;
	}

	@Override
	public int getSoul() {
		return obtainedSoul;
	}

	@Override
	public ZMWindowType getWindowType() {
		// Reads the first window, so at least one window must have been added.
		return windowList.get(0).getWindowData().getType();
	}

	@Override
	public ArrayList<ZMWindow> getWindowList() {
		// Returns the live list, so callers see later additions.
		return windowList;
	}

	@Override
	public int[] getBulletCountList() {
		return player.getBulletCountList();
	}

	@Override
	public ZMStageType getStageType() {
		return selectedStation.getStageType();
	}

	@Override
	public ZMZoneType getZoneType() {
		return zoneType;
	}

	@Override
	public void callback_purchaseMagazine(final int purchasedWeaponIdx) {
		// Refills without checking or charging gold. The no-argument overload below does both.
		player.updateBulletCount(purchasedWeaponIdx);
		model2viewListener.updateBulletCount(purchasedWeaponIdx, player.getBulletCount(purchasedWeaponIdx));
		player.checkReload();
	}

	@Override
	public void callback_purchaseMagazine() {
		// The refill happens only when the gold covers the current weapon's bullet price. Gold is
		// charged after the refill.
		if (obtainedGold >= player.getCurrWeapon().getBulletPrice()) {
			player.updateBulletCount(player.getCurrWeaponIdx());
			model2viewListener.updateBulletCount(player.getCurrWeaponIdx(), player.getBulletCount(player.getCurrWeaponIdx()));
			consumeGold(player.getCurrWeapon().getBulletPrice());
			player.checkReload();
		}
	}

	@Override
	public void makePlayer(final ZMPlayer player) {

		// In a PLAYING zone, HP carries over from the previous zone.
		this.player = player;

		if (zoneType == ZMZoneType.PLAYING) {
			player.setCurrHp(ZMZoneDataUtil.getCurrHp());
		}
	}

	@Override
	public void updateMagazine(final int weaponIdx, final int amount) {

		model2viewListener.updateMagazine(weaponIdx, amount);
	}

	@Override
	public void updateBulletCount(final int weaponIdx, final int amount) {

		model2viewListener.updateBulletCount(weaponIdx, amount);
	}

	@Override
	public void makeBullet(final ZMShooter shooter, final CGPoint targetPos) {

		// The bullet starts at a muzzle point derived from the shooter. The player uses an
		// image-defined offset for its gun and player id. MARAUDER1 and KEEPER1 towers are offset
		// (+43, -1) and (+66, -1). Everything else starts at the shooter's centre.
		CGPoint point = CGPoint.make(shooter.getPosition().x, shooter.getPosition().y);
		if (shooter.getAttackerType().ordinal() == ZMAttackerType.PLAYER.ordinal()) {
			point = CGPoint.ccpAdd(shooter.getPosition(), //
					ZMImageManager.instance().getPlayerShotPoint(shooter.getAttackerType().getGunType().getBaseType(), player.getPlayerId()));
		} else if (shooter.getAttackerType().ordinal() == ZMAttackerType.TOWER.ordinal()) {
			if (shooter.getAttackerType().getTowerType().getBaseType().ordinal() == ZMTowerType.AGGRESSOR1.ordinal()) {
				point = CGPoint.make(shooter.getPosition().x, shooter.getPosition().y);
			} else if (shooter.getAttackerType().getTowerType().getBaseType().ordinal() == ZMTowerType.MARAUDER1.ordinal()) {
				point = CGPoint.make(shooter.getPosition().x + 43, shooter.getPosition().y - 1);
			} else if (shooter.getAttackerType().getTowerType().getBaseType().ordinal() == ZMTowerType.KEEPER1.ordinal()) {
				point = CGPoint.make(shooter.getPosition().x + 66, shooter.getPosition().y - 1);
			}
		} else {
			point = CGPoint.make(shooter.getPosition().x, shooter.getPosition().y);
		}

		// targetPos is taken as a direction from the origin. The muzzle point is rotated around
		// the shooter by that angle, passing point as the output.
		CGPointUtil.rotateByAngle(point, shooter.getPosition(), //
				ccMacros.CC_DEGREES_TO_RADIANS(MathUtil.calcAngle(CGPoint.zero(), targetPos)), //
				point);

		// Bullets use a circle of radius 5 for collisions.
		final ZMBullet bullet = new ZMBullet(ZMCircle.make(point, 5f), shooter, targetPos);

		bulletList.add(bullet);
		model2viewListener.callback_makeBullet(bullet);
	}

	@Override
	public void makeBomb(ZMShooter shooter, CGPoint targetPos, float distance, float splashRange, boolean isBullet, ZMDAttack attackData) {

		// The bomb only goes to the view here. Bombs reach bombList only through
		// callback_skillBomb.
		ZMBomb bomb = new ZMBomb(null, shooter, targetPos, distance, splashRange, isBullet, attackData);

		model2viewListener.callback_makeBomb(bomb);
	}

	@Override
	public void makeYoaRobot(final ZMShooter shooter) {

		// Three robots are made only when none exist. Further calls do nothing until
		// removeYoaRobot empties the list.
		if (yoaRobotList.isEmpty()) {
			final int robotCount = 3;

			for (int i = 0; i < robotCount; i++) {

				final ZMYoaRobot robot = new ZMYoaRobot(shooter, i);

				model2viewListener.callback_makeYoaRobot(robot);
				yoaRobotList.add(robot);
			}
		}
	}

	@Override
	public void removeYoaRobot() {
		// Only the robots' views are destroyed before the list is cleared.
		for (ZMYoaRobot robot : yoaRobotList) {
			model2viewListener.callback_destroyView(robot);
		}

		yoaRobotList.clear();
	}

	@Override
	public void makeLaser(final ZMShooter shooter, final CGPoint target) {

		final float capacity = 1000f;

		final ZMLaser laser = new ZMLaser(shooter, target, capacity);

		model2viewListener.callback_makeLaser(laser);
		laserList.add(laser);
	}

	@Override
	public void removeLaser(ZMShooter shooter) {

		// Only the first laser of this shooter is marked. _updateLaser takes it out of the list.
		for (ZMLaser laser : laserList) {
			if (shooter == laser.getShooter()) {
				laser.remove();
				break;
			}
		}
	}

	private void consumeGold(final int gold) {

		// Gold is subtracted with no lower bound. callback_purchaseMagazine checks the balance
		// first; makeTower does not.
		obtainedGold -= gold;
		model2viewListener.updateGold(obtainedGold);
	}

	@Override
	public void makeTower(final ZMTower tower) {

		// The tower gets the player's current tower bonuses before it joins the list. Its build
		// price is charged after that.
		player.updateTowerData(tower);
		towerList.add(tower);

		consumeGold(tower.getTowerData().getBuildPrice());
	}

	@Override
	public void updateTowerData() {

		for (final ZMTower tower : towerList) {
			player.updateTowerData(tower);
		}
	}

	@Override
	public void addMetro(final ZMMetro metro) {

		this.metro = metro;
	}

	@Override
	public void addField(final ZMField field) {

		this.field = field;
	}

	@Override
	public void addWindow(final ZMWindow window) {

		// The per-car index math in callback_respawnEnemy expects windows and doors to be added
		// car by car, six windows and four doors per car.
		windowList.add(window);
	}

	@Override
	public void addDoor(final ZMDoor door) {

		doorList.add(door);
	}

	@Override
	public void addFloor(final ZMFloor floor) {

		floorList.add(floor);
	}

	@Override
	public void addBarrier(final ZMObject barrier) {

		barrierList.add(barrier);
	}

	@Override
	public void addBarricade(final ZMBarricade barricade) {

		barricadeList.add(barricade);
	}

	@Override
	public void addCrow(ZMCrow crowModel) {
		crowList.add(crowModel);

	}

	@Override
	public void addNpc(ZMNpc npcModel) {
		npcList.add(npcModel);
	}

	@Override
	public void addItemBox(ZMItemBox itembox) {
		itemBoxList.add(itembox);
	}

	@Override
	public void addZoneConnection(ZMZoneConnection model) {

		zoneConnectionList.add(model);
	}

	@Override
	public void addWall(final ZMWall wall) {

		wallList.add(wall);
	}

	@Override
	public void removeBarricade(final ZMBarricade barricade) {

		// Takes the barricade out of barrierList, so movement and barrier checks no longer stop at
		// it.
		barrierList.remove(barricade);
	}

	@Override
	public void respawnEnemy(final CGPoint position, final ZMEnemyType type, final ZMTarget target) {
		// Spawns three SPIDER1 enemies around position, each offset by integer x and y values from
		// -40 to 39. Each faces a random nearby point and is queued for addEnemy.
		final int respawnCnt = 3;

		for (int i = 0; i < respawnCnt; i++) {
			final CGPoint respawnPos = //
			CGPoint.make(position.x + (int) ((Math.random() * 80) - 40), //
					position.y + (int) ((Math.random() * 80) - 40));

			final ZMEnemy enemy = ZMEnemyFactory.enemy(ZMCircle.make(CGPoint.zero(), 30f), //
					ZMDataManager.instance().getEnemy(ZMEnemyType.SPIDER1), //
					ZMModelWorld.this); // self
			enemy.setPosition(respawnPos);
			enemy.setTarget(target);
			enemy.rotate(CGPoint.make(respawnPos.x + (int) ((Math.random() * 80) - 40), respawnPos.y + (int) ((Math.random() * 80) - 40)), true);

			ZMDUnitEffect effect = new ZMDUnitEffect(-1f, 1f);
			enemy.addUnitEffectList(effect);

			enemy.setResponeRange(2000);
			enemyQueue.enqueue(enemy);
		}
	}

	@Override
	public void callback_stageOver() {

		stageActionListener.callback_stageOver();
	}

	@Override
	public void callback_resurrectionLayer(ZMModelWorldInterface world) {

		stageActionListener.callback_resurrectionLayer(world);
	}

	@Override
	public void callback_connected() {

		// Pushes every weapon's bullet count to the view. It then equips the gun saved for a
		// PLAYING zone, or weapon 0.
		for (int i = 0; i < player.getBulletCountList().length; i++) {
			model2viewListener.updateBulletCount(i, player.getBulletCount(i));
		}
		if (zoneType == ZMZoneType.PLAYING) {
			player.useWeapon(ZMZoneDataUtil.getCurrUsedGun());
		} else {
			player.useWeapon(0);
		}
	}

	@Override
	public void callback_usePotion(final int remainingPotion) {

		this.player.usePotion(remainingPotion);
	}

	@Override
	public void callback_updateGold(final int ownerGold) {

		// Overwrites the running gold with the owner's total instead of adding to it.
		obtainedGold = ownerGold;
	}

	@Override
	public void callback_EventStart(ZMObjectType npcType) {

		// Loads the event actions for this NPC type and gives each one a fresh interval
		// accumulator.
		isEventStart = true;
		eventList = ZMStageManager.instance().getFieldEvent(npcType);
		eventIntervalTime = new float[eventList.size()];

		isNpcScriptEnd = true;

	}

	@Override
	public void callback_skillBomb(ZMBomb bomb) {

		// The bomb goes off during the next _updateBomb.
		bombList.add(bomb);
	}

	@Override
	public void setIsBossDead(boolean value) {

		// Setting this true allows the field zone change in onFrame.
		isBossDead = value;
	}

	@Override
	public void obtainPlayerExp(int exp) {

		player.obtainExp(exp);
	}

	@Override
	public ZMPlayer getPlayer() {
		return player;
	}

	@Override
	public ArrayList<ZMTower> getTowerList() {
		return towerList;
	}

	@Override
	public void callback_resurrection() {
		// Every enemy within 300 of the player is killed on resurrection, compared as squared
		// distance against 90000.
		final float cleanDistance = 300f;
		for (final ZMEnemy enemy : enemyList) {
			final float dist_sq = MathUtil.distanceSq(player.getPosition(), enemy.getPosition());
			if (dist_sq < (cleanDistance * cleanDistance)) {
				enemy.die();
				if (enemy.isDead()) {
					reserveDestruction(enemy);
					enemy.setRemoveDeserved();
				}
			}
		}
	}

	@Override
	public void callback_stageClear() {
		// Works like the stage listener's callback_stageClear: the soul is saved to user data
		// before the view gets the result.
		ResultDataForm resultData = new ResultDataForm(true, ZMGameUtil.getSelectedStation(), obtainedSoul, 0, playTime);
		ZMUserDataManager.getInstance().getCurrUserData().obtainSoul(obtainedSoul);
		ZMUserDataManager.getInstance().save();
		model2viewListener.callback_stageClear(resultData);
	}

	@Override
	public void callback_elimination() {
		stageLoader.callback_elimination();
	}

	@Override
	public void callback_playerMinimapVisible() {
		player.setVisibility(ZMArea.Visibility.VISIBLE);
	}

	@Override
	public void callback_playerUpdateEquipment() {

		player.callback_playerUpdateEquipment();

	}
}
