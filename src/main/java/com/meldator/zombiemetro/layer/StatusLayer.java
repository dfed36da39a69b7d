/*
 * Builds the character status screen: a stats panel, six equipment slots, a bagged inventory, a
 * skill catalog and an equipped-skill panel, with two tabs switching between the inventory and
 * skill views. Tapping a slot opens a PopupDetailLayer, whose buttons call ZMUserDataManager to
 * equip, remove, sell or use, then redraw the affected slots and save. The inner layers share the
 * outer class's toggle arrays and reach each other's selection indices, so an action in one panel
 * redraws slots owned by another. isPlaying switches between use inside a running round, where
 * skill changes are blocked and closing returns to GameUILayer, and use outside one, where closing
 * pops the scene. Popups turn off touch underneath when they enter and restore it when they close.
 */
package com.meldator.zombiemetro.layer;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.meldator.zombiemetro.data.ZMDCashItem;
import com.meldator.zombiemetro.data.ZMDLevel;
import com.meldator.zombiemetro.data.ZMDPlayer;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.data.ZMItem;
import com.meldator.zombiemetro.data.ZMLevelManager;
import com.meldator.zombiemetro.data.ZMSkill;
import com.meldator.zombiemetro.data.ZMSkillManager;
import com.meldator.zombiemetro.guildpack.LayoutManager;
import com.meldator.zombiemetro.scene.GameScene;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.type.ZMItemEffectType;
import com.meldator.zombiemetro.type.ZMItemType;
import com.meldator.zombiemetro.type.ZMPlayerType;
import com.meldator.zombiemetro.type.ZMSkillEffectType;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

/**
 * Built with two flags: isBottomTopBtnExist adds its own top and bottom bars plus back-key
 * handling, and isPlaying marks use from inside a running round. All visible content except those
 * bars sits in layerNode.
 */
public class StatusLayer extends CCLayer{
	/**
	 * Marker for no selection in every selection index; each setter tests for a value of 0 or more
	 * before indexing an array, so -1 never reaches one.
	 */
	private static final int kSelectedNone = -1;
	/**
	 * Child tag for the image inside a slot toggle, also passed as its z-order in addChild;
	 * redraws and removals find the slot image by this tag.
	 */
	private static final int TAG_ITEM_SPRITE = 0x01;
	/**
	 * Tag of the selected-frame overlay inside each skill-catalog toggle.
	 */
	private static final int TAG_SKILL_ICON =0x2;
	/**
	 * Tag given to every popup this screen opens; setVisible looks for a direct child carrying it.
	 */
	private static final int POPUP_LAYER = 5;
	
	/**
	 * Holds all screen content and is moved by -20 on y. The top and bottom bars are added to the
	 * StatusLayer itself, so they are not moved. Popups opened by the inner panels also land here,
	 * because the panels add them to their getParent().
	 */
	private CCLayer layerNode  = CCLayer.node();
	
	/**
	 * The five panels. The constructor builds them in an order that matters: skillLayer must exist
	 * before equipSkillLayer, whose constructor marks equipped skills in it.
	 */
	private ItemDetailLayer itemDetailLayer;
	private EquipLayer equipLayer;
	private EquipSkillLayer equipSkillLayer;
	private SkillLayer skillLayer;
	private InventoryLayer inventoryLayer;

	private CCSprite character;
	/**
	 * Body art per character, indexed by getCurrentUserIndex(); there are two entries, so the
	 * index must be 0 or 1.
	 */
	private String[] characterImg = {"status/dennis_body.png", "status/yoa_body.png"};

	private BottomBarLayer bottomBar;
	/**
	 * Both bars are created only when isBottomTopBtnExist is true and are null otherwise. In that
	 * case, top-bar refreshes go through the parent StageLayer instead.
	 */
	private CommonTopBarLayer2 topBar;
	private CommonBottomBarLayer cBottomBar;
	
	/**
	 * True when the screen is opened during a round. It hides the sell button, blocks equipping
	 * and removing skills, and blocks selecting equipped skill slots. It also sends USE buffs to
	 * the running game UI instead of setting a buff timer, and makes close return to GameUILayer.
	 */
	private boolean isPlaying;
	
	/**
	 * Tab menu holding skillBtn and inventoryBtn; it is switched along with the screen's touch.
	 */
	private CCMenu skiInvMenu;
	CCMenuItemToggle skillBtn;
	CCMenuItemToggle inventoryBtn;

	
	/**
	 * Every field initializer has run before this body, including the slot arrays declared at the
	 * end of the class, so the inner panels can fill those arrays. The screen ends up on the
	 * inventory tab.
	 */
	public StatusLayer(boolean isBottomTopBtnExist, boolean isPlaying) {
		super();

		itemDetailLayer = new ItemDetailLayer();
		equipLayer = new EquipLayer();
		inventoryLayer = new InventoryLayer();
		skillLayer = new SkillLayer();
		equipSkillLayer = new EquipSkillLayer();

		// Calls the CCLayer version directly, because this class's override reads skiInvMenu,
		// which stays null until makeButton runs.
		super.setIsTouchEnabled(true);

		layerNode.setPosition(0 , -20);
		layerNode.setAnchorPoint(CGPoint.zero());

		addChild(layerNode);
		
		// Back-key handling calls callBackClose, which needs the bars that exist only in this
		// mode.
		if (isBottomTopBtnExist)
			setIsKeyEnabled(true);
		
		// Set before makeButton, which reads isBottomTopBtnExist to decide whether to build the
		// bars.
		this.isBottomTopBtnExist = isBottomTopBtnExist;
		this.isPlaying = isPlaying;
		makeBackground();

		// Added after the background and character, so the panels draw above them; among the
		// panels, equipLayer is added last.
		layerNode.addChild(itemDetailLayer);
		layerNode.addChild(inventoryLayer);
		layerNode.addChild(skillLayer);		
		layerNode.addChild(equipSkillLayer);
		layerNode.addChild(equipLayer);
		
		// makeButton must come before callbackInventoryBtn, which sets the toggles' selected
		// indices. That call opens the inventory tab and runs layerExit on the skill-slot panel,
		// whose background already has y scale 0. It also plays the button sound.
		makeButton();
		callbackInventoryBtn(null);
	}
	
	/**
	 * Adds the background first, then the character body at x 359, the inventory-tab position; the
	 * skill tab slides the body to 248.
	 */
	private void makeBackground(){
		CCSprite background = CCSprite.sprite(Util.getTex("stageUI/bg.png"));
		background.setAnchorPoint(0, 0);
		background.setPosition(0,0);
		layerNode.addChild(background);
		
		character  = CCSprite.sprite(Util.getTex(characterImg[ZMUserDataManager.getInstance().getCurrentUserIndex()]));
		character.setAnchorPoint(0, 1);
		character.setPosition(359, Util.revertY(96));
		layerNode.addChild(character);
	}
	
	private void makeTopBottomButtons(){
	}
	
