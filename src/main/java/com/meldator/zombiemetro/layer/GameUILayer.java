/*
 * Builds and runs the in-game HUD: a sliding top bar with the status button, HP/SP/EXP bars, the
 * weapon button with magazine and bullet labels, gold and soul counters, a pause button, a minimap
 * frame and a popup for items and achievements. Game code pushes state into the HUD through the
 * ZMView2UIWorld callback object returned by getView2UIWorldListener. The HUD sends player actions
 * back through the ZMUI2ViewWorld listener given to setUI2ViewListener. That listener must be set
 * before any method that uses it or dpadLayer, including setIsTouchEnabled. Modal sublayers such
 * as pause, market, status and dialogue are opened after setIsTouchEnabled(false) turns off input
 * on this layer, the dpad and the view. callbackUIComeIn slides and fades the hidden elements into
 * view and finally enables dpad touch.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;
import android.view.KeyEvent;

import com.meldator.zombiemetro.R;
import com.meldator.zombiemetro.cocos2d.CCDragMenuCallback;
import com.meldator.zombiemetro.cocos2d.CCLongTouchMenuCallback;
import com.meldator.zombiemetro.cocos2d.CCTouchMenuCallback;
import com.meldator.zombiemetro.data.ZMDAchiev;
import com.meldator.zombiemetro.data.ZMDGun;
import com.meldator.zombiemetro.data.ZMDLevel;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.data.ZMItem;
import com.meldator.zombiemetro.data.ZMLevelManager;
import com.meldator.zombiemetro.field.ZMFieldMinimapTileManager;
import com.meldator.zombiemetro.field.ZMObjectType;
import com.meldator.zombiemetro.field.ZMZoneDataUtil;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.layer.SystemAlertLayer.PurchaseResurrectionSystemAlertLayer;
import com.meldator.zombiemetro.layer.SystemAlertLayer.UseResurrectionSystemAlertLayer;
import com.meldator.zombiemetro.listener.ZMUI2ViewWorld;
import com.meldator.zombiemetro.listener.ZMView2UIWorld;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.scene.GameOverScene;
import com.meldator.zombiemetro.scene.GameScene;
import com.meldator.zombiemetro.stage.ZMStationData;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMPlayerType;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.type.ZMTutorialType;
import com.meldator.zombiemetro.type.ZMWindowType;
import com.meldator.zombiemetro.type.ZMZoneType;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;
import com.meldator.zombiemetro.view.ZMVWindow;

import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseElasticOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * In game ui layer Resident right and top
 */
public class GameUILayer extends CCLayer {

	/**
	 * Tag used in the Log calls of this layer and its popup.
	 */
	private final String TAG_LOG = "GameUILayer";

	// constant about Tag
	private int TAG_STAGE_CLEAR = 204;
	/**
	 * Tag of the tutorial child, looked up by callBackBullet to drive the bullet-buying tutorial
	 * step.
	 */
	public static final int TAG_TUTORIAL = 187;
	/**
	 * Tag set on the cash item effect layer, which is only added when the user has an active buff.
	 */
	public static final int TAG_CASH_ITEM = 221;

	// components of object in layer
	// ui2view protocol
	private ZMUI2ViewWorld ui2viewListener;
	// Buttons
	private CCNode topBarMoveNode;
	/**
	 * Menu holding pauseBtn; setIsTouchEnabled toggles it, so it must exist before that method
	 * runs.
	 */
	private CCMenu pauseMenu;
	private CCMenuItemSprite pauseBtn;
	private CCMenu statusMenu;
	/**
	 * The three bars use scaleX as their length: the scale is the max length times a 0..1 ratio.
	 */
	private CCSprite hpSprite;
	private CCSprite spSprite;
	private CCSprite expSprite;

	private CCMenuItemSprite bulletBtn;
	private CCLabel labelMagazine;
	private CCLabel labelBulletCount;

	private CCSprite rightBarTop;
	private CCNode goldNode;
	private CCLabel labelSoul;

	/**
	 * stopBtn, moveBtn and repairBtn are the buttons whose visibility updateState switches by
	 * player mode.
	 */
	private CCMenuItem stopBtn;
	private CCMenuItem moveBtn;
	private CCMenuItemSprite repairBtn;
	private CCIntervalAction repairBtnAnim;

	// minimap
	private CCMenu miniMenu;
	private CCMenuItemSprite minmapBtn;
	private CCNode miniMapNode;
	private GameMinimap minimapLayer;

	// sub layer
	private GameDpadLayer dpadLayer;
	private PauseLayer pauseLayer;
	private TutorialLayer mtutoLayer;

	// visible sub layer
	private ItemPopLayer itemPopLayer = new ItemPopLayer();
	/**
	 * Pending popups; both queues feed the single itemPopLayer, which shows one entry at a time.
	 * LinkedBlockingQueue is built with no capacity, so offer does not reject entries.
	 */
	private Queue<ZMItem> itemQueue = new LinkedBlockingQueue<ZMItem>();
	private Queue<ZMDAchiev> achievQueue = new LinkedBlockingQueue<ZMDAchiev>();

	// current player state mode
	private int currMode = 0;

	private CCSprite minimapBg;
	private CCSprite minimapTurn1;
	private CCSprite minimapTurn2;
	private CCSprite minimapTop;
	/**
	 * Bar lengths at 100%, used as scaleX values; HP full is scaleX 130, half HP is 65.
	 */
	private int maxHPLength = 130;
	private int maxSPLength = 138;
	private int maxEXPLength = 108;

	/**
	 * Status button image prefixes indexed by the current user index; "_off.png" and "_on.png" are
	 * appended for the two button states.
	 */
	private String[] characterImg = { "ui_play/top_ui_btn_status_dennis",
			"ui_play/top_ui_btn_status_yoa" };

	/**
	 * Two weapon slots; filled by updateSelectedWeapon, which callbackChangeGun relies on.
	 */
	private ZMGunType[] selectedWeaponList = new ZMGunType[2];
	/**
	 * Index into selectedWeaponList; it is 0 until updateSelectedWeapon restores it from zone data
	 * or callbackChangeGun cycles it.
	 */
	private int selectedGunIdx;
	/**
	 * Number of slots not holding ZMGunType.NONE, counted by updateSelectedWeapon.
	 */
	private int totalWeaponCount;

	/**
	 * HUD copy of the potion count; it is mirrored into user data, the dpad and the view whenever
	 * it changes.
	 */
	private int remainingPotion;

