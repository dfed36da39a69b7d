/*
 * Builds the shop screen as a cocos2d layer with three tabs: weapons, character items, and gems
 * and souls. Each tab is a child layer that is created the first time its tab is opened and then
 * only shown or hidden. Touching a tile stores its index in selectedItemIndex and opens an
 * ItemDetailLayer popup, which fills the shared fields purchasePrice, isGemPrice, currSelectedItem
 * and isSelectedAddBagItem. The bottom BUY button reads those fields and either starts
 * PurchaseActivity, shows a bag-full alert, or opens PurchaseSystemAlertLayer. That popup's YES
 * handler debits the currency, grants the item, refreshes the tile and saves. The meaning of
 * selectedItemIndex depends on which tab is visible, so every handler checks tab visibility before
 * reading it.
 */
package com.meldator.zombiemetro.layer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.meldator.util.ui.layer.FlingListLayer;
import com.meldator.zombiemetro.data.ZMDCashItem;
import com.meldator.zombiemetro.data.ZMDGun;
import com.meldator.zombiemetro.data.ZMDINAPItem;
import com.meldator.zombiemetro.data.ZMDTower;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.data.ZMItem;
import com.meldator.zombiemetro.data.ZMItemMaker;
import com.meldator.zombiemetro.guildpack.LayoutManager;
import com.meldator.zombiemetro.image.ZMImage;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.inapp.PurchaseActivity;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMItemEffectType;
import com.meldator.zombiemetro.type.ZMItemType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.type.ZMWindowType;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class MarketLayer extends CCLayer
{
    /**
     * Log tag shared by the list touch listeners of every tab.
     */
    private static final String TAG_LOG = MarketLayer.class.getSimpleName();
    /**
     * kMAX_GUNS and kMAX_TOWERS are read from ZMDataManager once, when the class is initialised,
     * and they size the tile arrays below. Each tab uses one index space. Weapons use 0 to
     * kMAX_GUNS-1 for guns and then kMAX_GUNS plus the tower index. Character items use 0 to 4 for
     * gamble boxes and then 5 plus the item row (5 to 17). The gem tab uses 0 to 5 for gem packs
     * and 6 to 11 for soul packs.
     */
    private static final int kMAX_CHARITEM = 13, kMAX_GUNS = ZMDataManager.instance().getGunListSize(),
    		kMAX_TOWERS = ZMDataManager.instance().getTowerListSize(), kMAX_GOTCHA = 5,
    		kMAX_GEM = 6, kMAX_SOUL = 6;
    /**
     * Popups are added with the same number as both z-order and tag, so getChildByTag finds them
     * and the higher number draws on top: buy 18, detail 17, lack 16. The smaller values tag
     * children inside each tile, so purchase code can later find, hide or replace the lock
     * overlay, purchased sign, currency icon, price digits or item picture.
     */
    private static final int BUY_POPUP_LAYER = 18, DETAIL_POPUP_LAYER = 17, LACK_POPUP_LAYER = 16,   //레이어 태그
    						LOCK_IMG = 4, BOUGHT_IMG = 5, CASH_IMG = 6, PRICE_LABEL = 7, CASH_ITEM_IMG = 8;
    /**
     * Width of an item tile. It is the end x of the success sweep, and 119, the x where price
     * digits start, is half of it.
     */
    private static final int BG_WIDTH = 238;                        //아이템 그림 이미지 크기
    /**
     * Filled by WeaponLayer in the order of the data manager's gun list, so gunBg[i] is the tile
     * for getGunTypeList().get(i). _buyWeapon relies on this when it indexes by selectedItemIndex.
     */
    private CCSprite[] gunBg = new CCSprite[kMAX_GUNS], gunImage = new CCSprite[kMAX_GUNS];
    private CCSprite[] towerBg = new CCSprite[kMAX_TOWERS], towerImage = new CCSprite[kMAX_TOWERS];
    /**
     * Tile backgrounds for the character and gem tabs, written by the tab layers and read by
     * _purchaseSuccessAni and the refresh helpers after a purchase.
     */
    private CCSprite[] gotchaBg = new CCSprite[kMAX_GOTCHA], charItemBg = new CCSprite[kMAX_CHARITEM], gemBg = new CCSprite[kMAX_GEM], soulBg = new CCSprite[kMAX_SOUL];
    /**
     * Fixed eight buttons of HitItemLayer's 2 by 4 grid. A button's tag equals its index here.
     */
    private CCMenuItemSprite[] hitItemBg = new CCMenuItemSprite[8];
    /**
     * menuList holds the three tab buttons. Popups switch its touch off and on directly.
     */
    private CCMenu menuList, bottomBtnMenu;
    private CCMenuItemSprite weaponBtn, itemsBtn, bLeftBtn, rechargeBtn, buyBtn;
    /**
     * isTopBottomBarExist decides whether topBar and bottomBar exist. When it is false they stay
     * null and currency refreshes go to StageLayer instead. isGemPrice and isSelectedAddBagItem
     * are set by the detail popup and read when buying.
     */
    private boolean isTopBottomBarExist, isGemPrice, isSelectedAddBagItem;
    /**
     * Float so that one field can hold both whole soul or gem prices and the fractional real-money
     * price of a gem pack.
     */
    private float purchasePrice;
    private WeaponLayer weaponLayer;
    private CharacterItemLayer characterItemLayer;
    private PurchaseItemLayer purchaseItemLayer;
    /**
     * -1 means nothing can be bought: no selection, a closed popup, or an item that is already
     * owned or at its highest level. callBackPurchase ignores BUY while it is -1.
     */
    private int selectedItemIndex = -1;
    private CommonTopBarLayer2 topBar;
    private CommonBottomBarLayer bottomBar;
    /**
     * Up to two items the pending purchase would put in the bag, passed to isBagFull. A set item
     * fills both slots with a drop buff and an exp buff. Single items use only slot 0.
     */
    private ZMItem[] currSelectedItem = new ZMItem[2];
    private CCNode bottomNode;
    
    //매인 레이어 생성자
    public MarketLayer(boolean isTopAndBottomBarExist) {
    	// Reports a visit to this screen by class name before any UI is built.
    	Util.sendUserPattern(MarketLayer.class.getSimpleName());

		isTopBottomBarExist = isTopAndBottomBarExist;
    	// The background is added first so later children draw over it. The tab bar must be built
    	// before callbackRecharge runs, because that method calls selected() on the tab buttons.
    	_makeBackground();
    	if(isTopAndBottomBarExist) _makeTopAndBottomBar();
    	_makeButton();
        // Opens the gem and soul tab by default. This creates PurchaseItemLayer and shows the
        // loading indicator, which the tab layer hides in onEnter once this layer enters the
        // scene.
        callbackRecharge(null);

        // Enables key callbacks so the Android back key reaches ccKeyUp.
        this.setIsKeyEnabled(true);
    }
    
    @Override
    public boolean ccKeyDown(int keyCode, KeyEvent event){
    	// Only logs the key and passes it to the base class unchanged.
    	Log.d("ZOMBIE", keyCode + "       " + event.getKeyCode());
    	return super.ccKeyDown(keyCode, event);
    }
    
    @Override
    public boolean ccKeyUp(int keyCode, KeyEvent event)
    {
    	// Returning true marks the key as handled. Keys other than back return false and go on to
    	// other handlers.
    	boolean flag = false;
    	
    	if(KeyEvent.KEYCODE_BACK == keyCode){
    		flag = true;
    		
    		// Back leaves the shop by popping the director's scene stack, the same action as the
    		// top bar's close button.
    		CCDirector.sharedDirector().popScene();
    	}
    	
    	return flag;
    }
    
    //메인 화면 탭버튼 생성
    private void _makeButton()
    {
    	// Each tab label is centred on its button and shifted 10 units down.
    	int labelSize = 30;
    	CCLabel label;
    	CCSprite menuBg = CCSprite.sprite(Util.getTex("market/shop_menu_bg.png"));
    	menuBg.setAnchorPoint(0.5f, 1.0f);
    	// The tab strip is anchored at its top centre and hangs 100 units below the top edge as
    	// measured by Util.revertY.
    	menuBg.setPosition(Util.getScreenSize().width / 2, Util.revertY(100.0f));
    	addChild(menuBg);

        // Selectors are passed as method-name strings, so renaming callbackWeapon, callbackItem or
        // callbackRecharge silently disconnects the buttons.
        weaponBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("market/shop_menu_btn_off.png")), CCSprite.sprite(Util.getTex("market/shop_menu_btn_on.png")), this, "callbackWeapon");
        weaponBtn.setAnchorPoint(0, 0);
        weaponBtn.setPosition(30, 0);
        label = CCLabel.makeLabel("WEAPON", Util.getMainFontPath(), labelSize);
        label.setAnchorPoint(0.5f, 0.5f);
        label.setPosition(weaponBtn.getContentSizeRef().width / 2, weaponBtn.getContentSizeRef().height / 2 - 10);
        weaponBtn.addChild(label);
        
        itemsBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("market/shop_menu_btn_off.png")), CCSprite.sprite(Util.getTex("market/shop_menu_btn_on.png")), this, "callbackItem");
        itemsBtn.setAnchorPoint(0, 0);
        // Buttons are laid out left to right from x=30 with a 15-unit gap, each placed after the
        // previous button's right edge.
        itemsBtn.setPosition(weaponBtn.getPosition().x + weaponBtn.getContentSizeRef().width + 15, 0);
        label = CCLabel.makeLabel("ITEM", Util.getMainFontPath(), labelSize);
        label.setAnchorPoint(0.5f, 0.5f);
        label.setPosition(itemsBtn.getContentSizeRef().width / 2, itemsBtn.getContentSizeRef().height / 2 - 10);
        itemsBtn.addChild(label);

        rechargeBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("market/shop_menu_btn_off.png")), CCSprite.sprite(Util.getTex("market/shop_menu_btn_on.png")), this, "callbackRecharge");
        rechargeBtn.setAnchorPoint(0, 0);
        rechargeBtn.setPosition(itemsBtn.getPosition().x + itemsBtn.getContentSizeRef().width + 15, 0);
        label = CCLabel.makeLabel("GEM & SOUL", Util.getMainFontPath(), labelSize);
        label.setAnchorPoint(0.5f, 0.5f);
        label.setPosition(rechargeBtn.getContentSizeRef().width / 2, rechargeBtn.getContentSizeRef().height / 2 - 10);
        rechargeBtn.addChild(label);

        // The order of items in the menu does not change the layout, because each button has an
        // absolute position. The menu sits at the origin of menuBg, so those positions are
        // relative to the strip.
        menuList = CCMenu.menu(rechargeBtn, weaponBtn, itemsBtn);
        menuList.setAnchorPoint(0.0f, 0.0f);
        menuList.setPosition(0.0f, 0.0f);
        menuBg.addChild(menuList);
    }

    //배경화면 인출
    private void _makeBackground()
    {
    	// Full-screen backdrop anchored at the bottom-left corner.
    	CCSprite background = CCSprite.sprite(Util.getTex("stageUI/bg.png"));
        background.setAnchorPoint(0.0f, 0.0f);
        background.setPosition(0.0f, 0.0f);
        addChild(background);
    }
    
    private void _makeTopAndBottomBar()
    {
    	// Both bars sit at z 18, above the tab content. The top bar's close runs callBackClose,
    	// and the bottom bar's BUY runs callBackPurchase.
    	topBar = new CommonTopBarLayer2("SOUL SHOP", this, "callBackClose");
        addChild(topBar, BUY_POPUP_LAYER);
        bottomBar = new CommonBottomBarLayer(this, "BUY", "callBackPurchase");
        addChild(bottomBar, BUY_POPUP_LAYER);
    }

    //젬，소울 그림 인출 Int형
    public CCNode makePriceImgInt(int price)
    {
    	// Draws an integer as one digit sprite per character of its decimal text. Each digit is
    	// placed at i times its own width, so all digits are assumed to be the same width. For
    	// price 250, the textures "2", "5" and "0" sit at x=0, w and 2w. The node starts at x=119,
    	// half of BG_WIDTH, just right of the currency icon, which is right-anchored at the tile
    	// centre.
    	CCNode node = CCNode.node();
    	node.setAnchorPoint(0.0f, 0.0f);
    	node.setPosition(119, 10);

        String temp = Integer.toString(price);
        for(int i = 0; i < temp.length(); i++)
        {
            CCSprite numberSprite = CCSprite.sprite(Util.getTex("market/soul_number/" + Character.toString(temp.charAt(i)) + ".png"));
            numberSprite.setAnchorPoint(0.0f, 0.0f);
            numberSprite.setPosition(i * numberSprite.getContentSizeRef().width, 0.0f);
            node.addChild(numberSprite);
        }
        return node;
    }

    //젬，소울 그림 인출 피겨형
    public CCNode makePriceImgFloat(float price)
    {
    	// Same as makePriceImgInt, but draws the text of Float.toString and uses a dot texture for
    	// '.'. Float.toString always puts a character before the dot, so numberSprite[i-1] exists.
    	CCNode node = CCNode.node();
    	node.setAnchorPoint(0.0f, 0.0f);
    	node.setPosition(119, 10);

        String temp = Float.toString(price);
        CCSprite[] numberSprite = new CCSprite[temp.length()];
        for(int i = 0; i < temp.length(); i++)
        {
            // The dot slot uses the previous digit's width plus 10. For "4.99", '4' is at 0, the
            // dot at w+10, and the nines at 2w and 3w.
            if(temp.charAt(i) == '.'){
                numberSprite[i] = CCSprite.sprite(Util.getTex("market/soul_number/" + "dot.png"));
                numberSprite[i].setAnchorPoint(0.0f, 0.0f);
                numberSprite[i].setPosition(i * numberSprite[i-1].getContentSizeRef().width + 10, 0.0f);
            }
            else{
                numberSprite[i] = CCSprite.sprite(Util.getTex("market/soul_number/" + Character.toString(temp.charAt(i)) + ".png"));
                numberSprite[i].setAnchorPoint(0.0f, 0.0f);
                numberSprite[i].setPosition(i * numberSprite[i].getContentSizeRef().width, 0.0f);
            }
            node.addChild(numberSprite[i]);
        }
        return node;
    }

    //총 버튼 클릭 이벤트
    public void callbackWeapon(Object sender)
    {
        // Marks only the weapon button as selected, so the tab strip shows exactly one active tab.
        weaponBtn.selected();
        itemsBtn.unselected();
        rechargeBtn.unselected();
        
    	// The weapon tab is built once and kept. Later visits only toggle visibility, so tiles
    	// show ownership as updated by purchases instead of being rebuilt.
    	if (weaponLayer == null)
    	{
    		// The loading indicator stays up until WeaponLayer.onEnter calls hideLoading, which
    		// happens when addChild attaches it to the running scene.
    		LayoutManager.instance().showLoading();
            weaponLayer = new WeaponLayer();
            weaponLayer.setPosition(0, -15);
            addChild(weaponLayer);
    	}

        // The tab layers' setVisible overrides also switch touch on their lists, so hidden tabs
        // stop taking touches.
        weaponLayer.setVisible(true);
        if(characterItemLayer != null) characterItemLayer.setVisible(false);
        if(purchaseItemLayer != null) purchaseItemLayer.setVisible(false);
        
        // Same click sound for every tab.
        ZMSoundManager.getInstance().playButton(2);
    }

    //아이템 버튼 클릭 이벤트
    public void callbackItem(Object sender)
    {
        // Same pattern as callbackWeapon, for the character item tab.
        weaponBtn.unselected();
        itemsBtn.selected();
        rechargeBtn.unselected();
        
		if (characterItemLayer == null)
		{
			LayoutManager.instance().showLoading();
	        characterItemLayer = new CharacterItemLayer();
	        characterItemLayer.setPosition(0, -15);
	        addChild(characterItemLayer);
		}

        if(weaponLayer != null) weaponLayer.setVisible(false);
        characterItemLayer.setVisible(true);
        if(purchaseItemLayer != null) purchaseItemLayer.setVisible(false);
        
        ZMSoundManager.getInstance().playButton(2);
    }

    //충전 탭 클릭 이벤트
    public void callbackRecharge(Object sender)
    {
        // Same pattern for the gem and soul tab. The constructor calls this with a null sender to
        // open the default tab.
        weaponBtn.unselected();
        itemsBtn.unselected();
        rechargeBtn.selected();
        
        if(purchaseItemLayer == null)
        {
        	LayoutManager.instance().showLoading();
        	purchaseItemLayer = new PurchaseItemLayer();
            purchaseItemLayer.setPosition(0, -15);
        	addChild(purchaseItemLayer);
        }

        if(weaponLayer != null) weaponLayer.setVisible(false);
        if(characterItemLayer!= null) characterItemLayer.setVisible(false);
        purchaseItemLayer.setVisible(true);
        
        ZMSoundManager.getInstance().playButton(2);
    }
    
    //아이템 클릭 이벤트
    public void callBackItemClicked(int idx)
    {
    	//클릭 아이템의 인덱스에 대해서，Detail 팝업창 설정
    	selectedItemIndex = idx;
    	// Turns off touch on this layer, the top bar, the tab strip and every tab, so the list
    	// underneath cannot take taps while the popup is open.
    	setIsTouchEnabled(false);
    	ItemDetailLayer itemDetail = new ItemDetailLayer();
    	// The popup is attached before it is filled, and it is tagged DETAIL_POPUP_LAYER so
    	// callBackPurchase and setVisible can find and close it.
    	addChild(itemDetail, DETAIL_POPUP_LAYER, DETAIL_POPUP_LAYER);
        // May reset selectedItemIndex to -1 when the item is owned or at its highest level, which
        // makes a later BUY do nothing.
        itemDetail.updateItemDetails();
        
        ZMSoundManager.getInstance().playButton(2);
    }
    
    /**
     * Tells callers whether topBar and bottomBar exist. They are null when this is false.
     */
    public boolean isTopBottomBarExist() {return isTopBottomBarExist;}

    public void callBackClose(Object sender)
    {
    	// Leaves the shop, the same as the back key.
    	CCDirector.sharedDirector().popScene();
    }

    //하단 구매 버튼 클릭 이벤트
    public void callBackPurchase(Object sender)
    {
    	// BUY does nothing, not even a sound, while no purchasable item is selected.
    	if(selectedItemIndex != -1)
    	{
    		// Gem packs, indices 0 to 5 on the gem tab, are paid with real money. They go to
    		// PurchaseActivity with the pack index as the extra "itemValue" instead of the in-game
    		// confirm popup.
    		if(purchaseItemLayer != null && purchaseItemLayer.getVisible() && selectedItemIndex < kMAX_GEM)
    		{
    			//젬은 인앱 결제 화면으로 이동
    			Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
    			Intent intent = new Intent(context, PurchaseActivity.class);
    			intent.putExtra("itemValue", selectedItemIndex);
    			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
    			// application context rather than an activity context.
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			context.startActivity(intent);
    			// Clears the selection, so a second BUY without a new selection does nothing.
    			selectedItemIndex = -1;
    		}
    		else
    		{
    			// Closes the detail popup first. Its destroy animation removes it about 0.1 s
    			// later.
    			if(getChildByTag(DETAIL_POPUP_LAYER) != null) ((ItemDetailLayer)getChildByTag(DETAIL_POPUP_LAYER)).destroy();
    			// Bag space is checked only for character-tab items flagged as going into the bag,
    			// using the preview items the detail popup put in currSelectedItem.
    			if(characterItemLayer != null && characterItemLayer.getVisible() && isSelectedAddBagItem
    					&& ZMUserDataManager.getInstance().getCurrUserData().isBagFull(currSelectedItem))
    				addChild(new InsufficientBagSystemAlertLayer(), BUY_POPUP_LAYER);
    			else if(getChildByTag(BUY_POPUP_LAYER) == null)
    			{
    				// Touch is off until the popup's YES or NO handler turns it back on.
    				setIsTouchEnabled(false);
    				PurchaseSystemAlertLayer purchaseAlert = new PurchaseSystemAlertLayer();
    				addChild(purchaseAlert, BUY_POPUP_LAYER, BUY_POPUP_LAYER);
    			}
    		}
    		ZMSoundManager.getInstance().playMainButton();
    	}
    }
    
    @Override
    public void onEnter()
    {
    	// Only delegates to the base class. Tab layers turn off the loading indicator in their own
    	// onEnter.
    	super.onEnter();
    }
    
    @Override
    public void setIsTouchEnabled(boolean enabled)
    {
    	
    	// menuList must already exist, so this works only after _makeButton has run in the
    	// constructor. The bottom bar is never switched here.
    	super.setIsTouchEnabled(enabled);
    	if(isTopBottomBarExist) topBar.setIsTouchEnabled(enabled);
    	menuList.setIsTouchEnabled(enabled);
    	// Enabling wakes only the visible tab, so hidden tabs stay deaf. Disabling reaches every
    	// tab that has been created.
    	if(enabled)
    	{
        	if(weaponLayer != null && weaponLayer.getVisible()) weaponLayer.setIsTouchEnabled(enabled);
        	else if(characterItemLayer != null && characterItemLayer.getVisible()) characterItemLayer.setIsTouchEnabled(enabled);
        	else if(purchaseItemLayer != null && purchaseItemLayer.getVisible()) purchaseItemLayer.setIsTouchEnabled(enabled);
    	}
    	else
    	{
        	if(weaponLayer != null) weaponLayer.setIsTouchEnabled(enabled);
        	if(characterItemLayer != null) characterItemLayer.setIsTouchEnabled(enabled);
        	if(purchaseItemLayer != null) purchaseItemLayer.setIsTouchEnabled(enabled);
    	}
    	
    }
    
    //레이어 전환시 각 팝업을 없앤다
    @Override
    public void setVisible(boolean visible)
    {
    	// Any open popup is closed before this layer is hidden or shown. The casts depend on each
    	// tag always being used by the same popup class.
    	if(getChildByTag(DETAIL_POPUP_LAYER) != null) ((ItemDetailLayer)getChildByTag(DETAIL_POPUP_LAYER)).destroy();
    	if(getChildByTag(BUY_POPUP_LAYER) != null) ((PurchaseSystemAlertLayer)getChildByTag(BUY_POPUP_LAYER)).destroy();
    	if(getChildByTag(LACK_POPUP_LAYER) != null) ((FailToPurchaseSysLayer)getChildByTag(LACK_POPUP_LAYER)).destroy();
    	// Touch follows visibility, through the override above.
    	setIsTouchEnabled(visible);
    	super.setVisible(visible);
    }

    //구매 성공시 이펙트
    private void _purchaseSuccessAni(int idx)
    {
        // One sweep overlay is added to the tile of the bought item. Which array holds that tile
        // depends on the visible tab.
        CCSprite move = CCSprite.sprite(Util.getTex("market/newshop_item_btn_move.png"));
        move.setAnchorPoint(0.0f, 0.0f);
        move.setPosition(0.0f, 0.0f);
        // On the weapon tab, idx below kMAX_GUNS is a gun tile. Otherwise idx minus kMAX_GUNS is a
        // tower tile.
        if(weaponLayer != null && weaponLayer.getVisible()){
            if(idx < kMAX_GUNS) gunBg[idx].addChild(move);
            else towerBg[idx - kMAX_GUNS].addChild(move);
        }
        else if(characterItemLayer != null && characterItemLayer.getVisible()){
        	// On the character tab, 0 to 4 are gamble boxes and 5 or more map to
        	// charItemBg[idx-5]. For example, idx 7 is the exp 30 row.
        	if(idx < 5) gotchaBg[idx].addChild(move);
        	else charItemBg[idx - 5].addChild(move);
        }
        else if(purchaseItemLayer != null && purchaseItemLayer.getVisible()){
        	// On the gem tab, 0 to 5 are gem packs and 6 or more map to soulBg[idx-6].
        	if(idx < 6) gemBg[idx].addChild(move);
        	else soulBg[idx - 6].addChild(move);
        }
        // The overlay slides from x=0 to BG_WIDTH minus its width over 0.5 s while fading out,
        // then callbackRemove detaches it.
        move.runAction(CCSequence.actions(CCSpawn.actions(CCMoveTo.action(0.5f, CGPoint.ccp(BG_WIDTH - move.getContentSizeRef().width, 0.0f)),
        								  CCFadeOut.action(0.5f)), CCCallFuncN.action(this, "callbackRemove")));
    }
    
    public void callbackRemove(Object sender)
    {
        // The sender is the overlay sprite passed by CCCallFuncN.
        CCSprite img = (CCSprite)sender;
        img.removeSelf();
    }

    public void updateGem()
    {
        // Needs the top bar, so it applies only when the layer was built with bars.
        topBar.updateGem();
    }

    //아이템 레이어
    private class HitItemLayer extends CCLayer
    {
    	/**
    	 * Positions in the eight-button grid, checked against selectedItemIndex by
    	 * updateHitItemDetails and _buyHitItem. The grid fills the shared hitItemBg array.
    	 */
    	private static final int SKILLOPEN_ITEM_IDX = 0, BAGOPEN_ITEM_IDX = 1,
    							 POTION_IDX = 2, WINDOW_IDX = 3, RESURRECTION_ITEM_5_IDX = 4,
    							 SET_ITEM_50_IDX = 5, GOTCHA_ITEM_2_IDX = 6, GOTCHA_ITEM_5_IDX = 7;

    	/**
    	 * Built from the whole hitItemBg array, so it may be created only after all eight entries
    	 * are filled.
    	 */
    	private CCMenu hitBtnList;

    	public HitItemLayer()
    	{
    		// Two copies of the shadow, the second flipped and placed at x=1136, frame the left
    		// and right sides of the content.
    		CCSprite shadow1 = CCSprite.sprite(Util.getTex("market/shadow.png"));
        	shadow1.setAnchorPoint(0.0f, 1.0f);
        	shadow1.setPosition(0.0f, Util.revertY(0.0f));
        	addChild(shadow1);
        	
        	CCSprite shadow2 = CCSprite.sprite(Util.getTex("market/shadow.png"));
        	shadow2.setAnchorPoint(0.0f, 1.0f);
        	shadow2.setPosition(1136.0f, Util.revertY(0.0f));
        	shadow2.setFlipX(true);
        	addChild(shadow2);
    		
    		CCLabel hitItemLabel1 = CCLabel.makeLabel("HIT ITEM 1", Util.getMainFontPath(), 40.0f);
            hitItemLabel1.setAnchorPoint(0.0f, 1.0f);
            hitItemLabel1.setPosition(50 + 61, Util.revertY(172));
            addChild(hitItemLabel1);

            CCLabel hitItemLabel2 = CCLabel.makeLabel("HIT ITEM 2", Util.getMainFontPath(), 40.0f);
            hitItemLabel2.setAnchorPoint(0.0f, 1.0f);
            hitItemLabel2.setPosition(50 + 61, Util.revertY(395));
            addChild(hitItemLabel2);

            // Row 1, indices 0 to 3, sits at y 384. Row 2, indices 4 to 7, sits at y 610, and the
            // column restarts at 4. Column c is at x = 111 + c × (button width + 10).
            int coulumnIdx = 0, posY = 0;
            for(int i = 0; i < 8; i++)
            {
            	if(i < 4) posY = 384;
                else posY = 610;
                if(i == 4) coulumnIdx = 0;
                // The selected image uses the same texture as the normal image, so a press shows
                // no highlight.
                hitItemBg[i] = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("market/newshop_item_btn_off.png")), CCSprite.sprite(Util.getTex("market/newshop_item_btn_off.png")), this, "callbackHitItemPopup");
                hitItemBg[i].setAnchorPoint(0.0f, 0.0f);
                hitItemBg[i].setPosition(50 + 61 + (hitItemBg[i].getContentSizeRef().width + 10) * coulumnIdx, Util.revertY(posY));
                // The tag carries the grid index to callbackHitItemPopup.
                hitItemBg[i].setTag(i);
                
                coulumnIdx++;

                int subKind = 0;
                CCSprite itemImage = null;
                CCNode priceImg = null;
                CCSprite priceSprite = null;
                ZMDCashItem cashItem = null;
                
                // Each entry picks its picture and, for entries backed by a cash item, the item's
                // kind: 9, 10, 11, 12, 8 or 1. Gamble entries get a price node and soul icon
                // instead.
                switch (i)
                {
				case SKILLOPEN_ITEM_IDX:
					itemImage = CCSprite.sprite(Util.getTex("market/image/skillopen.png"));
		            // subKind is the number of skill levels already bought, so the tile shows the
		            // price of the next level.
		            subKind = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedSkillItemIdx();
		            cashItem = ZMDataManager.instance().getCashItem(9, subKind);
					break;
				case BAGOPEN_ITEM_IDX:
					itemImage = CCSprite.sprite(Util.getTex("market/image/bagopen.png"));
		            subKind = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedBagItemIdx();
		            cashItem = ZMDataManager.instance().getCashItem(10, subKind);
					break;
				case POTION_IDX:
		            itemImage = CCSprite.sprite(Util.getTex("market/image/potion.png"));
		            cashItem = ZMDataManager.instance().getCashItem(11, 0);
					break;
				case WINDOW_IDX:
					ZMWindowType tempWindowType = ZMUserDataManager.getInstance().getCurrUserData().getWindowType();
					// subKind is the window type's ordinal minus one. For ordinal 2, the picture
					// is "window_1.png" and the cash item is (12, 1). At the highest level a fixed
					// picture is used instead.
					int tempIdx = tempWindowType.ordinal();
		            subKind = tempIdx - 1;
		            if(tempWindowType.isMaxLevel()) itemImage = CCSprite.sprite(Util.getTex("market/image/window_2.png"));
		            else itemImage = CCSprite.sprite(Util.getTex("market/image/window_" + subKind + ".png"));
		            cashItem = ZMDataManager.instance().getCashItem(12, subKind);
					break;
				case RESURRECTION_ITEM_5_IDX:
					itemImage = CCSprite.sprite(Util.getTex("market/image/resurrection_5.png"));
		            cashItem = ZMDataManager.instance().getCashItem(8, 0);
					break;
				case SET_ITEM_50_IDX:
					itemImage = CCSprite.sprite(Util.getTex("market/image/set_50.png"));
		            cashItem = ZMDataManager.instance().getCashItem(1, 0);
					break;
				case GOTCHA_ITEM_2_IDX:
		            itemImage = CCSprite.sprite(Util.getTex("market/image/item_box.png"));
		            // Gamble boxes have no cash item. Their prices come from gamble tables 2 and 5
		            // and are always shown with the soul icon.
		            priceImg = makePriceImgInt(ZMDataManager.instance().getPriceSoul(2));
		            priceSprite = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
					break;
				case GOTCHA_ITEM_5_IDX:
		            itemImage = CCSprite.sprite(Util.getTex("market/image/item_box.png"));
		            priceImg = makePriceImgInt(ZMDataManager.instance().getPriceSoul(5));
		            priceSprite = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
					break;

				default:
					break;
				}
                // Every grid index 0 to 7 has a case that sets itemImage, so it is never null
                // here.
                itemImage.setAnchorPoint(0.5f, 0.5f);
                itemImage.setPosition(hitItemBg[i].getContentSizeRef().width / 2,
                					  hitItemBg[i].getContentSizeRef().height / 2 + 20);
                hitItemBg[i].addChild(itemImage);
                itemImage.setScale(_calScale(hitItemBg[i], itemImage));
                itemImage.setTag(CASH_ITEM_IMG);
                
                // For cash-backed entries, the price node and icon are built from the cash item,
                // gem or soul as it specifies.
                if(cashItem != null)
                {
                	priceImg = makePriceImgInt(cashItem.getPrice());
                	if(cashItem.isSoulPrice()) priceSprite = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
    	            else priceSprite = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
                }
                // The tags let purchase code remove and replace the price digits and icon later.
                priceImg.setTag(PRICE_LABEL);
                hitItemBg[i].addChild(priceImg);
                priceSprite.setAnchorPoint(1, 0);
                priceSprite.setPosition(hitItemBg[i].getContentSizeRef().width / 2, 10);
                hitItemBg[i].addChild(priceSprite);
                priceSprite.setTag(CASH_IMG);
                priceSprite.setScale(0.15f);

                CCSprite hitSign = CCSprite.sprite(Util.getTex("market/newshop_item_btn_hit.png"));
                hitSign.setAnchorPoint(0.0f, 0.0f);
                hitSign.setPosition(0.0f, 0.0f);
                hitItemBg[i].addChild(hitSign);
                
                // Skill, bag and window entries that are fully bought show the purchased sign, and
                // their price is hidden.
                if(i == SKILLOPEN_ITEM_IDX)
                {
                	if(ZMUserDataManager.getInstance().getCurrUserData().isAllSkillPurchased()) {
                		_addPurchasedSign(i);
                		priceImg.setVisible(false);
                		priceSprite.setVisible(false);
                	}
                }
                else if(i == BAGOPEN_ITEM_IDX)
                {
                	if(ZMUserDataManager.getInstance().getCurrUserData().isAllBagsPurchased()) {
                		_addPurchasedSign(i);
                		priceImg.setVisible(false);
                		priceSprite.setVisible(false);
                	}
                }
                else if(i == WINDOW_IDX)
                {
                	if(ZMUserDataManager.getInstance().getCurrUserData().getWindowType().isMaxLevel()) {
                		_addPurchasedSign(i);
                		priceImg.setVisible(false);
                		priceSprite.setVisible(false);
                	}
                }
            }

            hitBtnList = CCMenu.menu(hitItemBg);
            hitBtnList.setAnchorPoint(0.0f, 0.0f);
            hitBtnList.setPosition(0.0f, 0.0f);
            addChild(hitBtnList);
    	}

    	private void _addPurchasedSign(int idx)
        {
            CCSprite imgSign = CCSprite.sprite(Util.getTex("stageUI/shop_purchased_sign.png"));
            imgSign.setAnchorPoint(0.5f, 0.0f);
            imgSign.setPosition(hitItemBg[idx].getContentSizeRef().width / 2, 0.0f);
            imgSign.setTag(BOUGHT_IMG);
            hitItemBg[idx].addChild(imgSign);
        }

    	//아이템 클릭 이벤트
        public void callbackHitItemPopup(Object sender)
        {
        	// The sender's tag is its grid index, set when the button was built.
        	CCMenuItemSprite itemBtn = (CCMenuItemSprite)sender;
        	callBackItemClicked(itemBtn.getTag());
        }

    	@Override
    	public void setVisible(boolean visible)
    	{
    		// Touch on the button grid follows visibility, so hidden grid buttons ignore taps.
    		setIsTouchEnabled(visible);
    		hitBtnList.setIsTouchEnabled(visible);
    		super.setVisible(visible);
    	}
    	
    	@Override
        public void setIsTouchEnabled(boolean enabled)
        {
        	hitBtnList.setIsTouchEnabled(enabled);
        	super.setIsTouchEnabled(enabled);
        }
    	
        @Override
        public void onEnter()
        {
        	super.onEnter();
        	// Hides the loading indicator shown when the tab was requested.
        	LayoutManager.instance().hideLoading();
        }
    }

    //캐릭터 아이템 레이어
    private class CharacterItemLayer extends CCLayer
    {
    	/**
    	 * Row positions in the slot and use list. getCashItem and the purchase code use each value
    	 * as the cash item's kind, so their order must match the cash item table, for example
    	 * SKILLOPEN 9, BAGOPEN 10, POTION 11 and WINDOW 12.
    	 */
    	private static final int SET_ITEM_30_IDX = 0, SET_ITEM_50_IDX = 1,
    			 EXP_ITEM_30_IDX = 2, EXP_ITEM_50_IDX = 3,
    			 LUCK_ITEM_30_IDX = 4, LUCK_ITEM_50_IDX = 5,
    			 RESURRECTION_ITEM_1_IDX = 6, RESURRECTION_ITEM_3_IDX = 7, RESURRECTION_ITEM_5_IDX = 8,
    			 SKILLOPEN_ITEM_IDX = 9, BAGOPEN_ITEM_IDX = 10,
    			 POTION_IDX = 11,
    			 WINDOW_IDX = 12;
    	private FlingListLayer gotchaListLayer = new FlingListLayer(1),
                charItemListLayer = new FlingListLayer(1);
    	
        public CharacterItemLayer()
        {
            // The lists are attached before they are filled, and both scroll on their own.
            addChild(gotchaListLayer);
            addChild(charItemListLayer);
            // Builds the gamble box row, then the slot and use item row.
            _makeGotchaItems();
            _makecharItems();
        }

        private void _makeGotchaItems()
        {
        	// Same mirrored side shadows as the other tabs.
        	CCSprite shadow1 = CCSprite.sprite(Util.getTex("market/shadow.png"));
        	shadow1.setAnchorPoint(0.0f, 1.0f);
        	shadow1.setPosition(0.0f, Util.revertY(0.0f));
        	addChild(shadow1);
        	
        	CCSprite shadow2 = CCSprite.sprite(Util.getTex("market/shadow.png"));
        	shadow2.setAnchorPoint(0.0f, 1.0f);
        	shadow2.setPosition(1136.0f, Util.revertY(0.0f));
        	shadow2.setFlipX(true);
        	addChild(shadow2);
        	
            CCLabel gotchaLabel = CCLabel.makeLabel("GAMBLE EQUIP ITEM", Util.getMainFontPath(), 40.0f);
            gotchaLabel.setAnchorPoint(0.0f, 1.0f);
            gotchaLabel.setPosition(50 + 61, Util.revertY(172));
            addChild(gotchaLabel);

            // First tile at x=111, y 384. The list's scissor rectangle is a band 230 units tall,
            // 10 units below that line, so tiles that scroll past 1200 units are clipped.
            gotchaListLayer.setItemStartPos(CGPoint.ccp(50 + 61, Util.revertY(384)));
            gotchaListLayer.setMargin(10.0f);
            gotchaListLayer.setScissorRect(0.0f, Util.revertY(384 + 10), 1200.0f, 230);
            gotchaListLayer.addListener(new FlingListLayer.TouchListener()
            {
                @Override
                public CCNode touchedItem(int idx, CCNode item)
                {
                	Log.d(TAG_LOG, "Gun Item Touched : " + idx);
                    // Gamble box indices go through unchanged, 0 to 4.
                    callBackItemClicked(idx);
                    return null;
                }
            });

            for(int i = 0; i < kMAX_GOTCHA; i++)
            {
            	CCNode priceImg = null;
            	CCSprite priceSprite = null;
                // Box i reads gamble table i+1, so the first box uses table 1. A non-zero gem
                // price wins. Otherwise the soul price and soul icon are shown.
                gotchaBg[i] = CCSprite.sprite(Util.getTex("market/newshop_item_btn_off.png"));
                gotchaListLayer.addItem(gotchaBg[i]);
                CCSprite gotchaImg = CCSprite.sprite(Util.getTex("market/image/item_box.png"));
                gotchaImg.setAnchorPoint(0.5f, 0.5f);
                gotchaImg.setPosition(gotchaBg[i].getContentSizeRef().width/2, gotchaBg[i].getContentSizeRef().height/2 + 20);
                gotchaBg[i].addChild(gotchaImg);
                gotchaImg.setScale(_calScale(gotchaBg[i], gotchaImg));

                if(ZMDataManager.instance().getPriceGem(i + 1) != 0) {
                    priceImg = makePriceImgInt(ZMDataManager.instance().getPriceGem(i + 1));
                    priceSprite = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
                }
                else {
                    priceImg = makePriceImgInt(ZMDataManager.instance().getPriceSoul(i + 1));
                    priceSprite = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
                }
                
                gotchaBg[i].addChild(priceImg);
                priceSprite.setAnchorPoint(1, 0);
                priceSprite.setPosition(gotchaBg[i].getContentSizeRef().width/2, 10);
                gotchaBg[i].addChild(priceSprite);
                priceSprite.setScale(0.15f);
            }
        }

        private void _makecharItems()
        {
            // The second row's title and tiles sit 226 units below the first row.
            CCLabel charItemLabel = CCLabel.makeLabel("SLOT & USE ITEM", Util.getMainFontPath(), 40.0f);
            charItemLabel.setAnchorPoint(0.0f, 1.0f);
            charItemLabel.setPosition(50 + 61, Util.revertY(172 + 213 + 10));
            addChild(charItemLabel);

            charItemListLayer.setItemStartPos(CGPoint.ccp(50 + 61, Util.revertY(384 + 226)));
            charItemListLayer.setMargin(10.0f);
            charItemListLayer.setScissorRect(0.0f, Util.revertY(384 + 10 + 226), 1200.0f, 230.0f - 10);
            charItemListLayer.addListener(new FlingListLayer.TouchListener()
            {
                @Override
                public CCNode touchedItem(int idx, CCNode item)
                {
                	Log.d(TAG_LOG, "Gun Item Touched : " + idx);
                	// Adds 5 so that item rows follow the five boxes in the tab's index space. Row
                	// 0 becomes 5.
                	callBackItemClicked(5 + idx);
                    return null;
                }
            });
            CCSprite charItemImage = null;
            int subKind;
            
            for(int i = 0; i < kMAX_CHARITEM; i++)
            {
            	// Reset on each pass. Only the bag and window rows set a non-zero level, which
            	// picks the price of that row's next purchase.
            	subKind = 0;

            	charItemBg[i] = CCSprite.sprite(Util.getTex("market/newshop_item_btn_off.png"));
                charItemListLayer.addItem(charItemBg[i]);
                
                switch (i) {
				case SET_ITEM_30_IDX:
					 charItemImage = CCSprite.sprite(Util.getTex("market/image/set_30.png"));
					break;

				case SET_ITEM_50_IDX:
					 charItemImage = CCSprite.sprite(Util.getTex("market/image/set_50.png"));
					break;

				case EXP_ITEM_30_IDX:
					 charItemImage = CCSprite.sprite(Util.getTex("market/image/exp_30.png"));
					break;

				case EXP_ITEM_50_IDX:
					 charItemImage = CCSprite.sprite(Util.getTex("market/image/exp_50.png"));
					break;

				case LUCK_ITEM_30_IDX:
					 charItemImage = CCSprite.sprite(Util.getTex("market/image/luck_30.png"));
					break;

				case LUCK_ITEM_50_IDX:
					 charItemImage = CCSprite.sprite(Util.getTex("market/image/luck_50.png"));
					break;

				case RESURRECTION_ITEM_1_IDX:
					 charItemImage = CCSprite.sprite(Util.getTex("market/image/resurrection_1.png"));
					break;

				case RESURRECTION_ITEM_3_IDX:
					 charItemImage = CCSprite.sprite(Util.getTex("market/image/resurrection_3.png"));
					break;

				case RESURRECTION_ITEM_5_IDX:
					 charItemImage = CCSprite.sprite(Util.getTex("market/image/resurrection_5.png"));
					break;

				case SKILLOPEN_ITEM_IDX:
					 charItemImage = CCSprite.sprite(Util.getTex("market/image/skillopen.png"));
					break;

				case BAGOPEN_ITEM_IDX:
					 charItemImage = CCSprite.sprite(Util.getTex("market/image/bagopen.png"));
					 subKind = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedBagItemIdx();
					break;
					
				case POTION_IDX:
					charItemImage = CCSprite.sprite(Util.getTex("market/image/potion.png"));
					break;

				case WINDOW_IDX:
					 ZMWindowType tempWindowType = ZMUserDataManager.getInstance().getCurrUserData().getWindowType();
					 // The window picture uses ordinal minus one, the same rule as the grid. The
					 // highest level shows a fixed picture.
					 subKind = tempWindowType.ordinal() - 1;
					 if(tempWindowType.isMaxLevel()) charItemImage = CCSprite.sprite(Util.getTex("market/image/window_2.png"));
					 else charItemImage = CCSprite.sprite(Util.getTex("market/image/window_" + subKind + ".png"));
					break;
				}
                
                charItemImage.setAnchorPoint(0.5f, 0.5f);
                charItemImage.setPosition(charItemBg[i].getContentSizeRef().width / 2,
                						  charItemBg[i].getContentSizeRef().height / 2 + 20);
                charItemBg[i].addChild(charItemImage);
                charItemImage.setScale(_calScale(charItemBg[i], charItemImage));
                // Tagged so _updateWindowItem can swap the picture after an upgrade.
                charItemImage.setTag(CASH_ITEM_IMG);
                
                // The row index is used as the cash kind, and subKind picks the level entry.
                ZMDCashItem cashItem = ZMDataManager.instance().getCashItem(i, subKind);
                CCNode priceImg = makePriceImgInt(cashItem.getPrice());
                priceImg.setTag(PRICE_LABEL);
                charItemBg[i].addChild(priceImg);
                CCSprite priceSprite;
                if(cashItem.isSoulPrice()) priceSprite = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
                else priceSprite = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
                priceSprite.setAnchorPoint(1, 0);
                priceSprite.setPosition(charItemBg[i].getContentSizeRef().width/2, 10);
                charItemBg[i].addChild(priceSprite);
                priceSprite.setTag(CASH_IMG);
                priceSprite.setScale(0.15f);
                
                // Fully bought skill, bag or window rows get the purchased sign, and their price
                // and icon are hidden.
                if(i == SKILLOPEN_ITEM_IDX)
                {
                	if(ZMUserDataManager.getInstance().getCurrUserData().isAllSkillPurchased()) {
                		_addPurchasedSign(i);
                		priceImg.setVisible(false);
                        priceSprite.setVisible(false);
                	}
                }
                else if(i == BAGOPEN_ITEM_IDX)
                {
                	if(ZMUserDataManager.getInstance().getCurrUserData().isAllBagsPurchased()) {
                		_addPurchasedSign(i);
                		priceImg.setVisible(false);
                		priceSprite.setVisible(false);
                	}
                } else if(i == WINDOW_IDX)
                {
                	if(ZMUserDataManager.getInstance().getCurrUserData().getWindowType().isMaxLevel())
                	{
                		_addPurchasedSign(i);
                		priceImg.setVisible(false);
                		priceSprite.setVisible(false);
                	}
                }
            }
        }

        //구매완료 표시 그림을 보여준다
        private void _addPurchasedSign(int idx)
        {
        	// Also called from the purchase popup when a skill, bag or window row reaches its
        	// highest level.
        	CCSprite boughtImg = CCSprite.sprite(Util.getTex("stageUI/shop_purchased_sign.png"));
            boughtImg.setAnchorPoint(0.5f, 0.0f);
            boughtImg.setPosition(charItemBg[idx].getContentSizeRef().width / 2, 0.0f);
            boughtImg.setTag(BOUGHT_IMG);
            charItemBg[idx].addChild(boughtImg);
        }

        @Override
        public void setVisible(boolean visible)
        {
        	// Touch on both lists follows visibility.
        	gotchaListLayer.setIsTouchEnabled(visible);
            charItemListLayer.setIsTouchEnabled(visible);
        	setIsTouchEnabled(visible);
            super.setVisible(visible);
        }
        
        @Override
        public void setIsTouchEnabled(boolean enabled)
        {
        	gotchaListLayer.setIsTouchEnabled(enabled);
            charItemListLayer.setIsTouchEnabled(enabled);
        	super.setIsTouchEnabled(enabled);
        }

        @Override
        public void onEnter()
        {
        	super.onEnter();
        	// Hides the loading indicator shown when the tab was first requested.
        	LayoutManager.instance().hideLoading();
        }
    }

    //무기 아이템 레이어
    private class WeaponLayer extends CCLayer
    {
    	/**
    	 * Gun row on top, tower row below. Gun tiles are indexed directly, and tower tiles are
    	 * offset by kMAX_GUNS in the tab's index space.
    	 */
    	private FlingListLayer gunListLayer = new FlingListLayer(1),
                towerListLayer = new FlingListLayer(1);

        public WeaponLayer()
        {
        	addChild(gunListLayer);
            addChild(towerListLayer);
            _makeGunItems();
            _makeTowerItems();
            // Starts touchable, since the tab is shown as soon as it is built.
            setIsTouchEnabled(true);
        }

        private void _makeGunItems()
        {
        	CCSprite shadow1 = CCSprite.sprite(Util.getTex("market/shadow.png"));
        	shadow1.setAnchorPoint(0.0f, 1.0f);
        	shadow1.setPosition(0.0f, Util.revertY(0.0f));
        	addChild(shadow1);
        	
        	CCSprite shadow2 = CCSprite.sprite(Util.getTex("market/shadow.png"));
        	shadow2.setAnchorPoint(0.0f, 1.0f);
        	shadow2.setPosition(1136.0f, Util.revertY(0.0f));
        	shadow2.setFlipX(true);
        	addChild(shadow2);
        	
            CCLabel gunLabel = CCLabel.makeLabel("GUN", Util.getMainFontPath(), 40.0f);
            gunLabel.setAnchorPoint(0.0f, 1.0f);
            gunLabel.setPosition(50 + 61, Util.revertY(172));
            addChild(gunLabel);

            gunListLayer.setItemStartPos(CGPoint.ccp(50 + 61, Util.revertY(384)));
            gunListLayer.setScissorRect(0.0f, Util.revertY(384 + 10), 1200.0f, 230);
            gunListLayer.setMargin(10.0f);
            gunListLayer.addListener(new FlingListLayer.TouchListener()
            {
                @Override
                public CCNode touchedItem(int idx, CCNode item)
                {
                	Log.d(TAG_LOG, "Gun Item Touched : " + idx);
                    // Gun list index equals the gun's position in getGunTypeList(), which
                    // updateWeaponDetails and _buyWeapon look up.
                    callBackItemClicked(idx);
                    return null;
                }
            });

            int index = 0;
            Iterator<ZMGunType> itr = ZMDataManager.instance().getGunTypeList().iterator();
            // The lock overlay is tagged LOCK_IMG so _buyWeapon can find and remove it once the
            // gun is bought.
            CCSprite lvBg, lockImg = CCSprite.sprite(Util.getTex("market/newshop_item_btn_lock_line.png")),
            priceSprite, boughtImg;
            CCNode priceImg;
            lockImg.setAnchorPoint(0.0f, 0.0f);
            lockImg.setPosition(0.0f, 0.0f);
            lockImg.setTag(LOCK_IMG);
            while (itr.hasNext())
            {
                ZMGunType gunType = itr.next();
                // Guns the user's level already allows get the normal tile and badge. Others get
                // the locked variants.
                if(ZMUserDataManager.getInstance().getCurrUserData().getUserLevel() >= ZMDataManager.instance().getGun(gunType).getNeedUserLevel())
                {
                	gunBg[index] = CCSprite.sprite(Util.getTex("market/newshop_item_btn_off.png"));
                	lvBg = CCSprite.sprite(Util.getTex("market/lv_bg_unlock.png"));
                }
                else
                {
                	gunBg[index] = CCSprite.sprite(Util.getTex("market/newshop_item_btn_lock.png"));
                	lvBg = CCSprite.sprite(Util.getTex("market/lv_bg.png"));
                }
                gunListLayer.addItem(gunBg[index]);
                // Every tile starts tinted grey (150, 150, 150). Owned weapons are turned white
                // below or after purchase.
                gunBg[index].setColor(ccColor3B.ccc3(150, 150, 150));
                // Guns up to FLAME_THROWER5 by ordinal use a formatted file name. Kind 3, level 2
                // gives "market/image/gun_03_lv2.png". Later guns use the first frame from the
                // image manager.
                if(gunType.ordinal() <= ZMGunType.FLAME_THROWER5.ordinal())
                	gunImage[index] = CCSprite.sprite(Util.getTex(String.format("market/image/gun_%02d_lv%d.png", gunType.getKind(), gunType.getLevel()))); //무기 그림
                else gunImage[index] = CCSprite.sprite(Util.getTex(ZMImageManager.instance().getGunImage(gunType)[0].getFilename()));
                gunImage[index].setAnchorPoint(0.5f, 0.5f);
                gunImage[index].setPosition(gunBg[index].getContentSizeRef().width/2, gunBg[index].getContentSizeRef().height/2+20);
                gunBg[index].addChild(gunImage[index]);
                gunImage[index].setScale(_calScale(gunBg[index], gunImage[index]));
                gunImage[index].setColor(ccColor3B.ccc3(150, 150, 150));
                
                // The level badge is anchored to the tile's top-right corner and shows the
                // required user level.
                lvBg.setAnchorPoint(1, 1);
                lvBg.setPosition(gunBg[index].getContentSizeRef().width, gunBg[index].getContentSizeRef().height);
                gunBg[index].addChild(lvBg);
                CCLabel lvLabel = CCLabel.makeLabel("" + ZMDataManager.instance().getGun(gunType).getNeedUserLevel(), Util.getMainFontPath(), 20);
                lvLabel.setAnchorPoint(0.5f, 0.5f);
                lvLabel.setPosition(lvBg.getContentSizeRef().width / 2, lvBg.getContentSizeRef().height/2-10);
                lvBg.addChild(lvLabel);
                
                if(ZMUserDataManager.getInstance().getCurrUserData().getUserLevel() < ZMDataManager.instance().getGun(gunType).getNeedUserLevel())
                	gunBg[index].addChild(lockImg);
                // The soul price is used when it is non-zero. Otherwise the gem price and gem icon
                // are shown.
                int price = ZMDataManager.instance().getGun(gunType).getPurchasePriceS();
                if(price == 0) //구매금액
                {
                	price = ZMDataManager.instance().getGun(gunType).getPurchasePriceG();
                	priceSprite = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
                }
                else priceSprite = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
                priceImg = makePriceImgInt(price);
                priceImg.setTag(PRICE_LABEL);
                gunBg[index].addChild(priceImg);
                priceSprite.setAnchorPoint(1, 0);
                priceSprite.setPosition(gunBg[index].getContentSizeRef().width/2, 10);
                gunBg[index].addChild(priceSprite);
                priceSprite.setTag(CASH_IMG);
                priceSprite.setScale(0.15f);

                //이미를 구매한것을 보여준다
                boughtImg = CCSprite.sprite(Util.getTex("stageUI/shop_purchased_sign.png"));
                boughtImg.setAnchorPoint(0.5f, 0.0f);
                boughtImg.setPosition(gunBg[index].getContentSizeRef().width / 2, 0.0f);
                boughtImg.setTag(BOUGHT_IMG);
                gunBg[index].addChild(boughtImg);
                boughtImg.setVisible(false);

                // Weapons already in the user's list show the sign instead of a price and drop the
                // grey tint.
                for(ZMGunType temp_gun : ZMUserDataManager.getInstance().getCurrUserData().getCurrWeaponList())
                {
                	if(temp_gun == gunType)
                	{
                		boughtImg.setVisible(true);
                		priceSprite.setVisible(false);
                		priceImg.setVisible(false);
                		gunImage[index].setColor(ccColor3B.ccWHITE);
                		gunBg[index].setColor(ccColor3B.ccWHITE);
                		break;
                	}
                }
                index++;
            }
        }

        //방어타워를 보여준다
        private void _makeTowerItems()
        {
            CCLabel towerLabel = CCLabel.makeLabel("DEFENCE TOWER", Util.getMainFontPath(), 40.0f);
            towerLabel.setAnchorPoint(0.0f, 1.0f);
            towerLabel.setPosition(50 + 61, Util.revertY(172 + 213 + 10));
            addChild(towerLabel);

            towerListLayer.setItemStartPos(CGPoint.ccp(50 + 61, Util.revertY(384 + 226)));
            towerListLayer.setScissorRect(0.0f, Util.revertY(384 + 10 + 226), 1200.0f, 230.0f - 10);
            towerListLayer.setMargin(10.0f);
            towerListLayer.addListener(new FlingListLayer.TouchListener()
            {
                @Override
                public CCNode touchedItem(int idx, CCNode item)
                {
                	Log.d(TAG_LOG, "Tower Item Touched : " + idx);
                	// Adds kMAX_GUNS so tower taps land after the gun indices.
                	callBackItemClicked(kMAX_GUNS + idx);
                    return null;
                }
            });

            int index = 0;
            Iterator<ZMTowerType> itr = ZMDataManager.instance().getTowerTypeList().iterator();
            CCSprite lvBg, priceSprite, boughtImg;
            while (itr.hasNext())
            {
            	ZMTowerType towerType = itr.next();
                if(ZMUserDataManager.getInstance().getCurrUserData().getUserLevel() >= ZMDataManager.instance().getTower(towerType).getNeedUserLevel())
                {
                	towerBg[index] = CCSprite.sprite(Util.getTex("market/newshop_item_btn_off.png"));
                	lvBg = CCSprite.sprite(Util.getTex("market/lv_bg_unlock.png"));
                }
                else
                {
                	towerBg[index] = CCSprite.sprite(Util.getTex("market/newshop_item_btn_lock.png"));
                	lvBg = CCSprite.sprite(Util.getTex("market/lv_bg.png"));
                }
                towerListLayer.addItem(towerBg[index]);
                towerBg[index].setColor(ccColor3B.ccc3(150, 150, 150));

                // Tower pictures are named by enum ordinal, so ordinal 3 loads
                // "market/image/tower_3.png".
                towerImage[index] = CCSprite.sprite(Util.getTex(String.format("market/image/tower_%d.png", towerType.ordinal()))); //타워 그림
                towerImage[index].setAnchorPoint(0.5f, 0.5f);
                towerImage[index].setScale(_calScale(towerBg[index], towerImage[index]));
                towerImage[index].setPosition(towerBg[index].getContentSizeRef().width/2, towerBg[index].getContentSizeRef().height/2+20);
                
        		towerBg[index].addChild(towerImage[index]);
        		towerImage[index].setColor(ccColor3B.ccc3(150, 150, 150));

        		lvBg.setAnchorPoint(1, 1);
        		lvBg.setPosition(towerBg[index].getContentSizeRef().width, towerBg[index].getContentSizeRef().height);
                towerBg[index].addChild(lvBg);
                CCLabel lvLabel = CCLabel.makeLabel("" + ZMDataManager.instance().getTower(towerType).getNeedUserLevel(), Util.getMainFontPath(), 20);
                lvLabel.setAnchorPoint(0.5f, 0.5f);
                lvLabel.setPosition(lvBg.getContentSizeRef().width / 2, lvBg.getContentSizeRef().height/2-10);
                lvBg.addChild(lvLabel);
                
                // A separate lock overlay is created for each locked tower.
                if(ZMUserDataManager.getInstance().getCurrUserData().getUserLevel() < ZMDataManager.instance().getTower(towerType).getNeedUserLevel())
                {
                	CCSprite lockImg = CCSprite.sprite(Util.getTex("market/newshop_item_btn_lock_line.png"));
                	lockImg.setAnchorPoint(0.0f, 0.0f);
                	lockImg.setPosition(0.0f, 0.0f);
                	lockImg.setTag(LOCK_IMG);
                	towerBg[index].addChild(lockImg);
                }

                // Same currency rule as guns: the soul price if non-zero, otherwise gems.
                int price = ZMDataManager.instance().getTower(towerType).getPurchasePriceS();
                if(price == 0) {
                	price = ZMDataManager.instance().getTower(towerType).getPurchasePriceG();
                	priceSprite = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
                }
                else priceSprite = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
                CCNode priceImg = makePriceImgInt(price);
                priceImg.setTag(PRICE_LABEL);
                towerBg[index].addChild(priceImg);
                priceSprite.setAnchorPoint(1, 0);
                priceSprite.setPosition(towerBg[index].getContentSizeRef().width / 2, 10);
                towerBg[index].addChild(priceSprite);
                priceSprite.setTag(CASH_IMG);
                priceSprite.setScale(0.15f);

                //Already buy sign
                boughtImg = CCSprite.sprite(Util.getTex("stageUI/shop_purchased_sign.png"));
                boughtImg.setAnchorPoint(0.5f, 0.0f);
                boughtImg.setPosition(towerBg[index].getContentSizeRef().width / 2, 0.0f);
                boughtImg.setTag(BOUGHT_IMG);
                towerBg[index].addChild(boughtImg);
                boughtImg.setVisible(false);

                // Owned towers show the purchased sign and lose the grey tint.
                for(ZMTowerType temp_tower : ZMUserDataManager.getInstance().getCurrUserData().getCurrTowerList())
                {
                	if(temp_tower == towerType)
                	{
                		priceImg.setVisible(false);
                		boughtImg.setVisible(true);
                		priceSprite.setVisible(false);
                		towerImage[index].setColor(ccColor3B.ccWHITE);
                		towerBg[index].setColor(ccColor3B.ccWHITE);
                		break;
                	}
                }
                index++;
            }
        }

        @Override
        public void setVisible(boolean visible)
        {
        	// Touch on both lists follows visibility.
        	setIsTouchEnabled(visible);
        	gunListLayer.setIsTouchEnabled(visible);
            towerListLayer.setIsTouchEnabled(visible);
        	super.setVisible(visible);
        }

        @Override
        public void setIsTouchEnabled(boolean enabled)
        {
        	gunListLayer.setIsTouchEnabled(enabled);
            towerListLayer.setIsTouchEnabled(enabled);
        	super.setIsTouchEnabled(enabled);
        }
        
        @Override
        public void onEnter()
        {
        	super.onEnter();
        	// Hides the loading indicator shown when the tab was first requested.
        	LayoutManager.instance().hideLoading();
        }
    }

    //아이템 상세정보 팝업창
    private class ItemDetailLayer extends PopupLayer
    {
    	/**
    	 * Item details popup opened on each tile tap. It builds a fixed column of title and value
    	 * label pairs, each row 20 units below the one above. updateItemDetails fills them for
    	 * whichever tab is visible, and the set*Detail methods choose which rows show. It opens by
    	 * scaling its window's Y from 0 to 1 in onEnter, and any tap closes it through
    	 * ccTouchesEnded. It also shows the reveal animation after a gamble purchase.
    	 */
    	private CCSprite windowProductDetail;
    	private CCLabel nameLabel, priceTitleLabel, priceLabel, dmgTitleLabel, dmgLabel,
        atkSpdTitleLabel, atkSpdLabel, bulletTitleLabel, bulletLabel, tRangeTitleLabel,
        tRangeLabel, clipTitleLabel, clipLabel, reloadTitleLabel, reloadLabel, introLabel, sumIntroLabel;
        private CCSprite itemImage;

        public ItemDetailLayer()
        {
        	windowProductDetail = CCSprite.sprite(Util.getTex("market/shop_item_detail_bg.png"));
        	windowProductDetail.setAnchorPoint(0.5f,0.5f);
        	windowProductDetail.setPosition(Util.getScreenSize().width/2, Util.getScreenSize().height/2);
        	addChild(windowProductDetail);
        	// Starts flat, so the scale-up in onEnter looks like the window opening.
        	windowProductDetail.setScaleY(0.0f);
            // name
            nameLabel = CCLabel.makeLabel("GUN_name", Util.getBoldFontPath(), 35.0f);
            nameLabel.setColor(ccColor3B.ccWHITE);
            nameLabel.setAnchorPoint(1.0f, 1.0f);
            nameLabel.setPosition(windowProductDetail.getContentSizeRef().width - 15,
            						  Util.revertY(windowProductDetail.getContentSizeRef().height, 15));
            windowProductDetail.addChild(nameLabel);

            // price
            priceTitleLabel = CCLabel.makeLabel("PRICE", Util.getMainFontPath(), 18.0f);
            priceTitleLabel.setColor(ccColor3B.ccWHITE);
            priceTitleLabel.setAnchorPoint(0.0f, 1.0f);
            priceTitleLabel.setPosition(470, Util.revertY(windowProductDetail.getContentSizeRef().height, 100));
            windowProductDetail.addChild(priceTitleLabel);
            // Placeholder text, replaced by updateWeaponDetails.
            priceLabel = CCLabel.makeLabel("2000", Util.getMainFontPath(), 18.0f);
            priceLabel.setColor(ccColor3B.ccWHITE);
            priceLabel.setAnchorPoint(0.0f, 1.0f);
            priceLabel.setPosition(priceTitleLabel.getPosition().x + 150, priceTitleLabel.getPosition().y);
            windowProductDetail.addChild(priceLabel);

            // damage
            dmgTitleLabel = CCLabel.makeLabel("DMG", Util.getMainFontPath(), 18.0f);
            dmgTitleLabel.setColor(ccColor3B.ccWHITE);
            dmgTitleLabel.setAnchorPoint(0.0f, 1.0f);
            dmgTitleLabel.setPosition(priceTitleLabel.getPosition().x,
            							  priceTitleLabel.getPosition().y - 20);
            windowProductDetail.addChild(dmgTitleLabel);
            dmgLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 18.0f);
            dmgLabel.setColor(ccColor3B.ccWHITE);
            dmgLabel.setAnchorPoint(0.0f, 1.0f);
            dmgLabel.setPosition(dmgTitleLabel.getPosition().x + 150, dmgTitleLabel.getPosition().y);
            windowProductDetail.addChild(dmgLabel);

            // attackSpeed
            atkSpdTitleLabel = CCLabel.makeLabel("SPD", Util.getMainFontPath(), 18.0f);
            atkSpdTitleLabel.setColor(ccColor3B.ccWHITE);
            atkSpdTitleLabel.setAnchorPoint(0.0f, 1.0f);
            atkSpdTitleLabel.setPosition(dmgTitleLabel.getPosition().x,
            							  dmgTitleLabel.getPosition().y - 20);
            windowProductDetail.addChild(atkSpdTitleLabel);
            atkSpdLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 18.0f);
            atkSpdLabel.setColor(ccColor3B.ccWHITE);
            atkSpdLabel.setAnchorPoint(0.0f, 1.0f);
            atkSpdLabel.setPosition(atkSpdTitleLabel.getPosition().x + 150, atkSpdTitleLabel.getPosition().y);
            windowProductDetail.addChild(atkSpdLabel);

            // bullet
            bulletTitleLabel = CCLabel.makeLabel("BULLET", Util.getMainFontPath(), 18.0f);
            bulletTitleLabel.setColor(ccColor3B.ccWHITE);
            bulletTitleLabel.setAnchorPoint(0.0f, 1.0f);
            bulletTitleLabel.setPosition(atkSpdTitleLabel.getPosition().x,
            							  atkSpdTitleLabel.getPosition().y - 20);
            windowProductDetail.addChild(bulletTitleLabel);
            bulletLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 18.0f);
            bulletLabel.setColor(ccColor3B.ccWHITE);
            bulletLabel.setAnchorPoint(0.0f, 1.0f);
            bulletLabel.setPosition(bulletTitleLabel.getPosition().x + 150, bulletTitleLabel.getPosition().y);
            windowProductDetail.addChild(bulletLabel);

            // Tower Range
            tRangeTitleLabel = CCLabel.makeLabel("RANGE", Util.getMainFontPath(), 18.0f);
            tRangeTitleLabel.setColor(ccColor3B.ccWHITE);
            tRangeTitleLabel.setAnchorPoint(0.0f, 1.0f);
            // The range row shares the bullet row's spot. setTowerDetail and setGunDetail show
            // only one of the two.
            tRangeTitleLabel.setPosition(bulletTitleLabel.getPosition());
            windowProductDetail.addChild(tRangeTitleLabel);
            tRangeTitleLabel.setVisible(false);

            tRangeLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 18.0f);
            tRangeLabel.setColor(ccColor3B.ccWHITE);
            tRangeLabel.setAnchorPoint(0.0f, 1.0f);
            tRangeLabel.setPosition(bulletLabel.getPosition());
            windowProductDetail.addChild(tRangeLabel);
            tRangeLabel.setVisible(false);

            //clip
            clipTitleLabel = CCLabel.makeLabel("CLIP", Util.getMainFontPath(), 18.0f);
            clipTitleLabel.setColor(ccColor3B.ccWHITE);
            clipTitleLabel.setAnchorPoint(0.0f, 1.0f);
            clipTitleLabel.setPosition(bulletTitleLabel.getPosition().x,
            							   bulletTitleLabel.getPosition().y - 20);
            windowProductDetail.addChild(clipTitleLabel);
            clipLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 18.0f);
            clipLabel.setColor(ccColor3B.ccWHITE);
            clipLabel.setAnchorPoint(0.0f, 1.0f);
            clipLabel.setPosition(clipTitleLabel.getPosition().x + 150, clipTitleLabel.getPosition().y);
            windowProductDetail.addChild(clipLabel);

            // reload
            reloadTitleLabel = CCLabel.makeLabel("RELOAD", Util.getMainFontPath(), 18.0f);
            reloadTitleLabel.setColor(ccColor3B.ccWHITE);
            reloadTitleLabel.setAnchorPoint(0.0f, 1.0f);
            reloadTitleLabel.setPosition(clipTitleLabel.getPosition().x,
            								clipTitleLabel.getPosition().y - 20);
            windowProductDetail.addChild(reloadTitleLabel);
            reloadLabel = CCLabel.makeLabel(" ", Util.getMainFontPath(), 18.0f);
            reloadLabel.setColor(ccColor3B.ccWHITE);
            reloadLabel.setAnchorPoint(0.0f, 1.0f);
            reloadLabel.setPosition(reloadTitleLabel.getPosition().x + 150, reloadTitleLabel.getPosition().y);
            windowProductDetail.addChild(reloadLabel);

            // The first picture depends on the visible tab. The update methods replace its
            // texture.
            if(weaponLayer != null && weaponLayer.getVisible())
            {
            	itemImage = CCSprite.sprite(Util.getTex("market/image/gun_01_lv1.png"));
            	// Starts grey. The weapon update turns it white if the user already owns the
            	// weapon.
            	itemImage.setColor(ccColor3B.ccc3(150, 150, 150));
            }
            else if(characterItemLayer != null && characterItemLayer.getVisible())
            {
            	itemImage = CCSprite.sprite(Util.getTex("market/image/item_box.png"));
            }
            else if(purchaseItemLayer != null && purchaseItemLayer.getVisible())
            {
            	itemImage = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
            }
            itemImage.setAnchorPoint(0.0f, 1.0f);
            itemImage.setPosition(10, Util.revertY(windowProductDetail.getContentSizeRef().height, 12));
            windowProductDetail.addChild(itemImage);

            // Wrapped text box 620 by 108 for the description.
            introLabel = CCLabel.makeLabel(" ", CGSize.make(612+8, 108), CCLabel.TextAlignment.LEFT, Util.getMainFontPath(), 25.0f);
            introLabel.setColor(ccColor3B.ccWHITE);
            introLabel.setAnchorPoint(0, 1);
            introLabel.setPosition(50, Util.revertY(windowProductDetail.getContentSizeRef().height, 259));
            windowProductDetail.addChild(introLabel);

            // Right-aligned summary box at the window's right edge. _updateItemDetail hides it so
            // effect rows can take its place.
            sumIntroLabel = CCLabel.makeLabel(" ", CGSize.make(500, 400), CCLabel.TextAlignment.RIGHT, Util.getMainFontPath(), 25.0f);
            sumIntroLabel.setColor(ccColor3B.ccWHITE);
            sumIntroLabel.setAnchorPoint(1.0f, 1.0f);
            sumIntroLabel.setPosition(windowProductDetail.getContentSizeRef().width - 15,
            							  Util.revertY(windowProductDetail.getContentSizeRef().height, 100));
            windowProductDetail.addChild(sumIntroLabel);
            // Touch must be on for a tap to reach ccTouchesEnded and close the popup.
            setIsTouchEnabled(true);
        }
        
        public void destroy()
        {
        	// Squashes the window to zero height over 0.1 s, then removes the popup. Callers see
        	// it disappear only after the animation.
        	windowProductDetail.runAction(CCSequence.actions(CCScaleTo.action(0.1f, 1.0f, 0.0f), CCCallFuncN.action(this, "callbackRemove")));
        }

        public void callbackRemove(Object sender)
        {
        	removeSelf();
        }

        private void setTowerDetail()
        {
            // Each set*Detail method sets every label's visibility, so the result does not depend
            // on what was shown before. Towers show range instead of bullet, clip and reload.
            tRangeLabel.setVisible(true);
            tRangeTitleLabel.setVisible(true);
            bulletLabel.setVisible(false);
            bulletTitleLabel.setVisible(false);
            clipLabel.setVisible(false);
            clipTitleLabel.setVisible(false);
            reloadLabel.setVisible(false);
            reloadTitleLabel.setVisible(false);
            priceLabel.setVisible(true);
            priceTitleLabel.setVisible(true);
            dmgLabel.setVisible(true);
            dmgTitleLabel.setVisible(true);
            atkSpdLabel.setVisible(true);
            atkSpdTitleLabel.setVisible(true);
            introLabel.setVisible(true);
            sumIntroLabel.setVisible(false);
        }

        private void setGunDetail()
        {
            // Guns show all weapon stats except range.
            tRangeLabel.setVisible(false);
            tRangeTitleLabel.setVisible(false);
            bulletLabel.setVisible(true);
            bulletTitleLabel.setVisible(true);
            clipLabel.setVisible(true);
            clipTitleLabel.setVisible(true);
            reloadLabel.setVisible(true);
            reloadTitleLabel.setVisible(true);
            priceLabel.setVisible(true);
            priceTitleLabel.setVisible(true);
            dmgLabel.setVisible(true);
            dmgTitleLabel.setVisible(true);
            atkSpdLabel.setVisible(true);
            atkSpdTitleLabel.setVisible(true);
            introLabel.setVisible(true);
            sumIntroLabel.setVisible(false);
        }
        
        private void setGachaDetail()
        {
            // The gamble, item, gem and soul layouts are currently the same: only the description
            // and summary are shown.
            tRangeLabel.setVisible(false);
            tRangeTitleLabel.setVisible(false);
            bulletLabel.setVisible(false);
            bulletTitleLabel.setVisible(false);
            clipLabel.setVisible(false);
            clipTitleLabel.setVisible(false);
            reloadLabel.setVisible(false);
            reloadTitleLabel.setVisible(false);
            priceLabel.setVisible(false);
            priceTitleLabel.setVisible(false);
            dmgLabel.setVisible(false);
            dmgTitleLabel.setVisible(false);
            atkSpdLabel.setVisible(false);
            atkSpdTitleLabel.setVisible(false);
            introLabel.setVisible(true);
            sumIntroLabel.setVisible(true);
        }

        private void setCharItemDetail()
        {
            tRangeLabel.setVisible(false);
            tRangeTitleLabel.setVisible(false);
            bulletLabel.setVisible(false);
            bulletTitleLabel.setVisible(false);
            clipLabel.setVisible(false);
            clipTitleLabel.setVisible(false);
            reloadLabel.setVisible(false);
            reloadTitleLabel.setVisible(false);
            priceLabel.setVisible(false);
            priceTitleLabel.setVisible(false);
            dmgLabel.setVisible(false);
            dmgTitleLabel.setVisible(false);
            atkSpdLabel.setVisible(false);
            atkSpdTitleLabel.setVisible(false);
            introLabel.setVisible(true);
            sumIntroLabel.setVisible(true);
        }

        private void setGemDetail()
        {
            tRangeLabel.setVisible(false);
            tRangeTitleLabel.setVisible(false);
            bulletLabel.setVisible(false);
            bulletTitleLabel.setVisible(false);
            clipLabel.setVisible(false);
            clipTitleLabel.setVisible(false);
            reloadLabel.setVisible(false);
            reloadTitleLabel.setVisible(false);
            priceLabel.setVisible(false);
            priceTitleLabel.setVisible(false);
            dmgLabel.setVisible(false);
            dmgTitleLabel.setVisible(false);
            atkSpdLabel.setVisible(false);
            atkSpdTitleLabel.setVisible(false);
            introLabel.setVisible(true);
            sumIntroLabel.setVisible(true);
        }

        private void setSoulDetail()
        {
            tRangeLabel.setVisible(false);
            tRangeTitleLabel.setVisible(false);
            bulletLabel.setVisible(false);
            bulletTitleLabel.setVisible(false);
            clipLabel.setVisible(false);
            clipTitleLabel.setVisible(false);
            reloadLabel.setVisible(false);
            reloadTitleLabel.setVisible(false);
            priceLabel.setVisible(false);
            priceTitleLabel.setVisible(false);
            dmgLabel.setVisible(false);
            dmgTitleLabel.setVisible(false);
            atkSpdLabel.setVisible(false);
            atkSpdTitleLabel.setVisible(false);
            introLabel.setVisible(true);
            sumIntroLabel.setVisible(true);
        }
        
        @Override
        public void onEnter()
        {
        	super.onEnter();
        	// Turns off the tab strip while details are shown. Touch comes back through
        	// setIsTouchEnabled(true) on close.
        	menuList.setIsTouchEnabled(false);
        	windowProductDetail.runAction(CCSequence.actions(CCScaleTo.action(0.1f, 1.0f, 1.0f)));
        }

        public void updateItemDetails()
        {
        	// Clears the preview items first, so items from an earlier selection never reach the
        	// bag-full check.
        	for(int i = 0; i < 2; i++) currSelectedItem[i] = null;
            if(weaponLayer != null && weaponLayer.getVisible()) {
                updateWeaponDetails();
            }
            else if(characterItemLayer != null && characterItemLayer.getVisible()) {
                updateCharItemDetails();
            }
            else if(purchaseItemLayer != null && purchaseItemLayer.getVisible()) {
                updatePurchaseItemDetails();
            }
        }

        private void updateHitItemDetails()
        {
        	ZMDCashItem cashItem = null;
        	// Reads the hit-grid index. Cases 0 to 5 are backed by a cash item, and 6 and 7 are
        	// gamble boxes with tables 2 and 5.
        	int itemType = selectedItemIndex, subType = 0;

            switch (itemType) {
                case HitItemLayer.SKILLOPEN_ITEM_IDX: {
                    itemImage.setTexture(Util.getTex("market/image/skillopen.png"));
                    subType = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedSkillItemIdx();
                    // A fully bought skill item can be viewed but not bought, because the
                    // selection is cleared.
                    if(ZMUserDataManager.getInstance().getCurrUserData().isAllSkillPurchased()) selectedItemIndex = -1;                //모두 구매함, 구매 불가
                    cashItem = ZMDataManager.instance().getCashItem(9, subType);
                    isSelectedAddBagItem = false;
                    break;
                }
                case HitItemLayer.BAGOPEN_ITEM_IDX: {
                    itemImage.setTexture(Util.getTex("market/image/bagopen.png"));
                    subType = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedBagItemIdx();
                    if(ZMUserDataManager.getInstance().getCurrUserData().isAllBagsPurchased()) selectedItemIndex = -1;                //모두 구매함, 구매 불가
                    cashItem = ZMDataManager.instance().getCashItem(10, subType);
                    isSelectedAddBagItem = false;
                    break;
                }
                case HitItemLayer.POTION_IDX: {
                    itemImage.setTexture(Util.getTex("market/image/potion.png"));
                    cashItem = ZMDataManager.instance().getCashItem(11, subType);
                    // A potion goes into the bag, so it is given as a preview for the bag-full
                    // check.
                    ZMItem itemAdd1 = new ZMItem(ZMItemType.POTION, null, 1.0f);
                    currSelectedItem[0] = itemAdd1;
                    isSelectedAddBagItem = true;
                    break;
                }
                case HitItemLayer.WINDOW_IDX: {
                    ZMWindowType tempWindowType = ZMUserDataManager.getInstance().getCurrUserData().getWindowType();
                    // The level index is the window ordinal minus one, the same as on the tiles.
                    subType = ZMUserDataManager.getInstance().getCurrUserData().getWindowType().ordinal() - 1;
                    if(tempWindowType.isMaxLevel()) {
                        itemImage.setTexture(Util.getTex("market/image/window_2.png"));
                        selectedItemIndex = -1;                //모두 구매함, 구매 불가
                    }
                    else itemImage.setTexture(Util.getTex("market/image/window_" + subType +".png"));
                    cashItem = ZMDataManager.instance().getCashItem(12, subType);
                    isSelectedAddBagItem = false;
                    break;
                }
                case HitItemLayer.RESURRECTION_ITEM_5_IDX: {
                    itemImage.setTexture(Util.getTex("market/image/resurrection_5.png"));
                    cashItem = ZMDataManager.instance().getCashItem(8, subType);
                    ZMItem itemResurr5 = new ZMItem(ZMItemType.CASH_RESURRECTION, null, 5.0f);
                    currSelectedItem[0] = itemResurr5;
                    isSelectedAddBagItem = true;
                    break;
                }
                case HitItemLayer.SET_ITEM_50_IDX: {
                    itemImage.setTexture(Util.getTex("market/image/set_50.png"));
                    cashItem = ZMDataManager.instance().getCashItem(1, subType);
                    // The 50% set adds two buff items, and both go in the preview.
                    ZMItem itemDrop50 = new ZMItem(ZMItemType.CASH_BUF_DROP, null, 0.5f);
                    ZMItem itemExp50 = new ZMItem(ZMItemType.CASH_BUF_EXP, null, 0.5f);
                    currSelectedItem[0] = itemDrop50;
                    currSelectedItem[1] = itemExp50;
                    isSelectedAddBagItem = true;
                    break;
                }
                case HitItemLayer.GOTCHA_ITEM_2_IDX: {
                    itemImage.setTexture(Util.getTex("market/image/item_box.png"));
                    setGachaDetail();
                    nameLabel.setString("" + ZMDataManager.instance().getName(2, ZMOption.getInstance().getLanguage().ordinal()));
                    introLabel.setString("" + ZMDataManager.instance().getContent(2, ZMOption.getInstance().getLanguage().ordinal()));
                    sumIntroLabel.setString("" + ZMDataManager.instance().getSumContent(2, ZMOption.getInstance().getLanguage().ordinal()));
                    // Uses the gem price when it is non-zero, otherwise souls. Either way the
                    // price is converted to float for purchasePrice.
                    if(ZMDataManager.instance().getPriceGem(2) != 0) {
                        isGemPrice = true;
                        purchasePrice = (float)ZMDataManager.instance().getPriceGem(2);
                    }
                    else {
                        isGemPrice = false;
                        purchasePrice = (float)ZMDataManager.instance().getPriceSoul(2);
                    }
                    isSelectedAddBagItem = true;
                    break;
                }
                case HitItemLayer.GOTCHA_ITEM_5_IDX: {
                    itemImage.setTexture(Util.getTex("market/image/item_box.png"));
                    setGachaDetail();
                    nameLabel.setString("" + ZMDataManager.instance().getName(5, ZMOption.getInstance().getLanguage().ordinal()));
                    introLabel.setString("" + ZMDataManager.instance().getContent(5, ZMOption.getInstance().getLanguage().ordinal()));
                    sumIntroLabel.setString("" + ZMDataManager.instance().getSumContent(5, ZMOption.getInstance().getLanguage().ordinal()));
                    if(ZMDataManager.instance().getPriceGem(5) != 0) {
                        isGemPrice = true;
                        purchasePrice = (float)ZMDataManager.instance().getPriceGem(5);
                    }
                    else {
                        isGemPrice = false;
                        purchasePrice = (float)ZMDataManager.instance().getPriceSoul(5);
                    }
                    isSelectedAddBagItem = true;
                    break;
                }
            }
            // Only cash-backed grid entries fill the text and price from the cash item. Gamble
            // cases have already set both.
            if(itemType < 6)
            {
            	if(cashItem != null)
            	{
                	nameLabel.setString("" + cashItem.getName(ZMOption.getInstance().getLanguage().ordinal()));
                    introLabel.setString("" + cashItem.getContent(ZMOption.getInstance().getLanguage().ordinal()));
                    sumIntroLabel.setString("" + cashItem.getSumContent(ZMOption.getInstance().getLanguage().ordinal()));
                    setCharItemDetail();
                    if(cashItem.isSoulPrice()) isGemPrice = false;
                    else isGemPrice = true;
                    purchasePrice = (float)cashItem.getPrice();
            	}
            }
        }

        private void updateCharItemDetails()
        {
        	int charItemIdx = selectedItemIndex;

            // Indices below 5 are gamble boxes using table charItemIdx+1, so box 0 reads table 1.
            if(charItemIdx < kMAX_GOTCHA)
            {
                setGachaDetail();
                nameLabel.setString("" + ZMDataManager.instance().getName(charItemIdx + 1, ZMOption.getInstance().getLanguage().ordinal()));
                introLabel.setString("" + ZMDataManager.instance().getContent(charItemIdx + 1, ZMOption.getInstance().getLanguage().ordinal()));
                sumIntroLabel.setString("" + ZMDataManager.instance().getSumContent(charItemIdx + 1, ZMOption.getInstance().getLanguage().ordinal()));
                itemImage.setTexture(Util.getTex("market/image/item_box.png"));
                if(ZMDataManager.instance().getPriceGem(charItemIdx + 1) != 0) {
                    isGemPrice = true;
                    purchasePrice = (float)ZMDataManager.instance().getPriceGem(charItemIdx + 1);
                }
                else {
                    isGemPrice = false;
                    purchasePrice = (float)ZMDataManager.instance().getPriceSoul(charItemIdx + 1);
                }
                isSelectedAddBagItem = true;
            }
            else
            {
            	// Converts to a row index. Selection 7 becomes row 2, EXP_ITEM_30, whose preview
            	// is one exp buff of 0.3.
            	charItemIdx -= kMAX_GOTCHA;
            	setCharItemDetail();
            	int subKind = 0;
            	switch (charItemIdx) {
				case CharacterItemLayer.SET_ITEM_30_IDX:
					itemImage.setTexture(Util.getTex("market/image/set_30.png"));
					ZMItem dropItem1 = new ZMItem(ZMItemType.CASH_BUF_DROP, null, 0.3f);
					ZMItem expItem1 = new ZMItem(ZMItemType.CASH_BUF_EXP, null, 0.3f);
					currSelectedItem[0] = dropItem1;
					currSelectedItem[1] = expItem1;
					isSelectedAddBagItem = true;
					break;
					
				case CharacterItemLayer.SET_ITEM_50_IDX:
					itemImage.setTexture(Util.getTex("market/image/set_50.png"));
					ZMItem dropItem2 = new ZMItem(ZMItemType.CASH_BUF_DROP, null, 0.5f);
					ZMItem expItem2 = new ZMItem(ZMItemType.CASH_BUF_EXP, null, 0.5f);
					currSelectedItem[0] = dropItem2;
					currSelectedItem[1] = expItem2;
					isSelectedAddBagItem = true;
					break;
					
				case CharacterItemLayer.EXP_ITEM_30_IDX:
					itemImage.setTexture(Util.getTex("market/image/exp_30.png"));
					ZMItem expItem30 = new ZMItem(ZMItemType.CASH_BUF_EXP, null, 0.3f);
					currSelectedItem[0] = expItem30;
					isSelectedAddBagItem = true;
					break;
					
				case CharacterItemLayer.EXP_ITEM_50_IDX:
					itemImage.setTexture(Util.getTex("market/image/exp_50.png"));
					ZMItem expItem50 = new ZMItem(ZMItemType.CASH_BUF_EXP, null, 0.5f);
					currSelectedItem[0] = expItem50;
					isSelectedAddBagItem = true;
					break;
					
				case CharacterItemLayer.LUCK_ITEM_30_IDX:
					itemImage.setTexture(Util.getTex("market/image/luck_30.png"));
					ZMItem dropItem30 = new ZMItem(ZMItemType.CASH_BUF_DROP, null, 0.3f);
					currSelectedItem[0] = dropItem30;
					isSelectedAddBagItem = true;
					break;
					
				case CharacterItemLayer.LUCK_ITEM_50_IDX:
					itemImage.setTexture(Util.getTex("market/image/luck_50.png"));
					ZMItem dropItem50 = new ZMItem(ZMItemType.CASH_BUF_DROP, null, 0.5f);
					currSelectedItem[0] = dropItem50;
					isSelectedAddBagItem = true;
					break;
					
				case CharacterItemLayer.RESURRECTION_ITEM_1_IDX:
					itemImage.setTexture(Util.getTex("market/image/resurrection_1.png"));
					ZMItem itemResurr1 = new ZMItem(ZMItemType.CASH_RESURRECTION, null, 1.0f);
					currSelectedItem[0] = itemResurr1;
					isSelectedAddBagItem = true;
					break;
					
				case CharacterItemLayer.RESURRECTION_ITEM_3_IDX:
					itemImage.setTexture(Util.getTex("market/image/resurrection_3.png"));
					ZMItem itemResurr3 = new ZMItem(ZMItemType.CASH_RESURRECTION, null, 3.0f);
					currSelectedItem[0] = itemResurr3;
					isSelectedAddBagItem = true;
					break;
					
				case CharacterItemLayer.RESURRECTION_ITEM_5_IDX:
					itemImage.setTexture(Util.getTex("market/image/resurrection_5.png"));
					ZMItem itemResurr5 = new ZMItem(ZMItemType.CASH_RESURRECTION, null, 5.0f);
					currSelectedItem[0] = itemResurr5;
					isSelectedAddBagItem = true;
					break;
					
				case CharacterItemLayer.SKILLOPEN_ITEM_IDX:
					itemImage.setTexture(Util.getTex("market/image/skillopen.png"));
					subKind = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedSkillItemIdx();
					// Fully bought skill or bag items, and the highest window, clear the
					// selection, so BUY does nothing.
					if(ZMUserDataManager.getInstance().getCurrUserData().isAllSkillPurchased()) selectedItemIndex = -1;	//모두 구매함, 구매 불가
					// Skill, bag and window upgrades change counters or state, not the bag, so no
					// bag check is needed.
					isSelectedAddBagItem = false;
					break;
					
				case CharacterItemLayer.BAGOPEN_ITEM_IDX:
					itemImage.setTexture(Util.getTex("market/image/bagopen.png"));
					subKind = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedBagItemIdx();
					if(ZMUserDataManager.getInstance().getCurrUserData().isAllBagsPurchased()) selectedItemIndex = -1;		//모두 구매함, 구매 불가
					isSelectedAddBagItem = false;
					break;
					
				case CharacterItemLayer.POTION_IDX:
					itemImage.setTexture(Util.getTex("market/image/potion.png"));
					ZMItem itemAdd1 = new ZMItem(ZMItemType.POTION, null, 1.0f);
					currSelectedItem[0] = itemAdd1;
					isSelectedAddBagItem = true;
					break;

				case CharacterItemLayer.WINDOW_IDX:
					ZMWindowType tempWindowType = ZMUserDataManager.getInstance().getCurrUserData().getWindowType();
					subKind = ZMUserDataManager.getInstance().getCurrUserData().getWindowType().ordinal() - 1;
					if(tempWindowType.isMaxLevel())
					{
						itemImage.setTexture(Util.getTex("market/image/window_2.png"));
						selectedItemIndex = -1;		//모두 구매함, 구매 불가
					}
					else itemImage.setTexture(Util.getTex("market/image/window_" + subKind +".png"));
            		isSelectedAddBagItem = false;
					break;
				}
            	
                // The row index is used as the cash kind. subKind is 0 except for bag and window,
                // and for the skill row it is the bought count.
                ZMDCashItem cashItem = ZMDataManager.instance().getCashItem(charItemIdx, subKind);
                
                nameLabel.setString("" + cashItem.getName(ZMOption.getInstance().getLanguage().ordinal()));
                introLabel.setString("" + cashItem.getContent(ZMOption.getInstance().getLanguage().ordinal()));
                sumIntroLabel.setString("" + cashItem.getSumContent(ZMOption.getInstance().getLanguage().ordinal()));
                
                // The currency comes from the cash item's flag, and purchasePrice is converted to
                // float.
                if(cashItem.isSoulPrice()) isGemPrice = false;
                else isGemPrice = true;
                
                purchasePrice = cashItem.getPrice();
            }
        }

        private void updateWeaponDetails()
        {
        	int weaponIdx = selectedItemIndex;
        	String buyPrice;

            // Indices below kMAX_GUNS are guns looked up by list position. Others are towers after
            // subtracting kMAX_GUNS.
            if(weaponIdx < kMAX_GUNS) //gun
            {
            	setGunDetail();
                ZMGunType purchaseGunType = ZMDataManager.instance().getGunTypeList().get(weaponIdx);
                // The price label shows the soul purchase price, even when the purchase uses gems.
                buyPrice = "" + ZMDataManager.instance().getGun(purchaseGunType).getPurchasePriceS();
                ZMDGun gun_data = ZMDataManager.instance().getGun(purchaseGunType);
                nameLabel.setString("" + gun_data.getName(ZMOption.getInstance().getLanguage().ordinal()));
                dmgLabel.setString("" + (int)gun_data.getAttackData().getDamage());
                atkSpdLabel.setString("" + gun_data.getAttackData().getSpeed());
                bulletLabel.setString("" + gun_data.getBulletCount());
                clipLabel.setString("" + gun_data.getMegazineCapacity());
                introLabel.setString("" + gun_data.getDesc(ZMOption.getInstance().getLanguage().ordinal()));
                // The reload value is fixed text, not read from the gun data.
                reloadLabel.setString("3.00");
                if(purchaseGunType.ordinal() <= ZMGunType.FLAME_THROWER5.ordinal())
                	itemImage.setTexture(Util.getTex(String.format("market/image/gun_%02d_lv%d.png", purchaseGunType.getKind(), purchaseGunType.getLevel())));
                else itemImage.setTexture(Util.getTex(ZMImageManager.instance().getGunImage(purchaseGunType)[0].getFilename()));
                
                // Owned guns drop the grey tint and clear the selection, so they cannot be bought
                // twice.
                for(ZMGunType temp_gun_type : ZMUserDataManager.getInstance().getCurrUserData().getCurrWeaponList()) {
                	if(temp_gun_type == purchaseGunType) {
                		itemImage.setColor(ccColor3B.ccWHITE);
                		selectedItemIndex = -1;
                	}
                }
                
                // Gems win when the gem price is non-zero, otherwise souls. _buyWeapon reads
                // isGemPrice to pick the wallet.
                if(gun_data.getPurchasePriceG() != 0) {
                    isGemPrice = true;
                    purchasePrice = (float)gun_data.getPurchasePriceG();
                }
                else {
                    isGemPrice = false;
                    purchasePrice = (float)gun_data.getPurchasePriceS();
                }
            }
            else //tower
            {
            	setTowerDetail();
            	weaponIdx -= kMAX_GUNS;
                ZMTowerType towerType = ZMDataManager.instance().getTowerTypeList().get(weaponIdx);
                itemImage.setTexture(Util.getTex(String.format("market/image/tower_%d.png", towerType.ordinal())));
                ZMDTower purchaseTower = ZMDataManager.instance().getTower(towerType);
                // For towers the label shows the build price, while the purchase uses the purchase
                // prices below.
                buyPrice = "" + purchaseTower.getBuildPrice();
                nameLabel.setString("" + purchaseTower.getName(ZMOption.getInstance().getLanguage().ordinal()));
                dmgLabel.setString("" + (int)purchaseTower.getAttackData().getDamage());
                atkSpdLabel.setString("" + purchaseTower.getAttackData().getSpeed());
                tRangeLabel.setString("" + purchaseTower.getAttackData().getRange());
                introLabel.setString("" + purchaseTower.getDesc(ZMOption.getInstance().getLanguage().ordinal()));
                for(ZMTowerType temp_tower_type : ZMUserDataManager.getInstance().getCurrUserData().getCurrTowerList()) {
                	if(temp_tower_type == towerType) {
                		itemImage.setColor(ccColor3B.ccWHITE);
                		selectedItemIndex = -1;
                	}
                }
                
                if(purchaseTower.getPurchasePriceG() != 0) {
                    isGemPrice = true;
                    purchasePrice = (float)purchaseTower.getPurchasePriceG();
                }
                else {
                    isGemPrice = false;
                    purchasePrice = (float)purchaseTower.getPurchasePriceS();
                }
            }
            // Fills the price label from whichever branch ran.
            priceLabel.setString(buyPrice);
        }

        private void updatePurchaseItemDetails()
        {
        	int idx = selectedItemIndex;
        	// Indices below 6 are gem packs with a real-money price. Pack idx uses picture
        	// gem(idx+1), so pack 0 shows "gem1.png".
        	if(idx < 6)
        	{
        		setGemDetail();
        		ZMDINAPItem itemGem = ZMDataManager.instance().getPurchaseGem(idx);
        		nameLabel.setString("" + itemGem.getName(ZMOption.getInstance().getLanguage().ordinal()));
                itemImage.setTexture(Util.getTex("market/image/gem" + (idx + 1) + ".png"));
                introLabel.setString("" + itemGem.getContent(ZMOption.getInstance().getLanguage().ordinal()));
                sumIntroLabel.setString("" + itemGem.getSumContent(ZMOption.getInstance().getLanguage().ordinal()));
                purchasePrice = itemGem.getPrice();
        	}
        	else
        	{
        		// Soul pack index. Selection 8 becomes pack 2, shown with "soul3.png" and paid in
        		// gems.
        		idx -= kMAX_GEM;
        		setSoulDetail();
        		ZMDINAPItem itemSoul = ZMDataManager.instance().getPurchaseSoul(idx);
        		nameLabel.setString("" + itemSoul.getName(ZMOption.getInstance().getLanguage().ordinal()));
                itemImage.setTexture(Util.getTex("market/image/soul" + (idx + 1) + ".png"));
                introLabel.setString("" + itemSoul.getContent(ZMOption.getInstance().getLanguage().ordinal()));
                sumIntroLabel.setString("" + itemSoul.getSumContent(ZMOption.getInstance().getLanguage().ordinal()));
                isGemPrice = true;
                purchasePrice = (float)itemSoul.getPrice();
        	}
        }

        public void makeGotchaAni(final ZMItem item)
        {
        	// The reveal reuses the resurrection item's effect images, and frame set 2 is played.
        	ZMImage[] resImage = ZMImageManager.instance().getItemEffImage(ZMItemType.CASH_RESURRECTION);
        	
        	CCSprite gotchaItemEff = CCSprite.sprite(Util.getTex("effect/null.png"));
        	gotchaItemEff.setAnchorPoint(0.5f, 0.5f);
        	gotchaItemEff.setPosition(itemImage.getContentSizeRef().width / 2, itemImage.getContentSizeRef().height / 2);
        	itemImage.addChild(gotchaItemEff);
        	// Hides the box picture while the effect plays over it at double scale.
        	itemImage.setOpacity(0);
        	gotchaItemEff.setScale(2.0f);
        	// When the animation ends, callbackFinishGotcha gets the effect sprite as sender and
        	// the rolled item as data.
        	gotchaItemEff.runAction(CCSequence.actions(resImage[2].getAnimate("gotchaAni"),
        					CCCallFuncND.action(this, "callbackFinishGotcha", item)));
        }
        
        public void callbackFinishGotcha(Object sender, Object item)
        {
            CCSprite img = (CCSprite)sender;
            img.removeSelf();
            // Replaces the box with the rolled item before the sweep. The sweep reads
            // selectedItemIndex, so the index is cleared only afterwards.
            _updateItemDetail((ZMItem)item);
            _purchaseSuccessAni(selectedItemIndex);
            selectedItemIndex = -1;
        }

        private void _updateItemDetail(ZMItem item)
        {
        	// Replaces the picture sprite instead of changing its texture, so the item's sprite is
        	// shown at its own size, doubled.
        	itemImage.removeSelf();
        	itemImage = CCSprite.sprite(Util.getTex(item.getSprite(false)));
        	itemImage.setAnchorPoint(0.5f, 0.5f);
            itemImage.setPosition(190, Util.revertY(windowProductDetail.getContentSizeRef().height, 110));
            itemImage.setScale(2.0f);
            windowProductDetail.addChild(itemImage);
            sumIntroLabel.setVisible(false);
            
            int i = 0;
        	// Lists only non-zero effects, in the order of the enum. Row i sits (label height + 5)
        	// × i below the top row, so two effects give rows at y0 and y0 - (h+5).
        	for(ZMItemEffectType type : ZMItemEffectType.values())
        	{
        		float value = item.getEffect(type);
        		
        		if(value != 0)
        		{
                	CCLabel itemEffName = CCLabel.makeLabel(type.toString(), Util.getMainFontPath(), 20);
                	itemEffName.setAnchorPoint(0, 1);
                	itemEffName.setPosition(550, Util.revertY(windowProductDetail.getContentSizeRef().height, 100) -
                			i * (itemEffName.getContentSizeRef().height + 5));
                	windowProductDetail.addChild(itemEffName);

                	CCLabel itemEffValue = CCLabel.makeLabel(String.valueOf(value), Util.getMainFontPath(), 20);
                	itemEffValue.setAnchorPoint(0, 1);
                	itemEffValue.setPosition(itemEffName.getPosition().x + 100, itemEffName.getPosition().y);
                	windowProductDetail.addChild(itemEffValue);
        			
        			i++;
                }
        	}
        }

        @Override
        public boolean ccTouchesEnded(MotionEvent event)
        {
        	// Any tap closes the popup and clears the selection. If BUY came first, the purchase
        	// already read the index.
        	selectedItemIndex = -1;
        	// The parent is read before destroy, because the popup removes itself after its close
        	// animation and would then have no parent.
        	final MarketLayer parentLayer = (MarketLayer)getParent();
        	destroy();
        	// The task runs on the Timer's own thread about 100 ms later and turns the shop's
        	// touch back on after this tap ends.
        	Timer time = new Timer();
        	time.schedule(new TimerTask()
        	{
				@Override
				public void run()
				{
		    		parentLayer.setIsTouchEnabled(true);
				}
        	}, 100);
			return super.ccTouchesEnded(event);
        }
    }

    //젬，소울 구매
    private class PurchaseItemLayer extends CCLayer
    {
    	/**
    	 * Gem packs use real-money prices shown with a dollar icon. Soul packs are priced in gems.
    	 */
    	private FlingListLayer gemListLayer = new FlingListLayer(1),
                soulListLayer = new FlingListLayer(1);

        public PurchaseItemLayer()
        {
        	addChild(gemListLayer);
            addChild(soulListLayer);
            // Gem row first, then the soul row 226 units lower.
            _makeGemItems();
            _makeSoulItems();
        }

        private void _makeGemItems()
        {
        	CCSprite shadow1 = CCSprite.sprite(Util.getTex("market/shadow.png"));
        	shadow1.setAnchorPoint(0.0f, 1.0f);
        	shadow1.setPosition(0.0f, Util.revertY(0.0f));
        	addChild(shadow1);
        	
        	CCSprite shadow2 = CCSprite.sprite(Util.getTex("market/shadow.png"));
        	shadow2.setAnchorPoint(0.0f, 1.0f);
        	shadow2.setPosition(1136.0f, Util.revertY(0.0f));
        	shadow2.setFlipX(true);
        	addChild(shadow2);
        	
        	CCLabel gotchaLabel = CCLabel.makeLabel("PURCHASE GEM", Util.getMainFontPath(), 40.0f);
            gotchaLabel.setAnchorPoint(0.0f, 1.0f);
            gotchaLabel.setPosition(111, Util.revertY(172));
            addChild(gotchaLabel);

        	gemListLayer.setItemStartPos(CGPoint.ccp(111, Util.revertY(384)));
            gemListLayer.setMargin(10.0f);
            gemListLayer.setScissorRect(0.0f, Util.revertY(384 + 10), 1200.0f, 230);
            gemListLayer.addListener(new FlingListLayer.TouchListener()
            {
                @Override
                public CCNode touchedItem(int idx, CCNode item)
                {
                	Log.d(TAG_LOG, "Gun Item Touched : " + idx);
                    // Gem pack indices go through unchanged, 0 to 5.
                    callBackItemClicked(idx);
                    return null;
                }
            });

            for(int i = 0; i < kMAX_GEM; i++)
            {
                gemBg[i] = CCSprite.sprite(Util.getTex("market/newshop_item_btn_off.png"));
                gemListLayer.addItem(gemBg[i]);
                CCSprite gemImg = CCSprite.sprite(Util.getTex("market/image/gem" + (i + 1) + ".png"));
                gemImg.setAnchorPoint(0.5f, 0.5f);
                gemImg.setPosition(gemBg[i].getContentSizeRef().width / 2,
                						gemBg[i].getContentSizeRef().height / 2 + 20);
                gemBg[i].addChild(gemImg);
                gemImg.setScale(_calScale(gemBg[i], gemImg));

                // Real-money prices can have decimals, so the float renderer is used, for example
                // "4.99".
                CCNode priceImg = makePriceImgFloat(ZMDataManager.instance().getPurchaseGem(i).getPrice());
                gemBg[i].addChild(priceImg);
                CCSprite dollarImg = CCSprite.sprite(Util.getTex("stageUI/dollar.png"));
                dollarImg.setAnchorPoint(1.0f, 0);
                dollarImg.setPosition(gemBg[i].getContentSizeRef().width / 2, 10);
                gemBg[i].addChild(dollarImg);
                dollarImg.setScale(0.7f);
            }
        }

        private void _makeSoulItems()
        {
            CCLabel soulLabel = CCLabel.makeLabel("PURCHASE SOUL", Util.getMainFontPath(), 40.0f);
            soulLabel.setAnchorPoint(0.0f, 1.0f);
            soulLabel.setPosition(50 + 61, Util.revertY(172 + 213 + 10));
            addChild(soulLabel);

            soulListLayer.setItemStartPos(CGPoint.ccp(111, Util.revertY(384 + 226)));
            soulListLayer.setMargin(10.0f);
            soulListLayer.setScissorRect(0.0f, Util.revertY(384 + 10 + 226), 1200.0f, 230.0f - 10);
            soulListLayer.addListener(new FlingListLayer.TouchListener()
            {
                @Override
                public CCNode touchedItem(int idx, CCNode item)
                {
                	Log.d(TAG_LOG, "Gun Item Touched : " + idx);
                    // Adds 6 so soul packs follow the six gem packs.
                    callBackItemClicked(idx + 6);
                    return null;
                }
            });

            for(int i = 0; i < kMAX_SOUL; i++)
            {
            	soulBg[i] = CCSprite.sprite(Util.getTex("market/newshop_item_btn_off.png"));
                soulListLayer.addItem(soulBg[i]);
                CCSprite soulImg = CCSprite.sprite(Util.getTex("market/image/soul" + (i + 1) + ".png"));
                soulImg.setAnchorPoint(0.5f, 0.5f);
                soulImg.setPosition(soulBg[i].getContentSizeRef().width / 2,
                						 soulBg[i].getContentSizeRef().height / 2 + 20);
                soulBg[i].addChild(soulImg);
                soulImg.setScale(_calScale(soulBg[i], soulImg));

                // Soul prices are cast to int for display, so 10.0 shows as "10". The icon is the
                // gem icon because souls are bought with gems.
                CCNode priceLayer = makePriceImgInt((int)ZMDataManager.instance().getPurchaseSoul(i).getPrice());
                soulBg[i].addChild(priceLayer);
                CCSprite dollarImg = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
        		dollarImg.setAnchorPoint(1.0f, 0.0f);
        		dollarImg.setPosition(soulBg[i].getContentSizeRef().width / 2, 10);
        		soulBg[i].addChild(dollarImg);
        		dollarImg.setScale(0.15f);
            }
        }

        @Override
        public void setVisible(boolean visible)
        {
        	// Touch on both lists follows visibility.
        	gemListLayer.setIsTouchEnabled(visible);
            soulListLayer.setIsTouchEnabled(visible);
        	setIsTouchEnabled(visible);
            super.setVisible(visible);
        }
        
        @Override
        public void setIsTouchEnabled(boolean enabled)
        {
        	gemListLayer.setIsTouchEnabled(enabled);
            soulListLayer.setIsTouchEnabled(enabled);
        	super.setIsTouchEnabled(enabled);
        }
        
        @Override
        public void onEnter()
        {
        	super.onEnter();
        	// Hides the loading indicator shown by callbackRecharge.
        	LayoutManager.instance().hideLoading();
        }
    }

    //배경 크기에 맞게 아이템 그림 비율 계산
    private float _calScale(CCNode frame, CCNode itemNode)
    {
    	// Finds which side of the item picture overflows its tile more, then scales so that side
    	// fits with a margin. The height is checked against the tile height minus 20. The result
    	// can be above 1, which enlarges small pictures.
    	float widthExcess, heightExcess, scale;
    	widthExcess = itemNode.getContentSizeRef().width - frame.getContentSizeRef().width;
    	heightExcess = itemNode.getContentSizeRef().height - (frame.getContentSizeRef().height - 20);
    	// For a 238 by 200 tile and a 300 by 150 picture: width excess 62, height excess -30, so
    	// scale = 198/300 = 0.66. A 100 by 100 picture gives excesses -138 and -80, so scale =
    	// 140/100 = 1.4.
    	if(widthExcess > heightExcess) scale = (frame.getContentSizeRef().width - 40) / itemNode.getContentSizeRef().width;
    	else scale =  (frame.getContentSizeRef().height - 60) / itemNode.getContentSizeRef().height;
    	return scale;
    }

    //구매창
    private class PurchaseSystemAlertLayer extends PopupLayer
    {
    	/**
    	 * Index 0 holds the Korean text and index 1 the English, chosen by the language option's
    	 * ordinal. There must be one entry per language.
    	 */
    	private final String[] label = { "이 아이템을 구입 하시겠습니까?",
				"Do you want to buy a this item?" };

    	private final String[] title = { "구입", "Purchase" };
    	private CCSprite alertBg, normalWarning;

        public PurchaseSystemAlertLayer()
        {
        	// Passes a dark translucent colour to PopupLayer for the backdrop.
        	super(ccColor4B.ccc4(10, 10, 10, 100));
        	alertBg = CCSprite.sprite(Util.getTex("market/shop_item_detail_bg.png"));
        	addChild(alertBg);
        	alertBg.setAnchorPoint(0.5f, 0.5f);
        	alertBg.setPosition(CCDirector.sharedDirector().winSizeRef().width / 2,
        						CCDirector.sharedDirector().winSizeRef().height / 2);
        	// Starts flat, and onEnter scales it open.
        	alertBg.setScaleY(0.0f);
            
        	CCLabel titleLabel = CCLabel.makeLabel(title[ZMOption.getInstance().getLanguage().ordinal()], Util.getMainFontPath(), 40.0f);
        	titleLabel.setAnchorPoint(1.0f, 1.0f);
        	titleLabel.setPosition(718, Util.revertY(alertBg.getContentSizeRef().height, 17));
        	alertBg.addChild(titleLabel);

            CCLabel contents = CCLabel.makeLabel(label[ZMOption.getInstance().getLanguage().ordinal()], Util.getMainFontPath(), 40.0f);
            contents.setAnchorPoint(0.5f, 1.0f);
            contents.setPosition(alertBg.getContentSizeRef().width / 2,
            						 Util.revertY(alertBg.getContentSizeRef().height, 98));
            alertBg.addChild(contents);

            // The price must be known before this popup is built, since it reads purchasePrice and
            // isGemPrice from the detail popup.
            _makePrice();

            CCMenuItemSprite itemYes = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_off.png")), CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_on.png")), this, "callBackYes");
            itemYes.setAnchorPoint(0.0f, 1.0f);
            itemYes.setPosition(68.0f,Util.revertY(alertBg.getContentSizeRef().height, 280));

            CCLabel yesLabel = CCLabel.makeLabel("YES", Util.getMainFontPath(), 40.0f);
    		yesLabel.setAnchorPoint(0.5f, 0.5f);
    		yesLabel.setPosition(itemYes.getContentSizeRef().width/2, itemYes.getContentSizeRef().height/2);
    		itemYes.addChild(yesLabel);

            CCMenuItemSprite itemNo = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_off.png")), CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_on.png")), this, "callBackNo");
            itemNo.setAnchorPoint(0.0f, 1.0f);
            itemNo.setPosition(427.0f,Util.revertY(alertBg.getContentSizeRef().height, 280));

            CCLabel noLabel = CCLabel.makeLabel("NO", Util.getMainFontPath(), 40.0f);
    		noLabel.setAnchorPoint(0.5f, 0.5f);
    		noLabel.setPosition(itemNo.getContentSizeRef().width/2, itemNo.getContentSizeRef().height/2);
    		itemNo.addChild(noLabel);

    		CCMenu alertMenu = CCMenu.menu(itemYes, itemNo);
    		alertMenu.setAnchorPoint(0.0f, 0.0f);
    		alertMenu.setPosition(0.0f, 0.0f);
    		alertBg.addChild(alertMenu);
        }
        
        public void destroy()
        {
        	alertBg.runAction(CCSequence.actions(CCScaleTo.action(0.1f, 1.0f, 0.0f), CCCallFuncN.action(this, "callbackRemove")));
        }

        public void callbackRemove(Object sender)
        {
	        removeSelf();
        }

        private void _makePrice()
        {
        	CCSprite moneySprite;
        	CCLabel priceLabel;
        	
            // Gem packs show the float price with decimals. Everything else shows the price as a
            // whole number, so 150.0 reads "150".
            if(purchaseItemLayer != null && purchaseItemLayer.getVisible() && selectedItemIndex < 6) {
            	moneySprite = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
            	priceLabel = CCLabel.makeLabel("" + purchasePrice, Util.getMainFontPath(), 40);
            }
            else
            {
            	if(isGemPrice) moneySprite = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
            	else moneySprite = CCSprite.sprite(Util.getTex("market/image/soul0.png"));
                priceLabel = CCLabel.makeLabel("" + (int)purchasePrice, Util.getMainFontPath(), 40);
            }
            moneySprite.setAnchorPoint(0, 1);
            moneySprite.setPosition(232, Util.revertY(alertBg.getContentSizeRef().height, 146));
            alertBg.addChild(moneySprite);
            // The icon is scaled to 150 units wide, whatever its texture size.
            moneySprite.setScale(150/moneySprite.getContentSizeRef().width);
            priceLabel.setAnchorPoint(0, 1);
            priceLabel.setPosition(402, Util.revertY(alertBg.getContentSizeRef().height, 173));
            alertBg.addChild(priceLabel);
        }

        public void callBackYes(Object sender)
        {
            // The purchase routine is chosen by the visible tab, the same rule as the detail
            // popup.
            if(weaponLayer != null && weaponLayer.getVisible()) _buyWeapon();
            else if(characterItemLayer != null && characterItemLayer.getVisible()) _buyCharacterItem();
            else if(purchaseItemLayer != null && purchaseItemLayer.getVisible()) _buyGemSoul();
            if(isTopBottomBarExist)
            {
            	topBar.updateSoul();
            	topBar.updateGem();
            }
            else ((StageLayer)getParent().getParent().getParent()).updateTopbar();
            // User data is saved after every YES, whether or not the purchase went through.
            ZMUserDataManager.getInstance().save();
            // getParent() is still the shop here, because destroy removes the popup only after its
            // animation.
            if(getParent().getChildByTag(DETAIL_POPUP_LAYER) == null) selectedItemIndex = -1;	// a gamble's reveal clears it when it ends
            destroy();
        }

        private void _buyHitItem()
        {
        	int itemType = selectedItemIndex;
        	// Grid cases 0 to 5 are cash items. This switch maps each to its cash kind, matching
        	// the row constants of CharacterItemLayer.
        	if(itemType < 6)
        	{
        		int kind = 0, subKind = 0;

                switch (itemType) {
                    case HitItemLayer.SKILLOPEN_ITEM_IDX: {
                        kind = 9;
                        // The bought count picks the level being bought. The same count is passed
                        // to the tile refresh, which shows count + 1.
                        subKind = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedSkillItemIdx();
                        break;
                    }
                    case HitItemLayer.BAGOPEN_ITEM_IDX: {
                        kind = 10;
                        subKind = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedBagItemIdx();
                        break;
                    }
                    case HitItemLayer.POTION_IDX: {
                        kind = 11;
                        break;
                    }
                    case HitItemLayer.WINDOW_IDX: {
                        kind = 12;
                        break;
                    }
                    case HitItemLayer.RESURRECTION_ITEM_5_IDX: {
                        kind = 8;
                        break;
                    }
                    case HitItemLayer.SET_ITEM_50_IDX: {
                        kind = 1;
                        break;
                    }
                }
                ZMDCashItem cashItem = ZMDataManager.instance().getCashItem(kind, subKind);
                int price, userRespectiveMoney;
                price = cashItem.getPrice();

                // The Korean and English names go into the granted item, so it shows the right
                // name in either language.
                String name_ko = cashItem.getName(0);
                String name_en = cashItem.getName(1);
                String[] name_lang = new String[2];
                name_lang[0] = name_ko;
                name_lang[1] = name_en;
                
                if(cashItem.isSoulPrice()) userRespectiveMoney = ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul();
                else userRespectiveMoney = ZMUserDataManager.getInstance().getOwnGem();

                // Everything is granted first and the currency taken afterwards, for both soul and
                // gem prices.
                if(userRespectiveMoney >= price) //consume
                {
                    switch (itemType) {
                        case HitItemLayer.SKILLOPEN_ITEM_IDX: {
                            ZMUserDataManager.getInstance().getCurrUserData().addSkillCount();
                            // The status layer is found under tag 4 on the shop's parent, and the
                            // refresh is skipped when it is not there.
                            StatusLayer statusLayer = (StatusLayer)getParent().getParent().getChildByTag(4);
                            if(statusLayer != null) statusLayer.updateSkills();
                            _updateSkillOpenItem(subKind);
                            break;
                        }
                        case HitItemLayer.BAGOPEN_ITEM_IDX: {
                            ZMUserDataManager.getInstance().getCurrUserData().addBagCount();
                            StatusLayer statusLayer = (StatusLayer)getParent().getParent().getChildByTag(4);
                            if(statusLayer != null) statusLayer.updateBags();
                            _updateBagOpenItem(subKind);
                            break;
                        }
                        case HitItemLayer.POTION_IDX: {
                            ZMUserDataManager.getInstance().getCurrUserData().setPotion(ZMUserDataManager.getInstance().getCurrUserData().getPotionCnt() + 1);
                            break;
                        }
                        case HitItemLayer.WINDOW_IDX: {
                            ZMWindowType nextType = ZMUserDataManager.getInstance().getCurrUserData().getWindowType().getNextType();
                            ZMUserDataManager.getInstance().getCurrUserData().setWindowType(nextType);
                            _updateWindowItem(nextType);
                            break;
                        }
                        case HitItemLayer.RESURRECTION_ITEM_5_IDX: {
                            ZMItem itemResurr5 = new ZMItem(ZMItemType.CASH_RESURRECTION, name_lang, 5.0f);
                            ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(itemResurr5);
                            break;
                        }
                        case HitItemLayer.SET_ITEM_50_IDX:{
                        	// The 50% set is granted as separate drop and exp buffs, named after
                        	// cash kinds 5 and 3, the LUCK_ITEM_50 and EXP_ITEM_50 rows.
                        	ZMDCashItem cashItem50Drop = ZMDataManager.instance().getCashItem(5, 0);
                        	String name50DropKo = cashItem50Drop.getName(0);
                            String name50DropEn = cashItem50Drop.getName(1);
                            String[] nameDrop50Lang = new String[2];
                            nameDrop50Lang[0] = name50DropKo;
                            nameDrop50Lang[1] = name50DropEn;
                            ZMItem itemDrop50 = new ZMItem(ZMItemType.CASH_BUF_DROP, nameDrop50Lang, 0.5f);
                            
                        	ZMDCashItem cashItem50exp = ZMDataManager.instance().getCashItem(3, 0);
                        	String name50expKo = cashItem50exp.getName(0);
                            String name50expEn = cashItem50exp.getName(1);
                            String[] namexp50Lang = new String[2];
                            namexp50Lang[0] = name50expKo;
                            namexp50Lang[1] = name50expEn;
                            ZMItem itemExp50 = new ZMItem(ZMItemType.CASH_BUF_EXP, namexp50Lang, 0.5f);
                            
                            ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(itemExp50);
                            ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(itemDrop50);
                        	break;
                        }
                    }
                    if(cashItem.isSoulPrice()) ZMUserDataManager.getInstance().getCurrUserData().consumeSoul(price);
                    else ZMUserDataManager.getInstance().consumeGem(price);
                    StatusLayer statusLayer = (StatusLayer)getParent().getParent().getChildByTag(4);
                    if(statusLayer != null) statusLayer.updateInventory();

                    // Runs the sweep over the tile, then turns the shop's touch back on, which the
                    // confirm popup had switched off.
                    _purchaseSuccessAni(selectedItemIndex);
                    ((MarketLayer)getParent()).setIsTouchEnabled(true);
                }
                else //lack money
                {
                   // At most one shortfall popup. Type 0 is gems and 1 is souls, following
                   // isGemPrice from the detail popup.
                   if(getParent().getChildByTag(LACK_POPUP_LAYER) == null)
                   {
                	   int type;
                       if(isGemPrice) type = 0; else type = 1;
                       FailToPurchaseSysLayer failSys = new FailToPurchaseSysLayer(type);
                       getParent().addChild(failSys, LACK_POPUP_LAYER, LACK_POPUP_LAYER);
                   }
                }
        	}
        	else
        	{
        		ZMSoundManager.getInstance().playButton(1);
        		int idx;
        		// Grid 6 rolls on gamble table 2, and grid 7 on table 5.
        		if(itemType == 6) idx = 2;
        		else idx = 5;
        		
        		int curMoney, priceValue;
                if(ZMDataManager.instance().getPriceGem(idx) != 0) {
                	curMoney = ZMUserDataManager.getInstance().getOwnGem();
                	priceValue = ZMDataManager.instance().getPriceGem(idx);
                }
                else {
                	curMoney = ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul();
                	priceValue = ZMDataManager.instance().getPriceSoul(idx);
                }
                
                if(curMoney >= priceValue) //consume
                {
                    if(ZMDataManager.instance().getPriceGem(idx) != 0) ZMUserDataManager.getInstance().consumeGem(priceValue);
                    else ZMUserDataManager.getInstance().getCurrUserData().consumeSoul(priceValue);

                    // The roll result is turned into an item and added before the reveal. The new
                    // detail popup plays it, and closing that popup turns touch back on.
                    ZMItem item = ZMItemMaker.instance().makeItem(ZMDataManager.instance().gambling(idx));
                    ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(item);
                	ItemDetailLayer itemDetail = new ItemDetailLayer();
                	getParent().addChild(itemDetail, DETAIL_POPUP_LAYER, DETAIL_POPUP_LAYER);
                    itemDetail.updateItemDetails();
                    itemDetail.makeGotchaAni(item);

                    StatusLayer statusLayer = (StatusLayer)getParent().getParent().getChildByTag(4);
                    if(statusLayer != null) statusLayer.updateInventory();
                }
                else //lack money
                {
                   if(getParent().getChildByTag(LACK_POPUP_LAYER) == null) {
                	   int type;
                       if(isGemPrice) type = 0; else type = 1;
                       FailToPurchaseSysLayer failSys = new FailToPurchaseSysLayer(type);
                       getParent().addChild(failSys, LACK_POPUP_LAYER, LACK_POPUP_LAYER);
                   }
                }
        	}
        }

        private void _updateWindowItem(ZMWindowType nextType)
        {
        	// After a window upgrade the character tile is refreshed. At the highest level it
        	// shows the fixed picture and purchased sign and loses its price. Otherwise it shows
        	// the next level.
        	if(nextType.isMaxLevel()) //max
            {
                if(characterItemLayer != null) {
                	((CCSprite)charItemBg[CharacterItemLayer.WINDOW_IDX].getChildByTag(8)).setTexture(Util.getTex("market/image/window_2.png"));
                    characterItemLayer._addPurchasedSign(CharacterItemLayer.WINDOW_IDX);
                    charItemBg[CharacterItemLayer.WINDOW_IDX].removeChildByTag(PRICE_LABEL, true);
                    charItemBg[CharacterItemLayer.WINDOW_IDX].removeChildByTag(CASH_IMG, true);
                }
            } else { //set next window item on Market
                if(characterItemLayer != null) {
                    ((CCSprite)charItemBg[CharacterItemLayer.WINDOW_IDX].getChildByTag(8)).setTexture(Util.getTex("market/image/window_" + (nextType.ordinal() - 1) + ".png"));                    //current
                    charItemBg[CharacterItemLayer.WINDOW_IDX].removeChildByTag(PRICE_LABEL, true);

                    ZMDCashItem cashItemNextLevel = ZMDataManager.instance().getCashItem(CharacterItemLayer.WINDOW_IDX, nextType.ordinal() - 1);
                    CCNode priceNode = makePriceImgInt(cashItemNextLevel.getPrice());
                    priceNode.setTag(PRICE_LABEL);
                    charItemBg[CharacterItemLayer.WINDOW_IDX].addChild(priceNode);

                    // The icon is replaced only when the next level costs gems. For a soul price
                    // the existing icon stays.
                    if(!cashItemNextLevel.isSoulPrice())
                    {
                    	charItemBg[CharacterItemLayer.WINDOW_IDX].removeChildByTag(CASH_IMG, true);
                    	CCSprite priceSprite = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
                    	priceSprite.setAnchorPoint(1, 0);
                        priceSprite.setPosition(charItemBg[CharacterItemLayer.WINDOW_IDX].getContentSizeRef().width/2, 10);
                        charItemBg[CharacterItemLayer.WINDOW_IDX].addChild(priceSprite);
                        priceSprite.setTag(CASH_IMG);
                        priceSprite.setScale(0.15f);
                    }
                }
            }
        }

        private void _updateBagOpenItem(int subKind)
        {
            // Bag tile refresh. When all bags are bought, the price is replaced by the purchased
            // sign. Otherwise the price shown becomes level subKind + 1.
            if(ZMUserDataManager.getInstance().getCurrUserData().isAllBagsPurchased())
            {
            	if(characterItemLayer != null) {
                    characterItemLayer._addPurchasedSign(CharacterItemLayer.BAGOPEN_ITEM_IDX);
                    charItemBg[CharacterItemLayer.BAGOPEN_ITEM_IDX].removeChildByTag(PRICE_LABEL, true);
                    charItemBg[CharacterItemLayer.BAGOPEN_ITEM_IDX].removeChildByTag(CASH_IMG, true);
            	}
            } else {
                 if(characterItemLayer != null) {
                	 charItemBg[CharacterItemLayer.BAGOPEN_ITEM_IDX].removeChildByTag(PRICE_LABEL, true);

                      // subKind is the level bought just now, so subKind + 1 is the next offer.
                      // The currency icon is left as it was.
                      ZMDCashItem cashItemNext = ZMDataManager.instance().getCashItem(CharacterItemLayer.BAGOPEN_ITEM_IDX, subKind + 1);
                      CCNode priceNode = makePriceImgInt(cashItemNext.getPrice());
                      priceNode.setTag(PRICE_LABEL);
                      charItemBg[CharacterItemLayer.BAGOPEN_ITEM_IDX].addChild(priceNode);
                  }
            }
        }

        private void _updateSkillOpenItem(int subKind)
        {
        	// Skill tile refresh, the same logic as the bag tile.
        	if(ZMUserDataManager.getInstance().getCurrUserData().isAllSkillPurchased())
            {
        		if(characterItemLayer != null) {
        			characterItemLayer._addPurchasedSign(CharacterItemLayer.SKILLOPEN_ITEM_IDX);
        			charItemBg[CharacterItemLayer.SKILLOPEN_ITEM_IDX].removeChildByTag(PRICE_LABEL, true);
        			charItemBg[CharacterItemLayer.SKILLOPEN_ITEM_IDX].removeChildByTag(CASH_IMG, true);
        		}
            } else {
                 if(characterItemLayer != null) {
                	 charItemBg[CharacterItemLayer.SKILLOPEN_ITEM_IDX].removeChildByTag(PRICE_LABEL, true);

                      ZMDCashItem cashItemNext = ZMDataManager.instance().getCashItem(CharacterItemLayer.SKILLOPEN_ITEM_IDX, subKind + 1);
                      CCNode priceNode = makePriceImgInt(cashItemNext.getPrice());
                      priceNode.setTag(PRICE_LABEL);
                      charItemBg[CharacterItemLayer.SKILLOPEN_ITEM_IDX].addChild(priceNode);
                  }
            }
        }

        private void _buyGemSoul()
        {
        	int idx = selectedItemIndex;
        	
        	// Pack indices below 6 add the pack's gem count through obtainGem, then run the sweep
        	// and turn touch back on.
        	if(idx < 6)
        	{
        		ZMUserDataManager.getInstance().obtainGem(ZMDataManager.instance().getPurchaseGem(idx).getCount());
                _purchaseSuccessAni(selectedItemIndex);
                ((MarketLayer)getParent()).setIsTouchEnabled(true);
        	}
        	else
        	{
        		// Soul pack. Its price is in whole gems. Gems are taken before souls are added,
        		// and only when the balance covers the price.
        		idx -= kMAX_GEM;
        		int itemPrice = (int) ZMDataManager.instance().getPurchaseSoul(idx).getPrice();
                int curMoney = ZMUserDataManager.getInstance().getOwnGem();
                if(curMoney >= itemPrice) //gem consume
                {
                    ZMUserDataManager.getInstance().consumeGem(itemPrice);
                    ZMUserDataManager.getInstance().getCurrUserData().obtainSoul(ZMDataManager.instance().getPurchaseSoul(idx).getCount());
                    _purchaseSuccessAni(selectedItemIndex);
                    ((MarketLayer)getParent()).setIsTouchEnabled(true);
                }
                else //lack money
                {
                   if(getParent().getChildByTag(LACK_POPUP_LAYER) == null) {
                       // A shortfall here always means gems, so the type is 0 regardless of
                       // isGemPrice.
                       FailToPurchaseSysLayer failSys = new FailToPurchaseSysLayer(0);
                       getParent().addChild(failSys, LACK_POPUP_LAYER, LACK_POPUP_LAYER);
                   }
                }
        	}
        }

        private void _buyCharacterItem()
        {
        	int idx = selectedItemIndex;
        	
        	// Indices below 5 are gamble boxes using table idx+1. Gems are used when that table
        	// has a gem price, otherwise souls.
        	if(idx < 5)
        	{
        		ZMSoundManager.getInstance().playButton(1);
        		int curMoney, priceValue;
                if(ZMDataManager.instance().getPriceGem(idx + 1) != 0) {
                	curMoney = ZMUserDataManager.getInstance().getOwnGem();
                	priceValue = ZMDataManager.instance().getPriceGem(idx + 1);
                }
                else {
                	curMoney = ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul();
                	priceValue = ZMDataManager.instance().getPriceSoul(idx + 1);
                }
                if(curMoney >= priceValue) //consume
                {
                    if(ZMDataManager.instance().getPriceGem(idx + 1) != 0) ZMUserDataManager.getInstance().consumeGem(priceValue);
                    else ZMUserDataManager.getInstance().getCurrUserData().consumeSoul(priceValue);

                    // Rolls the item, adds it, and shows it in a new detail popup. The reveal ends
                    // by clearing the selection.
                    ZMItem item = ZMItemMaker.instance().makeItem(ZMDataManager.instance().gambling(idx + 1));
                    ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(item);
                    ItemDetailLayer itemDetail = new ItemDetailLayer();
                	getParent().addChild(itemDetail, DETAIL_POPUP_LAYER, DETAIL_POPUP_LAYER);
                    itemDetail.updateItemDetails();
                    itemDetail.makeGotchaAni(item);

                    StatusLayer statusLayer = (StatusLayer)getParent().getParent().getChildByTag(4);
                    if(statusLayer != null) statusLayer.updateInventory();
                }
                else //lack money
                {
                   if(getParent().getChildByTag(LACK_POPUP_LAYER) == null)
                   {
                	   int type;
                       if(isGemPrice) type = 0; else type = 1;
                       FailToPurchaseSysLayer failSys = new FailToPurchaseSysLayer(type);
                       getParent().addChild(failSys, LACK_POPUP_LAYER, LACK_POPUP_LAYER);
                   }
                }
        	}
        	else
        	{
        		// Converts to a row index. Only the skill and bag rows need their bought count as
        		// subKind.
        		idx -= 5;
        		int subKind = 0;

                if(idx == CharacterItemLayer.SKILLOPEN_ITEM_IDX) subKind = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedSkillItemIdx();
                else if(idx == CharacterItemLayer.BAGOPEN_ITEM_IDX) subKind = ZMUserDataManager.getInstance().getCurrUserData().getPurchasedBagItemIdx();
                ZMDCashItem cashItem = ZMDataManager.instance().getCashItem(idx, subKind);

                String name_ko = cashItem.getName(0);
                String name_en = cashItem.getName(1);
                String[] name_lang = new String[2];
                name_lang[0] = name_ko;
                name_lang[1] = name_en;
                // Buff and resurrection rows each fill one of these. The set rows fill both drop
                // and exp. Non-null items are added after the switch.
                ZMItem itemPickDrop = null, itemExp = null, itemResurr = null;

                int price, userRespectiveMoney;
                price = cashItem.getPrice();
                if(cashItem.isSoulPrice()) userRespectiveMoney = ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul();
                else userRespectiveMoney = ZMUserDataManager.getInstance().getOwnGem();
                if(userRespectiveMoney >= price) //consume
                {
                    switch (idx) {
                        case CharacterItemLayer.SET_ITEM_30_IDX: {
                        	// The 30% set names its buffs after cash kinds 4 and 2, the
                        	// LUCK_ITEM_30 and EXP_ITEM_30 rows.
                        	ZMDCashItem cashItem30Drop = ZMDataManager.instance().getCashItem(4, 0);
                        	String name30DropKo = cashItem30Drop.getName(0);
                            String name30DropEn = cashItem30Drop.getName(1);
                            String[] nameDrop30Lang = new String[2];
                            nameDrop30Lang[0] = name30DropKo;
                            nameDrop30Lang[1] = name30DropEn;
                            itemPickDrop = new ZMItem(ZMItemType.CASH_BUF_DROP, nameDrop30Lang, 0.3f);
                            
                        	ZMDCashItem cashItem30exp = ZMDataManager.instance().getCashItem(2, 0);
                        	String name30expKo = cashItem30exp.getName(0);
                            String name30expEn = cashItem30exp.getName(1);
                            String[] namexp30Lang = new String[2];
                            namexp30Lang[0] = name30expKo;
                            namexp30Lang[1] = name30expEn;
                            itemExp = new ZMItem(ZMItemType.CASH_BUF_EXP, namexp30Lang, 0.3f);
                            break;
                        }
                        case CharacterItemLayer.SET_ITEM_50_IDX:{
                        	// The 50% set uses kinds 5 and 3, the LUCK_ITEM_50 and EXP_ITEM_50
                        	// rows.
                        	ZMDCashItem cashItem50Drop = ZMDataManager.instance().getCashItem(5, 0);
                        	String name50DropKo = cashItem50Drop.getName(0);
                            String name50DropEn = cashItem50Drop.getName(1);
                            String[] nameDrop50Lang = new String[2];
                            nameDrop50Lang[0] = name50DropKo;
                            nameDrop50Lang[1] = name50DropEn;
                        	itemPickDrop = new ZMItem(ZMItemType.CASH_BUF_DROP, nameDrop50Lang, 0.5f);
                        	
                        	ZMDCashItem cashItem50exp = ZMDataManager.instance().getCashItem(3, 0);
                        	String name50expKo = cashItem50exp.getName(0);
                            String name50expEn = cashItem50exp.getName(1);
                            String[] namexp50Lang = new String[2];
                            namexp50Lang[0] = name50expKo;
                            namexp50Lang[1] = name50expEn;
                            itemExp = new ZMItem(ZMItemType.CASH_BUF_EXP, namexp50Lang, 0.5f);
                            break;
                        }
                        case CharacterItemLayer.EXP_ITEM_30_IDX: {
                        	itemExp = new ZMItem(ZMItemType.CASH_BUF_EXP, name_lang, 0.3f);
                        	break;
                        }
                        case CharacterItemLayer.EXP_ITEM_50_IDX: {
                        	itemExp = new ZMItem(ZMItemType.CASH_BUF_EXP, name_lang, 0.5f);
                        	break;
                        }
                        case CharacterItemLayer.LUCK_ITEM_30_IDX: {
                        	itemPickDrop = new ZMItem(ZMItemType.CASH_BUF_DROP, name_lang, 0.3f);
                        	break;
                        }
                        case CharacterItemLayer.LUCK_ITEM_50_IDX: {
                        	itemPickDrop = new ZMItem(ZMItemType.CASH_BUF_DROP, name_lang, 0.5f);
                        	break;
                        }
                        case CharacterItemLayer.RESURRECTION_ITEM_1_IDX:{
                        	itemResurr = new ZMItem(ZMItemType.CASH_RESURRECTION, name_lang, 1.0f);
                        	break;
                        }
                        case CharacterItemLayer.RESURRECTION_ITEM_3_IDX:{
                        	itemResurr = new ZMItem(ZMItemType.CASH_RESURRECTION, name_lang, 3.0f);
                        	break;
                        }
                        case CharacterItemLayer.RESURRECTION_ITEM_5_IDX:{
                        	itemResurr = new ZMItem(ZMItemType.CASH_RESURRECTION, name_lang, 5.0f);
                        	
                        	break;
                        }
                        case CharacterItemLayer.SKILLOPEN_ITEM_IDX: {
                            ZMUserDataManager.getInstance().getCurrUserData().addSkillCount();
                            StatusLayer statusLayer = (StatusLayer)getParent().getParent().getChildByTag(4);
                            if(statusLayer != null) statusLayer.updateSkills();
                            _updateSkillOpenItem(subKind);
                            break;
                        }
                        case CharacterItemLayer.BAGOPEN_ITEM_IDX: {
                            ZMUserDataManager.getInstance().getCurrUserData().addBagCount();
                            StatusLayer statusLayer = (StatusLayer)getParent().getParent().getChildByTag(4);
                            if(statusLayer != null) statusLayer.updateBags();
                            _updateBagOpenItem(subKind);
                            break;
                        }
                        case CharacterItemLayer.POTION_IDX: {
                            ZMUserDataManager.getInstance().getCurrUserData().setPotion(ZMUserDataManager.getInstance().getCurrUserData().getPotionCnt() + 1);
                            break;
                        }
                        case CharacterItemLayer.WINDOW_IDX: {
                            ZMWindowType nextType = ZMUserDataManager.getInstance().getCurrUserData().getWindowType().getNextType();
                            ZMUserDataManager.getInstance().getCurrUserData().setWindowType(nextType);
                            _updateWindowItem(nextType);
                            break;
                        }
                    }
                    // Items are added before the currency is taken, and the inventory is then
                    // refreshed.
                    if(itemPickDrop != null) ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(itemPickDrop);
                    if(itemExp != null)ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(itemExp);
                    if(itemResurr != null)ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(itemResurr);
                    if(cashItem.isSoulPrice()) ZMUserDataManager.getInstance().getCurrUserData().consumeSoul(price);
                    else ZMUserDataManager.getInstance().consumeGem(price);
                    StatusLayer statusLayer = (StatusLayer)getParent().getParent().getChildByTag(4);
                    if(statusLayer != null) statusLayer.updateInventory();
                    // The sweep uses the full tab index, so row 2 reaches charItemBg[2] through
                    // the 5 offset.
                    _purchaseSuccessAni(selectedItemIndex);
                    ((MarketLayer)getParent()).setIsTouchEnabled(true);
                }
                else //lack money
                {
                   if(getParent().getChildByTag(LACK_POPUP_LAYER) == null)
                   {
                	   int type;
                       if(isGemPrice) type = 0; else type = 1;
                       FailToPurchaseSysLayer failSys = new FailToPurchaseSysLayer(type);
                       getParent().addChild(failSys, LACK_POPUP_LAYER, LACK_POPUP_LAYER);
                   }
                }
        	}
        }

        private void _buyWeapon()
        {
        	// The buy sound plays before any check, so it is heard even when the purchase fails.
        	ZMSoundManager.getInstance().playBuy();
        	
        	int idx = selectedItemIndex;
        	int curMoney, priceValue;
        	
            if(idx < kMAX_GUNS) //gun
            {
            	// The wallet and price follow isGemPrice, set by the detail popup, which preferred
            	// a non-zero gem price.
            	ZMGunType userGunType = ZMDataManager.instance().getGunTypeList().get(idx);
            	if(isGemPrice) {
            		priceValue = ZMDataManager.instance().getGun(userGunType).getPurchasePriceG();
            		curMoney = ZMUserDataManager.getInstance().getOwnGem();
            	}
            	else {
            		priceValue = ZMDataManager.instance().getGun(userGunType).getPurchasePriceS();
            		curMoney = ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul();
            	}
            	
            	// A visible purchased sign on the tile means already owned, so a second purchase
            	// falls into the shortfall branch.
            	if(curMoney >= priceValue && !((CCSprite)gunBg[idx].getChildByTag(BOUGHT_IMG)).getVisible()) //consume
                {
            		// The level is checked again here. The tile may be locked even though the
            		// popup opened.
            		if(ZMUserDataManager.getInstance().getCurrUserData().getUserLevel() >= ZMDataManager.instance().getGun(userGunType).getNeedUserLevel())
            		{
            			((CCSprite)gunBg[idx].getChildByTag(BOUGHT_IMG)).setVisible(true);
            			((CCSprite)gunBg[idx].getChildByTag(CASH_IMG)).setVisible(false);
            			// Hides the price and removes the lock overlay if there is one, so the
            			// tile looks like an owned weapon.
            			gunBg[idx].getChildByTag(PRICE_LABEL).setVisible(false);
            			if(gunBg[idx].getChildByTag(LOCK_IMG) != null) gunBg[idx].getChildByTag(LOCK_IMG).removeSelf();
            			gunImage[idx].setColor(ccColor3B.ccWHITE);
            			gunBg[idx].setColor(ccColor3B.ccWHITE);
            			ZMUserDataManager.getInstance().getCurrUserData().addOwnWeapon(userGunType);

            			// The weapon is added to the user's list before the currency is taken.
            			if(isGemPrice) ZMUserDataManager.getInstance().consumeGem(priceValue);
            			else ZMUserDataManager.getInstance().getCurrUserData().consumeSoul(priceValue);
            			((MarketLayer)getParent()).setIsTouchEnabled(true);
            		}
            		else
            		{
            			if(getParent().getChildByTag(LACK_POPUP_LAYER) == null)
            			{
            				// Type 2 is the level warning, whose YES opens the item tab.
            				FailToPurchaseSysLayer failSys = new FailToPurchaseSysLayer(2);
            				getParent().addChild(failSys, LACK_POPUP_LAYER, LACK_POPUP_LAYER);
            			}
            		}
                    // The sweep runs whether or not the level check passed.
                    _purchaseSuccessAni(selectedItemIndex);
                }
                else //lack money
                {
                   if(getParent().getChildByTag(LACK_POPUP_LAYER) == null)
                   {
                	   int type;
                       if(isGemPrice) type = 0; else type = 1;
                       FailToPurchaseSysLayer failSys = new FailToPurchaseSysLayer(type);
                       getParent().addChild(failSys, LACK_POPUP_LAYER, LACK_POPUP_LAYER);
                   }
                }
            }
            else //tower
            {
            	// Tower index after the gun offset. The same steps as guns follow, using the tower
            	// tile arrays.
            	idx -= kMAX_GUNS;
                ZMTowerType towerType = ZMDataManager.instance().getTowerTypeList().get(idx);
                if(isGemPrice) {
                	priceValue = ZMDataManager.instance().getTower(towerType).getPurchasePriceG();
                	curMoney = ZMUserDataManager.getInstance().getOwnGem();
                }
                else {
                	priceValue = ZMDataManager.instance().getTower(towerType).getPurchasePriceS();
                	curMoney = ZMUserDataManager.getInstance().getCurrUserData().getOwnSoul();
                }
                
                // The tower's purchased sign works as the owned flag, as it does for guns.
                if(curMoney >= priceValue && !((CCSprite)towerBg[idx].getChildByTag(BOUGHT_IMG)).getVisible()) //consume
                {
                	if(ZMUserDataManager.getInstance().getCurrUserData().getUserLevel() >= ZMDataManager.instance().getTower(towerType).getNeedUserLevel())
                	{
                		((CCSprite)towerBg[idx].getChildByTag(BOUGHT_IMG)).setVisible(true);
            			((CCSprite)towerBg[idx].getChildByTag(CASH_IMG)).setVisible(false);
            			towerBg[idx].getChildByTag(PRICE_LABEL).setVisible(false);
            			if(towerBg[idx].getChildByTag(LOCK_IMG) != null) towerBg[idx].getChildByTag(LOCK_IMG).removeSelf();
            			towerImage[idx].setColor(ccColor3B.ccWHITE);
            			towerBg[idx].setColor(ccColor3B.ccWHITE);
                		// The tower is added before the currency is taken.
                		ZMUserDataManager.getInstance().getCurrUserData().addOwnTower(towerType);

                		if(isGemPrice) ZMUserDataManager.getInstance().consumeGem(priceValue);
                		else ZMUserDataManager.getInstance().getCurrUserData().consumeSoul(priceValue);
                		((MarketLayer)getParent()).setIsTouchEnabled(true);
                	}
                	else
                	{
                		if(getParent().getChildByTag(LACK_POPUP_LAYER) == null)
                		{
                			FailToPurchaseSysLayer failSys = new FailToPurchaseSysLayer(2);
                			getParent().addChild(failSys, LACK_POPUP_LAYER, LACK_POPUP_LAYER);
                		}
                	}
                    _purchaseSuccessAni(selectedItemIndex);
                }
                else //lack money
                {
                   if(getParent().getChildByTag(LACK_POPUP_LAYER) == null) {
                	   int type;
                       if(isGemPrice) type = 0; else type = 1;
                       FailToPurchaseSysLayer failSys = new FailToPurchaseSysLayer(type);
                       getParent().addChild(failSys, LACK_POPUP_LAYER, LACK_POPUP_LAYER);
                   }
                }
            }
        }

        public void callBackNo(Object sender)
        {
            ((MarketLayer)getParent()).setIsTouchEnabled(true);
            selectedItemIndex = -1;
            destroy();
        }

        @Override
        public void onEnter()
        {
        	// Opens the window and turns off the shop's touch. onEnter runs after the popup is
        	// attached, so getParent() is the shop.
        	alertBg.runAction(CCSequence.actions(CCScaleTo.action(0.1f, 1.0f, 1.0f)));
            ((MarketLayer)getParent()).setIsTouchEnabled(false);
        	super.onEnter();
        }
    }

    //가방이 부족할 때 가방 구매 알림창
    private class InsufficientBagSystemAlertLayer extends PopupLayer
    {
		/**
		 * Both language entries hold the same English text.
		 */
		private final String[] label = {"You have not enough bag ! Do you want to buy the item to open more bag",
										"You have not enough bag ! Do you want to buy the item to open more bag"};

		private CCSprite alertBg, normalWarning;
		private CCLabel contents;

    	public InsufficientBagSystemAlertLayer()
        {
    		super(ccColor4B.ccc4(10, 10, 10, 100));

    		// The window hangs under an extra node, which is the only direct child here.
    		CCNode node =  CCNode.node();
    		addChild(node);
    		
    		alertBg = CCSprite.sprite(Util.getTex("market/shop_item_detail_bg.png"));
        	node.addChild(alertBg);
        	alertBg.setAnchorPoint(0.5f, 0.5f);
        	alertBg.setPosition(CCDirector.sharedDirector().winSizeRef().width/2, CCDirector.sharedDirector().winSizeRef().height/2);
        	alertBg.setScaleY(0.0f);
        	
        	CCSprite warningImg = CCSprite.sprite(Util.getTex("stageUI/comingsoon.png"));
    		warningImg.setAnchorPoint(0.0f, 1.0f);
    		warningImg.setPosition(40.0f,Util.revertY(alertBg.getContentSizeRef().height, 53));
    		alertBg.addChild(warningImg);
    		
    		contents = CCLabel.makeLabel(label[ZMOption.getInstance().getLanguage().ordinal()], CGSize.make(450.0f, 300), CCLabel.TextAlignment.LEFT, Util.getMainFontPath(), 30.0f);
            contents.setAnchorPoint(0.0f, 1.0f);
            contents.setPosition(270, alertBg.getContentSizeRef().height/2 + 80);
            alertBg.addChild(contents);

            CCMenuItemSprite itemYes = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_off.png")), CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_on.png")), this, "callBackYes");
            itemYes.setAnchorPoint(0.0f, 1.0f);
            itemYes.setPosition(68.0f,Util.revertY(alertBg.getContentSizeRef().height, 280));
            CCLabel yesLabel = CCLabel.makeLabel("YES", Util.getMainFontPath(), 40.0f);
            yesLabel.setAnchorPoint(0.5f, 0.5f);
            yesLabel.setPosition(itemYes.getContentSizeRef().width/2, itemYes.getContentSizeRef().height/2);
            itemYes.addChild(yesLabel);
            CCMenuItemSprite itemNo = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_off.png")), CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_on.png")), this, "callBackNo");
            itemNo.setAnchorPoint(0.0f, 1.0f);
            itemNo.setPosition(427.0f,Util.revertY(alertBg.getContentSizeRef().height, 280));
            CCLabel noLabel = CCLabel.makeLabel("NO", Util.getMainFontPath(), 40.0f);
            noLabel.setAnchorPoint(0.5f, 0.5f);
            noLabel.setPosition(itemNo.getContentSizeRef().width/2, itemNo.getContentSizeRef().height/2);
            itemNo.addChild(noLabel);

            CCMenu alertMenu = CCMenu.menu(itemYes, itemNo);
            alertMenu.setAnchorPoint(0.0f, 0.0f);
            alertMenu.setPosition(0.0f, 0.0f);
            alertBg.addChild(alertMenu);
            setIsTouchEnabled(true);
        }

        public void callBackYes(Object sender)
        {
        	// The next bag level is cash kind 10 at the current bought count, and it is always
        	// paid in gems.
        	ZMDCashItem cashItem = ZMDataManager.instance().getCashItem(10, ZMUserDataManager.getInstance().getCurrUserData().getPurchasedBagItemIdx());
        	if(cashItem.getPrice() <= ZMUserDataManager.getInstance().getOwnGem())
        	{
        		// The gems are taken only when addBagCount returns true, and only then are the
        		// bags refreshed and the data saved.
        		if(ZMUserDataManager.getInstance().getCurrUserData().addBagCount())
        		{
        			ZMUserDataManager.getInstance().consumeGem(cashItem.getPrice());
                    
                    StatusLayer statusLayer = (StatusLayer)getParent().getParent().getChildByTag(4);
                    if(statusLayer != null) statusLayer.updateBags();

                    ZMUserDataManager.getInstance().save();
        		}
        	}
            // Turns touch back on for the pieces onEnter switched off: the item tab, the top bar
            // and the tab strip.
            if(characterItemLayer != null && characterItemLayer.getVisible()) characterItemLayer.setIsTouchEnabled(true);
            if(isTopBottomBarExist)
            {
            	topBar.setIsTouchEnabled(true);
                // Refreshes the top bar's currency when bars exist. Otherwise the StageLayer's top
                // bar is refreshed.
                topBar.updateSoul();
                topBar.updateGem();
            }
            else ((StageLayer)getParent().getParent().getParent()).updateTopbar();
        	menuList.setIsTouchEnabled(true);
            destroy();
        }

        public void callBackNo(Object sender)
        {
        	// NO turns the same pieces back on without buying anything.
        	menuList.setIsTouchEnabled(true);
        	if(characterItemLayer != null && characterItemLayer.getVisible()) characterItemLayer.setIsTouchEnabled(true);
        	if(isTopBottomBarExist) topBar.setIsTouchEnabled(true);
            destroy();
        }
        
        public void destroy()
        {
        	alertBg.runAction(CCSequence.actions(CCScaleTo.action(0.1f, 1.0f, 0.0f), CCCallFuncN.action(this, "callbackRemove")));
        }
        
        public void callbackRemove(Object sender)
        {
        	removeSelf();
        }
        
        @Override
        public void onEnter()
        {
        	super.onEnter();
            // Clears the selection, so BUY does nothing until a new item is picked.
            selectedItemIndex = -1;
            alertBg.runAction(CCSequence.actions(CCScaleTo.action(0.1f, 1.0f, 1.0f)));
        	// Turns off the tab strip, the visible item tab and the top bar. YES and NO turn them
        	// back on.
        	menuList.setIsTouchEnabled(false);
            if (characterItemLayer != null && characterItemLayer.getVisible())
                characterItemLayer.setIsTouchEnabled(false);
            if(isTopBottomBarExist) topBar.setIsTouchEnabled(false);
        }
    }

    //화폐 구매실패 창
    private class FailToPurchaseSysLayer extends PopupLayer
    {
    	/**
    	 * Message by shortfall type (0 gems, 1 souls, 2 level), then by language ordinal, with
    	 * Korean at index 0 and English at index 1.
    	 */
    	private final String[][] label = { { "해당 아이템을 구매하는데 필요한 GEM이 부족합니다. GEM을 구매하러 가시겠습니까?",
    										   "You need more Gems to buy the item. Would you like to purchase Gem?" },
											{ "해당 아이템을 구매하는데 필요한 SOUL이 부족합니다. SOUL을 구매하러 가시겠습니까?",
											   "You need more Souls to buy the item. Would you like to purchase Soul?" },
											{ "해당 아이템을 구매 할 수 있는 레벨이 아닙니다. EXP BOOSTER를 구매하시겠습니까?",
											   "You need higher level to buy the item. Would you like to purchase EXP BOOSTER?" } };

    	 private final String[] title = { "구매 불가", "Warning" };
    	 /**
    	  * Type codes, chosen by the purchase routines from isGemPrice or the level check.
    	  */
    	 private static final int LACK_OF_GEM = 0, LACK_OF_SOUL = 1, LACK_OF_LEVEL = 2;
    	 private CCSprite alertBg;
    	 private int type;

        public FailToPurchaseSysLayer(int type)
        {
        	super(ccColor4B.ccc4(10, 10, 10, 100));
        	// Stored so YES can pick the tab to open.
        	this.type = type;
        	alertBg = CCSprite.sprite(Util.getTex("market/shop_item_detail_bg.png"));
        	addChild(alertBg);
        	alertBg.setAnchorPoint(0.5f, 0.5f);
        	alertBg.setPosition(CCDirector.sharedDirector().winSizeRef().width/2, CCDirector.sharedDirector().winSizeRef().height/2);
        	alertBg.setScaleY(0.0f);

            CCLabel titleLabel = CCLabel.makeLabel(title[ZMOption.getInstance().getLanguage().ordinal()], Util.getMainFontPath(), 40.0f);
        	titleLabel.setAnchorPoint(1.0f, 1.0f);
            titleLabel.setPosition(718, Util.revertY(alertBg.getContentSizeRef().height, 17));
            alertBg.addChild(titleLabel);
        	
            CCLabel contents = CCLabel.makeLabel(label[type][ZMOption.getInstance().getLanguage().ordinal()], CGSize.make(378, 176), CCLabel.TextAlignment.CENTER, Util.getMainFontPath(), 30.0f);
            contents.setAnchorPoint(0.0f, 1.0f);
            contents.setPosition(290, Util.revertY(alertBg.getContentSizeRef().height, 67));
            alertBg.addChild(contents);
            // The message is drawn in red.
            contents.setColor(ccColor3B.ccRED);

            CCSprite warningImg = CCSprite.sprite(Util.getTex("stageUI/comingsoon.png"));
    		warningImg.setAnchorPoint(0.0f, 1.0f);
    		warningImg.setPosition(40.0f,Util.revertY(alertBg.getContentSizeRef().height, 53));
    		alertBg.addChild(warningImg);

            CCMenuItemSprite itemYes = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_off.png")), CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_on.png")), this, "callBackYes");
            itemYes.setAnchorPoint(0.0f, 1.0f);
            itemYes.setPosition(68.0f,Util.revertY(alertBg.getContentSizeRef().height, 280));

            CCLabel yesLabel = CCLabel.makeLabel("YES", Util.getMainFontPath(), 40.0f);
    		yesLabel.setAnchorPoint(0.5f, 0.5f);
    		yesLabel.setPosition(itemYes.getContentSizeRef().width/2, itemYes.getContentSizeRef().height/2);
    		itemYes.addChild(yesLabel);

            CCMenuItemSprite itemNo = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_off.png")), CCSprite.sprite(Util.getTex("stageUI/all_popup_btn_on.png")), this, "callBackNo");
            itemNo.setAnchorPoint(0.0f, 1.0f);
            itemNo.setPosition(427.0f,Util.revertY(alertBg.getContentSizeRef().height, 280));

            CCLabel noLabel = CCLabel.makeLabel("NO", Util.getMainFontPath(), 40.0f);
    		noLabel.setAnchorPoint(0.5f, 0.5f);
    		noLabel.setPosition(itemNo.getContentSizeRef().width/2, itemNo.getContentSizeRef().height/2);
    		itemNo.addChild(noLabel);

    		CCMenu alertMenu = CCMenu.menu(itemYes, itemNo);
    		alertMenu.setAnchorPoint(0.0f, 0.0f);
    		alertMenu.setPosition(0.0f, 0.0f);
    		alertBg.addChild(alertMenu);

    		setIsTouchEnabled(true);
        }

        public void callBackYes(Object sender)
        {
        	((MarketLayer)getParent()).setIsTouchEnabled(true);
            // A gem or soul shortfall opens the gem and soul tab. A level shortfall opens the item
            // tab, which sells exp boosters.
            switch (type) {
            case LACK_OF_GEM:
                callbackRecharge(null);
                break;
            case LACK_OF_SOUL:
                callbackRecharge(null);
                break;
            case LACK_OF_LEVEL:
                callbackItem(null);
                break;

            default:
                break;
            }
            // Closes after the tab switch. The tab switch does not touch this popup.
            destroy();
        }

        public void callBackNo(Object sender)
        {
        	((MarketLayer)getParent()).setIsTouchEnabled(true);
            // NO only turns touch back on and closes.
            destroy();
        }

        @Override
        public void onEnter()
        {
        	// Scales the window open from the flat state set in the constructor.
        	alertBg.runAction(CCSequence.actions(CCScaleTo.action(0.1f, 1.0f, 1.0f)));
        	super.onEnter();
        }
        
        public void destroy()
        {
        	// Squashes the window over 0.1 s, then callbackRemove detaches the popup.
        	alertBg.runAction(CCSequence.actions(CCScaleTo.action(0.1f, 1.0f, 0.0f), CCCallFuncN.action(this, "callbackRemove")));
        }

        public void callbackRemove(Object sender)
        {
        	removeSelf();
        }
    }
}