	/**
	 * Builds two toggles with state 0 as the off art and state 1 as the on art. Each tab callback
	 * sets both indices, so the active tab shows state 1 and the other shows state 0.
	 */
	private void makeButton(){
		CCMenuItemSprite item1 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/sub_btn_invl_off.png")), 
				CCSprite.sprite(Util.getTex("status/sub_btn_invl_off.png")));
		CCMenuItemSprite item2 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/sub_btn_invl_on.png")), 
				CCSprite.sprite(Util.getTex("status/sub_btn_invl_on.png")));
		 inventoryBtn = CCMenuItemToggle.item(this, "callbackInventoryBtn", item1, item2);
		inventoryBtn.setAnchorPoint(0, 1);
		inventoryBtn.setPosition(758,Util.revertY(97));
		
		CCMenuItemSprite item3 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/sub_btn_skill_off.png")), 
				CCSprite.sprite(Util.getTex("status/sub_btn_skill_off.png")));
		CCMenuItemSprite item4 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/sub_btn_skill_on.png")), 
				CCSprite.sprite(Util.getTex("status/sub_btn_skill_on.png")));
		 skillBtn = CCMenuItemToggle.item(this, "callbackSkillBtn", item3, item4);
		skillBtn.setAnchorPoint(0, 1);
		skillBtn.setPosition(952,Util.revertY(97));
		
		skiInvMenu = CCMenu.menu(skillBtn, inventoryBtn);
		skiInvMenu.setAnchorPoint(0, 0);
		skiInvMenu.setPosition(0, 0);
		layerNode.addChild(skiInvMenu);
		// The top bar receives callBackClose by name as its close target.
		if (isBottomTopBtnExist){
			topBar = new CommonTopBarLayer2("Character", this, "callBackClose");
			addChild(topBar);
			cBottomBar = new CommonBottomBarLayer(this,"SELECT", "callbakcRightBtn");
			addChild(cBottomBar);
		}
	}
		
	/**
	 * Bottom bar that starts 151 below its resting y and slides up to 0 over 0.2s on enter;
	 * callbackExit slides it back down over 0.4s. The second bar image is a child of the first,
	 * placed at the first's right edge, so both move together.
	 */
	public class BottomBarLayer extends CCLayer{
		private CCSprite bottomBarBg1 =CCSprite.sprite(Util.getTex("stageUI/bottom_bar1.png"));
		
		public BottomBarLayer() {
			bottomBarBg1.setAnchorPoint(0,0);
			bottomBarBg1.setPosition(0, -151);
			addChild(bottomBarBg1);
			
			CCSprite bottomBarBg2 = CCSprite.sprite(Util.getTex("stageUI/bottom_bar2.png"));
			bottomBarBg2.setAnchorPoint(0, 0);
			bottomBarBg2.setPosition(bottomBarBg1.getContentSizeRef().width, 0);
			bottomBarBg1.addChild(bottomBarBg2);
		}
		
		public void callbackExit(){
			bottomBarBg1.runAction(CCMoveTo.action(0.4f, CGPoint.ccp(0,-151)));
		}
		
		@Override
		public void onEnter(){
			super.onEnter();
			bottomBarBg1.runAction(CCMoveTo.action(0.2f, CGPoint.ccp(0,0)));
		}
	}
		
	/**
	 * Returns true only for the back key, after closing the screen; every other key is reported as
	 * unhandled.
	 */
	@Override
	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false; 
		if(KeyEvent.KEYCODE_BACK == keyCode){
			this.callBackClose(null);
			ret = true;
		}
		return ret;
	}

	/**
	 * Saves user data on every exit except during the tutorial, before the base class detaches.
	 */
	@Override
	public void onExit() {
		if (!ZMGameUtil.isTutorial())
			ZMUserDataManager.getInstance().save();
		super.onExit();
	}
	
	/**
	 * Removes a direct child tagged POPUP_LAYER if one is present, then makes touch follow
	 * visibility.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (this.getChildByTag(POPUP_LAYER) != null) this.getChildByTag(POPUP_LAYER).removeSelf();
		setIsTouchEnabled(visible);
		super.setVisible(visible);
	}
	
	/**
	 * Only the visible tab's panels are switched: inventory and equipment when inventoryLayer is
	 * visible, otherwise the catalog and skill slots when skillLayer is. The tab menu and this
	 * layer are switched in either case, so a hidden tab stays off when a popup turns touch back
	 * on.
	 */
	@Override
	public void setIsTouchEnabled(boolean enabled) {
		if (inventoryLayer.getVisible()){
			inventoryLayer.setIsTouchEnabled(enabled);
			equipLayer.setIsTouchEnabled(enabled);
		} else if (skillLayer.getVisible()) {
			skillLayer.setIsTouchEnabled(enabled);
			equipSkillLayer.setIsTouchEnabled(enabled);
		}
		skiInvMenu.setIsTouchEnabled(enabled);
		super.setIsTouchEnabled(enabled);
	}
	
	/**
	 * Switches to the skill tab at once: inventory and equipment are hidden and lose touch, and
	 * the catalog and skill-slot panel appear. The character slides to x 248 over 0.2s, while
	 * layerEnter waits 0.2s before growing the slot panel, so the panel opens after the character
	 * has moved.
	 */
	public void callbackSkillBtn(Object sender){
		inventoryBtn.setSelectedIndex(0);
		skillBtn.setSelectedIndex(1);
		
		inventoryLayer.setVisible(false);
		inventoryLayer.setIsTouchEnabled(false);
		
		equipLayer.setVisible(false);
		equipLayer.setIsTouchEnabled(false);
		skillLayer.setVisible(true);
		skillLayer.setIsTouchEnabled(true);
		
		equipSkillLayer.setVisible(true);
		equipSkillLayer.setIsTouchEnabled(true);
		character.runAction(CCMoveTo.action(0.2f, CGPoint.ccp(248, Util.revertY(96))));
		equipSkillLayer.layerEnter();
		ZMSoundManager.getInstance().playButton(2);
	}
	
	/**
	 * Reverse of callbackSkillBtn, staged in time. layerExit shrinks the skill-slot panel over
	 * 0.2s, the character waits 0.2s and then slides back to 359 over 0.2s, and only then does
	 * callbackVisible show equipLayer. equipSkillLayer is hidden by its own callbackInvisible, not
	 * here.
	 */
	public void callbackInventoryBtn(Object sender){
		inventoryBtn.setSelectedIndex(1);
		skillBtn.setSelectedIndex(0);
		
		inventoryLayer.setVisible(true);
		inventoryLayer.setIsTouchEnabled(true);
		
		skillLayer.setVisible(false);
		skillLayer.setIsTouchEnabled(false);
		
		equipSkillLayer.layerExit();
		character.runAction(CCSequence.actions(CCDelayTime.action(0.2f),CCMoveTo.action(0.2f, CGPoint.ccp(359, Util.revertY(96))),CCCallFuncN.action(this, "callbackVisible")));
		ZMSoundManager.getInstance().playButton(2);
	}
	
	/**
	 * Runs at the end of the character slide; equipLayer stays hidden until then.
	 */
	public void callbackVisible(Object sender){
		equipLayer.setVisible(true);
		equipLayer.setIsTouchEnabled(true);
	}
	
	/**
	 * Forwarders that let callers outside this class refresh the inventory, the bag buttons and
	 * the skill locks.
	 */
	public void updateInventory(){
		inventoryLayer.updateInventory();
	}
	
	public void updateBags(){
		inventoryLayer.updateBags();
	}
	
	public void updateSkills(){
		equipSkillLayer.updateSkills();
	}
	
	/**
	 * Detail popup for an item or a skill, and the flags decide what the index means. With isItem
	 * and isEquip it is an owned-item index, bag*12+slot. With isItem alone it is an equipment
	 * slot. With isEquip alone it is a skill catalog index, and with neither it is an
	 * equipped-skill slot. callbackEquipButton branches on the same pair.
	 */
	private class PopupDetailLayer extends CCLayer{
		private CCSprite bg;
		private ZMItem item;
		private CCMenuItemSprite equipBtn;
		private CCLabel buttonLabel;
		private CCMenuItemSprite sellBtn;
		private CCLabel sellLabel;
		private ZMSkill skill;
		
		boolean isItem;
		boolean isEquip;
		
		/**
		 * Everything is built at y scale 0; onEnter grows it to full size.
		 */
		public PopupDetailLayer(int index, boolean isItem, boolean isEquip) {
			this.isItem = isItem;
			this.isEquip = isEquip;
			makeBackGround(index);
			this.setIsTouchEnabled(true);
		}
		
		/**
		 * Content goes on bg so the scale animation carries it. The item or skill part must be
		 * built before the cash check, which reads item. For a cash type opened from the
		 * inventory, the equip and sell controls are hidden and only the two buff types get a USE
		 * button. A resurrection or potion popup therefore has no action button.
		 */
		private void makeBackGround(int index){
			bg = CCSprite.sprite(Util.getTex("status/popup_detail_bg.png"));
			bg.setAnchorPoint(0.5f, 0.5f);
			// Centered 40 to the right of screen center.
			bg.setPosition(Util.getScreenSize().width/2 + 40,Util.getScreenSize().height/2);
			addChild(bg);
			
			bg.setScaleY(0);
			
			if(this.isItem){
				_makeItemBackGround(index);
			}else{
				_makeSkillBackGround(index);
			}
			
			_makeButton();
			
			if(isEquip && isItem 
				&& (item.getType() == ZMItemType.CASH_BUF_DROP || item.getType() == ZMItemType.CASH_BUF_EXP 
					|| item.getType() == ZMItemType.CASH_RESURRECTION || item.getType() == ZMItemType.POTION)){
				equipBtn.setVisible(false);
				buttonLabel.setVisible(false);
				sellBtn.setVisible(false);
				sellLabel.setVisible(false);
				if(item.getType() == ZMItemType.CASH_BUF_DROP || item.getType() == ZMItemType.CASH_BUF_EXP ) _makeCashItemButton();
			}
		}
		
		/**
		 * Placed exactly where equipBtn sits, and its label is centered using equipBtn's size;
		 * both buttons use the same art, so the USE button takes the hidden button's place. It
		 * lives in its own menu on bg.
		 */
		private void _makeCashItemButton(){
			CCMenuItemSprite useBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/popup_btn_off.png")),
					CCSprite.sprite(Util.getTex("status/popup_btn_on.png")), this, "callbackUseButton");
			useBtn.setAnchorPoint(0,1);
			useBtn.setPosition(equipBtn.getPosition().x, equipBtn.getPosition().y);
			
			CCLabel useLabel = CCLabel.makeLabel("USE", Util.getMainFontPath(), 25);
			useLabel.setAnchorPoint(0.5f, 0.5f);
			useLabel.setPosition(equipBtn.getContentSizeRef().width/2,equipBtn.getContentSizeRef().height/2);
			useBtn.addChild(useLabel);
			
			CCMenu useMenu = CCMenu.menu(useBtn);
			useMenu.setAnchorPoint(0, 0);
			useMenu.setPosition(0,0);
			bg.addChild(useMenu);
		}
		
		/**
		 * Both buttons share a y derived from bg's height, with sell at x 30 and equip at x 270.
		 * Sell starts hidden. isEquip sets the label to EQUIP or REMOVE.
		 */
		private void _makeButton(){
			//Equip Button
			equipBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/popup_btn_off.png")),
					CCSprite.sprite(Util.getTex("status/popup_btn_on.png")), this, "callbackEquipButton");
			equipBtn.setAnchorPoint(0,1);
			equipBtn.setPosition(270, Util.revertY(bg.getContentSizeRef().height, 205));
			
			buttonLabel = CCLabel.makeLabel("EQUIP", Util.getMainFontPath(), 25);
			buttonLabel.setAnchorPoint(0.5f, 0.5f);
			buttonLabel.setPosition(equipBtn.getContentSizeRef().width/2,equipBtn.getContentSizeRef().height/2 - 4);
			equipBtn.addChild(buttonLabel);
			
			//Sell Button
			sellBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/popup_btn_off.png")), 
					CCSprite.sprite(Util.getTex("status/popup_btn_on.png")),  this, "callbackSellButton");
			sellBtn.setAnchorPoint(0,1);
			sellBtn.setPosition(30, Util.revertY(bg.getContentSizeRef().height, 205));
			sellBtn.setVisible(false);
			
			sellLabel = CCLabel.makeLabel("SELL", Util.getMainFontPath(), 25);
			sellLabel.setAnchorPoint(0.5f, 0.5f);
			sellLabel.setPosition(sellBtn.getContentSizeRef().width/2, sellBtn.getContentSizeRef().height/2 - 4);
			sellBtn.addChild(sellLabel);
			sellLabel.setVisible(false);
			
			if(this.isEquip){
				buttonLabel.setString("EQUIP");
			}else{
				buttonLabel.setString("REMOVE");
			} 
			// Selling is offered only for an owned item outside a round.
			if(this.isEquip && this.isItem && !isPlaying){
				sellBtn.setVisible(true);
				sellBtn.setIsEnabled(true);
				sellLabel.setVisible(true);
			}
			
			CCMenu btn = CCMenu.menu(equipBtn, sellBtn);
			btn.setAnchorPoint(0, 0);
			btn.setPosition(0,0);
			bg.addChild(btn);
		}
		
		/**
		 * With isEquip, the skill is read from the ZMSkillManager catalog; otherwise it is the
		 * skill in the user's equipped slot. Both the name label and the effect label show the
		 * skill type, and the description is chosen by the ordinal of the current language option.
		 */
		private void _makeSkillBackGround(int index){
			if(this.isEquip){
				skill = ZMSkillManager.instance().getSkill(index);
			}else{
				skill = ZMUserDataManager.getInstance().getCurrUserData().getSkill(index);
			}
			CCLabel itemName = CCLabel.makeLabel(skill.getType()+"", Util.getMainFontPath(), 30);
			itemName.setAnchorPoint(1,1);
			itemName.setPosition(bg.getContentSizeRef().width - 20, Util.revertY(bg.getContentSizeRef().height, 30));
			bg.addChild(itemName);
			
			CCSprite itemImg = CCSprite.sprite(Util.getTex(skill.getSprite()));
			itemImg.setAnchorPoint(0,1);
			itemImg.setPosition(44, Util.revertY(bg.getContentSizeRef().height, 101));
			bg.addChild(itemImg);
			
			CCLabel itemEffValue = CCLabel.makeLabel(String.valueOf(skill.getValue()), Util.getMainFontPath(), 20);
			itemEffValue.setAnchorPoint(1,1);
			itemEffValue.setPosition(bg.getContentSizeRef().width - 20, itemImg.getPosition().y - 15);
			bg.addChild(itemEffValue);
			
			CCLabel itemEffName = CCLabel.makeLabel(skill.getType().toString(), Util.getMainFontPath(), 20);
			itemEffName.setAnchorPoint(1,1);
			itemEffName.setPosition(itemEffValue.getPosition().x - 100, itemEffValue.getPosition().y);
			bg.addChild(itemEffName);
			
			CCLabel content = CCLabel.makeLabel(skill.getContent(ZMOption.getInstance().getLanguage().ordinal()), CGSize.make(320, 300), CCLabel.TextAlignment.LEFT, Util.getMainFontPath(), 20);
			content.setAnchorPoint(1,1);
			content.setPosition(bg.getContentSizeRef().width - 20, itemEffName.getPosition().y - itemEffName.getContentSizeRef().height - 20);
			bg.addChild(content);
		}
		
		/**
		 * With isEquip, the item is read from the owned list; otherwise from the equipped slots.
		 * Equipment types list each nonzero effect, while cash types show a count and a
		 * description taken from the matching cash item entry.
		 */
		private void _makeItemBackGround(int index){
			if(this.isEquip){
				item = ZMUserDataManager.getInstance().getCurrUserData().getOwnItem(index);
			}else{
				item = ZMUserDataManager.getInstance().getCurrUserData().getEquipItem(index);
			}
			CCLabel itemName = CCLabel.makeLabel(item.getItemName(), CGSize.make(400, 150), CCLabel.TextAlignment.RIGHT, Util.getMainFontPath(), 25);
			itemName.setAnchorPoint(1,1);
			itemName.setPosition(bg.getContentSizeRef().width - 20, Util.revertY(bg.getContentSizeRef().height, 25));
			bg.addChild(itemName);
			
			CCSprite itemImg = CCSprite.sprite(Util.getTex(item.getSprite(false)));
			itemImg.setAnchorPoint(0,1);
			itemImg.setPosition(44, Util.revertY(bg.getContentSizeRef().height, 101));
			bg.addChild(itemImg);
			// Scales the image to 100 wide whatever its texture size; a 200-wide texture, for
			// example, gets scale 0.5.
			itemImg.setScale((float) (100.0 / itemImg.getContentSizeRef().width));
			
			// Placeholder text; it is hidden for equipment and replaced by the cash description
			// otherwise.
			CCLabel introLabel = CCLabel.makeLabel(" ", CGSize.make(300, 250), CCLabel.TextAlignment.RIGHT, Util.getMainFontPath(), 20);
			introLabel.setAnchorPoint(1,1);
			introLabel.setPosition(bg.getContentSizeRef().width - 20, itemImg.getPosition().y - 15);
			bg.addChild(introLabel);	
			
			ZMDCashItem cashItem = null;

			// Equipment is every type whose ordinal is not above ACCESSARY, so this test depends
			// on the declared order of ZMItemType.
			if(item.getType().ordinal() <= ZMItemType.ACCESSARY.ordinal()){ // 장비
				// Counts only the rows shown, so zero effects leave no gap. With a label height of
				// 24, the third shown row sits 15 + 2*29 = 73 below the image top.
				int i = 0;
				for(ZMItemEffectType effType : ZMItemEffectType.values()) {
					float effect = item.getEffect(effType);
					if (effect != 0) {
						CCLabel itemEffValue = CCLabel.makeLabel(String.valueOf(effect), Util.getMainFontPath(), 20);
						itemEffValue.setAnchorPoint(1, 1);
						itemEffValue.setPosition(bg.getContentSizeRef().width - 20, itemImg.getPosition().y - 15 - i * (itemEffValue.getContentSizeRef().height + 5));
						bg.addChild(itemEffValue);

						CCLabel itemEffName = CCLabel.makeLabel(effType.toString(), Util.getMainFontPath(), 20);
						itemEffName.setAnchorPoint(1, 1);
						itemEffName.setPosition(itemEffValue.getPosition().x - 100, itemEffValue.getPosition().y);
						bg.addChild(itemEffName);

						i++;
					}
				}
				introLabel.setVisible(false);
			}else{ // 캐시 아이템	
				CCLabel itemCount = CCLabel.makeLabel(item.getItemCount()+"", Util.getMainFontPath(), 15);
				itemCount.setAnchorPoint(0.5f, 0.5f);
				itemCount.setPosition(120, Util.revertY(bg.getContentSizeRef().height, 179));
				bg.addChild(itemCount);
				
				// Buff items are matched by exact float comparison against 1.3f and 1.5f, which
				// picks one of two cash item entries per buff kind. A rate matches only when it is
				// stored as exactly that float value.
				if(item.getType() == ZMItemType.CASH_BUF_DROP){
					if(item.getDropRate() == 1.3f) cashItem = ZMDataManager.instance().getCashItem(4, 0);
					else if(item.getDropRate() == 1.5f) cashItem = ZMDataManager.instance().getCashItem(5, 0);
				}else if(item.getType() == ZMItemType.CASH_BUF_EXP){
					if(item.getExpRate() == 1.3f) cashItem = ZMDataManager.instance().getCashItem(2, 0);
					else if(item.getExpRate() == 1.5f) cashItem = ZMDataManager.instance().getCashItem(3, 0);
				}else if(item.getType() == ZMItemType.CASH_RESURRECTION){
					cashItem = ZMDataManager.instance().getCashItem(6, 0);
				}else if(item.getType() == ZMItemType.POTION){
					cashItem = ZMDataManager.instance().getCashItem(11, 0);
				}
				// Description in the current language, taken from the chosen cash entry.
				introLabel.setString(cashItem.getContent(ZMOption.getInstance().getLanguage().ordinal(), true));
			}	
		}
	
		/**
		 * Reached only for the two buff types, since only they get the USE button; any type other
		 * than the drop buff is handled as the exp buff. The owned index comes from getCashItemIdx
		 * by type and rate. The active rate is then set and the count drops by one, for example
		 * from 3 to 2.
		 */
		public void callbackUseButton(Object sender){
			int itemIdx;
			if(item.getType() == ZMItemType.CASH_BUF_DROP){
				itemIdx = ZMUserDataManager.getInstance().getCurrUserData().getCashItemIdx(item.getType(), item.getDropRate());
				ZMUserDataManager.getInstance().getCurrUserData().setDropRate(item.getDropRate());
			}else{
				itemIdx = ZMUserDataManager.getInstance().getCurrUserData().getCashItemIdx(item.getType(), item.getExpRate());
				ZMUserDataManager.getInstance().getCurrUserData().setExpRate(item.getExpRate());
			}
			
			ZMUserDataManager.getInstance().getCurrUserData().setCashItemCount(itemIdx, ZMUserDataManager.getInstance().getCurrUserData().getOwnItem(itemIdx).getItemCount() - 1);

			// During play, the buff goes to the effect layer tagged GameUILayer.TAG_CASH_ITEM under the
			// scene's child tagged GameScene.GAMEUI_LAYER. That layer is created on first use and reused
			// afterwards.
			if (isPlaying){
				if (CCDirector.sharedDirector().getRunningScene().getChildByTag(GameScene.GAMEUI_LAYER).getChildByTag(GameUILayer.TAG_CASH_ITEM) == null){
					CashItemEffectLayer cashItemEff = new CashItemEffectLayer();
					cashItemEff.setItemBuff(item.getType());
					CCDirector.sharedDirector().getRunningScene().getChildByTag(GameScene.GAMEUI_LAYER).addChild(cashItemEff);
					cashItemEff.setTag(GameUILayer.TAG_CASH_ITEM);
				} else {
					((CashItemEffectLayer)CCDirector.sharedDirector().getRunningScene().getChildByTag(GameScene.GAMEUI_LAYER).getChildByTag(GameUILayer.TAG_CASH_ITEM)).setItemBuff(item.getType());
				}
			} else {
				// Outside a round, a buff time of 30*60 = 1800 is set for the type instead.
				ZMUserDataManager.getInstance().getCurrUserData().setBufTime(item.getType(), 30*60);
			}
			// Redraws the inventory so the slot's count label shows the new amount, then saves
			// before the popup closes.
			inventoryLayer.updateInventory();
			ZMUserDataManager.getInstance().save();
			bg.runAction(CCSequence.actions(CCScaleTo.action(0.2f, 1.0f, 0), CCCallFuncN.action(this, "callbackRemove")));
			ZMSoundManager.getInstance().playButton(4);
		}
		
		/**
		 * Four branches from isItem and isEquip, matching the popup's index meanings. Every branch
		 * then saves, shrinks the popup and removes it in callbackRemove.
		 */
		public void callbackEquipButton(Object sender){
			if(isItem && this.isEquip){
				// The absolute owned index is slot + bag * 12; for example, bag 1, slot 5 gives
				// 17. A result of 0 or more is the equipment slot the item went into.
				int idx = ZMUserDataManager.getInstance().getCurrUserData().equipItem(inventoryLayer.getSelectedIdx() + inventoryLayer.getSelectedBagIdx() * kMAX_INVENTORY_SLOTS);
				
				if(idx >= 0){
					inventoryLayer.updateEquiped(idx);
				}else{
					// On a negative result, the item's type ordinal is used as its equipment slot:
					// that slot is emptied through equipOffItem and the equip is retried.
					// Accessories get no retry.
					int equipType = ZMUserDataManager.getInstance().getCurrUserData().getOwnItem(inventoryLayer.getSelectedIdx() 
							+ inventoryLayer.getSelectedBagIdx() * kMAX_INVENTORY_SLOTS).getType().ordinal();
					
					if(equipType != ZMItemType.ACCESSARY.ordinal()){
						if(equipLayer.equipOffItem(equipType) >= 0){							
							int equipIdx = ZMUserDataManager.getInstance().getCurrUserData().equipItem(inventoryLayer.getSelectedIdx() 
									+ inventoryLayer.getSelectedBagIdx() * kMAX_INVENTORY_SLOTS);
							inventoryLayer.updateEquiped(equipIdx);
						}
					}
				}
				// updateEquiped reads selectedInventoryIdx to clear the old slot, so the selection
				// is cleared only after it has run.
				itemDetailLayer.updateDetail(null);
				inventoryLayer.setSelectedInventoryIdx(kSelectedNone);
			}else if(isItem && !this.isEquip){
				// Moves the selected equipped item back to the inventory and drops the equipment
				// selection.
				equipLayer.equipOffItem(equipLayer.getSelectedEquipIdx());
				equipLayer.setSelectedEquipIdx(kSelectedNone);
			}else if(!isItem && this.isEquip){
				// Skills change only outside a round. On success, the slot gets the skill image at
				// 0.7 scale under TAG_ITEM_SPRITE.
				if(!isPlaying){
					int equipIdx = ZMUserDataManager.getInstance().getCurrUserData().equipSkill(ZMSkillManager.instance().getSkill(skillLayer.getSelectedSkillIdx()));
					if(equipIdx >= 0){
						ZMSkill skill = ZMUserDataManager.getInstance().getCurrUserData().getSkill(equipIdx);
						
						CCSprite skillSprite = CCSprite.sprite(Util.getTex(skill.getSprite())); 
						skillSprite.setAnchorPoint(0.5f, 0.5f);
						skillSprite.setPosition(itemMySkills[equipIdx].getContentSizeRef().width/2, itemMySkills[equipIdx].getContentSizeRef().height/2);
						itemMySkills[equipIdx].addChild(skillSprite, TAG_ITEM_SPRITE, TAG_ITEM_SPRITE);
						skillSprite.setScale(0.7f);
						
						itemDetailLayer.updateDetailWithSkill(null);
					}
				}
				// Re-marks the selected catalog icon with its highlight and frame overlay.
				skillLayer.setSelectedSkillIdx(skillLayer.getSelectedSkillIdx());
			}else if(!isItem && !this.isEquip){
				if(!isPlaying){
					// The skill is read before equipOffSkill, so its type ordinal, which is also
					// its catalog index, is still at hand for setRemoveSkillIdx.
					ZMSkill equipSkill = ZMUserDataManager.getInstance().getCurrUserData().getSkill(equipSkillLayer.getSelectedEquipSkillIdx());
					ZMUserDataManager.getInstance().getCurrUserData().equipOffSkill(equipSkillLayer.getSelectedEquipSkillIdx());
					
					itemDetailLayer.updateStatus();
					itemMySkills[equipSkillLayer.getSelectedEquipSkillIdx()].removeChildByTag(TAG_ITEM_SPRITE, true);
					itemDetailLayer.updateDetailWithSkill(null);
					skillLayer.setRemoveSkillIdx(equipSkill.getType().ordinal());
				}
				equipSkillLayer.setSelectedEquipSkillIdx(kSelectedNone);
			}
			ZMUserDataManager.getInstance().save();
			bg.runAction(CCSequence.actions(CCScaleTo.action(0.2f, 1.0f, 0), CCCallFuncN.action(this, "callbackRemove")));
			ZMSoundManager.getInstance().playButton(4);
		}
		
		/**
		 * Sells by absolute owned index and clears the slot image. Without its own bars, the
		 * screen reaches StageLayer three levels up: layerNode, this StatusLayer, then its parent.
		 * The comparison column is cleared after the close animation starts.
		 */
		public void callbackSellButton(Object sender){
			int idx = inventoryLayer.getSelectedIdx() + inventoryLayer.getSelectedBagIdx() * kMAX_INVENTORY_SLOTS;
			ZMUserDataManager.getInstance().getCurrUserData().sellOwnItem(idx);
			// itemOwns holds only the shown bag's 12 slots, so the slot index is used here rather
			// than the absolute index.
			itemOwns[inventoryLayer.getSelectedIdx()].removeChildByTag(TAG_ITEM_SPRITE, true);
			
			if(!isBottomTopBtnExist) 
				((StageLayer)getParent().getParent().getParent()).updateTopbar();
			else 
				topBar.updateSoul();
			
			inventoryLayer.setSelectedInventoryIdx(kSelectedNone);
			
			ZMUserDataManager.getInstance().save();
			bg.runAction(CCSequence.actions(CCScaleTo.action(0.2f, 1.0f, 0), CCCallFuncN.action(this, "callbackRemove")));
			
			itemDetailLayer.updateDetail(null);
		}
		
		@Override
		public void onEnter(){
			// Disables the status screen's touch while the popup is open. callbackRemove turns it
			// back on.
			super.onEnter();
			// Grows from y scale 0 to full size over 0.2s.
			bg.runAction(CCScaleTo.action(0.2f, 1.0f));
			StatusLayer.this.setIsTouchEnabled(false);
		}
		
		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			// A touch ending on this layer starts the same shrink-and-remove sequence the buttons
			// use.
			bg.runAction(CCSequence.actions(CCScaleTo.action(0.2f, 1.0f, 0), CCCallFuncN.action(this, "callbackRemove")));
			return super.ccTouchesEnded(event);
		}
		
		/**
		 * Runs after the shrink animation. It restores status screen touch before detaching.
		 */
		public void callbackRemove(Object sender){
			StatusLayer.this.setIsTouchEnabled(true);
			removeSelf();
		}
	}
	
	/**
	 * Six equipment slots. Each toggle's tag is its slot index, which is also the index into the
	 * user's equip data.
	 */
	private class EquipLayer extends CCLayer{
		private CCMenu menu;
		
		private int selectedEquipIdx = kSelectedNone;
		
		public EquipLayer() {			
			// Pairs of x and y for each slot, with y passed to Util.revertY like every layout y in
			// this class. The pairs place the slots in two columns, at x 399 and 650, and three
			// rows, at 107, 290 and 474.
			int[][] inventoryPos = {{650, 107},{399, 107},{650, 290},{650, 474},{399, 290},{399, 474}};
			
			for(int i = 0; i < kMAX_EQUIP_SLOTS; i++){
				CCMenuItemSprite item1 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/status_icon_off.png")), 
						CCSprite.sprite(Util.getTex("status/status_icon_off.png")));
				CCMenuItemSprite item2 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/status_icon_on.png")), 
						CCSprite.sprite(Util.getTex("status/status_icon_on.png")));
				itemEquips[i] = CCMenuItemToggle.item(this, "callbackEquip", item1, item2);
				itemEquips[i].setAnchorPoint(0, 1);
				itemEquips[i].setPosition(inventoryPos[i][0],Util.revertY(inventoryPos[i][1]));
				itemEquips[i].setTag(i);
				
				ZMItem item = ZMUserDataManager.getInstance().getCurrUserData().getEquipItem(i);

				if(item != null){
					// An equipped item's image sits on a bg1 backdrop; the pair is kept under
					// TAG_ITEM_SPRITE so a single removal takes both.
					CCSprite itemSpriteBg = CCSprite.sprite(Util.getTex("status/item/bg1.png"));
					itemSpriteBg.setAnchorPoint(0.5f, 0.5f);
					itemSpriteBg.setPosition(itemEquips[i].getContentSizeRef().width/2, itemEquips[i].getContentSizeRef().height/2);
										
					CCSprite itemSprite = CCSprite.sprite(Util.getTex(item.getSprite(false)));
					itemSprite.setAnchorPoint(0, 0);
					itemSpriteBg.addChild(itemSprite);
					
					itemEquips[i].addChild(itemSpriteBg, TAG_ITEM_SPRITE, TAG_ITEM_SPRITE);
				}
			}
			menu = CCMenu.menu(itemEquips);
			menu.setAnchorPoint(0, 0);
			menu.setPosition(0, 0);
			this.addChild(menu);
		}
		
		
		/**
		 * Returns the owned index the item moved to, or a negative value when nothing moved. The
		 * slot image is redrawn only when that index falls in the shown bag: 17 gives bag 17/12 =
		 * 1 and slot 17%12 = 5. The comparison column is cleared either way.
		 */
		public int equipOffItem(int idx){
			int destIdx = ZMUserDataManager.getInstance().getCurrUserData().equipOffItem(idx);
			if(destIdx >= 0){
				itemDetailLayer.updateStatus();
				
				itemEquips[idx].removeChildByTag(TAG_ITEM_SPRITE, true);
				
				if(destIdx / kMAX_INVENTORY_SLOTS == inventoryLayer.getSelectedBagIdx()){
					// slot index within the currently shown bag
					int slotIdx = destIdx % kMAX_INVENTORY_SLOTS;
					ZMItem item = ZMUserDataManager.getInstance().getCurrUserData().getOwnItem(destIdx);	
					CCSprite itemSpriteBg = CCSprite.sprite(Util.getTex("status/item/bg1.png"));
					itemSpriteBg.setAnchorPoint(0.5f, 0.5f);
					itemSpriteBg.setPosition(itemOwns[slotIdx].getContentSizeRef().width/2, itemOwns[slotIdx].getContentSizeRef().height/2);
					
					CCSprite itemSprite = CCSprite.sprite(Util.getTex(item.getSprite(false)));
					itemSprite.setAnchorPoint(0, 0);
					itemSpriteBg.addChild(itemSprite);
					itemOwns[slotIdx].addChild(itemSpriteBg, TAG_ITEM_SPRITE, TAG_ITEM_SPRITE);
				}
			}
			itemDetailLayer.updateDetail(null);
			return destIdx;
		}
		
		/**
		 * Resets every slot toggle and then turns the tapped one on, whatever the toggle's own tap
		 * changed, so exactly one slot is highlighted. The inventory selection is cleared and the
		 * detail panel is updated for the slot's item. An empty slot opens no popup.
		 */
		public void callbackEquip(Object sender){
			int tag = ((CCMenuItem)sender).getTag();

			for(int i = 0; i < kMAX_EQUIP_SLOTS; i++){
				itemEquips[i].setSelectedIndex(0);
			}
	
			selectedEquipIdx = tag;
			inventoryLayer.setSelectedInventoryIdx(kSelectedNone);
			itemDetailLayer.updateDetail(ZMUserDataManager.getInstance().
					getCurrUserData().getEquipItem(selectedEquipIdx));
			
			itemEquips[tag].setSelectedIndex(1);
			
			if(ZMUserDataManager.getInstance().getCurrUserData().getEquipItem(tag) != null){
				PopupDetailLayer popupDetailLayer = new PopupDetailLayer(tag, true, false);
				popupDetailLayer.setTag(POPUP_LAYER);
				getParent().addChild(popupDetailLayer);
				ZMSoundManager.getInstance().playButton(4);
			}
		}
		
		public void setSelectedEquipIdx(int idx){
			// The guard keeps -1 from indexing itemEquips.
			if(selectedEquipIdx >= 0){
				itemEquips[selectedEquipIdx].setSelectedIndex(0);
			}
			selectedEquipIdx = idx;
		}
		public int getSelectedEquipIdx(){
			return selectedEquipIdx;
		}
		
		@Override
		public void setIsTouchEnabled(boolean enabled) {
			// The slot menu is switched together with the layer, so slot taps follow the layer's
			// touch state.
			menu.setIsTouchEnabled(enabled);
			super.setIsTouchEnabled(enabled);
		}
	}
	
	/**
	 * Panel of four equipped-skill slots plus two fixed active-skill icons. It grows from y scale
	 * 0 through layerEnter and shrinks back through layerExit.
	 */
	private class EquipSkillLayer extends CCLayer{
		/**
		 * Lock overlay tag, distinct from TAG_ITEM_SPRITE so that a lock and a skill image can be
		 * removed separately.
		 */
		private static final int TAG_SKILL_LOCK = 0x07;
		
		private CCMenu menu;
		private CCSprite equipSkillBg;
		private int selectedEquipSkillIdx = kSelectedNone;
		
		/**
		 * Active skill art, with one row per character chosen by the current user index and two
		 * icons in each row.
		 */
		private String[][] skillBtnImages = {{"ui_play/skill_de_boom.png","ui_play/skill_de_saw.png"}, {"ui_play/skill_yo_tower.png","ui_play/skill_yo_robot.png"}};
		
		public EquipSkillLayer(){
			equipSkillBg = CCSprite.sprite(Util.getTex("status/popup_skill.png"));
			equipSkillBg.setAnchorPoint(0.5f, 0.5f);
			equipSkillBg.setPosition(Util.getScreenSize().width/2 ,Util.getScreenSize().height/2);
			addChild(equipSkillBg);
			
			equipSkillBg.setScaleY(0);
			
			CCLabel passiveSkill = CCLabel.makeLabel("PASSIVE SKILL", Util.getMainFontPath(), 25);
			passiveSkill.setAnchorPoint(0, 1);
			passiveSkill.setPosition(5, equipSkillBg.getContentSizeRef().height - 12);
			equipSkillBg.addChild(passiveSkill);
			
			// Two slots per row: x counts columns and is reset when i reaches 2. Slot 3 therefore
			// has x 1 and y 1, one slot width right of and one slot height below slot 0.
			int y = 0, x = 0;
			for(int i = 0; i < kMAX_SKILL_SLOT; i++){
				// two slots per row
				if(i == 2){
					y = 1;
					x = 0;
				}
				CCMenuItemSprite item1 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/status_icon_off.png")), 
						CCSprite.sprite(Util.getTex("status/status_icon_off.png")));
				CCMenuItemSprite item2 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/status_icon_on.png")), 
						CCSprite.sprite(Util.getTex("status/status_icon_on.png")));
				itemMySkills[i] = CCMenuItemToggle.item(this, "callbackEquipSkill", item1, item2);
				itemMySkills[i].setAnchorPoint(0, 1);
				itemMySkills[i].setPosition(27 + x * itemMySkills[0].getContentSizeRef().width, Util.revertY(equipSkillBg.getContentSizeRef().height, 41) - y * itemMySkills[i].getContentSizeRef().height);
				itemMySkills[i].setTag(i);
				
				ZMSkill skill = ZMUserDataManager.getInstance().getCurrUserData().getSkill(i);
				
				if(skill != null){
					CCSprite skillSprite = CCSprite.sprite(Util.getTex(skill.getSprite())); 
					skillSprite.setAnchorPoint(0.5f, 0.5f);
					skillSprite.setPosition(itemMySkills[i].getContentSizeRef().width/2, itemMySkills[i].getContentSizeRef().height/2);
					itemMySkills[i].addChild(skillSprite, TAG_ITEM_SPRITE, TAG_ITEM_SPRITE);
					skillSprite.setScale(0.7f);
					
					// Marks the equipped skill in the catalog by its type ordinal, which is why
					// skillLayer must already be built.
					skillLayer.setSelectedSkillIdx(skill.getType().ordinal());
				}
				
				// Slots at or beyond the unlocked count get the lock overlay; with a count of 2,
				// slots 2 and 3 are locked.
				if(i >= ZMUserDataManager.getInstance().getCurrUserData().getSkillCount()){
					CCSprite skillLock = CCSprite.sprite(Util.getTex("status/skillblock.png")); 
					skillLock.setAnchorPoint(0.5f, 0.5f);
					skillLock.setPosition(itemMySkills[i].getContentSizeRef().width/2, itemMySkills[i].getContentSizeRef().height/2);
					itemMySkills[i].addChild(skillLock, TAG_SKILL_LOCK, TAG_SKILL_LOCK);
				}
				x++;
			}
			menu = CCMenu.menu(itemMySkills);
			menu.setAnchorPoint(0, 0);
			menu.setPosition(0, 0);
			equipSkillBg.addChild(menu);
			
			CCLabel activeSkillLabel = CCLabel.makeLabel("ACTIVE SKILL", Util.getMainFontPath(), 25);
			activeSkillLabel.setAnchorPoint(0, 1);
			activeSkillLabel.setPosition(5, Util.revertY(equipSkillBg.getContentSizeRef().height,244));
			equipSkillBg.addChild(activeSkillLabel);
			
			// Display only: these sprites are not menu items and have no callback.
			for(int i = 0; i < 2; i++){
				CCSprite activeSkillBg = CCSprite.sprite(Util.getTex("status/status_icon_off.png"));
				activeSkillBg.setAnchorPoint(0, 1);
				activeSkillBg.setPosition(27 + i * activeSkillBg.getContentSizeRef().width, Util.revertY(equipSkillBg.getContentSizeRef().height, 275));
				equipSkillBg.addChild(activeSkillBg);
				
				CCSprite activeSkill = CCSprite.sprite(Util.getTex(skillBtnImages[ZMUserDataManager.getInstance().getCurrentUserIndex()][i]));
				activeSkill.setAnchorPoint(0.5f, 0.5f);
				activeSkill.setPosition(activeSkillBg.getContentSizeRef().width / 2, activeSkillBg.getContentSizeRef().height / 2);
				activeSkillBg.addChild(activeSkill);				
			}
		}
		
		public void layerEnter(){
			// The 0.2s delay lets the character finish sliding before the panel grows.
			equipSkillBg.runAction(CCSequence.actions(CCDelayTime.action(0.2f), CCScaleTo.action(0.2f, 1)));
		}
		
		public void layerExit(){
			// The panel is hidden and loses touch only after the shrink finishes.
			equipSkillBg.runAction(CCSequence.actions(CCScaleTo.action(0.2f, 1, 0), CCCallFuncN.action(this, "callbackInvisible")));
		}
		
		public void callbackInvisible(Object sender){
			equipSkillLayer.setVisible(false);
			equipSkillLayer.setIsTouchEnabled(false);	
		}
		
		/**
		 * Clears all four highlights first, and during a round it stops there, so no slot stays
		 * selected. Otherwise the tapped slot is selected. A filled slot shows its skill in the
		 * detail panel and opens a removal popup; an empty or locked slot is only highlighted.
		 */
		public void callbackEquipSkill(Object sender){
			int tag = ((CCMenuItem)sender).getTag();
			
			for(int i = 0; i < kMAX_SKILL_SLOT; i++){
				itemMySkills[i].setSelectedIndex(0);
			}
			
			if(!isPlaying){
				selectedEquipSkillIdx = tag;
				itemMySkills[tag].setSelectedIndex(1);
				
				if(ZMUserDataManager.getInstance().getCurrUserData().getSkill(tag) != null){
					itemDetailLayer.updateDetailWithSkill(ZMUserDataManager.getInstance().getCurrUserData().getSkill(selectedEquipSkillIdx));
						
					PopupDetailLayer popupDetailLayer = new PopupDetailLayer(selectedEquipSkillIdx, false, false);
					popupDetailLayer.setTag(POPUP_LAYER);
					getParent().addChild(popupDetailLayer);
					ZMSoundManager.getInstance().playButton(4);
				}
			}
		}
		
		public void setSelectedEquipSkillIdx(int idx){
			if(selectedEquipSkillIdx >= 0){
				itemMySkills[selectedEquipSkillIdx].setSelectedIndex(0);
			}
			selectedEquipSkillIdx = idx;
		}
		
		public int getSelectedEquipSkillIdx(){
			return selectedEquipSkillIdx;
		}
		
		@Override
		public void setIsTouchEnabled(boolean enabled) {
			menu.setIsTouchEnabled(enabled);
			super.setIsTouchEnabled(enabled);
		}
		
		/**
		 * Lifts the lock from every slot below the current unlocked count, for use after more
		 * slots become available; it never adds locks.
		 */
		public void updateSkills(){
			for(int i = 0; i < kMAX_SKILL_SLOT; i++){
				if(i < ZMUserDataManager.getInstance().getCurrUserData().getSkillCount()) itemMySkills[i].removeChildByTag(TAG_SKILL_LOCK, true);
			}
		}
	}
	
	/**
	 * Catalog of nine skills in a 3x3 grid. An icon is in state 1 with its frame overlay visible
	 * when that skill is equipped; the link holds because each tag equals the skill type ordinal
	 * compared against equipped skills.
	 */
	private class SkillLayer extends CCLayer{
		private CCMenu menu;
		
		private int selectedSkillIdx = kSelectedNone;
		public SkillLayer(){
			CCSprite bg = CCSprite.sprite(Util.getTex("status/bg2.png")); 
			bg.setAnchorPoint(0, 1);
			bg.setPosition(759, Util.revertY(96));
			addChild(bg);

			CCLabel skillSetName = CCLabel.makeLabel("PASSIVE", Util.getMainFontPath(), 24);
			skillSetName.setAnchorPoint(0, 1);
			skillSetName.setPosition(10, Util.revertY(bg.getContentSizeRef().height, 92));
			bg.addChild(skillSetName);
			
			for(int i = 0; i < 3; i++){
				for(int j = 0; j < 3; j++){
					// Tag i*3+j, so tag 5 is row 1, column 2. Columns are spaced by the icon width
					// plus 4, and rows are 152 apart.
					int tag = i * 3 + j;
					CCMenuItemSprite item1 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/skill_icon_off.png")), 
							CCSprite.sprite(Util.getTex("status/skill_icon_off.png")));
					CCMenuItemSprite item2 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/skill_icon.png")), 
							CCSprite.sprite(Util.getTex("status/skill_icon.png")));
					itemSkills[tag] = CCMenuItemToggle.item(this, "callbackSkills", item1, item2);
					itemSkills[tag].setAnchorPoint(0, 1);
					itemSkills[tag].setPosition(skillSetName.getPosition().x + j * (itemSkills[0].getContentSizeRef().width + 4) 
							, Util.revertY(bg.getContentSizeRef().height, i * 152 + 120));
					itemSkills[tag].setTag(tag);
					
					// Each catalog index, here 0 through 8, must exist in ZMSkillManager.
					CCSprite skillSprite = CCSprite.sprite(Util.getTex(ZMSkillManager.instance().getSkill(tag).getSprite())); 
					skillSprite.setAnchorPoint(0.5f, 0.5f);
					skillSprite.setPosition(itemSkills[tag].getContentSizeRef().width/2, itemSkills[tag].getContentSizeRef().height/2);
					itemSkills[tag].addChild(skillSprite, TAG_ITEM_SPRITE, TAG_ITEM_SPRITE);
					
					CCSprite skillSelectedIcon = CCSprite.sprite(Util.getTex("status/skill_icon.png"));
					skillSelectedIcon.setAnchorPoint(0, 0);
					skillSelectedIcon.setPosition(0,0);
					skillSelectedIcon.setVisible(false);
					// Child tag TAG_SKILL_ICON is the selected-frame overlay, made visible only for
					// equipped skills.
					itemSkills[tag].addChild(skillSelectedIcon, 2, TAG_SKILL_ICON);
				}
			}
			menu = CCMenu.menu(itemSkills);
			menu.setAnchorPoint(0, 0);
			menu.setPosition(0, 0);
			bg.addChild(menu);
		}		
		@Override
		public void setIsTouchEnabled(boolean visible) {
			// The null check covers any call made before the constructor assigns menu.
			if(menu != null) menu.setIsTouchEnabled(visible);
			super.setIsTouchEnabled(visible);
		}
		
		/**
		 * Tapping does not toggle the mark: the icon is cleared, then set again only if an
		 * equipped slot below getSkillCount holds a skill of this type. Outside a round, the
		 * detail panel shows the skill and the skill-slot selection is cleared. An equip popup
		 * then opens unless every slot is full.
		 */
		public void callbackSkills(Object sender){
			int tag = ((CCNode)sender).getTag();

			itemSkills[tag].setSelectedIndex(0);
			itemSkills[tag].getChildByTag(TAG_SKILL_ICON).setVisible(false);
			
			selectedSkillIdx = tag;
			
			for(int i = 0; i <  ZMUserDataManager.getInstance().getCurrUserData().getSkillCount(); i++){
				ZMSkill equipSkill = ZMUserDataManager.getInstance().getCurrUserData().getSkill(i);
				if(equipSkill != null && equipSkill.getType().ordinal() == tag) {
					itemSkills[tag].setSelectedIndex(1);
					itemSkills[tag].getChildByTag(TAG_SKILL_ICON).setVisible(true);
					break;
				}
			}
			if(!isPlaying){
				itemDetailLayer.updateDetailWithSkill(ZMSkillManager.instance().getSkill(selectedSkillIdx));
				equipSkillLayer.setSelectedEquipSkillIdx(kSelectedNone);
				
				if(!ZMUserDataManager.getInstance().getCurrUserData().isSkillFull()){
					PopupDetailLayer popupDetailLayer = new PopupDetailLayer(selectedSkillIdx, false, true);
					popupDetailLayer.setTag(POPUP_LAYER);
					getParent().addChild(popupDetailLayer);
				}
				ZMSoundManager.getInstance().playButton(4);
			}		
		}
		
		/**
		 * Marks the icon as equipped and records it as selected; idx must be between 0 and 8.
		 */
		public void setSelectedSkillIdx(int idx){
			itemSkills[idx].setSelectedIndex(1);
			itemSkills[idx].getChildByTag(TAG_SKILL_ICON).setVisible(true);
			selectedSkillIdx = idx;
		}
		
		/**
		 * Unmarks the icon without changing the recorded selection.
		 */
		public void setRemoveSkillIdx(int idx){
			itemSkills[idx].setSelectedIndex(0);
			itemSkills[idx].getChildByTag(TAG_SKILL_ICON).setVisible(false);
		}
		
		public int getSelectedSkillIdx(){
			return selectedSkillIdx;
		}
	}
	
	/**
	 * Stats panel. The name, level, EXP and next-EXP values are written once here. Each effect
	 * type gets a row with a total in statusLabel and a comparison value in effLabel, refreshed
	 * later by updateStatus and updateDetail.
	 */
	private class ItemDetailLayer extends CCLayer{
		/**
		 * Indexed by effect ordinal, so MAX_COUNT must cover every ZMItemEffectType value.
		 */
		private CCLabel[] statusLabel = new CCLabel[ZMItemEffectType.MAX_COUNT];
		private CCLabel[] effLabel = new CCLabel[ZMItemEffectType.MAX_COUNT];
		private String[] characterName = {"DENNIS", "YOA"};
		
		public ItemDetailLayer() {
			CCSprite detailBg = CCSprite.sprite(Util.getTex("status/bg1.png"));
			detailBg.setAnchorPoint(0, 1);
			detailBg.setPosition(36,Util.revertY(96));
			addChild(detailBg);
	
			CCLabel characterNameLabel = CCLabel.makeLabel(characterName[ZMUserDataManager.getInstance().getCurrentUserIndex()], Util.getMainFontPath(), 30);
			characterNameLabel.setAnchorPoint(0, 1);
			characterNameLabel.setPosition(24, Util.revertY(detailBg.getContentSizeRef().height, 31));
			detailBg.addChild(characterNameLabel);
						
			CCLabel lvTitle = CCLabel.makeLabel("LV.", Util.getMainFontPath(), 30);
			lvTitle.setAnchorPoint(0, 1);
			lvTitle.setPosition(169, characterNameLabel.getPosition().y);
			detailBg.addChild(lvTitle);

			CCLabel lvLabel = CCLabel.makeLabel("" + ZMUserDataManager.getInstance().getCurrUserData().getUserLevel(), Util.getMainFontPath(), 30);
			lvLabel.setAnchorPoint(0, 1);
			lvLabel.setPosition(lvTitle.getPosition().x + lvTitle.getContentSizeRef().width + 15, lvTitle.getPosition().y);
			detailBg.addChild(lvLabel);
			
			CCLabel expTitle = CCLabel.makeLabel("EXP", Util.getMainFontPath(), 25);
			expTitle.setAnchorPoint(0, 1);
			expTitle.setPosition(characterNameLabel.getPosition().x, Util.revertY(detailBg.getContentSizeRef().height, 88));
			detailBg.addChild(expTitle);
			
			CCLabel expLabel = CCLabel.makeLabel("" + ZMUserDataManager.getInstance().getCurrUserData().getUserExp() , Util.getMainFontPath(), 25);
			expLabel.setAnchorPoint(0, 1);
			expLabel.setPosition(lvTitle.getPosition().x, expTitle.getPosition().y);
			detailBg.addChild(expLabel);
			
			// Next-level EXP for the current character's type and level.
			ZMDLevel levelData = ZMLevelManager.getInstance().getLevelData(ZMPlayerType.values()[ZMUserDataManager.getInstance().getCurrentUserIndex()], ZMUserDataManager.getInstance().getCurrUserData().getUserLevel());
			CCLabel nextExpTitle = CCLabel.makeLabel("NEXT", Util.getMainFontPath(), 25);
			nextExpTitle.setAnchorPoint(0, 1);
			nextExpTitle.setPosition(characterNameLabel.getPosition().x, expTitle.getPosition().y - 33);
			detailBg.addChild(nextExpTitle);
			
			CCLabel nextExpLabel = CCLabel.makeLabel("" + levelData.getNextExp() , Util.getMainFontPath(), 25);
			nextExpLabel.setAnchorPoint(0, 1);
			nextExpLabel.setPosition(expLabel.getPosition().x, nextExpTitle.getPosition().y);
			detailBg.addChild(nextExpLabel);
					
			CCLabel[] effTitle = new CCLabel[ZMItemEffectType.MAX_COUNT];
			
			// One row per effect type, spaced 42 apart, so ordinal 3 sits 126 below the first row.
			// Totals align with the LV. title column, and comparisons are right-aligned 10 inside
			// the panel's edge.
			for(ZMItemEffectType type : ZMItemEffectType.values()){
				effTitle[type.ordinal()] = CCLabel.makeLabel(""+type.toString(), Util.getMainFontPath(), 25);
				effTitle[type.ordinal()].setAnchorPoint(0, 0.5f);
				effTitle[type.ordinal()].setPosition(characterNameLabel.getPosition().x, Util.revertY(detailBg.getContentSizeRef().height, 175) - type.ordinal() * (42));
				detailBg.addChild(effTitle[type.ordinal()]);
				
				statusLabel[type.ordinal()] = CCLabel.makeLabel(" ", Util.getMainFontPath(), 25);
				statusLabel[type.ordinal()].setAnchorPoint(0, 0.5f);
				statusLabel[type.ordinal()].setPosition(lvTitle.getPosition().x, effTitle[type.ordinal()].getPosition().y);
				detailBg.addChild(statusLabel[type.ordinal()]);
				
				effLabel[type.ordinal()] = CCLabel.makeLabel(" ", Util.getMainFontPath(), 25);
				effLabel[type.ordinal()].setAnchorPoint(1, 0.5f);
				effLabel[type.ordinal()].setPosition(detailBg.getContentSizeRef().width - 10, statusLabel[type.ordinal()].getPosition().y);
				detailBg.addChild(effLabel[type.ordinal()]);
			}
			// Fills in the totals now that every row exists.
			updateStatus();
		}
		
		/**
		 * A null item clears the comparisons. Otherwise the item is compared with whatever is in
		 * the equipment slot whose index is its type ordinal; for an accessory whose slot is
		 * taken, the next slot is used, which may itself be empty. Gains show green with a +,
		 * losses red with their own minus sign: 12 against 10 shows +2.0.
		 */
		public void updateDetail(ZMItem item){
			if (item == null){
				for (ZMItemEffectType effType : ZMItemEffectType.values()){
					effLabel[effType.ordinal()].setString(" ");
				}
			} else {
				
				ZMItem equipItem = ZMUserDataManager.getInstance().getCurrUserData().getEquipItem(item.getType().ordinal());
	
				if(item.getType().ordinal() == ZMItemType.ACCESSARY.ordinal() && equipItem != null){
					equipItem = ZMUserDataManager.getInstance().getCurrUserData().getEquipItem(item.getType().ordinal() + 1);
				}
				
				if(equipItem != null){
					for	(ZMItemEffectType effType : ZMItemEffectType.values()){
						if (item.getEffect(effType) > equipItem.getEffect(effType)){
							effLabel[effType.ordinal()].setString("+"+(item.getEffect(effType)-equipItem.getEffect(effType)));
							effLabel[effType.ordinal()].setColor(ccColor3B.ccGREEN);
						} else if (item.getEffect(effType) < equipItem.getEffect(effType)){
							effLabel[effType.ordinal()].setString("" + (item.getEffect(effType) - equipItem.getEffect(effType)));
							effLabel[effType.ordinal()].setColor(ccColor3B.ccRED);
						} else {
							effLabel[effType.ordinal()].setString(" ");
						}
					}
				}else{
					// With nothing equipped to compare against, each positive effect shows as a
					// gain and every other row is left blank.
					for	(ZMItemEffectType effType : ZMItemEffectType.values()){
						if(item.getEffect(effType) > 0){
							effLabel[effType.ordinal()].setString("+"+ item.getEffect(effType));
							effLabel[effType.ordinal()].setColor(ccColor3B.ccGREEN);
						} else {
							effLabel[effType.ordinal()].setString(" ");
						}
					}
				}
			}
		}
		
		/**
		 * Refreshes the totals and blanks the comparisons, then maps the skill type to the effect
		 * type of the same name. valueOf throws when no such name exists, and the catch leaves the
		 * rows blank. A CRI skill also shows on the T_CRI row, matching how updateStatus counts it
		 * there.
		 */
		public void updateDetailWithSkill(ZMSkill skill){
			updateStatus();
			for (ZMItemEffectType effType : ZMItemEffectType.values()){
				effLabel[effType.ordinal()].setString(" ");
			}
			if (skill != null){
				try {
					ZMItemEffectType effType = ZMItemEffectType.valueOf(skill.getType().name());
					effLabel[effType.ordinal()].setString("+" + skill.getValue() + "%");
					effLabel[effType.ordinal()].setColor(ccColor3B.ccGREEN);
					
					if(skill.getType().ordinal() == ZMSkillEffectType.CRI.ordinal()){
						effLabel[ZMItemEffectType.T_CRI.ordinal()].setString("+" + skill.getValue() + "%");
						effLabel[ZMItemEffectType.T_CRI.ordinal()].setColor(ccColor3B.ccGREEN);
					}
				} catch (Exception ex) {
				}
			}
		}
		
		/**
		 * Computes each total from base player data, level data, summed equipment effects and the
		 * skill effect of the same name, which is 0 when no name matches.
		 */
		public void updateStatus(){
			int characterIdx = ZMUserDataManager.getInstance().getCurrentUserIndex(); 
			ZMDLevel levelData = ZMLevelManager.getInstance().getLevelData(ZMPlayerType.values()[characterIdx],  ZMUserDataManager.getInstance().getUserData(characterIdx).getUserLevel());
			ZMDPlayer playerData = ZMDataManager.instance().getPlayer(ZMPlayerType.values()[characterIdx]);

			for (ZMItemEffectType effType : ZMItemEffectType.values()){
				float skillEff = 0;
				try {
					skillEff = ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.valueOf(effType.name()));
				} catch (Exception ex) {}

				// There is no default branch, so any type without a case keeps its current text.
				switch (effType) {
				case HP:
					// HP sums base, level and equipment values, raises the sum by the skill
					// percent and truncates: 100+20+30 with a skill of 10 gives 150*1.1 = 165.
					statusLabel[effType.ordinal()].setString("" +
					(int)((playerData.getDefenceData().getMaxHp() + levelData.getHp() +
							ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(effType))
							*(skillEff / 100 + 1)));
					break;
				case DEF:
					// Defence adds the skill value flat, not as a percent.
					statusLabel[effType.ordinal()].setString("" + 
					(int)(levelData.getDefence() + ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(effType)
							+ skillEff));
					break;
				case MOVE:
					// Move speed scales the base by the equipment percent plus the skill percent:
					// a base of 200 with 5 and 5 gives 200*1.1 = 220.
					statusLabel[effType.ordinal()].setString("" +
							(int)((playerData.getMoveSpeed()) * ((ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(effType) + skillEff) / 100 + 1)));
					break;
				case RELOAD:
					// Percent stats print the summed float, so a sum of 15 shows as 15.0%.
					statusLabel[effType.ordinal()].setString(ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(effType) + skillEff + "%");
					break;
				case DMG:
					statusLabel[effType.ordinal()].setString(levelData.getWeaponDmgRate()
							+ ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(effType) + skillEff + "%");
					break;
				case CRI:
					statusLabel[effType.ordinal()].setString(levelData.getWeaponCriticalRate()
							+ ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(effType) + skillEff + "%");
					break;
					
				case T_DMG:
					statusLabel[effType.ordinal()].setString(ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(effType) + skillEff + "%");
					break;	
				case T_CRI:
					// Tower critical reads the CRI skill effect directly instead of skillEff,
					// matching the extra T_CRI row in updateDetailWithSkill.
					statusLabel[effType.ordinal()].setString(levelData.getTowerCriticalRate()
							+ ZMUserDataManager.getInstance().getCurrUserData().getEquipEffect(ZMItemEffectType.T_CRI)
							+ ZMUserDataManager.getInstance().getCurrUserData().getSkillEffect(ZMSkillEffectType.CRI) + "%");					break;
				}
			}
		}
	}
	
	/**
	 * Inventory of up to three bags of 12 slots, shown one bag at a time. itemOwns holds the shown
	 * bag, and an owned index is bag*12 + slot.
	 */
	private class InventoryLayer extends CCLayer{
		private CCSprite bg;
		private CCMenu bags;
		private CCMenu menu;
		
		private int selectedBagIdx = 0;
		private int selectedInventoryIdx = kSelectedNone;
		private static final int TAG_CASH_ITEM_CNT = 6;

		public InventoryLayer() {
			bg = CCSprite.sprite(Util.getTex("status/bg2.png")); 
			bg.setAnchorPoint(0, 1);
			bg.setPosition(759,Util.revertY(96));
			addChild(bg);
					
			CCMenuItemSprite item1, item2;	
			
			// Bags beyond getBagCount get the plus art in both states and open the purchase alert
			// when tapped.
			for(int i = 0; i < kMAX_BAGS; i++){
				if( i < ZMUserDataManager.getInstance().getCurrUserData().getBagCount()){
					item1 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/btn_inventory_off.png")), 
							CCSprite.sprite(Util.getTex("status/btn_inventory_off.png")));
					item2 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/btn_inventory_on.png")), 
							CCSprite.sprite(Util.getTex("status/btn_inventory_on.png")));
					
				}else {
					item1 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/btn_inventory_plus.png")), 
							CCSprite.sprite(Util.getTex("status/btn_inventory_plus.png")));
					item2 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/btn_inventory_plus.png")), 
							CCSprite.sprite(Util.getTex("status/btn_inventory_plus.png")));
				}
				itemBags[i] = CCMenuItemToggle.item(this, "callbackBags", item1, item2);
				itemBags[i].setAnchorPoint(0, 1);
				itemBags[i].setPosition(104 + i * itemBags[0].getContentSizeRef().width, Util.revertY(bg.getContentSizeRef().height, 416));
				itemBags[i].setTag(i);
			}
			
			// The first bag starts highlighted, matching selectedBagIdx 0.
			itemBags[0].setSelectedIndex(1);
			
			bags = CCMenu.menu(itemBags);
			bags.setAnchorPoint(0, 0);
			bags.setPosition(0, 0);
			bg.addChild(bags);
			
			for(int i = 0; i < 3; i++){
				for(int j = 0; j < 4; j++){
					// Tag i*4+j over three rows of four: tag 7 is row 1, column 3, and in bag 2 it
					// maps to owned index 31.
					int tag = i * 4 + j;
					CCMenuItemSprite item3 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/status_icon_off.png")), 
							CCSprite.sprite(Util.getTex("status/status_icon_off.png")));
					CCMenuItemSprite item4 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/status_icon_on.png")), 
							CCSprite.sprite(Util.getTex("status/status_icon_on.png")));
					itemOwns[tag] = CCMenuItemToggle.item(this, "callbackInventory", item3, item4);
					itemOwns[tag].setAnchorPoint(0, 1);
					itemOwns[tag].setPosition(8 + j * itemOwns[0].getContentSizeRef().width, Util.revertY(bg.getContentSizeRef().height, 76 + i * itemOwns[0].getContentSizeRef().height));
					itemOwns[tag].setTag(tag);
					
					ZMItem item = ZMUserDataManager.getInstance().getCurrUserData().getOwnItem(selectedBagIdx * kMAX_INVENTORY_SLOTS + tag);
					
					if (item != null){
						CCSprite itemSpriteBg = CCSprite.sprite(Util.getTex("status/item/bg1.png"));
						itemSpriteBg.setAnchorPoint(0.5f, 0.5f);
						itemSpriteBg.setPosition(itemOwns[tag].getContentSizeRef().width/2, itemOwns[tag].getContentSizeRef().height/2);
						
						CCSprite itemSprite = CCSprite.sprite(Util.getTex(item.getSprite(false)));
						itemSprite.setAnchorPoint(0, 0);
						itemSpriteBg.addChild(itemSprite);
						
						itemOwns[tag].addChild(itemSpriteBg, TAG_ITEM_SPRITE, TAG_ITEM_SPRITE);
						
						// The resurrection image is scaled to 0.35.
						if(item.getType() == ZMItemType.CASH_RESURRECTION){
							itemSprite.setScale(0.35f);
						}
						// Stackable cash types show their count at the slot's lower right under
						// TAG_CASH_ITEM_CNT, which updateInventory removes before each redraw.
						if(item.getType() == ZMItemType.CASH_BUF_DROP || item.getType() == ZMItemType.CASH_BUF_EXP 
								|| item.getType() == ZMItemType.CASH_RESURRECTION || item.getType() == ZMItemType.POTION){
							CCLabel itemCountLabel = CCLabel.makeLabel(item.getItemCount()+"", Util.getMainFontPath(), 15);
							itemCountLabel.setAnchorPoint(1, 0);
							itemCountLabel.setPosition(itemOwns[tag].getContentSizeRef().width - 25, 20);
							itemOwns[tag].addChild(itemCountLabel, TAG_CASH_ITEM_CNT, TAG_CASH_ITEM_CNT);
						}
					}
				}
			}
			menu = CCMenu.menu(itemOwns);
			menu.setAnchorPoint(0, 0);
			menu.setPosition(0, 0);
			bg.addChild(menu);
		}
		
		@Override
		public void setIsTouchEnabled(boolean visible) {
			if(bags != null) bags.setIsTouchEnabled(visible);
			if(menu != null) menu.setIsTouchEnabled(visible);
			super.setIsTouchEnabled(visible);
		}
		
		/**
		 * A tapped owned bag becomes current: highlights reset across owned bags and the slot
		 * selection is dropped, since its index belongs to the old bag, before the slots are
		 * redrawn. An unowned bag instead opens the purchase alert on this layer's parent.
		 */
		public void callbackBags(Object sender){
			
			int tag = ((CCMenuItem)sender).getTag();
			
			if(tag < ZMUserDataManager.getInstance().getCurrUserData().getBagCount()){
				for(int i = 0; i < ZMUserDataManager.getInstance().getCurrUserData().getBagCount(); i++){
					itemBags[i].setSelectedIndex(0);
				}
				
				selectedBagIdx = tag;
				itemBags[selectedBagIdx].setSelectedIndex(1);
				
				if(selectedInventoryIdx >= 0 ) itemOwns[selectedInventoryIdx].setSelectedIndex(0);
				selectedInventoryIdx = kSelectedNone;
				updateInventory();
			}else{
				InsufficientBagSystemAlertLayer insufficientBag = new InsufficientBagSystemAlertLayer();
				getParent().addChild(insufficientBag);
				insufficientBag.setTag(POPUP_LAYER);
			}
			ZMSoundManager.getInstance().playButton(3);
		}
		
		/**
		 * Clears each slot's image and count label, then redraws all 12 slots from the shown bag;
		 * it runs after bag switches and after item counts change.
		 */
		public void updateInventory(){
			for(int i = 0; i < 3; i++){
				for(int j = 0; j < 4; j++){
					int tag = i * 4 + j;
					itemOwns[tag].removeChildByTag(TAG_ITEM_SPRITE, true);
					
					if(itemOwns[tag].getChildByTag(TAG_CASH_ITEM_CNT) != null) 
						itemOwns[tag].removeChildByTag(TAG_CASH_ITEM_CNT, true);

					ZMItem item = ZMUserDataManager.getInstance().getCurrUserData().getOwnItem(selectedBagIdx * kMAX_INVENTORY_SLOTS + tag);
					
					if (item != null){
						CCSprite itemSpriteBg = CCSprite.sprite(Util.getTex("status/item/bg1.png"));
						itemSpriteBg.setAnchorPoint(0.5f, 0.5f);
						itemSpriteBg.setPosition(itemOwns[tag].getContentSizeRef().width/2, itemOwns[tag].getContentSizeRef().height/2);
						
						CCSprite itemSprite = CCSprite.sprite(Util.getTex(item.getSprite(false)));
						itemSprite.setAnchorPoint(0, 0);
						itemSpriteBg.addChild(itemSprite);
						
						itemOwns[tag].addChild(itemSpriteBg, TAG_ITEM_SPRITE, TAG_ITEM_SPRITE);

						if(item.getType() == ZMItemType.CASH_RESURRECTION){
							itemSprite.setScale(0.35f);
						}
						if(item.getType() == ZMItemType.CASH_BUF_DROP || item.getType() == ZMItemType.CASH_BUF_EXP 
								|| item.getType() == ZMItemType.CASH_RESURRECTION || item.getType() == ZMItemType.POTION){
							CCLabel itemCountLabel = CCLabel.makeLabel(item.getItemCount()+"", Util.getMainFontPath(), 15);
							itemCountLabel.setAnchorPoint(1, 0);
							itemCountLabel.setPosition(itemOwns[tag].getContentSizeRef().width - 25, 20);
							itemOwns[tag].addChild(itemCountLabel, TAG_CASH_ITEM_CNT, TAG_CASH_ITEM_CNT);	
						}
					}
				}
			}		
		}
		
		/**
		 * Draws the item now in equipment slot idx and clears the selected inventory slot's image.
		 * selectedInventoryIdx must therefore still hold the slot the item came from. Totals are
		 * refreshed first.
		 */
		private void updateEquiped(int idx){
			ZMItem item = ZMUserDataManager.getInstance().getCurrUserData().getEquipItem(idx);
			
			itemDetailLayer.updateStatus();
			
			CCSprite itemSpriteBg = CCSprite.sprite(Util.getTex("status/item/bg1.png"));
			itemSpriteBg.setAnchorPoint(0.5f, 0.5f);
			itemSpriteBg.setPosition(itemEquips[idx].getContentSizeRef().width/2, itemEquips[idx].getContentSizeRef().height/2);
								
			CCSprite itemSprite = CCSprite.sprite(Util.getTex(item.getSprite(false)));
			itemSprite.setAnchorPoint(0, 0);
			itemSpriteBg.addChild(itemSprite);
			
			itemEquips[idx].addChild(itemSpriteBg, TAG_ITEM_SPRITE, TAG_ITEM_SPRITE);
			itemOwns[selectedInventoryIdx].removeChildByTag(TAG_ITEM_SPRITE, true);
		}
		
		/**
		 * Resets all 12 highlights, selects the tapped slot and drops any equipment selection. An
		 * empty slot ends unhighlighted and opens no popup. Cash items are only highlighted, while
		 * other items also fill the comparison column, before the popup opens with the absolute
		 * index.
		 */
		public void callbackInventory(Object sender){
			int tag = ((CCNode)sender).getTag();
			for(int i = 0; i< kMAX_INVENTORY_SLOTS; i++){
				itemOwns[i].setSelectedIndex(0);
			}
			
			selectedInventoryIdx = tag;
			equipLayer.setSelectedEquipIdx(kSelectedNone);
			int index = selectedInventoryIdx + selectedBagIdx * kMAX_INVENTORY_SLOTS;
			
			ZMItem item = ZMUserDataManager.getInstance().getCurrUserData().getOwnItem(index);
			
			if(item != null){
				if( item.getType() == ZMItemType.CASH_BUF_DROP || item.getType() == ZMItemType.CASH_BUF_EXP 
						|| item.getType() == ZMItemType.CASH_RESURRECTION || item.getType() == ZMItemType.POTION){
					itemOwns[tag].setSelectedIndex(1);
				}else{
					itemDetailLayer.updateDetail(ZMUserDataManager.getInstance().getCurrUserData().getOwnItem(index));
					itemOwns[tag].setSelectedIndex(1);
				}
				
				PopupDetailLayer popupDetailLayer = new PopupDetailLayer(index, true, true);
				popupDetailLayer.setTag(POPUP_LAYER);
				getParent().addChild(popupDetailLayer);
				ZMSoundManager.getInstance().playButton(2);
			}
		}
		
		public int getSelectedIdx(){
			return selectedInventoryIdx;
		}
		
		public void setSelectedInventoryIdx(int idx){
			// Unhighlights the previous slot; -1 is skipped.
			if(selectedInventoryIdx >= 0){
				itemOwns[selectedInventoryIdx].setSelectedIndex(0);
			}
			selectedInventoryIdx = idx;
		}
		
		public int getSelectedBagIdx(){
			return selectedBagIdx;
		}
		
		/**
		 * Rebuilds all three bag toggles for the current bag count, so a bought bag gets the
		 * normal art. They are attached in a new menu with the first bag highlighted.
		 */
		public void updateBags(){
			for(int i = 0; i < kMAX_BAGS; i++){
				CCMenuItemSprite item1, item2;
				if( i < ZMUserDataManager.getInstance().getCurrUserData().getBagCount()){
					item1 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/btn_inventory_off.png")), 
							CCSprite.sprite(Util.getTex("status/btn_inventory_off.png")));
					item2 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/btn_inventory_on.png")), 
							CCSprite.sprite(Util.getTex("status/btn_inventory_on.png")));
					
				}else {
					item1 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/btn_inventory_plus.png")), 
							CCSprite.sprite(Util.getTex("status/btn_inventory_plus.png")));
					item2 = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("status/btn_inventory_plus.png")), 
							CCSprite.sprite(Util.getTex("status/btn_inventory_plus.png")));
				}
				itemBags[i] = CCMenuItemToggle.item(this, "callbackBags", item1, item2);
				itemBags[i].setAnchorPoint(0, 1);
				itemBags[i].setPosition(104 + i * itemBags[0].getContentSizeRef().width, Util.revertY(bg.getContentSizeRef().height, 416));
				itemBags[i].setTag(i);
			}
			
			itemBags[0].setSelectedIndex(1);
			
			bags = CCMenu.menu(itemBags);
			bags.setAnchorPoint(0, 0);
			bags.setPosition(0, 0);
			bg.addChild(bags);
		}
	}
	
	/**
	 * Yes/no alert shown when an unowned bag is tapped; it dims the screen with a dark translucent
	 * color and turns off its parent layer's touch while open.
	 */
	private class InsufficientBagSystemAlertLayer extends PopupLayer{
		private CCSprite normalWarning;
		private final String label = "You have not enough bag ! Do you want to buy the item to open more bag";
		private CCLabel contents;
		
		@Override
		public void onEnter() {
			super.onEnter();
			((CCLayer)getParent()).setIsTouchEnabled(false);
		}
		
		public InsufficientBagSystemAlertLayer() {
			super(ccColor4B.ccc4(10, 10, 10, 100));
			
			CCNode node = CCNode.node();
			addChild(node);
			
			CCSprite alertBg  = CCSprite.sprite(Util.getTex("system_popup/popup_bg.png"));
			node.addChild(alertBg);
			alertBg.setAnchorPoint(0.5f, 0.5f);
			alertBg.setPosition(CCDirector.sharedDirector().winSizeRef().width/2, CCDirector.sharedDirector().winSizeRef().height/2);
			
			contents = CCLabel.makeLabel(label, CGSize.make(700, 300), CCLabel.TextAlignment.CENTER, Util.getMainFontPath(), 30);
			contents.setAnchorPoint(0.5f, 0.5f);
			contents.setPosition(Util.getScreenSize().width/2, Util.getScreenSize().height/2 + 60);
			node.addChild(contents);
			
			CCMenuItemSprite itemNo = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("system_popup/popup_btn_no2_off.png")), 
					CCSprite.sprite(Util.getTex("system_popup/popup_btn_no2_on.png")), this, "callBackNo");
			
			CCMenuItemSprite itemYes = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("system_popup/popup_btn_yes2_off.png")), 
					CCSprite.sprite(Util.getTex("system_popup/popup_btn_yes2_on.png")), this, "callBackYes");
						
			CCMenu alertMenu = CCMenu.menu(itemYes, itemNo);
			alertMenu.alignItemsHorizontally();
			alertMenu.setAnchorPoint(0.5f, 0.5f);
			alertMenu.setPosition(Util.getScreenSize().width/2, Util.getScreenSize().height/2 - 60);
			node.addChild(alertMenu);
		}
		
		/**
		 * Buys a bag only when the player's gems cover the price of the cash entry chosen by
		 * getPurchasedBagItemIdx, and spends them only if addBagCount succeeds. The top-bar values
		 * are refreshed and touch is restored whether or not a purchase happened. Without its own
		 * bars, the screen reaches StageLayer three parents up, as in selling.
		 */
		public void callBackYes(Object sender){
			ZMDCashItem cashItem = ZMDataManager.instance().getCashItem(10, ZMUserDataManager.getInstance().getCurrUserData().getPurchasedBagItemIdx());
			if(cashItem.getPrice() <= ZMUserDataManager.getInstance().getOwnGem()){
				if(ZMUserDataManager.getInstance().getCurrUserData().addBagCount()){
					ZMUserDataManager.getInstance().consumeGem(cashItem.getPrice());
					inventoryLayer.updateBags();
					ZMUserDataManager.getInstance().save();
				}
			}
			if(isBottomTopBtnExist){
				topBar.updateSoul();
				topBar.updateGem();
			}else{
				((StageLayer)getParent().getParent().getParent()).updateTopbar();
			}
			((CCLayer)getParent()).setIsTouchEnabled(true);
			removeSelf();
		}
		
		/**
		 * Restores the parent's touch and closes without buying.
		 */
		public void callBackNo(Object sender){
			((CCLayer)getParent()).setIsTouchEnabled(true);
			removeSelf();
		}
	}
	
	/**
	 * Hides the loading indicator and refreshes the gem and soul counts before the children enter.
	 */
	@Override
	public void onEnter() {
		LayoutManager.instance().hideLoading();
		if (topBar != null) {
			topBar.updateGem();
			topBar.updateSoul();
		}
		super.onEnter();
	}
	
	/**
	 * Slides both bars out. It needs topBar and cBottomBar, which exist only when the screen was
	 * built with isBottomTopBtnExist.
	 */
	public void callBackClose(Object sender){
		topBar.callbackExit();
		cBottomBar.callbackExit();
		
		// During play, the parent is the GameUILayer, which is told to reapply equipment and gets
		// the round back, as PauseLayer's resume does; otherwise the scene is popped.
		if(isPlaying){
			GameUILayer gameUi = (GameUILayer) getParent();
			gameUi.updatePlayerEquipment();
			gameUi.setIsTouchEnabled(true);
			removeSelf();
		} else
			CCDirector.sharedDirector().popScene();
	}
	
	/**
	 * Declared here but initialized before the constructor body runs, like every field in the
	 * class.
	 */
	private boolean isBottomTopBtnExist;
	/**
	 * Four equipped-skill slots. It is declared above itemMySkills so that the array gets size 4,
	 * because initializers run in textual order.
	 */
	private int kMAX_SKILL_SLOT = 4;
	private final int kMAX_EQUIP_SLOTS = 6;
	private CCMenuItemToggle[] itemMySkills = new CCMenuItemToggle[kMAX_SKILL_SLOT];
	private CCMenuItemToggle[] itemEquips = new CCMenuItemToggle[kMAX_EQUIP_SLOTS];
	
	/**
	 * Slots in one bag: the 3x4 grid, and the multiplier in bag*12 + slot.
	 */
	private final int kMAX_INVENTORY_SLOTS = 12;
	private final int kMAX_BAGS = 3;

	/**
	 * Size of the 3x3 skill catalog.
	 */
	private final int kMAX_SKILLS = 9;
	private CCMenuItemToggle[] itemSkills = new CCMenuItemToggle[kMAX_SKILLS];
	private CCMenuItemToggle[] itemBags = new CCMenuItemToggle[kMAX_BAGS];
	private CCMenuItemToggle[] itemOwns = new CCMenuItemToggle[kMAX_INVENTORY_SLOTS];
}
