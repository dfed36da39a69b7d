/*
 * Contract through which the game drives the world model. Because it extends ZMWorldInterface, an
 * implementer also receives per-frame onFrame(dt) calls. Its methods fall into groups: add and
 * make calls that register map pieces, the player, projectiles and towers; queries about movement,
 * zones, barricades and barriers; gold, soul, experience and achievement bookkeeping; and
 * callback_ entry points for events such as potions, resurrection, purchases and the end of a
 * stage. setModel2ViewListener and setField link the model to its view side.
 */
package com.meldator.zombiemetro.protocol;

import com.meldator.zombiemetro.data.ZMDAchiev;
import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.field.ZMObjectType;
import com.meldator.zombiemetro.field.ZMZoneDirectionType;
import com.meldator.zombiemetro.listener.ZMModel2ViewWorld;
import com.meldator.zombiemetro.model.ZMBarricade;
import com.meldator.zombiemetro.model.ZMBomb;
import com.meldator.zombiemetro.model.ZMCrow;
import com.meldator.zombiemetro.model.ZMDoor;
import com.meldator.zombiemetro.model.ZMEnemy;
import com.meldator.zombiemetro.model.ZMField;
import com.meldator.zombiemetro.model.ZMFloor;
import com.meldator.zombiemetro.model.ZMItemBox;
import com.meldator.zombiemetro.model.ZMMetro;
import com.meldator.zombiemetro.model.ZMModel;
import com.meldator.zombiemetro.model.ZMNpc;
import com.meldator.zombiemetro.model.ZMObject;
import com.meldator.zombiemetro.model.ZMPlayer;
import com.meldator.zombiemetro.model.ZMTower;
import com.meldator.zombiemetro.model.ZMWall;
import com.meldator.zombiemetro.model.ZMWindow;
import com.meldator.zombiemetro.model.ZMZoneConnection;
import com.meldator.zombiemetro.stage.ZMStationData;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.type.ZMWindowType;
import com.meldator.zombiemetro.type.ZMZoneType;
import com.meldator.zombiemetro.view.ZMVField;

import java.util.ArrayList;

import org.cocos2d.types.CGPoint;

public interface ZMModelWorldInterface extends ZMWorldInterface{
	/**
	 * Map pieces are passed in one object at a time, and removeBarricade is the only matching
	 * removal among these add calls.
	 */
	public void addZoneConnection(ZMZoneConnection zoneConnection);
	public void addField(ZMField field);
	public void addFloor(ZMFloor floor);
	public void addWall(ZMWall wall);
	public void addMetro(ZMMetro metro);
	public void addNpc(ZMNpc npc);
	public void addDoor(ZMDoor door);
	public void addWindow(ZMWindow w);
	public void addBarrier(ZMObject barrier);
	public void addBarricade(ZMBarricade barricade);
	public void addItemBox(ZMItemBox itemBox);
	public void removeBarricade(ZMBarricade barricade);
	/**
	 * The player comes in through makePlayer rather than an add call and is read back with
	 * getPlayer.
	 */
	public void makePlayer(ZMPlayer _player);
	public void addCrow(ZMCrow crow);
	
	/**
	 * Bullets and lasers are both built from a ZMShooter plus a target point. removeLaser takes
	 * only the shooter, so a laser is ended by naming the shooter that started it.
	 */
	public void makeBullet(ZMShooter shooter, CGPoint target);
	public void makeLaser(ZMShooter shooter, CGPoint target);
	/**
	 * Unlike a bullet, a bomb is given its own destination, angle, speed, player flag and attack
	 * data instead of taking them from the shooter.
	 */
	public void makeBomb(ZMShooter shooter,CGPoint dest,float angle,float speed, boolean isPlayer, ZMDAttack data); 
	public void removeLaser(ZMShooter shooter);
	
	public void makeYoaRobot(ZMShooter shooter);
	public void updateTowerData();
	/**
	 * isTowerBuildable is a query separate from makeTower, which returns nothing, so a caller that
	 * needs the check must ask first.
	 */
	public boolean isTowerBuildable(ZMTower tower);
	public void makeTower(ZMTower tower);
	public void setScreenRectOrigin(float x, float y);
	public ZMStationData getStationData();
	public ArrayList<ZMTower> getTowerList();
	public ZMPlayer getPlayer();
	public void removeYoaRobot();
	public void respawnEnemy(CGPoint position, ZMEnemyType enemyType, ZMTarget target);
	public void removeEnemy();
	public void obtainItem(ZMEnemyType enemyType, CGPoint position);
	public void obtainPlayerExp(int exp);
	public void setIsBossDead(boolean isBossDead);
	public boolean isMovable(CGPoint point);
	public ZMWindowType getWindowType();
	public boolean isZoneConnection(CGPoint point);
	public ZMZoneDirectionType getZoneConnectionDirection();
	public ZMZoneType getZoneType();
	public ZMStageType getStageType();
	public void obtainGold(int gold);
	public int getGold();
	public void obtainSoul(int soul);
	public int getSoul();
	public void obtainAchiev(ZMDAchiev achiev);
	public void destroy();
	public void setField(ZMVField field);
	public boolean isBarricadeArea(ZMEnemy enemy, CGPoint point);
	public boolean checkBarrierCollision(ZMEnemy enemy, CGPoint point);
	public void setModel2ViewListener(ZMModel2ViewWorld model2view);
	public ArrayList<ZMWindow> getWindowList();
	public void callback_usePotion(int potionType);
	public void callback_updateGold(int gold);
	public void callback_EventStart(ZMObjectType eventType);
	public void callback_skillBomb(ZMBomb bomb);
	public void callback_playerUpdateEquipment();
	public void callback_resurrection();
	public void callback_resurrectionLayer(ZMModelWorldInterface worldInterface);
	public void callback_connected();
	public void updateGameUIGold(int gold);
	public void reserveDestruction(ZMModel model);
	/**
	 * Bullet and magazine counts key on plain int bullet types, not an enum, so every caller and
	 * implementer must use the same numbering as the array from getBulletCountList.
	 */
	public int[] getBulletCountList();
	public void updateBulletCount(int bulletType, int bulletCount);
	public void updateMagazine(int bulletType, int magazineCount);
	public void callback_playerMinimapVisible();
	/**
	 * There are two overloads: one takes an int argument and the other takes none.
	 */
	public void callback_purchaseMagazine(int i);
	public void callback_purchaseMagazine();
	public void callback_stageOver();
	public void callback_stageClear();
	public void callback_elimination();
}
