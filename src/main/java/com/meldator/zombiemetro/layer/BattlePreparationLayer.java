/*
 * Shows a pre-battle popup where the player picks up to two guns and four towers from the items
 * the current user owns. The constructor builds the background, two scrolling item lists, the
 * equip slots and a detail panel, then restores any saved selection. Touches in either list go to
 * callBackItemClicked, which equips the item into the first free slot or removes it if it is
 * already equipped. The arrays equippedGunList and equippedTowerList hold the chosen types, with
 * NONE marking an empty slot, and two counters track how many slots are filled. onEnter slides the
 * panel in; callBackStart saves the choice, hands touch back to the game UI layer and removes this
 * layer once the slide-out ends.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;

import com.meldator.util.ui.layer.FlingListLayer;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.scene.GameScene;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;


import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Both onEnter and callBackStart cast the parent's child tagged GameScene.GAMEUI_LAYER to
 * GameUILayer, so this layer only works under a parent that has such a child.
 */
public class BattlePreparationLayer extends PopupLayer{
	
	/**
	 * Parent of the item lists, equip slots, detail window and bottom menu, so moving this sprite
	 * moves the whole panel.
	 */
	private CCSprite popup;
	private CCSprite character;
	private CCSprite startBtnbg;
	private CCMenuItemSprite startBtn;
	private CCMenuItemSprite resetBtn;	
	private CCMenu bottomBtnMenu;		
	
	private GunItemLayer gunItemLayer;
	private TowerItemLayer towerItemLayer;
	private ItemDetailLayer itemDetail;
	
	private final static int POPUP_LAYER = 1;
	/**
	 * Used as both the z-order and the tag when an equipped gun sprite is added into its slot.
	 */
	private final static int EQUIP_LAYER = 2;
	
	/**
	 * Read once per instance from the current user's data. It sizes every per-item array and
	 * splits the combined tag space: tags below MAX_GUNS are guns and higher tags are towers. For
	 * example, with 6 guns, tag 7 is tower index 1.
	 */
	private int MAX_GUNS = ZMUserDataManager.getInstance().getCurrUserData().getWeaponNumber();
	private int MAX_TOWERS = ZMUserDataManager.getInstance().getCurrUserData().getTowerNumber();
	
	private CCSprite [] gunsBg = new CCSprite[MAX_GUNS];
	private CCSprite [] towersBg = new CCSprite[MAX_TOWERS];
	/**
	 * kMAX_EQUIP_GUNS and kMAX_EQUIP_TOWERS are compile-time constants, so these initializers
	 * already see 2 and 4 even though the constants are declared below.
	 */
	private CCSprite [] itemEquipGuns = new CCSprite[kMAX_EQUIP_GUNS];
	private CCSprite [] itemEquipTowers = new CCSprite[kMAX_EQUIP_TOWERS];
	
	private CCSprite [] gunImg = new CCSprite[MAX_GUNS];
	private CCSprite [] towerImg = new CCSprite[MAX_TOWERS];
	/**
	 * Sprite shown inside each equip slot, indexed like itemEquipGuns and itemEquipTowers and
	 * filled by _updateEquipGun and _updateEquipTower.
	 */
	private CCSprite [] equippedGun = new CCSprite[kMAX_EQUIP_GUNS];
	private CCSprite [] equippedTower = new CCSprite[kMAX_EQUIP_TOWERS];
	
	/**
	 * One check mark per owned item, switched between the check_on and check_off textures to show
	 * whether that item is equipped.
	 */
	private CCSprite [] selectImgGun = new CCSprite[MAX_GUNS];
	private CCSprite [] selectImgTower = new CCSprite[MAX_TOWERS];
	
	/**
	 * Last clicked tag in the combined gun-then-tower numbering; it is passed unchanged to the
	 * detail panel.
	 */
	private int selectedItemIdx = -1;
	/**
	 * Count of filled gun slots: raised by _updateEquipGun, lowered on un-equip and zeroed on
	 * reset. callBackItemClicked compares it with kMAX_EQUIP_GUNS to refuse a third gun.
	 */
	private int equippedGunIdx = 0;
	private int equippedTowerIdx = 0;
	/**
	 * Chosen type per slot, with NONE for empty. Slot-filling code searches for the first NONE, so
	 * every entry must hold a type rather than null.
	 */
	private ZMGunType[] equippedGunList = new ZMGunType[kMAX_EQUIP_GUNS];
	private ZMTowerType[] equippedTowerList = new ZMTowerType[kMAX_EQUIP_TOWERS];	
	
	private static final int kMAX_EQUIP_GUNS = 2;
	private static final int kMAX_EQUIP_TOWERS = 4;

	private int beforeSelectedGun = -1;
	
	private float gunTouchStartX;
	private float gunTouchBeforeX;

	private float towerTouchStartX;
	private float towerTouchBeforeX;
	
	/**
	 * Indexed by getCurrentUserIndex, so that index must be 0 or 1.
	 */
	private String[] characterImg = {
			"stageUI/dennis.png",
			"stageUI/yoa.png"
	};
	
	/**
	 * Set to true within one click once the click has been handled as an un-equip, so the equip
	 * step later in the same call is skipped.
	 */
	private boolean isSelectActionFinish;
	
