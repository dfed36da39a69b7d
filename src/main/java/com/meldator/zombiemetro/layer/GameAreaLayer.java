/*
 * Draws and drives the playing field of one stage, linking a game model to its cocos2d views and
 * to the UI layer. The constructor builds the model world and registers model2viewListener on it.
 * The model then calls back to create the background, metro or field, the player and the scroller
 * (callback_letsBegin), and to add or drop enemy, bullet, laser and robot views. ui2viewListener
 * turns UI input into player moves, purchases and model calls. view2uiListener, set after
 * construction, receives HUD updates. onFrame, scheduled in onEnter, advances the model and then
 * updates every view list while the layer is not paused.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;

import com.meldator.zombiemetro.cocos2d.CCMultiTouchMenu;
import com.meldator.zombiemetro.collision.ZMCircle;
import com.meldator.zombiemetro.data.ZMDAchiev;
import com.meldator.zombiemetro.data.ZMDGun;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.data.ZMItem;
import com.meldator.zombiemetro.field.ZMObjectType;
import com.meldator.zombiemetro.field.ZMZoneDataUtil;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.image.ZMSpriteSheetCache;
import com.meldator.zombiemetro.listener.ZMModel2ViewWorld;
import com.meldator.zombiemetro.listener.ZMUI2ViewWorld;
import com.meldator.zombiemetro.listener.ZMView2UIWorld;
import com.meldator.zombiemetro.model.ZMBomb;
import com.meldator.zombiemetro.model.ZMBullet;
import com.meldator.zombiemetro.model.ZMEnemy;
import com.meldator.zombiemetro.model.ZMEnemyBoss;
import com.meldator.zombiemetro.model.ZMLaser;
import com.meldator.zombiemetro.model.ZMModel;
import com.meldator.zombiemetro.model.ZMModelWorld;
import com.meldator.zombiemetro.model.ZMPlayer;
import com.meldator.zombiemetro.model.ZMTower;
import com.meldator.zombiemetro.model.ZMYoaRobot;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.protocol.ZMViewWorldInterface;
import com.meldator.zombiemetro.scene.GameScene;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.stage.ZMPhaseData;
import com.meldator.zombiemetro.stage.ZMStageInfo;
import com.meldator.zombiemetro.stage.ZMStageInfoManager;
import com.meldator.zombiemetro.stage.ZMStageManager;
import com.meldator.zombiemetro.stage.ZMStationData;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMItemType;
import com.meldator.zombiemetro.type.ZMPlayerType;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.type.ZMType;
import com.meldator.zombiemetro.type.ZMWindowType;
import com.meldator.zombiemetro.type.ZMZoneType;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.MathUtil;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;
import com.meldator.zombiemetro.util.ZMScroller;
import com.meldator.zombiemetro.view.ZMVBackground;
import com.meldator.zombiemetro.view.ZMVBomb;
import com.meldator.zombiemetro.view.ZMVBullet;
import com.meldator.zombiemetro.view.ZMVDeadBoss;
import com.meldator.zombiemetro.view.ZMVEnemy;
import com.meldator.zombiemetro.view.ZMVField;
import com.meldator.zombiemetro.view.ZMVItemBox;
import com.meldator.zombiemetro.view.ZMVLaser;
import com.meldator.zombiemetro.view.ZMVMetro;
import com.meldator.zombiemetro.view.ZMVNpc;
import com.meldator.zombiemetro.view.ZMVPlayer;
import com.meldator.zombiemetro.view.ZMVTower;
import com.meldator.zombiemetro.view.ZMVWindow;
import com.meldator.zombiemetro.view.ZMVYoaRobot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class GameAreaLayer extends CCLayer implements ZMViewWorldInterface {

    /**
     * zOrder 정의
     **/
    public final static int Z_LOW = 0;
    public final static int Z_HIGH = 5;

    /**
     * Draw order inside this layer: background, towers, player, enemies and bullets rise from 0 to
     * 4, and the ceiling sits at 5. Z_UI and Z_ITEM share 6, so repair and item menus draw at the
     * same level, and script content sits above them at 7.
     */
    public final static int Z_BACKGROUND = Z_LOW;
    public final static int Z_TOWER = Z_LOW + 1;
    public final static int Z_PLAYER = Z_LOW + 2;
    public final static int Z_ENEMY = Z_LOW + 3;
    public final static int Z_BULLET = Z_LOW + 4;
    public final static int Z_CEILING = Z_HIGH;
    public final static int Z_UI = Z_HIGH + 1;
    public final static int Z_ITEM = Z_HIGH + 1;
    public final static int Z_SCRIPT = Z_HIGH + 2;
    /**
     * Tag used to find and remove the tutorial arrow child when the highlighted window is repaired
     * in repairWindow.
     */
    public final static int TAG_TUTORAIL_ARROW = 8;
    /**
     * Next tag to give an item-box button; it grows in step with itemBoxList, so a tag is that
     * box's index in the list.
     */
    private int itemIndex = 0;
    /**
     * Not read or written by any shown method.
     */
    private float updateTime = 0;
    private boolean isFixedFireMode = false;
    /**
     * True from a successful tower purchase check until the build completes or fails; the UI reads
     * it through callBackGetIsTowerBuild.
     */
    private boolean isBuildingTowerMode = false;
    private boolean isPaused = false;
    private boolean isMultiTouch = false;
    private boolean isTouchesMoved = false;
    /**
     * Only read and written through isMovable and setMovable; nothing in this layer checks it.
     */
    private boolean isMovable = true;
    private boolean isTowerTouchedFirst = false;
    /**
     * Each view list is iterated in onFrame and shrinks through callback_destroyView when the
     * model drops the matching object.
     */
    private final ArrayList<ZMVEnemy> enemyList;
    private final ArrayList<ZMVBullet> bulletList;
    private final ArrayList<ZMVTower> towerList;
    private final ArrayList<ZMVYoaRobot> yoaRobotList;
    private final ArrayList<ZMVLaser> laserList;
    /**
     * Created once in the constructor and never replaced, so every callback on both listeners
     * talks to the same model.
     */
    private final ZMModelWorldInterface modelWorld;
    private ZMView2UIWorld view2uiListener;
    /**
     * Read once in the constructor; its stage type chooses between metro and field setup
     * throughout the layer.
     */
    private ZMStationData selectedStation;
    /**
     * Set only for FIELD stages; for other stages it stays null, so the START, PLAYING and END
     * checks all come out false.
     */
    private ZMZoneType zoneType;
    /**
     * The tower model and view being placed; both are non-null only between a successful
     * callback_buildTower and the completion or failure callback.
     */
    private ZMTower buildingTowerModel;
    private ZMVTower buildingTower;
    private ZMVField field;
    private ZMVMetro metro;
    private ZMVBackground background;
    private ZMVPlayer player;
    private ZMScroller scroller;
    private CGSize screenSize;
    /**
     * Blocks a second purchase while the 500 ms build delay runs; callback_purchaseTower sets it
     * and both completion paths clear it.
     */
    private boolean isBuilding;
    /**
     * Red overlay that flashes on damage shakes. It is added to the parent layer, not to this one,
     * so this layer's scroll position does not shift it.
     */
    private CCSprite shakeEffect;
    /**
     * npcList and npcBtnList grow together in callbackMakeNpcButton, so entry i of one list goes
     * with entry i of the other, both in onFrame and in callbackNPCEvent.
     */
    private ArrayList<ZMVNpc> npcList;
    private ArrayList<ZMVItemBox> itemBoxList;
    private ArrayList<CCMenuItemSprite> npcBtnList;
    private ArrayList<CCMenuItemSprite> itemBtnList;
    /**
     * Last non-zero drag vector from the UI; _updateMove applies it to the player on each frame
     * while isTouchesMoved is true.
     */
    private CGPoint moveByPos;
    /**
     * Index of the window the tutorial pointed at; -1 until callbackTutoRepair sets it, so no real
     * window matches it before then.
     */
    private int tutoWindow = -1;
    /**
     * Entry point for the UI layer: each method maps a control event to a player action, a model
     * call or a change to this layer's build and move state.
     */
    private final ZMUI2ViewWorld ui2viewListener = new ZMUI2ViewWorld() {

        @Override
        public void onClick_stop() {
            player.stop();

        }

        @Override
        public void onClick_repair() {
            player.repair();
        }

        @Override
        public void onClick_weapon(int index) {
            player.useWeapon(index);
        }

        /** 터치 활성화 여부에 따라 게임을 재개/일시정지 */
        @Override
        public void setIsTouchEnabled(boolean pause) {
            GameAreaLayer.this.setIsTouchEnabled(pause);
            if (pause)
                GameAreaLayer.this.resume();
            else
                GameAreaLayer.this.pause();
        }

        /** 타워 구매 */
        @Override
        public void callback_buildTower(int towerNum) {
            // towerNum picks a slot in the user's selected tower list; the tower's data from
            // ZMDataManager supplies its price.
            ZMTowerType towerType = ZMUserDataManager.getInstance().getCurrUserData().getSelectedTowerList()[towerNum];

            int buildPrice = ZMDataManager.instance().getTower(towerType).getBuildPrice();
            // Only checks that gold covers the price. On a short balance nothing is created and
            // isBuildingTowerMode keeps its previous value.
            if (modelWorld.getGold() >= buildPrice) {
                isBuildingTowerMode = true;

                // The new tower gets a 50-radius collision circle at the origin;
                // callback_purchaseTower and completeBuildingTower move it to its real place
                // later.
                buildingTowerModel = new ZMTower(ZMCircle.make(CGPoint.zero(), 50), ZMDataManager.instance().getTower(towerType), modelWorld);
                buildingTower = new ZMVTower(buildingTowerModel, GameAreaLayer.this);
            }
        }

        @Override
        public void callback_fixedFireMode(boolean isFixedFireMode) {
            GameAreaLayer.this.isFixedFireMode = isFixedFireMode;
        }

        @Override
        public void callback_connected() {
            modelWorld.callback_connected();
        }

        @Override
        public void callback_purchaseMagazine() {
            modelWorld.callback_purchaseMagazine();
        }

        @Override
        public void callback_purchaseMagazine(int idx) {
            modelWorld.callback_purchaseMagazine(idx);
        }

        @Override
        public void callback_purchaseTower(int towerNum) {
            // Purchasing places the new tower at the player's current position. The model's
            // buildability check decides which delayed callback runs: callbackCompleteBuildTower
            // or callbackFailBuildTower. Until then, isBuilding rejects further purchases.
            if (!isBuilding) {
                callback_buildTower(towerNum);
                if (isBuildingTowerMode) {
                    buildingTower.setPosition(player.getPosition());
                    isBuilding = true;
                    if (modelWorld.isTowerBuildable(buildingTowerModel)) {
                        buildingTower.setBuildable(true);
                        // The outcome is applied 500 ms later by a delayed action on the cocos2d
                        // frame loop.
                        CCSprite marker = CCSprite.sprite(Util.getTex("ui_play/repair.png"));
                        // The marker is an invisible sprite whose only job is to carry the delay
                        // action; the callback removes it through its sender argument.
                        marker.setVisible(false);
                        GameAreaLayer.this.addChild(marker);
                        marker.runAction(CCSequence.actions(CCDelayTime.action(0.5f),
                                CCCallFuncN.action(GameAreaLayer.this, "callbackCompleteBuildTower")));
                    } else {
                        buildingTower.setBuildable(false);
                        // Same invisible timing marker as the success branch, leading to the
                        // failure cleanup instead.
                        CCSprite marker = CCSprite.sprite(Util.getTex("ui_play/repair.png"));
                        marker.setVisible(false);
                        GameAreaLayer.this.addChild(marker);
                        marker.runAction(CCSequence.actions(CCDelayTime.action(0.5f),
                                CCCallFuncN.action(GameAreaLayer.this, "callbackFailBuildTower")));
                    }
                }
            }
        }

        @Override
        public void callback_purchaseWindow() {
            metro.upgradeWindows();
        }

        @Override
        public void callback_market() {
            // Only METRO stages report the model's current window type to the market; any other
            // stage reports NORMAL.
            if (selectedStation.getStageType().ordinal() == ZMStageType.METRO.ordinal())
                view2uiListener.callback_market(modelWorld.getGold(), modelWorld.getBulletCountList(),
                        modelWorld.getWindowType());
            else
                view2uiListener.callback_market(modelWorld.getGold(), modelWorld.getBulletCountList(),
                        ZMWindowType.NORMAL);
        }

        @Override
        public void callback_usePotion(int idx) {
            modelWorld.callback_usePotion(idx);
        }

        // 슈팅게임 조작
        @Override
        public void callback_moveBy(CGPoint pos) {
            // A zero vector stops the player right away with a single moveBy. Any other vector is
            // stored and replayed on every frame by _updateMove, so holding a drag keeps the
            // player moving without new events.
            if (CGPoint.equalToPoint(pos, CGPoint.zero())) {
                isTouchesMoved = false;
                player.moveBy(pos);
            } else {
                isTouchesMoved = true;
            }
            moveByPos = pos;
        }

        @Override
        public void callback_aimBy(CGPoint pos) {
            // Aiming also turns auto-fire on; callback_unsetAutoFire is the only shown way back.
            player.aimBy(pos);
            player.setIsAutoFire(true);
        }

        @Override
        public void callback_unsetAutoFire() {
            player.setIsAutoFire(false);
        }

        @Override
        public void setIsMultiTouchEnabled(boolean pause) {
            // Stores the flag only; nothing else in this layer reads it.
            isMultiTouch = pause;
        }

        @Override
        public void callback_updateGold(int gold) {
            modelWorld.callback_updateGold(gold);
        }

        @Override
        public void callback_EventStart(ZMObjectType npcType) {
            modelWorld.callback_EventStart(npcType);
        }

        @Override
        public boolean callback_useActiveSkill(int skillNumber) {
            return player.useActiveSkill(skillNumber);
        }

        @Override
        public void callbackChangeWeaponEffect() {
            player.callback_changeWeaponEffect();
        }

        @Override
        public void callbackSetRemainPotion(int remainingPotion) {
            // Copies the UI's potion count into the player model so both sides agree.
            player.getPlayerModel().setRemainingPotion(remainingPotion);
        }

        @Override
        public boolean callBackGetIsTowerBuild() {
            return isBuildingTowerMode;
        }

        @Override
        public void setTowerIsTouchedFirst() {
            isTowerTouchedFirst = true;
        }

        @Override
        public ZMVPlayer callbackGetPlayer() {
            return player;
        }

        @Override
        public void callback_elimination() {
            modelWorld.callback_elimination();
        }

        @Override
        public void callback_playerMinimapVisible() {
            modelWorld.callback_playerMinimapVisible();
        }

        @Override
        public void callbackUpdatePlayerEquipments() {
            // The model is told about the equipment change before the player view rebuilds its
            // look.
            modelWorld.callback_playerUpdateEquipment();
            player.updatePlayerEquipments();
        }
    };
    /**
     * Receives model events: it builds the stage views at start, creates and removes object views,
     * and forwards score, state and dialogue events to view2uiListener, which must already be set.
     */
    private final ZMModel2ViewWorld model2viewListener = new ZMModel2ViewWorld() {

        // One repair button per metro window, indexed like metro.getWindow(); it stays null on
        // FIELD stages.
        CCMenuItemSprite[] windowRepair;

        @Override
        public void callback_letsBegin(int numberOfCar) {
            // Stages other than FIELD get a scrolling background and a metro with numberOfCar
            // cars. FIELD stages get a ZMVField, which the model also receives.
            if (selectedStation.getStageType() != ZMStageType.FIELD) {
                background = new ZMVBackground(numberOfCar, GameAreaLayer.this, modelWorld);
                metro = new ZMVMetro(numberOfCar, 0, GameAreaLayer.this, GameAreaLayer.this, modelWorld);

                // 창문마다 리페어 버튼 (창문 위)
                int index = 0;
                windowRepair = new CCMenuItemSprite[metro.getWindow().size()];
                for (ZMVWindow window : metro.getWindow()) {
                    windowRepair[index] = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("ui_play/repair.png")),
                            CCSprite.sprite(Util.getTex("ui_play/repair.png")), GameAreaLayer.this, "repairWindow");
                    windowRepair[index].setAnchorPoint(0.5f, 0.5f);
                    // Each repair button is centred horizontally on its window (left x plus half
                    // the width) at the window's y. Its tag is the window index that repairWindow
                    // reads back.
                    windowRepair[index].setPosition(window.getPositionRef().x
                            + window.getContentSizeRef().width / 2, window.getPositionRef().y);
                    windowRepair[index].setTag(index);
                    windowRepair[index].setVisible(false);
                    index++;
                }
                CCMultiTouchMenu windowMenu = CCMultiTouchMenu.menuWithItems(windowRepair);
                windowMenu.setAnchorPoint(0, 0);
                windowMenu.setPosition(0, 0);
                // All repair buttons share one multi-touch menu at Z_UI and start hidden;
                // callback_playerRepairable toggles them.
                GameAreaLayer.this.addChild(windowMenu, Z_UI, Z_UI);
            } else {
                field = new ZMVField(GameAreaLayer.this, GameAreaLayer.this, modelWorld);
                modelWorld.setField(field);
                ZMStageManager.instance().getObject();
            }


            ZMGunType gunType[] = ZMUserDataManager.getInstance().getCurrUserData().getSelectedWeaponList();

            int emptyCount = 0;
            // Counts the empty (NONE) weapon slots so that only real guns go to the player.
            for (int i = 0; i < gunType.length; i++) {
                if (gunType[i].ordinal() == ZMGunType.NONE.ordinal()) {
                    emptyCount++;
                }
            }

            Log.d("DEBUG", "ZMModel2ViewWorld() emptyCount = " + emptyCount);

            // Copies the first (length - emptyCount) selected slots. For example, [A, B, NONE]
            // gives two guns taken from slots 0 and 1.
            final ZMDGun dGun[] = new ZMDGun[gunType.length - emptyCount];


            for (int i = 0; i < dGun.length; i++) {
                dGun[i] = ZMDataManager.instance().getGun(gunType[i]);
            }

            // Middle car by integer math: 3 cars give (4/2)-1 = 1, 4 cars give (5/2)-1 = 1, 5 cars
            // give 2.
            int playerCarIdx = (numberOfCar + 1) / 2 - 1; // playerCarIdx = 메트로의 중간 인덱스

            ZMPlayerType playerType;

            // User index 1 plays as YOA; index 0 and any other index use DEFAULT.
            switch (ZMUserDataManager.getInstance().getCurrentUserIndex()) {
                case 0:
                    playerType = ZMPlayerType.DEFAULT;
                    break;
                case 1:
                    playerType = ZMPlayerType.YOA;
                    break;
                default:
                    playerType = ZMPlayerType.DEFAULT;
                    break;
            }

            // The player's collision circle has radius 30. Its start position is set below
            // according to the stage type.
            ZMPlayer playerModel = new ZMPlayer(ZMCircle.make(CGPoint.zero(), 30), ZMDataManager.instance().getPlayer(playerType), dGun, modelWorld);
            // 플레이어가 스테이지에서 처음 태어나는 곳(메트로의 가운데 칸)

            if (selectedStation.getStageType() == ZMStageType.METRO)
                playerModel.setPosition(CGPoint.make(ZMGameUtil.kCarWidth * playerCarIdx + Util.getScreenSize().width / 2,
                        Util.getScreenSize().height / 2));
            else {
                // A field start uses the stage's player start point at a new field, or the saved
                // next-zone position while moving between zones. In both cases y goes through
                // Util.revertY with the field's maximum height.
                ZMZoneDataUtil.setZMDPlayer(ZMDataManager.instance().getPlayer(playerType));
                if (zoneType == ZMZoneType.START) {
                    playerModel.setPosition(CGPoint.ccp(ZMStageManager.instance().getPlayerStartPos().x,
                            Util.revertY(field.getMaxHeight(), ZMStageManager.instance().getPlayerStartPos().y)));

                } else if (zoneType == ZMZoneType.PLAYING) {
                    playerModel.setPosition(CGPoint.ccp(ZMZoneDataUtil.getNextZoneCharacterPosition().x,
                            Util.revertY(field.getMaxHeight(), ZMZoneDataUtil.getNextZoneCharacterPosition().y)));
                }
            }
            // The model must own the player before the view is built, because ZMVPlayer and later
            // frames read its state.
            modelWorld.makePlayer(playerModel);
            // 플레이어 생성
            player = new ZMVPlayer(playerModel, GameAreaLayer.this, GameAreaLayer.this);
            // One update here gives the view the model's starting position before the scroller
            // reads it.
            player.update();

            if (zoneType == ZMZoneType.PLAYING) {
                // When arriving from another zone, the player keeps the gun that was in use there.
                player.playerWithWeapon(ZMZoneDataUtil.getCurrUsedGun());
            }

            // 스크롤러 실행
            if (field != null)
                scroller = new ZMScroller(GameAreaLayer.this, field.getZoneRect());
            else
                scroller = new ZMScroller(GameAreaLayer.this);
            // Shifts the view so that the player starts centred. A player at (1000, 400) on an
            // 800x480 screen moves by (600, 160).
            scroller.moveBy(CGPoint.ccpAdd(player.getPosition(),
                    CGPoint.ccp(-Util.getScreenSize().width / 2, -Util.getScreenSize().height / 2)));
            scroller.start(player.getPosition());

            if (field != null) {
                // On fields the player is limited to the field's full width and height.
                player.setPlayerMovableSize(field.getMaxWidth(), field.getMaxHeight());
            }

            if (ZMGameUtil.isTutorial()) {
                // Tutorial stages start with four GRENADE towers at fixed spots. They are added
                // straight to the model tower list, the player's tower data and towerList, not
                // through makeTower.
                CGPoint towPos[] = new CGPoint[4];
                towPos[0] = CGPoint.ccp(411, 454);
                towPos[1] = CGPoint.ccp(790, 454);
                towPos[2] = CGPoint.ccp(411, 282);
                towPos[3] = CGPoint.ccp(790, 282);

                for (int i = 0; i < 4; i++) {
                    ZMTower buildingTowerModel = new ZMTower(ZMCircle.make(CGPoint.zero(), 50), ZMDataManager.instance().getTower(ZMTowerType.GRENADE), modelWorld);
                    ZMVTower buildingTower = new ZMVTower(buildingTowerModel, GameAreaLayer.this);
                    buildingTower.setPosition(towPos[i]);
                    modelWorld.getTowerList().add(buildingTowerModel);
                    modelWorld.getPlayer().updateTowerData(buildingTowerModel);
                    towerList.add(buildingTower);
                }
            }

            // The first-effect callback runs 4 seconds later on a java.util.Timer thread, not on
            // the cocos2d frame loop.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                               @Override
                               public void run() {
                                   player.callback_firstEffect();
                               }
                           }, 4000
            );
        }

        @Override
        public void callback_makeEnemy(ZMEnemy enemyModel) {
            Log.d("ZMEnemy", "View be made");
            ZMVEnemy enemy = new ZMVEnemy(enemyModel, GameAreaLayer.this);

            enemyList.add(enemy);
        }

        @Override
        public void callback_makeBullet(ZMBullet bulletModel) {
            ZMVBullet bullet = new ZMVBullet(bulletModel, GameAreaLayer.this);
            addBullet(bullet);
        }

        @Override
        public void callback_makeBomb(ZMBomb bombModel) {
            ZMVBomb bomb = new ZMVBomb(bombModel, GameAreaLayer.this);
            addBomb(bomb);
        }

        @Override
        public void callback_makeLaser(ZMLaser laserModel) {
            ZMVLaser laser = new ZMVLaser(laserModel);
            addLaser(laser);
        }

        @Override
        public void callback_makeYoaRobot(ZMYoaRobot robotModel) {
            ZMVYoaRobot robot = new ZMVYoaRobot(robotModel);
            addYoaRobot(robot);
        }

        @Override
        public void callback_destroyView(ZMModel model) {
            switch (model.getType()) {
                case ENEMY:

                    // Removes every enemy view whose model matches, so duplicate views of one
                    // model all go.
                    Iterator<ZMVEnemy> enemyIt = enemyList.iterator();
                    while (enemyIt.hasNext()) {
                        ZMVEnemy enemy = enemyIt.next();
                        if (enemy.isModelEqual(model)) {
                            enemyIt.remove();
                        }
                    }
                    break;
                case BULLET:

                    Iterator<ZMVBullet> bulletIt = bulletList.iterator();
                    while (bulletIt.hasNext()) {
                        ZMVBullet bullet = bulletIt.next();
                        if (bullet.isModelEqual(model)) {
                            bulletIt.remove();
                        }
                    }
                    break;
                case LASER:

                    Iterator<ZMVLaser> itrLaser = laserList.iterator();
                    while (itrLaser.hasNext()) {
                        ZMVLaser laser = itrLaser.next();
                        if (laser.isModelEqual(model)) {
                            itrLaser.remove();
                        }
                    }
                    break;
                case YOAROBOT:
                    // Any YOAROBOT removal clears all robot views, whichever robot model was
                    // passed.
                    for (ZMVYoaRobot robot : yoaRobotList)
                        robot.clear();
                    yoaRobotList.clear();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void callback_destroyView(ZMModel model, int idx) {
            // Removes by position: idx must be the object's index in this view list, which holds
            // only while the model and view lists stay in the same order.
            switch (model.getType()) {
                case ENEMY:
                    enemyList.remove(idx);
                    break;
                case BULLET:
                    bulletList.remove(idx);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void callback_stationCall(ZMStationData stationData) {
            view2uiListener.callback_stationCall(stationData);
        }

        @Override
        public void callback_stageOver(ResultDataForm resultData) {
            view2uiListener.callback_stageOver(resultData);
        }

        @Override
        public void callback_resurrectionLayer(ZMModelWorldInterface modelWorld) {
            view2uiListener.callback_resurrectionLayer(modelWorld);
        }

        @Override
        public void updateGold(int gold) {
            view2uiListener.updateGold(gold);
        }

        @Override
        public void updateUIGold(int gold) {
            view2uiListener.updateUIGold(gold);
        }

        @Override
        public void updateSoul(int soul) {
            view2uiListener.updateSoul(soul);
        }

        @Override
        public void updateMagazine(int idx, int cnt) {
            view2uiListener.updateMagazine(idx, cnt);
        }

        @Override
        public void callback_stageClear(ResultDataForm resultData) {
            view2uiListener.callback_stageClear(resultData);
        }

        @Override
        public void updateBulletCount(int idx, int cnt) {
            view2uiListener.updateBulletCount(idx, cnt);
        }

        @Override
        public void callback_dialogue(ZMStationData stationData, boolean isFinal) {
            view2uiListener.callback_dialogue(stationData, isFinal, null);
        }

        @Override
        public void callback_getItem(ZMItem item, CGPoint position) {
            view2uiListener.callback_getItem(item);
        }

        @Override
        public void callback_getAchiev(ZMDAchiev achiev) {
            view2uiListener.callback_getAchiev(achiev);
        }

        @Override
        public void callback_moveMetro(ZMStationData stationData) {
            // The metro and the ground animate together; callback_stopMetro ends both, and the
            // ground stops with a 0.3 value.
            metro.moveAnimationStart();
            background.groundMoveAnimationStart(stationData);
        }

        @Override
        public void callback_stopMetro() {
            metro.moveAnimationEnd();
            background.groundMoveAnimationStop(null, 0.3f);
        }

        @Override
        public void callback_playerRepairable(int windowIndex) {
            // An index of 0 or more shows that window's repair button; a negative index hides them
            // all.
            if (windowIndex >= 0)
                windowRepair[windowIndex].setVisible(true);
            else {
                for (CCMenuItemSprite i : windowRepair) {
                    i.setVisible(false);
                }
            }
        }

        @Override
        public void callbackTutoRepair(int windowIndex) {
            // The UI points at the given window, and the index is kept so that repairWindow can
            // remove the arrow once that window is repaired.
            view2uiListener.callbackTutoRepairWindow(metro.getWindow().get(windowIndex));
            tutoWindow = windowIndex;
        }

        @Override
        public void callback_deadBoss(ZMEnemyBoss enemy) {
            // The dead-boss view is built only for its own effect; this layer keeps no reference
            // to it.
            new ZMVDeadBoss(enemy, GameAreaLayer.this);
        }

        @Override
        public void callback_shake(int dist, boolean isHp) {
            shake(dist, isHp);
        }

        @Override
        public void callback_unusedActiveSkill(int num) {
            callback_updateActiveSkill(num, false);
        }
    };

    /**
     * Builds the view lists, reads the selected station and zone type, creates the model world and
     * registers the model listener. The stage views and the player are built later, when the model
     * calls callback_letsBegin.
     */
    public GameAreaLayer(CCLayer parent) {

        setIsTouchEnabled(true);

        enemyList = new ArrayList<ZMVEnemy>();
        bulletList = new ArrayList<ZMVBullet>();
        towerList = new ArrayList<ZMVTower>();
        itemBoxList = new ArrayList<ZMVItemBox>();
        itemBtnList = new ArrayList<CCMenuItemSprite>();
        npcBtnList = new ArrayList<CCMenuItemSprite>();
        npcList = new ArrayList<ZMVNpc>();
        yoaRobotList = new ArrayList<ZMVYoaRobot>();
        laserList = new ArrayList<ZMVLaser>();

        selectedStation = ZMGameUtil.getSelectedStation();
        // The zone type is only meaningful for FIELD stages and stays null for the others.
        if (selectedStation.getStageType() == ZMStageType.FIELD)
            zoneType = ZMZoneDataUtil.getZoneType();

        modelWorld = new ZMModelWorld(selectedStation);
        modelWorld.setModel2ViewListener(model2viewListener);

        screenSize = CCDirector.sharedDirector().displaySize();

        shakeEffect = CCSprite.sprite(Util.getTex("gameover/gameover_red_right0.png"));
        shakeEffect.setAnchorPoint(CGPoint.zero());
        shakeEffect.setVisible(false);
        shakeEffect.setPosition(CGPoint.zero());
        // The red overlay goes on the parent at z 1, starts hidden, and is anchored and placed at
        // the parent's origin.
        parent.addChild(shakeEffect, 1);
        ZMSoundManager.getInstance().preLoadPlaySounds();
        ZMSoundManager.getInstance().playPlayingBGM();
    }

    private void _preloadTutorial() {
        // Preloads the images of the three tutorial enemies and the grenade tower, plus the
        // grenade tower effect texture.
        ArrayList<ZMType> list = new ArrayList<ZMType>();
        list.add(ZMEnemyType.ZOMBIE1);
        list.add(ZMEnemyType.CREEPER1);
        list.add(ZMEnemyType.BITER1);
        list.add(ZMTowerType.GRENADE);

        ZMImageManager.instance().preload(list);
        CCTextureCache.sharedTextureCache().addImage("effect/towerEff/grenadetower.png");

    }

    private void _preloadImages() {
        // Preloads the enemy images of every phase in the current stage; a phase with no enemy
        // list is skipped.
        for (int i = 0; i < ZMStageManager.instance().getTotalPhase(); i++) {
            ZMPhaseData data = ZMStageManager.instance().getPhase(i);

            ArrayList<ZMType> enemies = data.getEnemyTypeList();
            if (enemies != null) {
                ZMImageManager.instance().preload(enemies);
            }
        }
    }

    public void shake(int dist) {
        // The one-argument form always flashes the red overlay.
        shake(dist, true);
    }

    @Override
    public void shake(int dist, boolean isHp) {
        float distVib = (float) dist;
        // Five 0.04 s moves of the parent layer sum to zero in both axes, so the shake takes 0.2 s
        // and ends where it began. With dist 10, x goes +10 then -20 then +10, and y goes +10 then
        // -20 then +10; endShake then sets the parent back to the origin.
        CCAction sequence = CCSequence.actions(
                CCMoveBy.action(0.04f, CGPoint.ccp(distVib, 0)),
                CCMoveBy.action(0.04f, CGPoint.ccp(-distVib * 2, 0)),
                CCMoveBy.action(0.04f, CGPoint.ccp(distVib, distVib)),
                CCMoveBy.action(0.04f, CGPoint.ccp(0, -distVib * 2)),
                CCMoveBy.action(0.04f, CGPoint.ccp(0, distVib)),
                CCCallFuncN.action(GameAreaLayer.this, "endShake")
        );

        if (isHp) {
            // The overlay appears fully opaque and fades to 80 over 0.3 s, then endShakeEffect
            // hides it.
            shakeEffect.setVisible(true);
            shakeEffect.setOpacity(255);
            shakeEffect.runAction(CCSequence.actions(CCFadeTo.action(0.3f, 80), CCCallFuncN.action(GameAreaLayer.this, "endShakeEffect")));
        }

        this.getParent().runAction(sequence);
    }

    public void endShakeEffect(Object args) {
        // CCCallFuncN passes the node that ran the action, which here is the overlay sprite.
        CCSprite sprite = (CCSprite) args;
        sprite.setVisible(false);
    }

    public void endShake(Object args) {
        // Resets the parent's position to the origin after the shake sequence.
        getParent().setPosition(CGPoint.zero());
    }

    public void setView2UIListener(ZMView2UIWorld listener) {

        this.view2uiListener = listener;
        // METRO stages add the stage's starting gold to the model here, if stage info exists for
        // the station's chapter and stage; FIELD stages add none.
        if (selectedStation.getStageType() == ZMStageType.METRO) {
            ZMStageInfo stageInfo = ZMStageInfoManager.getInstance().getStageInfo(selectedStation.getChapter(), selectedStation.getStage());
            if (stageInfo != null) {
                modelWorld.obtainGold(stageInfo.getStartGold());
            }
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // onFrame runs on each scheduler tick from entering the scene until onExit unschedules it.
        schedule("onFrame");
    }

    @Override
    public void onExit() {
        // Frame updates stop before the sprite sheet cache is purged.
        unschedule("onFrame");
        ZMSpriteSheetCache.purge();

        Log.d("zoneType", "zoneType" + zoneType);
        // The model world is destroyed for METRO stages and for the last field zone (END). Other
        // field zones leave it alone.
        if (selectedStation.getStageType() == ZMStageType.METRO || zoneType == ZMZoneType.END) {
            modelWorld.destroy();
        }

        // 튜토리얼 아닐시 save...
        if (!ZMGameUtil.isTutorial()) {
            ZMUserDataManager.getInstance().updatePlayingTime();
            ZMUserDataManager.getInstance().save();
        }
        super.onExit();
    }

    @Override
    public void visit(GL10 gl) {
        // Clips all drawing of this layer and its children to the display size taken in the
        // constructor; the test is turned off after the children are drawn.
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        gl.glScissor(0, 0, (int) screenSize.width, (int) screenSize.height);
        super.visit(gl);

        gl.glDisable(GL10.GL_SCISSOR_TEST);
    }

    @Override
    public void onFrame(float dt) {
        if (!isPaused) {
            // 여기서 진행되는 것들
            // 1. gameworld 관련해서 업데이트 되는 것들 : gameworld에서 오는 데이터를
            // view에 반영.
            // 2. 각각 control의 상태를 view에 반영.
            // 3. 내 케릭터의 상태를 view에 반영.
            modelWorld.onFrame(dt);
            // The model advances first, so the player view, scroller and other views show this
            // frame's state.
            player.update();
            if (scroller != null)
                scroller.follow(player.getPosition());

            // The layer's negated position is the visible area's origin in world space: a layer at
            // (-300, -50) shows the world from (300, 50).
            modelWorld.setScreenRectOrigin(-getPosition().x, -getPosition().y);

            //## Minimap
            GameMinimap.instance().onFrame(dt);

            // Enemy, tower, bullet and robot views refresh in this fixed order; only robots get
            // the frame time.
            for (ZMVEnemy enemy : enemyList) {
                enemy.update();
            }
            for (ZMVTower tower : towerList) {
                tower.update();
            }
            for (ZMVBullet bullet : bulletList) {
                bullet.update();
            }
            for (ZMVYoaRobot robot : yoaRobotList) {
                robot.update(dt);
            }

            // laser는 list를 돌면서 제거 대상이 있으면 그것 하나만 제거하고 종료
            for (ZMVLaser laser : laserList) {
                // A finished laser is released from its shooter in the model before its view
                // leaves the list.
                if (laser.isRemove()) {
                    modelWorld.removeLaser(laser.getModel().getShooter());
                    laserList.remove(laser);
                    break;
                } else {
                    laser.update();
                }
            }

            int index = 0;
            for (ZMVItemBox item : itemBoxList) {
                // Item and NPC buttons show only while the player is within 110 units. Comparing
                // squared distances against 110 * 110 = 12100 avoids a square root.
                if (MathUtil.distanceSq(item.getItemBoxModel().getPosition(), player.getPosition()) > 110 * 110) {
                    itemBtnList.get(index).setVisible(false);
                } else itemBtnList.get(index).setVisible(true);
                index++;
            }
            index = 0;
            for (ZMVNpc npc : npcList) {
                if (MathUtil.distanceSq(npc.getNpcModel().getPosition(), player.getPosition()) > 110 * 110) {
                    npcBtnList.get(index).setVisible(false);
                } else npcBtnList.get(index).setVisible(true);
                index++;

            }
            // Movement is applied after the view updates, using the last drag vector.
            if (!isPaused) {
                _updateMove(dt);
            }

            // Looks up the effect layer by fixed tags, GameScene.GAMEUI_LAYER on the running scene and
            // GameUILayer.TAG_CASH_ITEM under it; it is updated only while present.
            if (CCDirector.sharedDirector().getRunningScene().getChildByTag(GameScene.GAMEUI_LAYER).getChildByTag(GameUILayer.TAG_CASH_ITEM) != null) {
                ((CashItemEffectLayer) CCDirector.sharedDirector().getRunningScene().getChildByTag(GameScene.GAMEUI_LAYER).getChildByTag(GameUILayer.TAG_CASH_ITEM)).update(dt);

            }
        }
    }

    private void _updateMove(float dt) {

        // Replays the stored drag vector on each frame only while a drag is active;
        // callback_moveBy clears the flag when a zero vector arrives.
        if (isTouchesMoved)
            player.moveBy(moveByPos);
    }

    @Override
    public void pause() {
        // Stops the player as well as freezing onFrame, so no movement remains when play resumes.
        isPaused = true;
        player.stop();
    }

    @Override
    public void resume() {
        isPaused = false;
    }

    private void failBuildingTower() {
        // The view and model of the unplaced tower are destroyed, and all build state is reset so
        // that a new purchase is accepted.
        buildingTower.destroy();
        buildingTowerModel.destroy();
        isBuildingTowerMode = false;
        buildingTower = null;
        buildingTowerModel = null;
        isBuilding = false;
    }

    private void completeBuildingTower() {
        ZMSoundManager.getInstance().playBuildTower();
        // The model takes the view's position, which callback_purchaseTower set to the player's
        // location, before the model world registers the tower.
        buildingTowerModel.setPosition(buildingTower.getPosition());
        modelWorld.makeTower(buildingTowerModel);

        buildingTower.completeBuilding();
        // Only completed towers join towerList and receive per-frame updates.
        towerList.add(buildingTower);

        isBuildingTowerMode = false;
        buildingTower = null;
        buildingTowerModel = null;
        isBuilding = false;
    }

    @Override
    public void addBullet(ZMVBullet bullet) {
        // The bullet is attached to this layer and tracked, so onFrame updates it until
        // callback_destroyView removes it.
        bullet.addTo(this);
        bulletList.add(bullet);

    }

    @Override
    public void addBomb(ZMVBomb bomb) {
        // Bombs are attached but not tracked, so onFrame never updates them.
        bomb.addTo(this);
    }

    public void addYoaRobot(ZMVYoaRobot robot) {
        robot.addTo(this);
        yoaRobotList.add(robot);

    }

    public void addLaser(ZMVLaser laser) {
        // The laser joins the list before it is attached; onFrame removes it from the list once it
        // reports isRemove.
        laserList.add(laser);
        laser.addTo(this);
    }

    @Override
    public void callback_playerStopped() {
        // The state codes sent to the UI are 0 when the player stops and 2 when a repair is
        // possible.
        view2uiListener.updateState(0);
    }

    @Override
    public void callback_playerRepairable() {
        view2uiListener.updateState(2);
    }

    @Override
    public void callback_updateHp(float stat) {
        view2uiListener.updateHp(stat);
    }

    public ZMVPlayer callbackGetPlayer() {
        return player;
    }

    public void callbackCompleteBuildTower(Object sender) {
        // Finishes the build first, then removes the invisible timing marker that carried the
        // delay.
        completeBuildingTower();
        ((CCSprite) sender).removeSelf();
    }

    public void callbackFailBuildTower(Object sender) {
        failBuildingTower();
        ((CCSprite) sender).removeSelf();
    }

    public ZMUI2ViewWorld getUI2ViewWorldListener() {
        return ui2viewListener;
    }

    public void repairWindow(Object sendor) {
        // The button's tag is the window index set in callback_letsBegin.
        int windowIndex = ((CCMenuItem) sendor).getTag();
        metro.getWindow().get(windowIndex).repair();
        // The tutorial arrow is removed only when the repaired window is the one the tutorial
        // pointed at and the arrow is still a child.
        if (windowIndex == tutoWindow && getChildByTag(TAG_TUTORAIL_ARROW) != null)
            getChildByTag(TAG_TUTORAIL_ARROW).removeSelf();
    }

    public void callbackNPCEvent(Object sender) {

        Log.d("npcScript", "npcScript is made");

        CCNode node = (CCNode) sender;
        // The tag is the NPC's index in npcList, set when its button was made.
        int tag = node.getTag();

        ZMObjectType objType = npcList.get(tag).getObjectType();

        view2uiListener.callback_dialogue(modelWorld.getStationData(), false, objType);

        // The button is removed after the dialogue is requested, so each NPC event can be
        // triggered once.
        node.removeSelf();


    }

    @Override
    public void callback_updateActiveSkill(int idx, boolean isUsing) {
        view2uiListener.callback_updateActiveSkillBtn(idx, isUsing);
    }

    public boolean isMovable() {
        return isMovable;
    }

    public void setMovable(boolean isMovable) {
        this.isMovable = isMovable;
    }

    @Override
    public void callback_skillBomb(ZMBomb bomb) {
        modelWorld.callback_skillBomb(bomb);
    }

    @Override
    public void callbackMakeNpcButton(ZMVNpc npc, CGPoint pos) {

        // Each NPC button sits 20 units right of and above the given position, in its own menu at
        // Z_ITEM.
        CCMenuItemSprite npcEventButton = CCMenuItemSprite.item(
                CCSprite.sprite(Util.getTex("field/help_off.png")),
                CCSprite.sprite(Util.getTex("field/help_on.png")),
                GameAreaLayer.this, "callbackNPCEvent");
        npcEventButton.setAnchorPoint(0, 0);
        npcEventButton.setPosition(CGPoint.ccpAdd(pos, CGPoint.ccp(20,20)));
        // 태그는 npcList에서의 인덱스
        npcEventButton.setTag(npcList.size());
        npcBtnList.add(npcEventButton);
        CCMultiTouchMenu buttonList = CCMultiTouchMenu.menuWithItems(npcEventButton);
        buttonList.setAnchorPoint(0, 0);
        buttonList.setPosition(0, 0);
        addChild(buttonList, Z_ITEM, Z_ITEM);

        npcList.add(npc);

    }

    @Override
    public void callbackMakeItemButton(ZMVItemBox item, CGPoint pos) {

        CCMenuItemSprite itemOpenBtn = CCMenuItemSprite.item(
                CCSprite.sprite(Util.getTex("field/open_off.png")),
                CCSprite.sprite(Util.getTex("field/open_on.png")),
                GameAreaLayer.this, "callbackOpenItem");
        itemOpenBtn.setAnchorPoint(0, 0);
        itemOpenBtn.setPosition(CGPoint.ccpAdd(pos, CGPoint.ccp(20,20)));

        // itemIndex equals itemBoxList's size before this append, so the tag is the box's list
        // index.
        itemOpenBtn.setTag(itemIndex);
        itemBtnList.add(itemOpenBtn);
        CCMultiTouchMenu buttonList = CCMultiTouchMenu.menuWithItems(
                itemOpenBtn);

        buttonList.setAnchorPoint(0, 0);
        buttonList.setPosition(0, 0);
        addChild(buttonList, Z_ITEM, Z_ITEM);

        itemBoxList.add(item);

        itemIndex++;
    }

    public void callbackOpenItem(Object sender) {

        CCNode node = (CCNode) sender;
        int tag = node.getTag();

        // The box opens before its type is read. Each case reports a ZMItem whose two name entries
        // are both the type name.
        itemBoxList.get(tag).openItem();
        int itemType;
        ZMItemType type = itemBoxList.get(tag).getItemBoxModel().getItemData().getItemType();
        String[] name = new String[2];
        ZMItem item;
        switch (type) {
            case POTION:
                name[0] = "POTION";
                name[1] = "POTION";
                item = new ZMItem(type, name, 0);
                view2uiListener.callback_getItem(item);
                // Potions are only reported and counted by the UI; the player model's count comes
                // back through callbackSetRemainPotion.
                view2uiListener.callback_addPotion();
                break;
            case RIFLE_BULLET:
                name[0] = "RIFLE_BULLET";
                name[1] = "RIFLE_BULLET";
                item = new ZMItem(type, name, 0);
                view2uiListener.callback_getItem(item);

                // Bullet kinds count from zero (ZMGunType.getBaseTypeFromKind): rifle 1, shotgun 2 and
                // flamethrower 3; the ammo goes to the slot holding a gun of that kind.
                itemType = 1;

                // The amount of the box's item goes to whichever slot _getWeaponSlot finds for
                // rifles.
                player.getPlayerModel().reloadBullet(_getWeaponSlot(itemType), itemBoxList.get(tag).getItemBoxModel().getItemData().getItemAmount());
                break;
            case SHOTGUN_BULLET:
                name[0] = "SHOTGUN_BULLET";
                name[1] = "SHOTGUN_BULLET";
                item = new ZMItem(type, name, 0);
                view2uiListener.callback_getItem(item);
                itemType = 2;
                player.getPlayerModel().reloadBullet(_getWeaponSlot(itemType), itemBoxList.get(tag).getItemBoxModel().getItemData().getItemAmount());
                break;
            case FLAMETHROWER_BULLET:
                name[0] = "FLAMETHROWER_BULLET";
                name[1] = "FLAMETHROWER_BULLET";
                item = new ZMItem(type, name, 0);
                view2uiListener.callback_getItem(item);
                itemType = 3;
                player.getPlayerModel().reloadBullet(_getWeaponSlot(itemType), itemBoxList.get(tag).getItemBoxModel().getItemData().getItemAmount());

                break;
            default:
                break;
        }

        ((CCMenuItemSprite) sender).removeSelf();
    }

    /**
     * The weapon slot holding a gun of the kind, or the slot count when none does (reloadBullet
     * ignores it).
     */
    private int _getWeaponSlot(int kind) {
        ZMGunType[] guns = ZMUserDataManager.getInstance().getCurrUserData().getSelectedWeaponList();
        int slot = 0;
        // Scans slots in order and stops at the first base-type match. For kind 2 with the shotgun
        // in slot 1, the result is 1; with no match among three slots, it is 3.
        while (slot < guns.length && guns[slot].getBaseType() != ZMGunType.getBaseTypeFromKind(kind))
            slot++;
        return slot;
    }

    @Override
    public void callback_setActiveRate(float activeRatio) {
        view2uiListener.callback_setActiveRate(activeRatio);
    }

    @Override
    public void callback_activeCooltime(int idx, float percent) {
        view2uiListener.callback_activeCooltime(idx, percent);
    }


    @Override
    public void callback_updateExp(float exp) {
        view2uiListener.callback_updateExp(exp);
    }

    @Override
    public void callbackResurrectionLayer() {
        view2uiListener.callback_resurrectionLayer(modelWorld);
    }

    @Override
    public void callback_levelup() {
        view2uiListener.callback_levelup();
        // A level-up also reports full health to the UI, sending 1 as the HP value.
        view2uiListener.updateHp(1);
    }
}