	// Callback class
	// View to Ui
	private final ZMView2UIWorld view2uiListener = new ZMView2UIWorld() {
		// Shows "count / capacity", where capacity comes from the gun data of the weapon in that
		// slot, e.g. "0 / 30". The text turns red only when count is 0 and the bullet label is
		// already red, so it depends on updateBulletCount having set that colour first.
		@Override
		public void updateMagazine(int index, final int count) {
			int totalCount = ZMDataManager
					.instance()
					.getGun(
							ZMUserDataManager.getInstance().getCurrUserData()
									.getSelectedWeaponList()[index])
					.getMegazineCapacity();
			labelMagazine.setString(count + " / " + totalCount);
			Log.d("magazine",
					"labelBullet color: "
							+ labelBulletCount.getColor().toString());
			Log.d("magazine", "ccColor3B.ccRED: " + ccColor3B.ccRED);
			Log.d("magazine", "index, count" + index + "    " + count);
			if (count == 0
					&& Util.compareccColor3B(labelBulletCount.getColor(),
							ccColor3B.ccRED))
				labelMagazine.setColor(ccColor3B.ccRED);
			else
				labelMagazine.setColor(ccColor3B.ccWHITE);

		}
		
		/**
		 * When use skill callback method.
		 */
		@Override
		public void callback_setActiveRate(float rate) {
			// SP bar length is 138 times rate, e.g. rate 0.5 gives scaleX 69.
			spSprite.setScaleX(maxSPLength * rate);
		}
		
		/**
		 * active button cooltime function.
		 */
		@Override
		public void callback_activeCooltime(int index, float cooltime) {
			// Cooldown display lives on the dpad, so this only forwards the slot and time.
			dpadLayer.updateActiveCooltime(index, cooltime);
		}

		// The label text is the infinity sign in either branch; only the colour tracks count:
		// white above 0, red at 0 or below. updateMagazine reads that colour.
		@Override
		public void updateBulletCount(int index, int count) {
			int index_gun = ZMUserDataManager.getInstance().getCurrUserData()
					.getSelectedWeaponList()[index].getBaseType().ordinal();

			if (index_gun == ZMGunType.PISTOL1.ordinal()) {
				labelBulletCount.setString("[ \u221e ]");
			} else {
				labelBulletCount.setString("[ \u221e ]");
			}

			if (count > 0)
				labelBulletCount.setColor(ccColor3B.ccWHITE);
			else
				labelBulletCount.setColor(ccColor3B.ccRED);

		}

		@Override
		public void updateHp(float percent) {
			// HP bar length is 130 times percent; callBackPotionButton compares this scale with
			// maxHPLength to decide whether the player is hurt.
			hpSprite.setScaleX(maxHPLength * percent);

		}
		
		/**
		 * When open toolbox(event) 
		 * @param gold : current Stage gold.
		 * @param count : bullet counts.
		 * @param type : current opening window type.
		 */
		@Override
		public void callback_market(int gold, int count[], ZMWindowType type) {
			// Input is turned off before the market layer opens, so touches do not reach the dpad
			// or view while the market is shown.
			setIsTouchEnabled(false);
			SoundEngine.sharedEngine().playEffect(
					CCDirector.sharedDirector().getActivity(),
					R.raw.button01);
			GoldMarketLayer mkLayer = new GoldMarketLayer(count, gold,
					remainingPotion, type);
			addChild(mkLayer);
		}

		@Override
		public void callback_stageOver(final ResultDataForm resultData) {
			setIsTouchEnabled(false);
			// The scene change waits 2000 ms on a java.util.Timer, then fades to GameOverScene
			// over 0.5 s. Input stays off for the delay.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					CCScene scene = GameOverScene.getScene(resultData);
					CCDirector.sharedDirector().replaceScene(
							CCFadeTransition.transition(0.5f, scene));
				}
			}, 2000);
		}

		@Override
		public void updateGold(int gold) {
			// The gold digits are rebuilt as a fresh node instead of edited in place. The dpad
			// also gets the new amount for its tower buttons.
			goldNode.removeSelf();
			goldNode = makeGoldImg(gold);
			rightBarTop.addChild(goldNode);

			if (dpadLayer != null)
				dpadLayer.updateTowers(gold);
		}

		@Override
		public void updateState(int state) {
			// Nothing happens when the mode is unchanged, so the repair animation is not restarted
			// on repeated calls. Mode 0 shows stop, 1 shows move, 2 shows repair with its looping
			// animation. Any other value hides nothing but is still stored in currMode.
			if (currMode != state) {
				switch (state) {
				// Fixed fire mode
				case 0:
					repairBtn.setVisible(false);
					moveBtn.setVisible(false);
					stopBtn.setVisible(true);
					break;
				case 1:
					repairBtn.setVisible(false);
					moveBtn.setVisible(true);
					stopBtn.setVisible(false);
					break;

				case 2:
					repairBtn.setVisible(true);
					moveBtn.setVisible(false);
					stopBtn.setVisible(false);
					// Old actions are stopped before the repeat starts so two repeat loops cannot
					// stack on the repair image.
					repairBtn.getNormalImage().stopAllActions();
					repairBtn.getNormalImage().runAction(
							CCRepeatForever.action(repairBtnAnim));
					break;
				}
				currMode = state;
			}

		}

		/**
		 * multi station callback function.
		 */
		@Override
		public void callback_stationCall(final ZMStationData sData) {
			// The station banner starts 1200 px left of screen centre. It eases in elastically
			// over 1.0 s, waits until 2.3 s, then leaves 1200 px right of centre over 0.4 s. The
			// two actions on the banner run together but never overlap in time, because the second
			// one is delayed past the end of the first.
			final CCSprite stationInfoBg = CCSprite.sprite(Util
					.getTex("ui_play/notice_station.png"));
			stationInfoBg.setAnchorPoint(0.5f, 0.5f);
			stationInfoBg.setPosition(Util.getScreenSize().width / 2 - 1200,
					Util.getScreenSize().height / 2);
			addChild(stationInfoBg);

			final CCSprite stationLight1 = CCSprite.sprite(Util
					.getTex("ui_play/notice_station_line_light.png"));
			stationLight1.setAnchorPoint(1.0f, 0.5f);
			// The first light line sits on the banner's top edge and sweeps right then back. The
			// second sits on the bottom edge, starts 0.1 s later and sweeps the other way, so the
			// two cross.
			stationLight1.setPosition(
					0,
					Util.getScreenSize().height
							/ 2
							+ stationInfoBg.getContentSizeRef().height / 2);
			addChild(stationLight1);

			final CCSprite stationLight2 = CCSprite.sprite(Util
					.getTex("ui_play/notice_station_line_light.png"));
			stationLight2.setAnchorPoint(0.0f, 0.5f);
			stationLight2.setPosition(1200, Util.getScreenSize().height / 2
					- stationInfoBg.getContentSizeRef().height / 2);
			addChild(stationLight2);

			final CCLabel stationNameLabel = CCLabel.makeLabel(
					sData.getName(ZMOption.getInstance().getLanguage()),
					Util.getMainFontPath(), 30);
			stationNameLabel.setColor(new ccColor3B(255, 255, 0));
			stationNameLabel.setPosition(
					stationInfoBg.getContentSizeRef().width / 2,
					stationInfoBg.getContentSizeRef().height / 2 + 10);
			stationInfoBg.addChild(stationNameLabel);

			stationInfoBg.runAction(CCEaseElasticOut.action(CCMoveTo.action(
					1.0f, CGPoint.ccp(Util.getScreenSize().width / 2,
							Util.getScreenSize().height / 2)), 0.4f));
			stationInfoBg.runAction(CCSequence.actions(
					CCDelayTime.action(2.3f),
					CCMoveTo.action(
							0.4f,
							CGPoint.ccp(Util.getScreenSize().width / 2 + 1200,
									Util.getScreenSize().height / 2))));
			stationLight1.runAction(CCRepeatForever.action(CCSequence.actions(
					CCMoveTo.action(
							0.6f,
							CGPoint.ccp(
									1200 + stationLight1.getContentSizeRef().width,
									Util.getScreenSize().height / 2
											+ stationInfoBg
													.getContentSizeRef().height
											/ 2)),
					CCDelayTime.action(0.3f),
					CCMoveTo.action(
							0.6f,
							CGPoint.ccp(
									0,
									Util.getScreenSize().height
											/ 2
											+ stationInfoBg
													.getContentSizeRef().height
											/ 2)),
					CCDelayTime.action(0.3f))));
			stationLight2.runAction(CCRepeatForever.action(CCSequence.actions(
					CCDelayTime.action(0.1f), CCMoveTo.action(
							0.6f,
							CGPoint.ccp(0 - stationLight2.getContentSizeRef().width,
									Util.getScreenSize().height / 2
											- stationInfoBg
													.getContentSizeRef().height
											/ 2)),
					CCDelayTime.action(0.3f), CCMoveTo.action(
							0.6f,
							CGPoint.ccp(
									1200,
									Util.getScreenSize().height
											/ 2
											- stationInfoBg
													.getContentSizeRef().height
											/ 2)), CCDelayTime.action(0.2f))));

			// The looping light actions never end by themselves, so timers remove the lights at
			// 2.8 s and the banner with its label at 3.2 s, just after the banner has left.
			Timer timerLight1 = new Timer();
			timerLight1.schedule(new TimerTask() {
				public void run() {
					removeChild(stationLight1, true);
					removeChild(stationLight2, true);
				}
			}, 2800);

			Timer timerInfo = new Timer();
			timerInfo.schedule(new TimerTask() {
				public void run() {
					removeChild(stationNameLabel, true);
					removeChild(stationInfoBg, true);
				}
			}, 3200);

		}

		@Override
		public void callback_stageClear(ResultDataForm resultData) {
			setIsTouchEnabled(false);
			// The tag lookup keeps a repeated clear callback from stacking a second
			// StageClearLayer.
			CCNode node = getChildByTag(TAG_STAGE_CLEAR);
			if (node == null) {
				StageClearLayer layer = new StageClearLayer(resultData);
				layer.setTag(TAG_STAGE_CLEAR);
				addChild(layer);
			}
		}

		@Override
		public void callback_dialogue(ZMStationData stationData, boolean lastStage,
				ZMObjectType npcType) {
			setIsTouchEnabled(false);
			// The script layer is added first and then asked for its first line with
			// setNextScript.
			CCLayer layer = new GameScriptLayer(stationData,
					lastStage, npcType);
			addChild(layer);
			((GameScriptLayer) layer).setNextScript();
		}

		@Override
		public void callback_getItem(ZMItem item) {
			// The item is always queued. It is shown at once only if the popup is idle; otherwise
			// chcekItemQueue or chcekAchievQueue picks it up when the current popup finishes.
			itemQueue.offer(item);

			if (itemQueue.peek() != null && !itemPopLayer.getVisible()) {
				itemPopLayer.showItem(itemQueue.poll());
			}
		}

		@Override
		public void callback_getAchiev(ZMDAchiev achiev) {
			Log.d(TAG_LOG, "achiev num:" + achiev.getNum() + " name:"
					+ achiev.getTitle(0));
			// Achievements share the popup with items and use the same queue-then-show rule as
			// callback_getItem.
			achievQueue.offer(achiev);

			if (achievQueue.peek() != null && !itemPopLayer.getVisible()) {
				itemPopLayer.showAchiev(achievQueue.poll());
			}
		}

		@Override
		public void callback_updateActiveSkillBtn(int idx, boolean isActive) {
			// Only the inactive case reaches the dpad; an active skill needs no change here.
			if (isActive) {
				/* Do nothing */
			} else {
				dpadLayer.unusedActiveSkill(idx);
			}
		}

		@Override
		public void callback_addPotion() {
			// The new count goes to the view, the dpad and the current user data, in that order.
			remainingPotion++;
			ui2viewListener.callbackSetRemainPotion(remainingPotion);
			dpadLayer.updatePotion(remainingPotion);
			ZMUserDataManager.getInstance().getCurrUserData()
					.setPotion(remainingPotion);
		}

		@Override
		public void callback_resurrectionLayer(
				ZMModelWorldInterface modelWorld) {
			setIsTouchEnabled(false);
			// A user with resurrections left gets the use alert, added to the parent with z and
			// tag 6. Otherwise the purchase alert is added with z and tag 5. Touch on this layer
			// stays off until those layers change it.
			if (ZMUserDataManager.getInstance().getCurrUserData()
					.getResurrectionCnt() > 0) {
				UseResurrectionSystemAlertLayer layer = new UseResurrectionSystemAlertLayer(
						modelWorld);
				getParent().addChild(layer, 6, 6);
			} else {
				PurchaseResurrectionSystemAlertLayer layer = new PurchaseResurrectionSystemAlertLayer(
						modelWorld);
				getParent().addChild(layer, 5, 5);
			}
		}

		@Override
		public void updateUIGold(int gold) {
			// The "+gold" figure appears at (681, revertY(181)), waits 0.4 s, moves to (681,
			// revertY(68)) in 0.2 s and then removes itself through callbackRemove.
			CCNode goldImg = makeAniGetGoldImg(gold);
			addChild(goldImg);

			goldImg.runAction(CCSequence.actions(CCDelayTime.action(0.4f),
					CCMoveTo.action(0.2f, CGPoint.ccp(681, Util.revertY(68))),
					CCCallFuncN.action(GameUILayer.this, "callbackRemove")));
		}

		@Override
		public void updateSoul(int soul) {
			// The shown value is the stored soul plus the soul passed in, e.g. 120 stored and 30
			// passed gives "150".
			int currentSoul = ZMUserDataManager.getInstance().getCurrUserData()
					.getOwnSoul();
			labelSoul.setString(String.format("%d", currentSoul + soul));
		}

		@Override
		public void callback_updateExp(float rate) {
			// EXP bar length is 108 times rate.
			expSprite.setScaleX(maxEXPLength * rate);
		}

		@Override
		public void callback_levelup() {
			_levelup();
		}

		@Override
		public void callbackTutoRepairWindow(ZMVWindow window) {
			setIsTouchEnabled(false);

			// Only valid during the tutorial, because mtutoLayer is created only then. The game
			// area layer is the first child of the scene node tagged GAMEAREA_LAYER.
			mtutoLayer.makeTuto(ZMTutorialType.REPAIR.ordinal());
			mtutoLayer.addLayer((GameAreaLayer) CCDirector.sharedDirector().getRunningScene()
					.getChildByTag(GameScene.GAMEAREA_LAYER)
					.getChildren().get(0));
			mtutoLayer.addWindow(window);
		}
	};

	// Drag menu: start building the dragged tower
	private final CCDragMenuCallback dragMenuCallback = new CCDragMenuCallback() {
		@Override
		public void dragStart(CCMenuItem draggedItem) {
			// The dragged item's tag is used as the tower index passed to the view.
			ui2viewListener.callback_buildTower(draggedItem.getTag());
		}
	};

	// Touch menu: stop button holds fixed fire mode, move button resumes moving
	private final CCTouchMenuCallback touchMenuCallback = new CCTouchMenuCallback() {
		@Override
		public void touchEnd(CCMenuItem item) {
			// Together with touchBegan this makes the stop button hold-to-fire: pressing enables
			// fixed fire mode and releasing disables it.
			if (item == stopBtn) {
				ui2viewListener.callback_fixedFireMode(false);
			}
		}

		@Override
		public void touchBegan(CCMenuItem item) {
			if (item == stopBtn) {
				ui2viewListener.callback_fixedFireMode(true);
			} else if (item == moveBtn) {
				// Pressing move tells the view to stop and switches the HUD to mode 0 through
				// updateState.
				callBackMove(item);
			}
		}
	};

	// Long touch menu: purchase magazine for the touched item
	private final CCLongTouchMenuCallback longTouchMenuCallback = new CCLongTouchMenuCallback() {
		@Override
		public void touchedLong(CCMenuItem item) {
			// Holding an item buys a magazine for the slot given by its tag; plain begin and end
			// touches are ignored.
			int tag = item.getTag();
			ui2viewListener.callback_purchaseMagazine(tag);
		}

		@Override
		public void touchEnd(CCMenuItem item) {
		}

		@Override
		public void touchBegan(CCMenuItem item) {
		}
	};

	/**
	 * Set only on FIELD stages; elsewhere it stays null, so every PLAYING check fails and fresh
	 * defaults are used.
	 */
	private ZMZoneType zoneType;

	public GameUILayer() {
		// The base class setter is called directly because the overridden setIsTouchEnabled
		// touches pauseMenu, statusMenu and ui2viewListener, none of which exist yet.
		super.setIsTouchEnabled(true);
		setIsKeyEnabled(true);

		if (ZMGameUtil.getSelectedStation().getStageType() == ZMStageType.FIELD) {
			zoneType = ZMZoneDataUtil.getZoneType();
		}

		ZMGunType[] weaponType = ZMUserDataManager.getInstance()
				.getCurrUserData().getSelectedWeaponList();
		String filename;

		// Shadow
		CCSprite ui_shadow = CCSprite.sprite(Util
				.getTex("ui_play/bg_shadow.png"));
		ui_shadow.setAnchorPoint(0.0f, 0.0f);
		addChild(ui_shadow, -2);

		// Top 1
		topBarMoveNode = CCNode.node();
		// The top bar node starts above the screen, one background height up, and callbackUIComeIn
		// slides it to revertY(0).
		addChild(topBarMoveNode);
		topBarMoveNode.setAnchorPoint(0.0f, 1.0f);

		CCSprite top_bg1 = CCSprite.sprite(Util
				.getTex("ui_play/top_ui_bg1_1.png"));
		top_bg1.setAnchorPoint(0.0f, 1.0f);
		top_bg1.setPosition(10, 0);
		topBarMoveNode.addChild(top_bg1);
		topBarMoveNode.setPosition(0,
				Util.revertY(-top_bg1.getContentSizeRef().height));

		CCMenuItemSprite statusBtn = CCMenuItemSprite.item(CCSprite
				.sprite(Util.getTex(characterImg[ZMUserDataManager
						.getInstance().getCurrentUserIndex()]
						+ "_off.png")), CCSprite.sprite(Util
				.getTex(characterImg[ZMUserDataManager.getInstance()
						.getCurrentUserIndex()] + "_on.png")), this,
				"callBackStatus");
		statusBtn.setAnchorPoint(CGPoint.zero());
		statusBtn.setPosition(CGPoint.zero());

		statusMenu = CCMenu.menu(statusBtn);
		statusMenu.setAnchorPoint(CGPoint.zero());
		statusMenu.setPosition(22, 10);
		top_bg1.addChild(statusMenu);

		hpSprite = CCSprite.sprite(Util.getTex("ui_play/hp.png"));
		hpSprite.setAnchorPoint(0.0f, 1.0f);
		hpSprite.setPosition(93, Util.revertY(
				top_bg1.getContentSizeRef().height, 21));
		top_bg1.addChild(hpSprite);

		// Restore HP bar from the zone data when resuming
		if (zoneType == ZMZoneType.PLAYING) {
			// When resuming, HP is restored as current over max HP times 130, e.g. 60 of 120 gives
			// scaleX 65. The float cast keeps the division from truncating to 0.
			hpSprite.setScaleX((float) ZMZoneDataUtil.getCurrHp()
					/ ZMDataManager
							.instance()
							.getPlayer(
									ZMPlayerType.values()[ZMUserDataManager
											.getInstance().getCurrentUserIndex()])
							.getDefenceData().getMaxHp() * maxHPLength);
		} else if (ZMGameUtil.isTutorial()) {
			// The tutorial starts at half HP: 130 / 2 gives scaleX 65.
			hpSprite.setScaleX(maxHPLength / 2);
		} else {
			// Full HP
			hpSprite.setScaleX(maxHPLength);
		}

		// The bars start invisible; callbackUIComeIn fades them in only while HP opacity is still
		// 0.
		hpSprite.setOpacity(0);

		// Set SP bar
		spSprite = CCSprite.sprite(Util.getTex("ui_play/sp.png"));
		spSprite.setAnchorPoint(0.0f, 1.0f);
		spSprite.setPosition(104,
				Util.revertY(top_bg1.getContentSizeRef().height, 42));
		top_bg1.addChild(spSprite);

		// Full SP
		spSprite.setScaleX(maxSPLength);
		spSprite.setOpacity(0);

		ZMDLevel zmLevelData = ZMLevelManager.getInstance().getLevelData(
				ZMPlayerType.values()[ZMUserDataManager.getInstance()
						.getCurrentUserIndex()],
				ZMUserDataManager.getInstance().getCurrUserData()
						.getUserLevel());
		// The gauge is the experience earned inside the current level over the amount that level
		// needs. For example, 150 user exp, 100 own exp and 200 need exp give 50 / 200 = 0.25, so
		// scaleX is 27.
		float needExp = ZMUserDataManager.getInstance().getCurrUserData()
				.getUserExp()
				- zmLevelData.getOwnExp();
		float expGage = needExp / zmLevelData.getNeedExp();
		expSprite = CCSprite.sprite(Util.getTex("ui_play/exp.png"));
		expSprite.setAnchorPoint(0.0f, 1.0f);
		expSprite.setPosition(101,
				Util.revertY(top_bg1.getContentSizeRef().height, 61));
		top_bg1.addChild(expSprite);
		expSprite.setOpacity(0);
		expSprite.setScaleX(maxEXPLength * expGage);

		CCSprite top_bg_middle1 = CCSprite.sprite(Util
				.getTex("ui_play/top_ui_bg1.png"));
		top_bg_middle1.setAnchorPoint(0.0f, 1.0f);
		top_bg_middle1.setPosition(10, 0);
		topBarMoveNode.addChild(top_bg_middle1);

		CCSprite top_bg2 = CCSprite.sprite(Util
				.getTex("ui_play/top_ui_bg2_1.png"));
		top_bg2.setAnchorPoint(0.0f, 1.0f);
		top_bg2.setPosition(260, 0);
		topBarMoveNode.addChild(top_bg2);

		// user gun image
		if (weaponType[selectedGunIdx].ordinal() <= ZMGunType.FLAME_THROWER5
				.ordinal()) {
			filename = String.format("market/image/gun_%02d_lv%d.png",
					weaponType[selectedGunIdx].getBaseType().getKind(),
					weaponType[selectedGunIdx].getLevel());
			bulletBtn = CCMenuItemSprite.item(CCSprite.sprite(Util
					.getTex(filename)), CCSprite.sprite(Util
					.getTex(filename)), this, "callBackBullet");
		} else {
			bulletBtn = CCMenuItemSprite.item(CCSprite.sprite(Util
					.getTex(ZMImageManager.instance().getGunImage(
							weaponType[selectedGunIdx])[0].getFilename())),
					CCSprite.sprite(Util.getTex(ZMImageManager.instance()
							.getGunImage(weaponType[selectedGunIdx])[0]
							.getFilename())), this, "callBackBullet");
		}

		bulletBtn.setAnchorPoint(0.0f, 0.5f);
		bulletBtn.setPosition(25,
				top_bg2.getContentSizeRef().height / 2.0f + 20);
		// The gun image is drawn at 30% size inside the top bar.
		bulletBtn.setScale(0.3f);

		CCMenu bulletMenu = CCMenu.menu(bulletBtn);
		bulletMenu.setAnchorPoint(0.0f, 0.0f);
		bulletMenu.setPosition(0, 0);
		top_bg2.addChild(bulletMenu);

		labelMagazine = CCLabel.makeLabel("000",
				CGSize.make(200, 30), CCLabel.TextAlignment.LEFT,
				Util.getMainFontPath(), 17);

		labelMagazine.setAnchorPoint(0.0f, 0.0f);
		labelMagazine.setPosition(bulletBtn.getPosition().x + 130, top_bg2
				.getContentSizeRef().height / 2.0f + 5);
		top_bg2.addChild(labelMagazine);

		labelBulletCount = CCLabel.makeLabel("000",
				CGSize.make(105, 30), CCLabel.TextAlignment.LEFT,
				Util.getMainFontPath(), 17);
		labelBulletCount.setAnchorPoint(0.0f, 1.0f);
		// The bullet label sits 30 px right of the magazine label. With bulletBtn at x 25, the
		// magazine label is at 155 and the bullet label at 185.
		labelBulletCount.setPosition(labelMagazine.getPosition().x + 30, top_bg2
				.getContentSizeRef().height / 2.0f + 12);
		top_bg2.addChild(labelBulletCount);

		CCSprite top_bg_middle2 = CCSprite.sprite(Util
				.getTex("ui_play/top_ui_bg2.png"));
		top_bg_middle2.setAnchorPoint(0.0f, 1.0f);
		top_bg_middle2.setPosition(260, 0);
		topBarMoveNode.addChild(top_bg_middle2);
		rightBarTop = CCSprite.sprite(Util.getTex("ui_play/top_ui_bg3.png"));
		rightBarTop.setAnchorPoint(0.0f, 1.0f);
		rightBarTop.setPosition(520, -10);
		topBarMoveNode.addChild(rightBarTop);

		CCSprite gold = CCSprite.sprite(Util.getTex("ui_play/gold.png"));
		gold.setAnchorPoint(0.0f, 0.5f);
		gold.setPosition(30, rightBarTop.getContentSizeRef().height / 2.0f + 10);
		rightBarTop.addChild(gold);

		// Restore gold from the zone data when resuming
		if (zoneType == ZMZoneType.PLAYING) {
			// When resuming, gold comes from zone data; a new stage starts at 0.
			goldNode = makeGoldImg(ZMZoneDataUtil.getCurrGold());
		} else {
			goldNode = makeGoldImg(0);
		}
		rightBarTop.addChild(goldNode);

		labelSoul = CCLabel.makeLabel("" + ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul(), Util.getMainFontPath(), 17);
		labelSoul.setPosition(rightBarTop.getContentSizeRef().width / 2.0f, 0);
		rightBarTop.addChild(labelSoul);

		// set potion
		if (zoneType == ZMZoneType.PLAYING) {
			// When resuming, potions come from zone data; otherwise from the user's owned count.
			remainingPotion = ZMZoneDataUtil.getRemainingPotion();
		} else {
			remainingPotion = ZMUserDataManager.getInstance().getCurrUserData()
					.getPotionCnt();
		}

		_preloadEffect();

		// The minimap is built before the pause button, and itemPopLayer is added after both.
		// Children with the same z are drawn in the order they are added, so the popup draws over
		// them.
		_creatMinimap();
		_makeButtons();

		addChild(itemPopLayer);

		// Show active cash item imgs
		if (ZMUserDataManager.getInstance().getCurrUserData().hasBuf()) {
			CashItemEffectLayer cashItemLayer = new CashItemEffectLayer();
			addChild(cashItemLayer);
			cashItemLayer.setTag(TAG_CASH_ITEM);
		}

		// The tutorial layer sits at z 2 with TAG_TUTORIAL so callBackBullet can find it. It is
		// given this layer to work with.
		if(ZMGameUtil.isTutorial()){
			mtutoLayer = new TutorialLayer();
			mtutoLayer.setTag(TAG_TUTORIAL);
			addChild(mtutoLayer, 2);
			mtutoLayer.addLayer(this);
		}
	}

	/**
	 * Builds the minimap frame at the top right corner: a background, two rings rotating forever
	 * (one turn per 0.5 s and per 1.0 s) and a top cover with the minimap button. Every piece
	 * starts at opacity 0 for callbackUIComeIn to fade in.
	 */
	private void _creatMinimap() {
		// Bg
		minimapBg = CCSprite.sprite(Util.getTex("ui_play/minimap_bg.png"));
		minimapBg.setAnchorPoint(1.0f, 1.0f);
		minimapBg.setPosition(Util.getScreenSize().width,
				Util.getScreenSize().height);
		addChild(minimapBg);
		minimapBg.setOpacity(0);
		// Ring1
		minimapTurn1 = CCSprite.sprite(Util.getTex("ui_play/minimap_bg02.png"));
		minimapTurn1.setAnchorPoint(0.5f, 0.5f);
		minimapTurn1.setPosition(minimapBg.getContentSizeRef().width / 2,
				minimapBg.getContentSizeRef().height / 2);
		minimapBg.addChild(minimapTurn1);
		minimapTurn1.setOpacity(0);
		// Ring2
		minimapTurn2 = CCSprite.sprite(Util.getTex("ui_play/minimap_bg03.png"));
		minimapTurn2.setAnchorPoint(0.5f, 0.5f);
		minimapTurn2.setPosition(minimapTurn1.getPosition());
		minimapBg.addChild(minimapTurn2);
		minimapTurn2.setScale(0.7f);
		minimapTurn2.setOpacity(0);

		minimapTurn1.runAction(CCRepeatForever.action(CCRotateBy.action(0.5f,
				360.0f)));
		minimapTurn2.runAction(CCRepeatForever.action(CCRotateBy.action(1.0f,
				360.0f)));

		// mini_map
		miniMapNode = CCNode.node();
		miniMapNode.setPosition(CGPoint.zero());
		addChild(miniMapNode);

		// GameMinimap is a shared instance shown at 20% scale. Its node is positioned later in
		// setUI2ViewListener, once the player position is known.
		minimapLayer = GameMinimap.instance();
		minimapLayer.setScale(0.2f);
		miniMapNode.addChild(minimapLayer);

		minimapTop = CCSprite.sprite(Util.getTex("ui_play/minimap_bg_top.png"));
		minimapTop.setAnchorPoint(1.0f, 1.0f);
		minimapTop.setPosition(Util.getScreenSize().width,
				Util.getScreenSize().height);
		addChild(minimapTop);
		minimapTop.setOpacity(0);
		minmapBtn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("ui_play/btn_minimap_off.png")),
				CCSprite.sprite(Util.getTex("ui_play/btn_minimap_on.png")),
				this, "callbackMinimap");

		minmapBtn.setAnchorPoint(0.0f, 1.0f);
		minmapBtn.setPosition(19, Util.revertY(
				minimapBg.getContentSizeRef().height, 72));
		minmapBtn.setOpacity(0);
		
		// The minimap button is hidden unless the stage is a FIELD stage, checked at the end of
		// this method.
		minmapBtn.setVisible(false);

		miniMenu = CCMenu.menu(minmapBtn);
		miniMenu.setAnchorPoint(0.0f, 0.0f);
		miniMenu.setPosition(0, 0);
		minimapTop.addChild(miniMenu);

		if ((ZMGameUtil.getSelectedStation().getStageType() == ZMStageType.FIELD))
			minmapBtn.setVisible(true);
	}

	private void _preloadEffect() {
		// Nothing to preload
	}

	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		// Back key opens the pause layer the same way as the pause button. Returning true marks
		// the key as handled.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			callBackPause(null);
			return true;
		}
		return false;
	}

	/**
	 * Creates the pause button and its menu. Anchored top-right at the window width plus its own
	 * width, it starts one button width past the right edge until callbackUIComeIn moves it in.
	 */
	private void _makeButtons() {
		// making pause button
		pauseBtn = CCMenuItemSprite
				.item(CCSprite.sprite(Util
						.getTex("ui_play/top_ui_btn_pause_off.png")), CCSprite
						.sprite(Util.getTex("ui_play/top_ui_btn_pause_on.png")),
						this, "callBackPause");
		pauseBtn.setAnchorPoint(1.0f, 1.0f);
		pauseBtn.setPosition(
				CCDirector.sharedDirector().winSize().width
						+ pauseBtn.getContentSizeRef().width,
				Util.revertY(0));
		pauseMenu = CCMenu.menu(pauseBtn);
		pauseMenu.setAnchorPoint(0.0f, 0.0f);
		pauseMenu.setPosition(0, 0);
		addChild(pauseMenu);

	}
	
	/**
	 * level up ImageView
	 */
	private void _levelup() {
		// Shows a "LEVEL UP" banner with the new level just above screen centre. The banner and
		// both labels each fade in over 0.3 s, hold 2 s, fade out over 1 s and then remove
		// themselves through callbackRemove.
		CCSprite levelupbg = CCSprite.sprite(Util
				.getTex("ui_play/levelup_bar.png"));
		levelupbg.setAnchorPoint(0.5f, 0.5f);
		levelupbg.setPosition(Util.getScreenSize().width / 2, Util
				.getScreenSize().height / 2 + 100);
		addChild(levelupbg);
		levelupbg.setOpacity(0);

		CCLabel levelupCongrat = CCLabel.makeLabel("LEVEL UP",
				Util.getBoldFontPath(), 30);
		levelupCongrat.setAnchorPoint(0.5f, 0.5f);
		levelupCongrat.setPosition(
				levelupbg.getContentSizeRef().width / 2, 100);
		levelupCongrat.setOpacity(0);
		levelupbg.addChild(levelupCongrat);
		levelupCongrat.setColor(ccColor3B.ccYELLOW);

		// The level is read from user data when this runs, so it shows the level already raised by
		// the caller.
		CCLabel levelupLevel = CCLabel.makeLabel(
				ZMUserDataManager.getInstance().getCurrUserData().getUserLevel()
						+ " LEVEL", Util.getBoldFontPath(), 30);
		levelupLevel.setAnchorPoint(0.5f, 0.5f);
		levelupLevel.setPosition(levelupbg.getContentSizeRef().width / 2, 50);
		levelupLevel.setOpacity(0);
		levelupbg.addChild(levelupLevel);

		levelupbg.runAction(CCSequence.actions(CCFadeIn.action(0.3f),
				CCDelayTime.action(2.0f), CCFadeOut.action(1.0f),
				CCCallFuncN.action(this, "callbackRemove")));
		levelupCongrat.runAction(CCSequence.actions(CCFadeIn.action(0.3f),
				CCDelayTime.action(2.0f), CCFadeOut.action(1.0f),
				CCCallFuncN.action(this, "callbackRemove")));
		levelupLevel.runAction(CCSequence.actions(CCFadeIn.action(0.3f),
				CCDelayTime.action(2.0f), CCFadeOut.action(1.0f),
				CCCallFuncN.action(this, "callbackRemove")));
	}

	public void onEnter() {
		super.onEnter();
	}

	public void onExit() {
		super.onExit();
		// Stops this layer's own actions after the base exit handling.
		stopAllActions();
	}

	/**
	 * Set disable game play touch
	 */
	public void setIsTouchEnabled(boolean enable) {
		// Needs pauseMenu, statusMenu and ui2viewListener to be set, so it is only valid after the
		// constructor and setUI2ViewListener. Every toggle also recentres the dpad stick;
		// dpadLayer and miniMenu are null-checked because they may not exist yet.
		super.setIsTouchEnabled(enable);
		pauseMenu.setIsTouchEnabled(enable);
		ui2viewListener.setIsTouchEnabled(enable);
		if (dpadLayer != null) {
			dpadLayer.setIsTouchEnabled(enable);
			dpadLayer.goToMiddlePoint();
		}
		if (miniMenu != null) {
			miniMenu.setIsTouchEnabled(enable);
		}
		statusMenu.setIsTouchEnabled(enable);
	}

	/**
	 * UI to View listener setting function
	 * 
	 * @param listener
	 */
	public void setUI2ViewListener(ZMUI2ViewWorld listener) {
		// Sets the listener and connects it, then creates the dpad, which needs the listener. It
		// must run before setIsTouchEnabled, callbackUIComeIn or updateSelectedWeapon.
		ui2viewListener = listener;
		ui2viewListener.callback_connected();
		dpadLayer = new GameDpadLayer(ui2viewListener);
		addChild(dpadLayer);

		// for update potion count
		dpadLayer.updatePotion(remainingPotion);

		// set minimap
		miniMapNode.setPosition(
				495.0f
						- ((ui2viewListener.callbackGetPlayer().getPosition().x - Util
								.getScreenSize().width / 2) * 0.2f),
				290.0f
						- ((ui2viewListener.callbackGetPlayer().getPosition().y - Util
								.getScreenSize().height / 2) * 0.2f));

		minimapLayer.setUI2ViewListener(ui2viewListener);

	}

	/**
	 * Builds right-aligned gold digits from the last character backwards. Each digit is anchored
	 * at its right edge at x = -i * width, so 305 puts '5' at 0, '0' at -w and '3' at -2w. Each
	 * character picks its own image file under ui_play/gold_number.
	 */
	public CCNode makeGoldImg(int gold) {
		CCNode tempNode = CCNode.node();
		tempNode.setPosition(rightBarTop.getContentSizeRef().width - 20,
				rightBarTop.getContentSizeRef().height / 2 - 7);

		String goldStr = Integer.toString(gold);
		CCSprite goldImg;
		for (int i = 0; i < goldStr.length(); i++) {
			goldImg = CCSprite.sprite(Util.getTex("ui_play/gold_number/"
					+ Character.toString(goldStr.charAt(goldStr.length() - 1 - i))
					+ ".png"));
			goldImg.setAnchorPoint(1.0f, 0.0f);
			goldImg.setPosition(-i * goldImg.getContentSizeRef().width, 0);
			tempNode.addChild(goldImg);
		}
		return tempNode;
	}

	/**
	 * Builds a left-aligned "+" followed by the digits. Digit i starts after the plus image at
	 * plusWidth + i * digitWidth. updateUIGold animates and removes the returned node.
	 */
	public CCNode makeAniGetGoldImg(int gold) {
		CCNode tempNode = CCNode.node();
		tempNode.setPosition(681, Util.revertY(181));

		CCSprite plusImg = CCSprite.sprite(Util
				.getTex("ui_play/gold_number/gold_plus.png"));
		plusImg.setAnchorPoint(0.0f, 0.0f);
		plusImg.setPosition(0, 0);
		tempNode.addChild(plusImg);

		String goldStr = Integer.toString(gold);
		CCSprite goldImg;
		for (int i = 0; i < goldStr.length(); i++) {
			goldImg = CCSprite.sprite(Util.getTex("ui_play/gold_number/"
					+ Character.toString(goldStr.charAt(i)) + ".png"));
			goldImg.setAnchorPoint(0.0f, 0.0f);
			goldImg.setPosition(plusImg.getPosition().x
					+ plusImg.getContentSizeRef().width
					+ i
					* goldImg.getContentSizeRef().width, 0);
			tempNode.addChild(goldImg);
		}
		return tempNode;
	}

	/**
	 * Weapon change function
	 */
	public void callbackChangeGun() {
		// Cycles the slot: with two weapons 0 goes to 1 and back to 0; with one weapon the index
		// stays 0. It relies on updateSelectedWeapon having filled selectedWeaponList and
		// totalWeaponCount.
		if (selectedGunIdx == totalWeaponCount - 1)
			selectedGunIdx = 0;
		else
			selectedGunIdx++;
		ZMGunType gType = selectedWeaponList[selectedGunIdx];

		// user gun image
		if (gType.ordinal() <= ZMGunType.FLAME_THROWER5.ordinal()) {
			bulletBtn.setNormalImage(CCSprite.sprite(Util
					.getTex(String.format("market/image/gun_%02d_lv%d.png",
							gType.getKind(), gType.getLevel()))));
			bulletBtn.setSelectedImage(CCSprite.sprite(Util
					.getTex(String.format("market/image/gun_%02d_lv%d.png",
							gType.getKind(), gType.getLevel()))));
		} else {
			bulletBtn.setNormalImage(CCSprite.sprite(Util.getTex(ZMImageManager
					.instance().getGunImage(gType)[0].getFilename())));
			bulletBtn.setSelectedImage(CCSprite.sprite(Util
					.getTex(ZMImageManager.instance().getGunImage(gType)[0]
							.getFilename())));
		}

		// The view is told about the new slot only after the button image has changed.
		_callBackUseGunNew();
	}

	public void updatePotionCount() {
		Log.d("DEBUG", "potionCount:" + remainingPotion);
		// Pushes the HUD potion count to the dpad display.
		dpadLayer.updatePotion(remainingPotion);
	}

	/**
	 * MoveIn UI
	 */
	public void callbackUIComeIn() {
		// The pause button slides to the right edge in 0.2 s, then the top bar drops in after 0.4
		// s over 0.4 s.
		pauseBtn.runAction(CCMoveTo.action(0.2f, CGPoint.ccp(CCDirector
				.sharedDirector().winSize().width, Util.revertY(0))));
		topBarMoveNode.runAction(CCSequence.actions(
				CCDelayTime.action(0.4f),
				CCMoveTo.action(0.4f, CGPoint.ccp(0, Util.revertY(0)))));

		// The bars fade in only if still transparent, so calling this again does not replay their
		// fade.
		if (hpSprite.getOpacity() == 0) {
			hpSprite.runAction(CCSequence.actions(CCDelayTime.action(1.2f),
					CCFadeIn.action(0.3f)));
			spSprite.runAction(CCSequence.actions(CCDelayTime.action(1.2f),
					CCFadeIn.action(0.3f)));
			expSprite.runAction(CCSequence.actions(CCDelayTime.action(1.2f),
					CCFadeIn.action(0.3f)));
		}

		// Add dpad comein
		dpadLayer.fadeIn();
		minmapBtn.runAction(CCSequence.actions(CCDelayTime.action(1.2f),
				CCFadeIn.action(0.3f)));
		minimapBg.runAction(CCSequence.actions(CCDelayTime.action(1.2f),
				CCFadeIn.action(0.3f)));
		minimapTop.runAction(CCSequence.actions(CCDelayTime.action(1.2f),
				CCFadeIn.action(0.3f)));
		minimapTurn1.runAction(CCSequence.actions(CCDelayTime.action(1.2f),
				CCFadeIn.action(0.3f)));
		// The last ring's sequence ends at 1.2 + 0.3 + 0.4 = 1.9 s with
		// callbackDpadIsTouchEnabled, so the dpad becomes usable only after the HUD has fully
		// appeared.
		minimapTurn2.runAction(CCSequence.actions(CCDelayTime.action(1.2f),
				CCFadeIn.action(0.3f), CCDelayTime.action(0.4f),
				CCCallFuncN.action(this, "callbackDpadIsTouchEnabled")));
	}

	/**
	 * callback function for before weapon listing on screen, gun changed.
	 */
	public void updateSelectedWeapon() {
		selectedWeaponList = ZMUserDataManager.getInstance().getCurrUserData()
				.getSelectedWeaponList();
		totalWeaponCount = 0;
		// Only the first two slots are counted; NONE slots are skipped.
		for (int i = 0; i < 2; i++)
			if (selectedWeaponList[i] != ZMGunType.NONE)
				totalWeaponCount++;

		// When resuming, the slot in use is restored from zone data; otherwise the current index
		// is kept.
		if (zoneType == ZMZoneType.PLAYING) {
			selectedGunIdx = ZMZoneDataUtil.getCurrUsedGun();
		}
		ZMGunType gType = selectedWeaponList[selectedGunIdx];

		String filename;

		if (gType.ordinal() <= ZMGunType.FLAME_THROWER5.ordinal()) {
			filename = String.format("market/image/gun_%02d_lv%d.png",
					gType.getKind(), gType.getLevel());
			bulletBtn.setNormalImage(CCSprite.sprite(Util.getTex(filename)));
			bulletBtn.setSelectedImage(CCSprite.sprite(Util.getTex(filename)));
		} else {
			filename = ZMImageManager.instance().getGunImage(
					selectedWeaponList[selectedGunIdx])[0].getFilename();
			bulletBtn.setNormalImage(CCSprite.sprite(Util.getTex(filename)));
			bulletBtn.setSelectedImage(CCSprite.sprite(Util.getTex(filename)));
		}

		// One gun data entry is built per slot, NONE slots included, and given to the player model
		// before useWeapon selects the slot. The dpad then adds its tower buttons.
		ZMDGun[] currGunDatas = new ZMDGun[selectedWeaponList.length];
		for (int i = 0; i < currGunDatas.length; i++) {
			currGunDatas[i] = (ZMDataManager.instance().getGun(selectedWeaponList[i]));
		}

		ui2viewListener.callbackGetPlayer().getPlayerModel().updateGunData(currGunDatas);
		ui2viewListener.callbackGetPlayer().useWeapon(selectedGunIdx);
		dpadLayer.addTowers();
	}

	/**
	 * Callback function about potion button.
	 */
	public void callBackPotionButton() {
		// A potion is used only when one is left. If the HP bar is below 130 (injured), the count
		// drops by one and is saved. The view is then told to heal. At full HP nothing is used and
		// the count only gets redisplayed.
		if (remainingPotion > 0) {
			// Player is injured
			if (hpSprite.getScaleX() != maxHPLength) {
				// Update potion count
				remainingPotion--;
				ZMUserDataManager.getInstance().getCurrUserData()
						.setPotion(remainingPotion);
				ZMUserDataManager.getInstance().save();
			}
			updatePotionCount();
			if (hpSprite.getScaleX() < maxHPLength) {
				ui2viewListener.callback_usePotion(remainingPotion);
			}
		}
	}

	public void callbackMinimap(Object sender) {
		// The minimap layer opens only when the field tile list exists, and input is turned off
		// first.
		if (ZMFieldMinimapTileManager.instance().getTileList() != null) {
			setIsTouchEnabled(false);
			MinimapLayer layer = new MinimapLayer();
			addChild(layer);
		}
	}

	/**
	 * Notify the view that the selected weapon changed.
	 */
	private void _callBackUseGunNew() {
		// The view switches weapons by index first, then plays the change effect.
		ui2viewListener.onClick_weapon(selectedGunIdx);
		ui2viewListener.callbackChangeWeaponEffect();
		switch (selectedWeaponList[selectedGunIdx].getKind()) {
		case 0:
		case 1:
		case 2:
			break;
		default:
			break;
		}
	}

	public void callBackUseTowerNew(Object sender) {
	}

	/**
	 * callback_pause button function.
	 * 
	 * @param sender
	 */
	public void callBackPause(Object sender) {
		// Each press creates a new PauseLayer after turning input off.
		setIsTouchEnabled(false);
		pauseLayer = new PauseLayer();
		addChild(pauseLayer);
	}

	public void callBackBullet(Object sender) {
		// buying bullet
		if (ZMGameUtil.isTutorial()) {
			// In the tutorial, buying is only allowed once the tutorial index has reached
			// BULLET_BUY. If that step is running now, its arrow is removed and the step is
			// finished with finishTuto(3). Outside the tutorial, a purchase is always requested.
			if (ZMTutorialType.BULLET_BUY.ordinal() <= ZMGameUtil
					.getTutoIdx()) {
				ui2viewListener.callback_purchaseMagazine();
				// check tutorial and change visible
				if (this.getChildByTag(TAG_TUTORIAL) != null) {
					if (ZMGameUtil.getTutoIdx() == ZMTutorialType.BULLET_BUY
							.ordinal()
							&& ZMGameUtil.isTutoring()) {
						((TutorialLayer) this.getChildByTag(TAG_TUTORIAL))
								.removeArrow();
						((TutorialLayer) this.getChildByTag(TAG_TUTORIAL)).finishTuto(3);
					}
				}
			}
		} else {
			ui2viewListener.callback_purchaseMagazine();
		}
	}

	public void callBackStatus(Object sender) {
		// The status layer opens with input off, like the other modal layers.
		setIsTouchEnabled(false);
		addChild(new StatusLayer(true, true));
	}

	public void callBackRepair(Object sender) {
		ui2viewListener.onClick_repair();
	}

	public boolean callBackGetIsTowerBuild() {
		return ui2viewListener.callBackGetIsTowerBuild();
	}

	public void callBackStop(Object sender) {
	}

	public void callBackMove(Object sender) {
		ui2viewListener.onClick_stop();
		view2uiListener.updateState(0);
	}

	/**
	 * Callback to view master process.
	 * 
	 * @param idx
	 */
	public void callback_purchaseMagazine(int idx) {
		ui2viewListener.callback_purchaseMagazine(idx);
	}

	/**
	 * Callback to view master process.
	 * 
	 * @param idx
	 */
	public void callback_purchaseTower(int idx) {
		ui2viewListener.callback_purchaseTower(idx);
	}

	public void callback_purchasePotion() {
	}

	/**
	 * Purchase window callback to view.
	 */
	public void callback_purchaseWindow() {
		ui2viewListener.callback_purchaseWindow();
	}

	public void callback_updateGold(int gold) {
		// Unlike the listener's updateGold, this rebuilds the digits and then reports the new gold
		// to the view instead of the dpad.
		goldNode.removeSelf();
		goldNode = makeGoldImg(gold);
		rightBarTop.addChild(goldNode);
		ui2viewListener.callback_updateGold(gold);
	}

	/**
	 * Event start callback to view.
	 */
	public void callback_EventStart(ZMObjectType npcType) {
		ui2viewListener.callback_EventStart(npcType);
	}

	/**
	 * remove node
	 * 
	 * @param sender
	 */
	public void callbackRemove(Object sender) {
		// Target of CCCallFuncN actions; sender is the node that ran the sequence, which removes
		// itself from its parent.
		Log.d("callbackRemoveImage", "callbackRemoveImage");
		((CCNode) sender).removeSelf();
	}

	public void callback_elimination() {
		ui2viewListener.callback_elimination();
	}

	/**
	 * get View to UI listener
	 * 
	 * @return view to UI listener
	 */
	public ZMView2UIWorld getView2UIWorldListener() {

		// The game world uses this object to push HP, gold, ammo and event updates into the HUD.
		return view2uiListener;
	}

	/**
	 * Make dpadLayer touch possible
	 * 
	 * @param object
	 *            ui node
	 */
	public void callbackDpadIsTouchEnabled(Object object) {
		// Called at the end of the come-in sequence. It enables the dpad and then asks the view to
		// show the player on the minimap.
		setIsDpadTouchEnabled(true);

		ui2viewListener.callback_playerMinimapVisible();
	}
	
	/**
	 * Setting that dpad touch able
	 * @param enable
	 */
	public void setIsDpadTouchEnabled(boolean enable){
		// Touches only the dpad, unlike setIsTouchEnabled, which also switches menus and the view.
		dpadLayer.setIsTouchEnabled(enable);
	}

	/**
	 * Update current player equipments
	 */
	public void updatePlayerEquipment() {
		// Forwards the equipment refresh to the view.
		ui2viewListener.callbackUpdatePlayerEquipments();
	}

	/**
	 * A banner that drops from above the screen to show one item or achievement at a time. When
	 * its animation ends it pulls the next entry from the outer queues or hides itself.
	 */
	private class ItemPopLayer extends CCLayer {

		private CCSprite bg;
		private CCSprite icon;
		private CCLabel name;
		private CCLabel text;

		ItemPopLayer() {
			bg = CCSprite
					.sprite(Util.getTex("ui_play/item_notice_bar.png"));
			bg.setAnchorPoint(0.5f, 1.0f);
			// The banner is anchored at its top edge, bg height + 80 above the screen top. Each
			// show moves it down by one banner height and back up.
			bg.setPosition(Util.getScreenSize().width / 2, Util
					.getScreenSize().height + bg.getContentSizeRef().height + 80);
			addChild(bg);

			CCSprite iconBg = CCSprite.sprite(Util
					.getTex("status/item/bg1.png"));
			iconBg.setAnchorPoint(0.0f, 1.0f);
			iconBg.setPosition(111,
					Util.revertY(bg.getContentSizeRef().height, 128));
			bg.addChild(iconBg);

			icon = CCSprite.sprite(Util
					.getTex("status/item/n_ac_a_70.png"));
			icon.setAnchorPoint(0.0f, 1.0f);
			icon.setPosition(111,
					Util.revertY(bg.getContentSizeRef().height, 128));
			bg.addChild(icon);

			name = CCLabel.makeLabel(" ", Util.getMainFontPath(),30);
			name.setAnchorPoint(0.0f, 1.0f);
			name.setPosition(icon.getPositionRef().x
					+ icon.getContentSizeRef().width + 37, 110);
			bg.addChild(name);

			text = CCLabel.makeLabel(" ", Util.getMainFontPath(),20);
			text.setAnchorPoint(0.0f, 1.0f);
			text.setPosition(icon.getPositionRef().x
					+ icon.getContentSizeRef().width + 37, 70);
			bg.addChild(text);

			// Starts hidden; callback_getItem and callback_getAchiev treat hidden as "free to show
			// now".
			setVisible(false);
		}

		/**
		 * Animation showitem on UI
		 * 
		 * @param item
		 */
		public void showItem(ZMItem item) {
			// Visibility is set first so new callbacks queue instead of starting a second show.
			// The drop takes 0.3 s, the hold 2 s and the rise 0.3 s, then chcekItemQueue runs.
			setVisible(true);
			icon.setTexture(Util.getTex(item.getSprite(false)));
			name.setString(item.getItemName());

			bg.runAction(CCSequence.actions(CCMoveBy.action(0.3f,
					CGPoint.ccp(0, -bg.getContentSizeRef().height)),
					CCDelayTime.action(2.0f), CCMoveBy.action(0.3f, CGPoint
							.ccp(0, bg.getContentSizeRef().height)),
					CCCallFunc.action(this, "chcekItemQueue")));
		}

		/**
		 * Animation show achievement on UI
		 * 
		 * @param achiev
		 */
		public void showAchiev(ZMDAchiev achiev) {

			// The icon is chosen by achievement tier, and the title is read in the current
			// language.
			String path = "main/achievement/";
			switch (achiev.getType()) {
			case BRONZE:
				path += "bronze.png";
				break;
			case SILVER:
				path += "silver.png";
				break;
			case GOLD:
				path += "gold.png";
				break;
			case PLATINUM:
				path += "platinum.png";
				break;
			}
			Log.d(TAG_LOG, "showAchiev icon path : " + path);

			setVisible(true);
			icon.setTexture(Util.getTex(path));
			text.setString(achiev.getTitle(ZMOption.getInstance().getLanguage()
					.ordinal()));

			bg.runAction(CCSequence.actions(CCMoveBy.action(0.3f,
					CGPoint.ccp(0, -bg.getContentSizeRef().height)),
					CCDelayTime.action(2.0f), CCMoveBy.action(0.3f, CGPoint
							.ccp(0, bg.getContentSizeRef().height)),
					CCCallFunc.action(this, "chcekAchievQueue")));

		}

		/**
		 * If remain item in Queue, show item Otherwise hide
		 * component.
		 */
		public void chcekItemQueue() {
			Log.d(TAG_LOG, "call checkItemQueue()");
			// Items are drained first, then achievements. The popup hides only when both queues
			// are empty.
			if (itemQueue.peek() != null) {
				itemPopLayer.showItem(itemQueue.poll());
			} else if (achievQueue.peek() != null) {
				itemPopLayer.showAchiev(achievQueue.poll());
			} else {
				setVisible(false);
			}
		}

		/**
		 * If remain achiev in Queue, show achiev Otherwise hide
		 * component.
		 */
		public void chcekAchievQueue() {
			Log.d(TAG_LOG, "call checkAchievQueue()");
			// After an achievement, achievements are drained first, then items, so each kind runs
			// in a batch.
			if (achievQueue.peek() != null) {
				itemPopLayer.showAchiev(achievQueue.poll());
			} else if (itemQueue.peek() != null) {
				itemPopLayer.showItem(itemQueue.poll());
			} else {
				setVisible(false);
			}
		}
	}

}