	/**
	 * Order matters here. _makeBackground creates popup and bottomBtnMenu, which the later steps
	 * and the setIsTouchEnabled override rely on. The item layers create the check-mark sprites
	 * that _updataUserSelected retextures, so restoring the saved selection must come last.
	 */
	public BattlePreparationLayer() {
		_makeBackground();
		
		gunItemLayer = new GunItemLayer();
		gunItemLayer.setAnchorPoint(0, 0);
		popup.addChild(gunItemLayer);
		
		towerItemLayer = new TowerItemLayer();
		towerItemLayer.setAnchorPoint(0, 0);
		popup.addChild(towerItemLayer);
		
		_makeGunEquip();
		_makeTowerEquip();
		
		itemDetail = new ItemDetailLayer();
		popup.addChild(itemDetail);
				
		setIsTouchEnabled(true);
		
		// The saved selection is restored only when a weapon list has been saved.
		// _updataUserSelected also reads the saved tower list, so that list must exist whenever
		// this one does.
		if (ZMUserDataManager.getInstance().getCurrUserData().getSelectedWeaponList() != null)
			_updataUserSelected();
		
	}
	
	/**
	 * Starts the character and popup off screen for onEnter to slide in. The character has anchor
	 * x 1 at screenWidth plus its own width, so its right edge sits one width past the right side.
	 * The popup's centre is one popup width left of its resting point at screenWidth/2 - 120.
	 */
	private void _makeBackground() {
		/* Make layer background */
		CCSprite background = CCSprite.sprite(Util.getTex("stageUI/black_bg.png"));
		background.setAnchorPoint(0, 0);
		background.setPosition(0, 0);
		addChild(background);
		
		// The array has two entries, so a user index outside 0..1 throws here.
		character = CCSprite.sprite(Util.getTex(characterImg[ZMUserDataManager.getInstance().getCurrentUserIndex()]));		
		character.setAnchorPoint(1, 0.5f);
		character.setPosition(Util.getScreenSize().width+character.getContentSizeRef().width, Util.getScreenSize().height/2);
		addChild(character);

		popup = CCSprite.sprite(Util.getTex("stageUI/battle_prepare_bg.png"));
		popup.setAnchorPoint(0.5f, 0.5f);
		popup.setPosition(Util.getScreenSize().width/2 - 120-popup.getContentSizeRef().width, Util.getScreenSize().height/2);
		addChild(popup);
		
		startBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/single_btn_off2.png")), 
				CCSprite.sprite(Util.getTex("stageUI/single_btn_on2.png")), this, "callBackStart");
		startBtn.setAnchorPoint(0.5f, 0.5f);
		// Positions are given in popup coordinates, with y passed through Util.revertY together
		// with the popup height.
		startBtn.setPosition(764, Util.revertY(popup.getContentSizeRef().height, 560));

		startBtnbg = CCSprite.sprite(Util.getTex("stageUI/battle_prepare_btn_start_off.png"));
		startBtnbg.setAnchorPoint(0.5f, 0.5f);
		// Sits inside the start button, centred horizontally and 23 units below its vertical
		// centre.
		startBtnbg.setPosition(startBtn.getContentSizeRef().width/2, startBtn.getContentSizeRef().height/2-23);
		startBtn.addChild(startBtnbg);
		
		// Start stays disabled until at least one gun is equipped, either by _updataUserSelected
		// or by callBackItemClicked.
		startBtn.setIsEnabled(false);
		
		resetBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/btn_reset_off.png")), 
				CCSprite.sprite(Util.getTex("stageUI/btn_reset_on.png")), this, "callBackReset");
		resetBtn.setAnchorPoint(0.5f, 0.5f);
		resetBtn.setPosition(877, Util.revertY(popup.getContentSizeRef().height, 98));
	
		// The menu sits at the popup origin, so the x and y given to each button are
		// popup-relative.
		bottomBtnMenu = CCMenu.menu(startBtn, resetBtn);
		bottomBtnMenu.setAnchorPoint(0, 0);
		bottomBtnMenu.setPosition(0, 0);
		popup.addChild(bottomBtnMenu);
	}
	
	/**
	 * Lays the two gun slots side by side, with slot i at x = i × slot width. It then marks both
	 * entries NONE, which _updateEquipGun needs to find a free slot.
	 */
	private void _makeGunEquip() {
		CCLayer gunEquipeLayer = CCLayer.node();
		gunEquipeLayer.setAnchorPoint(0, 0);
		gunEquipeLayer.setPosition(636, Util.revertY(popup.getContentSizeRef().height, 270));
		popup.addChild(gunEquipeLayer);
		
		for(int i=0; i < kMAX_EQUIP_GUNS; i++) {
			itemEquipGuns[i] = CCSprite.sprite(Util.getTex("stageUI/item_btn_off.png"));		
			itemEquipGuns[i].setAnchorPoint(0, 0);
			itemEquipGuns[i].setPosition(i*itemEquipGuns[0].getContentSizeRef().width, 0);
			gunEquipeLayer.addChild(itemEquipGuns[i]);
			
		}
		
		for (int idx=0; idx<kMAX_EQUIP_GUNS; idx++) {
			equippedGunList[idx] = ZMGunType.NONE;
		}
	}
	
	/**
	 * Lays out four tower slots in a 2×2 grid. Each lower row moves down by the slot height minus
	 * 25, so the rows overlap by 25. For example, i = 3 gives column 1, row 1, x = width and y =
	 * -(height - 25).
	 */
	private void _makeTowerEquip() {
		CCLayer towerEquipLayer = CCLayer.node();
		towerEquipLayer.setAnchorPoint(0, 0);
		towerEquipLayer.setPosition(636, Util.revertY(popup.getContentSizeRef().height, 430));
		popup.addChild(towerEquipLayer);
		
		int rowIdx = 0;
		int colIdx = 0;
		for(int i=0; i<kMAX_EQUIP_TOWERS ; i++) {
			// Slots 0 and 1 form the top row; from index 2 the column resets and the row becomes
			// 1.
			if (i == 2) {
				rowIdx = 1;
				colIdx = 0;
			}
			itemEquipTowers[i] = CCSprite.sprite(Util.getTex("stageUI/item_btn_off.png"));
			
			
			itemEquipTowers[i].setPosition((colIdx)*itemEquipTowers[0].getContentSizeRef().width,
											-(rowIdx)*(itemEquipTowers[i].getContentSizeRef().height-25));
			itemEquipTowers[i].setAnchorPoint(0, 0);
			towerEquipLayer.addChild(itemEquipTowers[i]);
			colIdx++;
		}
		
		for (int idx=0; idx<kMAX_EQUIP_TOWERS; idx++) {
			equippedTowerList[idx] = ZMTowerType.NONE;
		}		
	}
	
	/**
	 * Puts the owned weapon at selectedItemIndex into the first NONE slot and counts it. If no
	 * slot is NONE, nothing changes. selectedItemIndex must be a gun index below MAX_GUNS.
	 */
	private void _updateEquipGun(int selectedItemIndex) {
		
		for (int idx=0; idx<kMAX_EQUIP_GUNS; idx++) {
			if (equippedGunList[idx] == ZMGunType.NONE) {
				ZMGunType equipGunItem = ZMUserDataManager.getInstance().getCurrUserData().getCurrWeaponList()[selectedItemIndex];
				
				// Types up to FLAME_THROWER5 build their file name from kind and level; for
				// example, kind 3 at level 2 gives gun_03_lv2.png. Later types use the first image
				// ZMImageManager lists for them.
				if (equipGunItem.ordinal() <= ZMGunType.FLAME_THROWER5.ordinal()) {
					equippedGun[idx] = CCSprite.sprite(Util.getTex(String.format("market/image/gun_%02d_lv%d.png",
							equipGunItem.getKind(),
							equipGunItem.getLevel())));
				} else {
					equippedGun[idx] = CCSprite.sprite(Util.getTex(ZMImageManager.instance().getGunImage(equipGunItem)[0].getFilename()));
				}
				equippedGun[idx].setAnchorPoint(0.5f, 0.5f);
				equippedGun[idx].setPosition(itemEquipGuns[idx].getContentSizeRef().width/2 , itemEquipGuns[idx].getContentSizeRef().height/2);
				itemEquipGuns[idx].addChild(equippedGun[idx], EQUIP_LAYER, EQUIP_LAYER);
				
				// Shrinks the icon to 0.3 so it fits inside the equip slot.
				equippedGun[idx].setScale(0.3f);
				equippedGunList[idx] = equipGunItem;
				equippedGunIdx += 1;
				// Stops after the first free slot, so one call fills at most one slot.
				break;
			}
		}
	}
	
	/**
	 * Tower version of _updateEquipGun, taking a tower index already reduced by MAX_GUNS. The
	 * image name comes from the ordinal, so ordinal 5 gives tower_5.png.
	 */
	private void _updateEquipTower(int selectedItemIndex) {
		
		for (int idx=0; idx<kMAX_EQUIP_TOWERS; idx++) {
			if (equippedTowerList[idx] == ZMTowerType.NONE) {
				ZMTowerType equipTowerItem = ZMUserDataManager.getInstance().getCurrUserData().getCurrTowerList()[selectedItemIndex];
				
				CCSprite.sprite(Util.getTex("stageUI/item_btn_off.png"));
				equippedTower[idx] = CCSprite.sprite(Util.getTex(String.format("market/image/tower_%d.png", equipTowerItem.ordinal())));
				equippedTower[idx].setAnchorPoint(0.5f, 0.5f);
				equippedTower[idx].setPosition(itemEquipTowers[idx].getContentSizeRef().width/2, itemEquipTowers[idx].getContentSizeRef().height/2);
				itemEquipTowers[idx].addChild(equippedTower[idx],1);
				
				equippedTower[idx].setScale(0.3f);
				equippedTowerList[idx] = equipTowerItem;
				equippedTowerIdx += 1;
				break;
			}
		}
	}
	
	/**
	 * Rebuilds the equip slots from the saved selection. For each saved non-NONE entry, the first
	 * owned item of the same type is checked and equipped; saved items that are no longer owned
	 * are skipped. A final pass enables Start when a saved gun matches an owned weapon, so saved
	 * towers alone never enable it.
	 */
	private void _updataUserSelected() {
		
		for (int sGun=0; sGun<kMAX_EQUIP_GUNS ; sGun++) {
			if (ZMUserDataManager.getInstance().getCurrUserData().getSelectedWeaponList()[sGun] != ZMGunType.NONE) {
				for (int idx=0; idx<MAX_GUNS; idx++) {
					ZMGunType purchaseGun = ZMUserDataManager.getInstance().getCurrUserData().getCurrWeaponList()[idx];
					if (purchaseGun != ZMGunType.NONE) {
						if(purchaseGun == ZMUserDataManager.getInstance().getCurrUserData().getSelectedWeaponList()[sGun]) {
							selectImgGun[idx].setTexture(Util.getTex("stageUI/battle_prepare_check_on.png"));
							_updateEquipGun(idx);
							// Stops at the first match, so one saved entry equips at most one
							// owned item even if several owned entries share its type.
							break;
						}					
					}
				}			
			}
		}
		
		for (int sTower=0; sTower<kMAX_EQUIP_TOWERS ; sTower++) {
			if (ZMUserDataManager.getInstance().getCurrUserData().getSelectedTowerList()[sTower] != ZMTowerType.NONE) {
				for (int idx=0; idx<MAX_TOWERS; idx++) {
					ZMTowerType purchaseTower = ZMUserDataManager.getInstance().getCurrUserData().getCurrTowerList()[idx];
					if (purchaseTower != ZMTowerType.NONE) {
						if (purchaseTower == ZMUserDataManager.getInstance().getCurrUserData().getSelectedTowerList()[sTower]) {
							selectImgTower[idx].setTexture(Util.getTex("stageUI/battle_prepare_check_on.png"));
							_updateEquipTower(idx);
							break;
						}
					}
				}
			}
		}
		
		// Mirrors the rule in callBackItemClicked that Start depends only on guns.
		for (int i=0; i<kMAX_EQUIP_GUNS; i++) {
			if (ZMUserDataManager.getInstance().getCurrUserData().getSelectedWeaponList()[i] != null) {
				for (int idx = 0; idx < MAX_GUNS; idx ++) {
					ZMGunType purchaseGun = ZMUserDataManager.getInstance().getCurrUserData().getCurrWeaponList()[idx];
					if ((ZMUserDataManager.getInstance().getCurrUserData().getSelectedWeaponList()[i] != ZMGunType.NONE) && (purchaseGun == ZMUserDataManager.getInstance().getCurrUserData().getSelectedWeaponList()[i])) {
						startBtn.setIsEnabled(true);
						startBtnbg.setTexture(Util.getTex("stageUI/battle_prepare_btn_start_on.png"));
						break;
					}
				}
			}
		}
	}
	
	/**
	 * The character slides back off the right after 0.1 s, and the popup slides off the left and
	 * then hides the layer. Touch goes back to the game UI while its d-pad stays disabled. The two
	 * equip arrays are stored in the current user data and saved before the game UI rereads the
	 * selected weapon.
	 */
	public void callBackStart(Object sender) {
		character.runAction(CCSequence.actions(CCDelayTime.action(0.1f), CCMoveTo.action(0.2f, CGPoint.ccp(Util.getScreenSize().width+character.getContentSizeRef().width, Util.getScreenSize().height/2))));
		popup.runAction(CCSequence.actions(CCMoveTo.action(0.2f, CGPoint.ccp(Util.getScreenSize().width/2-120-popup.getContentSizeRef().width, Util.getScreenSize().height/2)), CCCallFuncN.action(this, "callbackInvisible")));
		
		((GameUILayer)getParent().getChildByTag(GameScene.GAMEUI_LAYER)).setIsTouchEnabled(true);
		((GameUILayer)getParent().getChildByTag(GameScene.GAMEUI_LAYER)).setIsDpadTouchEnabled(false);
		
		// These calls reach GameUILayer through getParent, so they must run while this layer is
		// still attached, which is why removal is delayed below.
		ZMUserDataManager.getInstance().getCurrUserData().setSelectedWeaponList(equippedGunList);
		ZMUserDataManager.getInstance().getCurrUserData().setSelectedTowerList(equippedTowerList);
		ZMUserDataManager.getInstance().save();
		
		((GameUILayer)getParent().getChildByTag(GameScene.GAMEUI_LAYER)).updateSelectedWeapon();
		// The game UI slide-in runs only when the selected station is a FIELD stage.
		if (ZMGameUtil.getSelectedStation().getStageType() == ZMStageType.FIELD) {
			((GameUILayer)getParent().getChildByTag(GameScene.GAMEUI_LAYER)).callbackUIComeIn();
		}
		
		// Removal runs 400 ms later on the engine's own thread, after the 0.1 s + 0.2 s character
		// slide and the 0.2 s popup slide.
		runAction(CCSequence.actions(CCDelayTime.action(0.4f), CCCallFunc.action(this, "removeSelf")));
	}
	
	/**
	 * Runs when the popup slide-out finishes. It hides the whole layer, including the black
	 * background, until the delayed removeSelf runs.
	 */
	public void callbackInvisible(Object sender) {
		setVisible(false);
	}
	
	
	/**
	 * Clears every check mark and equip slot and zeroes both counters. Nothing is saved; the
	 * stored selection changes only in callBackStart.
	 */
	public void callBackReset(Object sender) {
		
		for (int i=0; i<MAX_GUNS; i++) {			
			selectImgGun[i].setTexture(Util.getTex("stageUI/battle_prepare_check_off.png"));
		}
		for (int idx=0; idx<MAX_TOWERS; idx++) {			
			selectImgTower[idx].setTexture(Util.getTex("stageUI/battle_prepare_check_off.png"));
		}
		
		for (int j=0; j<kMAX_EQUIP_GUNS; j++) {
			equippedGunList[j] = ZMGunType.NONE;
			if (equippedGun[j] != null) {
				equippedGun[j].removeSelf();
			}
		}
		
		for (int i=0; i<kMAX_EQUIP_TOWERS; i++) {
			equippedTowerList[i] = ZMTowerType.NONE;
			if (equippedTower[i] != null) {
				equippedTower[i].removeSelf();
			}
		}
		
		equippedGunIdx = equippedTowerIdx = 0;
		
		startBtn.setIsEnabled(false);
		startBtnbg.setTexture(Util.getTex("stageUI/battle_prepare_btn_start_off.png"));
	}
	
	/**
	 * tag uses the combined numbering. If the clicked item's type already fills a slot, that slot
	 * is emptied; otherwise the item goes into a free slot if one remains. With two guns equipped,
	 * clicking a third changes only the detail panel.
	 */
	public void callBackItemClicked(int tag) {
		isSelectActionFinish = false;
		this.selectedItemIdx = tag;
			
		if (tag < MAX_GUNS) {
			for (int idx=0; idx<kMAX_EQUIP_GUNS ; idx++) {
				// Matching is by type ordinal, so any slot holding the same type counts as this
				// item being equipped.
				if (equippedGunList[idx].ordinal() == ZMUserDataManager.getInstance().getCurrUserData().getCurrWeaponList()[tag].ordinal()) {
					if (equippedGun[idx] != null) {
						equippedGun[idx].removeSelf();
					}					
					selectImgGun[tag].setTexture(Util.getTex("stageUI/battle_prepare_check_off.png"));
					equippedGunList[idx] = ZMGunType.NONE;
					equippedGunIdx -= 1;
					isSelectActionFinish = true;
					startBtn.setIsEnabled(false);
					startBtnbg.setTexture(Util.getTex("stageUI/battle_prepare_btn_start_off.png"));
					// After an un-equip, Start is re-enabled only if another slot still holds a
					// gun. For example, with two guns equipped, removing one leaves a count of 1
					// and Start stays on.
					for (int i=0; i<kMAX_EQUIP_GUNS; i++) {
						if (equippedGunList[i] != ZMGunType.NONE) {
							startBtn.setIsEnabled(true);
							startBtnbg.setTexture(Util.getTex("stageUI/battle_prepare_btn_start_on.png"));						
							break;
						}
					}
					break;
				}
			}		
			// Equipping is tried only when a gun slot is free and this click did not already
			// un-equip.
			if (equippedGunIdx < kMAX_EQUIP_GUNS) {
				if (isSelectActionFinish == false ) {			
					if (ZMUserDataManager.getInstance().getCurrUserData().getCurrWeaponList()[tag].ordinal() != ZMGunType.NONE.ordinal()) {
						selectImgGun[tag].setTexture(Util.getTex("stageUI/battle_prepare_check_on.png"));
						_updateEquipGun(tag);
						startBtn.setIsEnabled(true);
						startBtnbg.setTexture(Util.getTex("stageUI/battle_prepare_btn_start_on.png"));
					} 
					isSelectActionFinish = true;
				}
			}
		} else {
			// Tower items are tagged after all gun items
			tag -= MAX_GUNS;
			// Same toggle as for guns, but Start is not touched, since its state depends on guns
			// only.
			for (int idx=0; idx<kMAX_EQUIP_TOWERS ; idx++) {
				if (equippedTowerList[idx].ordinal() == ZMUserDataManager.getInstance().getCurrUserData().getCurrTowerList()[tag].ordinal()) {
					if (equippedTower[idx] != null) {
						equippedTower[idx].removeSelf();
					}
					
					equippedTowerList[idx] = ZMTowerType.NONE;
					equippedTowerIdx -= 1;
					isSelectActionFinish = true;
					selectImgTower[tag].setTexture(Util.getTex("stageUI/battle_prepare_check_off.png"));
					break;
				} 
			}
			// A fifth tower is refused once all four slots are filled.
			if (equippedTowerIdx < kMAX_EQUIP_TOWERS) {					
				if (isSelectActionFinish == false ) {
					if (ZMUserDataManager.getInstance().getCurrUserData().getCurrTowerList()[tag].ordinal() != ZMGunType.NONE.ordinal()) {
						selectImgTower[tag].setTexture(Util.getTex("stageUI/battle_prepare_check_on.png"));
						_updateEquipTower(tag);
					}
					isSelectActionFinish = true;
				}
			}
		}
		
		// Passes the original combined tag, because updateItemDetails subtracts MAX_GUNS itself
		// for towers.
		itemDetail.updateItemDetails(selectedItemIdx);		
	}

	/**
	 * Game UI touch is turned off while the popup is shown. The character slides to its resting
	 * point after 0.2 s and the popup after 0.3 s, each over 0.2 s, so they arrive one after the
	 * other.
	 */
	@Override
	public void onEnter() {
		super.onEnter();

		((GameUILayer)getParent().getChildByTag(GameScene.GAMEUI_LAYER)).setIsTouchEnabled(false);
		
		character.runAction(CCSequence.actions(CCDelayTime.action(0.2f), CCMoveTo.action(0.2f, CGPoint.ccp(Util.getScreenSize().width, Util.getScreenSize().height/2))));
		popup.runAction(CCSequence.actions(CCDelayTime.action(0.3f), CCMoveTo.action(0.2f, CGPoint.ccp(Util.getScreenSize().width/2 - 120, Util.getScreenSize().height/2))));
	}

	/**
	 * Also forwards the flag to the start/reset menu, so bottomBtnMenu must exist before the first
	 * call; the constructor makes it in _makeBackground.
	 */
	@Override
	public void setIsTouchEnabled(boolean enabled) {
		super.setIsTouchEnabled(enabled);
		bottomBtnMenu.setIsTouchEnabled(enabled);
	}
	
	/**
	 * Chooses the axis on which the item overflows the background most, with the background height
	 * reduced by 20 for that test. It then fits that axis to the background width minus 40 or the
	 * height minus 60. For example, a 120×140 background and a 200×100 item give dw = 80 and dh =
	 * -20, so the scale is 80/200 = 0.4.
	 */
	private float _calScale(CCNode bg, CCNode itemImg) {

		float dw = itemImg.getContentSizeRef().width - bg.getContentSizeRef().width;
		float dh = itemImg.getContentSizeRef().height - (bg.getContentSizeRef().height-20);
		
		float scale = 0f;
		if (dw > dh) {
			scale = (bg.getContentSizeRef().width-40) / itemImg.getContentSizeRef().width;	
		} else {
			scale = (bg.getContentSizeRef().height-60) / itemImg.getContentSizeRef().height;
		}
		
		return scale;
	}
	
	
	/**
	 * Its sprites and labels are attached under a window sprite added straight to popup, not to
	 * this layer. It reads the outer popup, so it must be created after _makeBackground.
	 */
	class ItemDetailLayer extends CCLayer {
		
		private CCLabel priceTitleLabel;
		private CCLabel priceLabel;
		private CCLabel dmgTitleLabel;
		private CCLabel dmgLabel;
		private CCLabel atkSpdTitleLabel;
		private CCLabel atkSpdLabel;
		private CCLabel bulletTitleLabel;
		private CCLabel bulletLabel;
		private CCLabel tRangeTitleLabel;
		private CCLabel tRangeLabel;
		private CCLabel clipTitleLabel;
		private CCLabel clipLabel;
		private CCLabel reloadTitleLabel;
		private CCLabel reloadLabel;
		private CCLabel nameLabel;
		
		private CCSprite itemImage;
		
		public ItemDetailLayer() {
			CCSprite windowProductDetail = CCSprite.sprite(Util.getTex("stageUI/battle_prepare_detail_bg.png"));
			windowProductDetail.setAnchorPoint(0, 0);		
			windowProductDetail.setPosition(0, 100);
			popup.addChild(windowProductDetail);
			
			// Placeholder texture, hidden until the first item is clicked and replaced in
			// updateItemDetails.
			itemImage = CCSprite.sprite(Util.getTex("market/image/gun_01_lv1.png"));
			itemImage.setAnchorPoint(0, 1);
			itemImage.setPosition(15, Util.revertY(windowProductDetail.getContentSizeRef().height, 50));
			windowProductDetail.addChild(itemImage);
			itemImage.setScale(0.6f);
			itemImage.setVisible(false);

			// Title labels start hidden and are shown by setWeaponDetail or setTowerDetail. Value
			// labels start as a single space.
			priceTitleLabel = CCLabel.makeLabel("PRICE", Util.getMainFontPath(), 13);
			priceTitleLabel.setColor(ccColor3B.ccWHITE);
			priceTitleLabel.setAnchorPoint(0, 1);
			priceTitleLabel.setPosition(290, Util.revertY(windowProductDetail.getContentSizeRef().height, 150));
			windowProductDetail.addChild(priceTitleLabel);
			priceTitleLabel.setVisible(false);
			
			priceLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 13);
			priceLabel.setColor(ccColor3B.ccWHITE);
			priceLabel.setAnchorPoint(0, 1);
			// Two columns with rows 20 apart. Titles are at x 290 with values 80 to their right;
			// the second column's titles start 90 past the first value, at x 460, with values at
			// 540.
			priceLabel.setPosition(priceTitleLabel.getPosition().x+80, priceTitleLabel.getPosition().y);
			windowProductDetail.addChild(priceLabel);
			
			dmgTitleLabel = CCLabel.makeLabel("DMG", Util.getMainFontPath(), 13);
			dmgTitleLabel.setColor(ccColor3B.ccWHITE);
			dmgTitleLabel.setAnchorPoint(0, 1);
			dmgTitleLabel.setPosition(priceTitleLabel.getPosition().x, priceTitleLabel.getPosition().y-20);
			windowProductDetail.addChild(dmgTitleLabel);
			dmgTitleLabel.setVisible(false);
			
			dmgLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 13);
			dmgLabel.setColor(ccColor3B.ccWHITE);
			dmgLabel.setAnchorPoint(0, 1);
			dmgLabel.setPosition(dmgTitleLabel.getPosition().x+80, dmgTitleLabel.getPosition().y);
			windowProductDetail.addChild(dmgLabel);
			
			atkSpdTitleLabel = CCLabel.makeLabel("SPD", Util.getMainFontPath(), 13);
			atkSpdTitleLabel.setColor(ccColor3B.ccWHITE);
			atkSpdTitleLabel.setAnchorPoint(0, 1);
			atkSpdTitleLabel.setPosition(dmgTitleLabel.getPosition().x, dmgTitleLabel.getPosition().y-20);
			windowProductDetail.addChild(atkSpdTitleLabel);
			atkSpdTitleLabel.setVisible(false);
			
			atkSpdLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 13);
			atkSpdLabel.setColor(ccColor3B.ccWHITE);
			atkSpdLabel.setAnchorPoint(0, 1);
			atkSpdLabel.setPosition(atkSpdTitleLabel.getPosition().x+80, atkSpdTitleLabel.getPosition().y);
			windowProductDetail.addChild(atkSpdLabel);
			
			bulletTitleLabel = CCLabel.makeLabel("BULLET", Util.getMainFontPath(), 13);
			bulletTitleLabel.setColor(ccColor3B.ccWHITE);
			bulletTitleLabel.setAnchorPoint(0, 1);
			bulletTitleLabel.setPosition(priceLabel.getPosition().x+90, priceLabel.getPosition().y);
			windowProductDetail.addChild(bulletTitleLabel);
			bulletTitleLabel.setVisible(false);
			
			bulletLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 13);
			bulletLabel.setColor(ccColor3B.ccWHITE);
			bulletLabel.setAnchorPoint(0, 1);
			bulletLabel.setPosition(bulletTitleLabel.getPosition().x+80, bulletTitleLabel.getPosition().y);
			windowProductDetail.addChild(bulletLabel);
			
			tRangeTitleLabel = CCLabel.makeLabel("RANGE", Util.getMainFontPath(), 13);
			tRangeTitleLabel.setColor(ccColor3B.ccWHITE);
			tRangeTitleLabel.setAnchorPoint(0, 1);
			// Range shares the bullet position; setTowerDetail and setWeaponDetail keep only one
			// of the two visible.
			tRangeTitleLabel.setPosition(bulletTitleLabel.getPosition());
			windowProductDetail.addChild(tRangeTitleLabel);
			tRangeTitleLabel.setVisible(false);
			
			tRangeLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 13);
			tRangeLabel.setColor(ccColor3B.ccWHITE);
			tRangeLabel.setAnchorPoint(0, 1);
			tRangeLabel.setPosition(bulletLabel.getPosition());
			windowProductDetail.addChild(tRangeLabel);
			tRangeLabel.setVisible(false);
			
			clipTitleLabel = CCLabel.makeLabel("CLIP", Util.getMainFontPath(), 13);
			clipTitleLabel.setColor(ccColor3B.ccWHITE);
			clipTitleLabel.setAnchorPoint(0, 1);
			clipTitleLabel.setPosition(bulletTitleLabel.getPosition().x, bulletTitleLabel.getPosition().y-20);
			windowProductDetail.addChild(clipTitleLabel);
			clipTitleLabel.setVisible(false);
			
			clipLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 13);
			clipLabel.setColor(ccColor3B.ccWHITE);
			clipLabel.setAnchorPoint(0, 1);
			clipLabel.setPosition(clipTitleLabel.getPosition().x+80, clipTitleLabel.getPosition().y);
			windowProductDetail.addChild(clipLabel);
			
			reloadTitleLabel = CCLabel.makeLabel("RELOAD", Util.getMainFontPath(), 13);
			reloadTitleLabel.setColor(ccColor3B.ccWHITE);
			reloadTitleLabel.setAnchorPoint(0, 1);
			reloadTitleLabel.setPosition(clipTitleLabel.getPosition().x, clipTitleLabel.getPosition().y-20);
			windowProductDetail.addChild(reloadTitleLabel);
			reloadTitleLabel.setVisible(false);
			
			reloadLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 13);
			reloadLabel.setColor(ccColor3B.ccWHITE);
			reloadLabel.setAnchorPoint(0, 1);
			reloadLabel.setPosition(reloadTitleLabel.getPosition().x+80, reloadTitleLabel.getPosition().y);
			windowProductDetail.addChild(reloadLabel);
			
			nameLabel = CCLabel.makeLabel("GUN_name", Util.getMainFontPath(), 25);
			nameLabel.setColor(ccColor3B.ccWHITE);
			nameLabel.setAnchorPoint(0, 1);
			nameLabel.setPosition(290, Util.revertY(windowProductDetail.getContentSizeRef().height, 100));
			windowProductDetail.addChild(nameLabel);
			nameLabel.setVisible(false);
		}
		
		/**
		 * Shows the range row and hides the gun-only bullet, clip and reload rows.
		 */
		private void setTowerDetail() {
			this.tRangeLabel.setVisible(true);
			this.tRangeTitleLabel.setVisible(true);
			
			this.bulletLabel.setVisible(false);
			this.bulletTitleLabel.setVisible(false);
			this.clipLabel.setVisible(false);	
			this.clipTitleLabel.setVisible(false);
			this.reloadLabel.setVisible(false);
			this.reloadTitleLabel.setVisible(false);
			
			this.nameLabel.setVisible(true);
			this.atkSpdTitleLabel.setVisible(true);
			this.priceTitleLabel.setVisible(true);
			this.dmgTitleLabel.setVisible(true);
			this.itemImage.setVisible(true);
		}
		
		/**
		 * Reverse of setTowerDetail: the gun-only rows are shown and range is hidden.
		 */
		private void setWeaponDetail() {
			this.tRangeLabel.setVisible(false);
			this.tRangeTitleLabel.setVisible(false);
			
			this.bulletLabel.setVisible(true);
			this.bulletTitleLabel.setVisible(true);
			this.clipLabel.setVisible(true);	
			this.clipTitleLabel.setVisible(true);
			this.reloadLabel.setVisible(true);
			this.reloadTitleLabel.setVisible(true);
			
			this.nameLabel.setVisible(true);
			this.atkSpdTitleLabel.setVisible(true);
			this.priceTitleLabel.setVisible(true);
			this.dmgTitleLabel.setVisible(true);
			this.itemImage.setVisible(true);
		}
		
		/**
		 * itemIdx uses the combined numbering. Values below MAX_GUNS read the owned weapon; higher
		 * values have MAX_GUNS subtracted and read the owned tower.
		 */
		public void updateItemDetails (int itemIdx) {
			ZMGunType purchaseGun;
			ZMTowerType purchaseTower;
			String price;
			
			if (itemIdx < MAX_GUNS) {
				setWeaponDetail();
				purchaseGun = ZMUserDataManager.getInstance().getCurrUserData().getCurrWeaponList()[itemIdx];
				price = "" + ZMDataManager.instance().getGun(purchaseGun).getBulletCount();
				nameLabel.setString(""+ZMDataManager.instance().getGun(purchaseGun).getName(ZMOption.getInstance().getLanguage().ordinal()));
	        	dmgLabel.setString(""+ZMDataManager.instance().getGun(purchaseGun).getAttackData().getDamage());
	        	atkSpdLabel.setString(""+ZMDataManager.instance().getGun(purchaseGun).getAttackData().getSpeed());
	        	bulletLabel.setString(""+ZMDataManager.instance().getGun(purchaseGun).getBulletCount());
	        	clipLabel.setString(""+ZMDataManager.instance().getGun(purchaseGun).getMegazineCapacity());
	        	reloadLabel.setString("3.00");
	        	
				// Same image-name rule as _updateEquipGun.
				if (purchaseGun.ordinal() <= ZMGunType.FLAME_THROWER5.ordinal()) {
					itemImage.setTexture(Util.getTex(String.format("market/image/gun_%02d_lv%d.png",
							purchaseGun.getKind(),
							purchaseGun.getLevel())));
				} else {
					itemImage.setTexture(Util.getTex(ZMImageManager.instance().getGunImage(purchaseGun)[0].getFilename()));
				}
			} else {
				setTowerDetail();
				itemIdx -= MAX_GUNS;
				purchaseTower = ZMUserDataManager.getInstance().getCurrUserData().getCurrTowerList()[itemIdx];
				itemImage.setTexture(Util.getTex(String.format("market/image/tower_%d.png", purchaseTower.ordinal())));
				price = "" + ZMDataManager.instance().getTower(purchaseTower).getBuildPrice();
	        	nameLabel.setString(""+ZMDataManager.instance().getTower(purchaseTower).getName(ZMOption.getInstance().getLanguage().ordinal()));
	        	dmgLabel.setString(""+ZMDataManager.instance().getTower(purchaseTower).getAttackData().getDamage());
	        	atkSpdLabel.setString(""+ZMDataManager.instance().getTower(purchaseTower).getAttackData().getSpeed());
	        	tRangeLabel.setString(""+ZMDataManager.instance().getTower(purchaseTower).getAttackData().getRange());
			}
			
			priceLabel.setString(price);
			
		}
	}
	
	/**
	 * Builds one background tile per owned weapon in a scrolling list. A touch passes the tile
	 * number straight through as the tag, since guns use tags 0 to MAX_GUNS-1. It reads popup's
	 * size, so it must be built after _makeBackground.
	 */
	private class GunItemLayer extends CCLayer {
		
		private FlingListLayer gunListLayer;
		
		public GunItemLayer() {
			gunListLayer = new FlingListLayer(1);
			addChild(gunListLayer);
			
			_makeGunItems();
		}
		
		private void _makeGunItems() {
			// Items start at this point, and drawing is clipped to a 528×160 rectangle there.
			gunListLayer.setItemStartPos(CGPoint.ccp(58, Util.revertY(popup.getContentSizeRef().height, 241)));
			gunListLayer.setScissorRect(58, Util.revertY(popup.getContentSizeRef().height, 241), 528, 160);
			gunListLayer.setMargin(10);
			gunListLayer.addListener(new FlingListLayer.TouchListener() {
				
				@Override
				public CCNode touchedItem(int num, CCNode item) {
					Log.d("BattlePreparationLayer", "Touched gun item num : " + num);
					callBackItemClicked(num);
					return null;
				}
			});
			
			for (int idx=0; idx<MAX_GUNS; idx++) {
				
				
				gunsBg[idx] = CCSprite.sprite(Util.getTex("stageUI/item_btn_off.png"));
				
				gunListLayer.addItem(gunsBg[idx]);				
				
				ZMGunType gunItem = ZMUserDataManager.getInstance().getCurrUserData().getCurrWeaponList()[idx];				
				if (gunItem.ordinal() <= ZMGunType.FLAME_THROWER5.ordinal()) {
					gunImg[idx] = CCSprite.sprite(Util.getTex(String.format("market/image/gun_%02d_lv%d.png",
							gunItem.getKind(),
							gunItem.getLevel())));
				} else {
					gunImg[idx] = CCSprite.sprite(Util.getTex(ZMImageManager.instance().getGunImage(gunItem)[0].getFilename()));					
				}
				gunImg[idx].setAnchorPoint(0.5f, 0.5f);
				gunImg[idx].setPosition(gunsBg[idx].getContentSizeRef().width/2 , gunsBg[idx].getContentSizeRef().height/2);
				gunsBg[idx].addChild(gunImg[idx]);
				
				// Scales the icon to fit its tile using _calScale.
				gunImg[idx].setScale(_calScale(gunsBg[idx], gunImg[idx]));
				
				selectImgGun[idx] = CCSprite.sprite(Util.getTex("stageUI/battle_prepare_check_off.png"));
				selectImgGun[idx].setAnchorPoint(0, 1);
				// Check mark pinned at x 66, with its top left corner at the tile's top edge.
				selectImgGun[idx].setPosition(66, Util.revertY(gunsBg[idx].getContentSizeRef().height, 0));
				gunsBg[idx].addChild(selectImgGun[idx]);			
			} 
		}
	}
	
	/**
	 * Same as GunItemLayer, but for owned towers, whose list numbers are shifted past the gun
	 * tags.
	 */
	private class TowerItemLayer extends CCLayer {
		
		FlingListLayer towerListLayer;
		
		public TowerItemLayer() {
			towerListLayer = new FlingListLayer(1);
			addChild(towerListLayer);
			
			_makeTowerItems();
		}
		
		private void _makeTowerItems() {
			towerListLayer.setItemStartPos(CGPoint.ccp(58, Util.revertY(popup.getContentSizeRef().height, 396)));
			towerListLayer.setScissorRect(58, Util.revertY(popup.getContentSizeRef().height, 396), 528, 160);
			towerListLayer.setMargin(10);
			towerListLayer.addListener(new FlingListLayer.TouchListener() {
				
				@Override
				public CCNode touchedItem(int num, CCNode item) {
					Log.d("BattlePreparationLayer", "Touched tower item num : " + num);
					// Adds MAX_GUNS so callBackItemClicked takes its tower branch.
					callBackItemClicked(num + MAX_GUNS);
					return null;
				}
			});
			
			// With no owned towers, the list stays empty.
			if (MAX_TOWERS > 0) {
				for (int idx=0; idx<MAX_TOWERS; idx++) {
					

					towersBg[idx] = CCSprite.sprite(Util.getTex("stageUI/item_btn_off.png"));
					
					towerListLayer.addItem(towersBg[idx]);
					
					ZMTowerType tower = ZMUserDataManager.getInstance().getCurrUserData().getCurrTowerList()[idx];				
					
					towerImg[idx] = CCSprite.sprite(Util.getTex(String.format("market/image/tower_%d.png", tower.ordinal())));
					towerImg[idx].setAnchorPoint(0.5f, 0.5f);
					towerImg[idx].setPosition(towersBg[idx].getContentSizeRef().width/2 , towersBg[idx].getContentSizeRef().height/2);
					towersBg[idx].addChild(towerImg[idx]);
					towerImg[idx].setScale(_calScale(towersBg[idx], towerImg[idx]));
					
					selectImgTower[idx] = CCSprite.sprite(Util.getTex("stageUI/battle_prepare_check_off.png"));
					selectImgTower[idx].setAnchorPoint(0, 1);
					selectImgTower[idx].setPosition(66, Util.revertY(towersBg[idx].getContentSizeRef().height, 0));
					towersBg[idx].addChild(selectImgTower[idx]);
				}		
			}
		}
	}
}
