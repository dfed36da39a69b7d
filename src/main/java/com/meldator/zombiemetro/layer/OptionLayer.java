/*
 * An options popup that sits over a main menu or pause screen, with a bottom tab bar (settings,
 * info, tutorial, credit) and an OK button that slides up from below the screen. The constructor
 * builds both content panels plus a full-screen cover sprite; onEnter slides the cover away and
 * raises the bar. Each tab callback sets the selection of all four tabs and shows at most one
 * panel, except tutorial, which loads user data and replaces the whole scene with the game. OK or
 * the back key lowers the bar and, after a delay, callbackRemove re-enables the parent's menu and
 * removes the popup. The settings panel reads sound, effects, language and push-alarm choices from
 * ZMOption when it is built and writes them back from its button callbacks.
 */
package com.meldator.zombiemetro.layer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.meldator.zombiemetro.scene.GameScene;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.stage.ZMStationDataManager;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Popup whose parent must be a MainMenuLayer or a PauseLayer, as chosen by the constructor flag;
 * the flag is read again only when the popup removes itself.
 */
public class OptionLayer extends PopupLayer {
	/**
	 * The two content panels that the tabs switch between; after the settings or info tab exactly
	 * one is visible, and after tutorial or credit neither is.
	 */
	private SettingsLayer settingsLayer;
	private AboutLayer aboutLarer;

	/**
	 * Full-screen copy of the background added above both panels, so it hides them until onEnter
	 * slides it 1200 units to the left.
	 */
	private CCSprite selectGameMaskBG;
	/**
	 * Holds the whole tab bar; it rests at y -151 (off the bottom), rises to 0 in onEnter and
	 * drops back to -151 in callBackOk.
	 */
	private CCNode bottomNode;

	private CCSprite bottomBarBg1;

	private CCMenuItemSprite settingsBtn;
	private CCLabel settingsBtnLabel;
	private CCMenuItemSprite infoBtn;
	private CCLabel infoBtnLabel;

	private CCMenuItemSprite tutorialBtn;
	private CCLabel tutorialBtnLabel;

	private CCMenuItemSprite creditBtn;
	private CCLabel creditBtnLabel;

	private CCLabel okBtnLabel1;
	
	/**
	 * False when opened from the main menu, true when opened from the pause screen; callbackRemove
	 * uses it to pick the parent's type for its cast.
	 */
	private boolean isPlaying;

	/**
	 * Children are added in drawing order: background, about panel, settings panel, cover, then
	 * tab bar, so the cover hides the panels while the bar stays on top of everything.
	 */
	public OptionLayer(boolean aIsPlaying) {
		// enable touches
		this.setIsTouchEnabled(true);
		// Key events must be enabled for ccKeyUp to receive the back key.
		this.setIsKeyEnabled(true);
		isPlaying = aIsPlaying;
		CCSprite background = CCSprite.sprite(Util.getTex("stageUI/bg.png"));
		addChild(background);
		background.setAnchorPoint(0, 0);
		background.setPosition(0, 0);
		aboutLarer = new AboutLayer();
		addChild(aboutLarer);
		aboutLarer.setVisible(false);
		// The settings panel starts visible to match settingsBtn, which is selected at the end of
		// the constructor.
		settingsLayer = new SettingsLayer();
		addChild(settingsLayer);
		settingsLayer.setVisible(true);
		selectGameMaskBG = CCSprite.sprite(Util.getTex("stageUI/bg.png"));
		selectGameMaskBG.setAnchorPoint(0, 0);
		selectGameMaskBG.setPosition(0, 0);
		addChild(selectGameMaskBG);

		CCSprite Mask = CCSprite.sprite(Util.getTex("stageUI/screen_line.png"));
		Mask.setAnchorPoint(1, 0);
		// Anchored at its bottom-right corner at x 1200, so this line sits at the cover's right
		// edge and leaves with the cover when it slides away.
		Mask.setPosition(1200, 0);
		selectGameMaskBG.addChild(Mask);

		bottomNode = CCNode.node();
		// Starts at the same y of -151 that callBackOk returns it to, so the bar is off screen
		// until onEnter moves it.
		bottomNode.setPosition(0.0f, -151.0f);
		addChild(bottomNode);

		CCSprite btnBg = CCSprite.sprite(Util.getTex("stageUI/tap_menu_bg2.png"));
		btnBg.setAnchorPoint(0, 1.0f);
		btnBg.setPosition(30, 100.0f);
		bottomNode.addChild(btnBg);

		bottomBarBg1 = CCSprite.sprite(Util.getTex("stageUI/bottom_bar1.png"));
		bottomBarBg1.setAnchorPoint(0, 0);
		bottomBarBg1.setPosition(0, 0);
		bottomNode.addChild(bottomBarBg1);

		CCSprite bottomBarBg2 = CCSprite.sprite(Util.getTex("stageUI/bottom_bar2.png"));
		bottomBarBg2.setAnchorPoint(0, 0);
		// Placed at bar1's width and added as a child of bar1, so the two images join end to end
		// and move together.
		bottomBarBg2.setPosition(bottomBarBg1.getContentSizeRef().width, 0);
		bottomBarBg1.addChild(bottomBarBg2);

		settingsBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/tap_btn_off.png")), CCSprite.sprite(Util
				.getTex("stageUI/tap_btn_on.png")), this, "callBackSettings");
		settingsBtn.setAnchorPoint(0, 0.5f);
		// Later tabs are chained from this x: each starts at the previous tab's x plus its width
		// minus 10, so neighbouring tabs overlap by 10. With a 200-wide tab image, info starts at
		// 316, tutorial at 506 and credit at 696.
		settingsBtn.setPosition(126, 17.0f);

		settingsBtnLabel = CCLabel.makeLabel("SETTINGS", Util.getMainFontPath(), 20);
		settingsBtnLabel.setAnchorPoint(0.5f, 0.5f);
		// Centres the label on the tab and raises it 5 units.
		settingsBtnLabel.setPosition(settingsBtn.getContentSizeRef().width / 2, settingsBtn.getContentSizeRef().height / 2 + 5.0f);
		settingsBtnLabel.setColor(ccColor3B.ccBLACK);
		settingsBtn.addChild(settingsBtnLabel);

		infoBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/tap_btn_off.png")), CCSprite.sprite(Util
				.getTex("stageUI/tap_btn_on.png")), this, "callBackInfo");
		infoBtn.setAnchorPoint(0, 0.5f);
		infoBtn.setPosition(settingsBtn.getPosition().x + settingsBtn.getContentSizeRef().width - 10, 17.0f);

		infoBtnLabel = CCLabel.makeLabel("INFO", Util.getMainFontPath(), 20);
		infoBtnLabel.setAnchorPoint(0.5f, 0.5f);
		infoBtnLabel.setPosition(infoBtn.getContentSizeRef().width / 2, infoBtn.getContentSizeRef().height / 2 + 5.0f);
		infoBtnLabel.setColor(ccColor3B.ccBLACK);
		infoBtn.addChild(infoBtnLabel);

		tutorialBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/tap_btn_off.png")), CCSprite.sprite(Util
				.getTex("stageUI/tap_btn_on.png")), this, "callBackTutorial");
		tutorialBtn.setAnchorPoint(0, 0.5f);
		tutorialBtn.setPosition(infoBtn.getPosition().x + infoBtn.getContentSizeRef().width - 10, 17.0f);

		tutorialBtnLabel = CCLabel.makeLabel("TUTORIAL", Util.getMainFontPath(), 20);
		tutorialBtnLabel.setAnchorPoint(0.5f, 0.5f);
		tutorialBtnLabel.setPosition(tutorialBtn.getContentSizeRef().width / 2, tutorialBtn.getContentSizeRef().height / 2 + 5.0f);
		tutorialBtnLabel.setColor(ccColor3B.ccBLACK);
		tutorialBtn.addChild(tutorialBtnLabel);

		creditBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/tap_btn_off.png")), CCSprite.sprite(Util
				.getTex("stageUI/tap_btn_on.png")), this, "callBackCredit");
		creditBtn.setAnchorPoint(0, 0.5f);
		creditBtn.setPosition(tutorialBtn.getPosition().x + tutorialBtn.getContentSizeRef().width - 10, 17.0f);

		creditBtnLabel = CCLabel.makeLabel("CREDIT", Util.getMainFontPath(), 20);
		creditBtnLabel.setAnchorPoint(0.5f, 0.5f);
		creditBtnLabel.setPosition(creditBtn.getContentSizeRef().width / 2, creditBtn.getContentSizeRef().height / 2 + 5.0f);
		creditBtnLabel.setColor(ccColor3B.ccBLACK);
		creditBtn.addChild(creditBtnLabel);

		CCMenuItemSprite itemOk = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/single_btn_off.png")),
				CCSprite.sprite(Util.getTex("stageUI/single_btn_on.png")), this, "callBackOk");
		itemOk.setAnchorPoint(0, 0.5f);
		// Placed 305 units in from the right edge of the screen, whatever the screen width.
		itemOk.setPosition(Util.getScreenSize().width - 305.0f, 0);

		CCLabel okBtnLabel = CCLabel.makeLabel("OK", Util.getMainFontPath(), 30);
		okBtnLabel.setAnchorPoint(0.5f, 0.5f);
		okBtnLabel.setPosition(itemOk.getContentSizeRef().width / 2, itemOk.getContentSizeRef().height / 2 + 2.0f);
		okBtnLabel.setColor(ccColor3B.ccWHITE);
		itemOk.addChild(okBtnLabel);

		// A second OK label at the same position as the white one; it is added later, so it draws
		// over the white one.
		okBtnLabel1 = CCLabel.makeLabel("OK", Util.getMainFontPath(), 30);
		okBtnLabel1.setAnchorPoint(0.5f, 0.5f);
		okBtnLabel1.setPosition(itemOk.getContentSizeRef().width / 2, itemOk.getContentSizeRef().height / 2 + 2.0f);
		okBtnLabel1.setColor(ccColor3B.ccBLACK);
		itemOk.addChild(okBtnLabel1);

		// All five items share one menu that is a child of bottomBarBg1, so they move with
		// bottomNode when it slides.
		CCMenu menuOk = CCMenu.menu(settingsBtn, infoBtn, tutorialBtn, creditBtn, itemOk);
		menuOk.setAnchorPoint(0, 0.5f);
		menuOk.setPosition(0, 50);
		bottomBarBg1.addChild(menuOk);
		// Initial tab state: settings selected with a blue label, matching the visible settings
		// panel.
		settingsBtn.selected();
		settingsBtnLabel.setColor(ccColor3B.ccBLUE);
	}

	@Override
	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;

		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// callBackOk ignores its sender, so passing null is fine.
			callBackOk(null);
			ret = true;
		}

		return ret;
	}

	/**
	 * Every tab callback sets the state of all four tabs, not only its own, so exactly one tab is
	 * selected and blue whatever the earlier state was.
	 */
	public void callBackSettings(Object sender) {
		infoBtn.unselected();
		settingsBtn.selected();
		creditBtn.unselected();
		tutorialBtn.unselected();

		settingsBtnLabel.setColor(ccColor3B.ccBLUE);
		infoBtnLabel.setColor(ccColor3B.ccBLACK);
		tutorialBtnLabel.setColor(ccColor3B.ccBLACK);
		creditBtnLabel.setColor(ccColor3B.ccBLACK);

		settingsLayer.setVisible(true);
		aboutLarer.setVisible(false);
		ZMSoundManager.getInstance().playButton(2);
	}

	public void callBackInfo(Object sender) {
		infoBtn.selected();
		settingsBtn.unselected();
		creditBtn.unselected();
		tutorialBtn.unselected();

		settingsBtnLabel.setColor(ccColor3B.ccBLACK);
		infoBtnLabel.setColor(ccColor3B.ccBLUE);
		tutorialBtnLabel.setColor(ccColor3B.ccBLACK);
		creditBtnLabel.setColor(ccColor3B.ccBLACK);

		aboutLarer.setVisible(true);
		settingsLayer.setVisible(false);
		ZMSoundManager.getInstance().playButton(2);
	}

	/**
	 * Tutorial does not go through callBackOk, so this popup never re-enables its parent's menu;
	 * replacing the scene discards both the popup and its parent instead.
	 */
	public void callBackTutorial(Object sender) {
		infoBtn.unselected();
		settingsBtn.unselected();
		creditBtn.unselected();
		tutorialBtn.selected();

		settingsBtnLabel.setColor(ccColor3B.ccBLACK);
		infoBtnLabel.setColor(ccColor3B.ccBLACK);
		tutorialBtnLabel.setColor(ccColor3B.ccBLUE);
		creditBtnLabel.setColor(ccColor3B.ccBLACK);

		aboutLarer.setVisible(false);
		settingsLayer.setVisible(false);
		ZMSoundManager.getInstance().playButton(2);

		// User data is loaded and the tutorial station and option-tutorial flag are set before
		// GameScene.getScene(), so the game scene is built with them in place.
		ZMUserDataManager.load(0);
		ZMGameUtil.setSelectedStation(ZMStationDataManager.instance().getTutoStation(0));
		ZMGameUtil.setIsOptionTuto(true);

		CCScene scene = GameScene.getScene();
		CCDirector.sharedDirector().replaceScene(scene);
	}

	/**
	 * Hides both panels, leaving only the background and the tab bar on screen.
	 */
	public void callBackCredit(Object sender) {
		infoBtn.unselected();
		settingsBtn.unselected();
		creditBtn.selected();
		tutorialBtn.unselected();

		settingsBtnLabel.setColor(ccColor3B.ccBLACK);
		infoBtnLabel.setColor(ccColor3B.ccBLACK);
		tutorialBtnLabel.setColor(ccColor3B.ccBLACK);
		creditBtnLabel.setColor(ccColor3B.ccBLUE);

		aboutLarer.setVisible(false);
		settingsLayer.setVisible(false);
		ZMSoundManager.getInstance().playButton(2);
	}

	public void callBackMoreGames(Object sender) {

	}

	public void callBackOk(Object sender) {
		// The bar slides down over 0.2 s while the popup runs its own delay, so the removal is
		// started by a separate action.
		bottomNode.runAction(CCMoveTo.action(0.2f, CGPoint.ccp(0.0f, -151.0f)));
		// CCCallFunc finds the method by its name string, so callbackRemove must stay a public
		// no-argument method with this exact name; renaming it breaks only at run time.
		runAction(CCSequence.actions(CCDelayTime.action(0.4f), CCCallFunc.action(this, "callbackRemove")));
	}

	public void callbackRemove() {
		// This runs on the engine's own thread 400 ms after the tap, which is after the
		// 0.2 s slide-down has finished; a second tap's call goes with this popup's actions
		// when it is removed. The parent must be a MainMenuLayer when isPlaying
		// is false and a PauseLayer otherwise. Any other parent throws ClassCastException
		// here. The parent's menu touches are turned back on before this popup removes
		// itself.
		if(isPlaying == false){
			((MainMenuLayer) OptionLayer.this.getParent()).setMenuTouchEnabled(true);
		}else{
			((PauseLayer) OptionLayer.this.getParent()).setMenuTouchEnabled(true);
		}
		OptionLayer.this.removeSelf();
	}

	public void callbackStatus(Object sender) {

	}

	/**
	 * A draggable panel: aboutbg hangs from its rest height, touches move it up and down, and
	 * release animates it back to rest.
	 */
	private class AboutLayer extends CCLayer {
		/**
		 * Top offset passed through Util.revertY to get aboutbg's rest y; the drag and snap-back
		 * code compare against the same converted value.
		 */
		private static final int WINDOW_TOP = 110;
		CCLayer aboutbg;
		/**
		 * Finger y from the last handled touch event, so each move applies only the change since
		 * that event.
		 */
		private float touchBeforeY;

		AboutLayer() {
			aboutbg = CCLayer.node();
			setIsTouchEnabled(true);

			aboutbg.setAnchorPoint(0, 1);
			aboutbg.setPosition(0, Util.revertY(WINDOW_TOP));

			addChild(aboutbg);

			CCSprite aboutGameBg = CCSprite.sprite(Util.getTex("option/company_bg.png"));
			aboutGameBg.setAnchorPoint(0.5f, 1);
			// Centred across the screen and hung below aboutbg's origin by its top edge; classBg
			// then hangs from aboutGameBg's top-left corner.
			aboutGameBg.setPosition(Util.getScreenSize().width / 2, 0);
			aboutbg.addChild(aboutGameBg);

			CCSprite classBg = CCSprite.sprite(Util.getTex("option/kocero_table.png"));
			classBg.setAnchorPoint(0, 1);
			classBg.setPosition(0, 0);
			aboutGameBg.addChild(classBg);
		}

		public void callbackEmail(Object sender) {
		}

		public void callbackWebsite(Object sender) {
		}

		@Override
		public void setVisible(boolean visible) {
			// OptionLayer's tab callbacks call this on every tab switch; hiding stops any
			// snap-back in progress and turns off touches, so a hidden panel takes no drags.
			super.setVisible(visible);

			if (visible == false) {
				aboutbg.stopAllActions();
			}

			setIsTouchEnabled(visible);
		}

		public boolean ccTouchesBegan(MotionEvent event) {
			Log.d("touch", "TouchesBegan");
			// Stops a running snap-back so the drag starts from the panel's current position.
			aboutbg.stopAllActions();
			touchBeforeY = event.getY();

			return super.ccTouchesBegan(event);
		}

		public boolean ccTouchesMoved(MotionEvent event) {
			// A positive difference means aboutbg sits below its rest y; in that case the drag is
			// frozen and touchBeforeY is not updated.
			if (Util.revertY(WINDOW_TOP) - aboutbg.getPosition().y > 0) {
				aboutbg.stopAllActions();
			} else {
				Log.d("touch", "MoveBefore: " + aboutbg.getPosition().y);
				// MotionEvent y grows downward while the node's y grows upward, and the change is
				// doubled. Moving the finger up 10 pixels raises the panel 20 units; moving it
				// down 10 lowers the panel 20. From 30 above rest, a 20-pixel downward move puts
				// the panel 10 below rest, and later moves are then ignored.
				aboutbg.setPosition(aboutbg.getPosition().x, aboutbg.getPosition().y - (event.getY() - touchBeforeY) * 2.0f);
				touchBeforeY = event.getY();
				Log.d("touch", "MoveAfter: " + aboutbg.getPosition().y);
			}
			return super.ccTouchesMoved(event);
		}

		public boolean ccTouchesEnded(MotionEvent event) {
			Log.d("touch", "MoveEnd: " + aboutbg.getPosition().y);
			Log.d("touch", "MoveBefore: " + aboutbg.getPosition().y);
			// Below rest it snaps back in 0.1 s and above rest in 0.5 s; at exactly the rest y no
			// action runs.
			if (aboutbg.getPosition().y < Util.revertY(WINDOW_TOP)) {
				aboutbg.runAction(CCMoveTo.action(0.1f, CGPoint.ccp(0.0f, Util.revertY(WINDOW_TOP))));
			} else if (aboutbg.getPosition().y > Util.revertY(WINDOW_TOP)) {
				aboutbg.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(0.0f, Util.revertY(WINDOW_TOP))));
			}
			return super.ccTouchesEnded(event);
		}
	}

	/**
	 * Six toggles stacked in one vertical menu; each callback highlights its own toggle and clears
	 * the other five, so exactly one is highlighted.
	 */
	private class HelpLayer extends CCLayer {
		CCMenu btnList;
		CCMenuItemToggle helpBtnItemToggle[];

		HelpLayer() {
			CCSprite subMenuBg = CCSprite.sprite(Util.getTex("option/sub_menu_bg.png"));
			subMenuBg.setAnchorPoint(0, 1.0f);
			subMenuBg.setPosition(0, Util.revertY(0));
			addChild(subMenuBg);

			// 토글 버튼 리스트 생성 - Size : 6
			helpBtnItemToggle = new CCMenuItemToggle[6];
			// Each toggle switches between two sprite items: an off image and an on image, each
			// using the same picture for its normal and pressed states.
			CCMenuItemSprite Btn0Normal = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/btn_move_off.png")),
					CCSprite.sprite(Util.getTex("option/btn_move_off.png")));
			CCMenuItemSprite Btn0Selected = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/btn_move_on.png")),
					CCSprite.sprite(Util.getTex("option/btn_move_on.png")));
			helpBtnItemToggle[0] = CCMenuItemToggle.item(this, "callBackMove", Btn0Normal, Btn0Selected);

			CCMenuItemSprite Btn1Normal = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/btn_vaccine_off.png")),
					CCSprite.sprite(Util.getTex("option/btn_vaccine_off.png")));
			CCMenuItemSprite Btn1Selected = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/btn_vaccine_on.png")),
					CCSprite.sprite(Util.getTex("option/btn_vaccine_on.png")));
			helpBtnItemToggle[1] = CCMenuItemToggle.item(this, "callBackVaccine", Btn1Normal, Btn1Selected);

			CCMenuItemSprite Btn2Normal = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/btn_itemnskill_off.png")),
					CCSprite.sprite(Util.getTex("option/btn_itemnskill_off.png")));
			CCMenuItemSprite Btn2Selected = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/btn_itemnskill_on.png")),
					CCSprite.sprite(Util.getTex("option/btn_itemnskill_on.png")));
			helpBtnItemToggle[2] = CCMenuItemToggle.item(this, "callBackItemSkill", Btn2Normal, Btn2Selected);

			CCMenuItemSprite Btn3Normal = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/btn_weapon_off.png")),
					CCSprite.sprite(Util.getTex("option/btn_weapon_off.png")));
			CCMenuItemSprite Btn3Selected = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/btn_weapon_on.png")),
					CCSprite.sprite(Util.getTex("option/btn_weapon_on.png")));
			helpBtnItemToggle[3] = CCMenuItemToggle.item(this, "callBackWeapon", Btn3Normal, Btn3Selected);

			CCMenuItemSprite Btn4Normal = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/btn_tower_off.png")),
					CCSprite.sprite(Util.getTex("option/btn_tower_off.png")));
			CCMenuItemSprite Btn4Selected = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/btn_tower_on.png")),
					CCSprite.sprite(Util.getTex("option/btn_tower_on.png")));
			helpBtnItemToggle[4] = CCMenuItemToggle.item(this, "callBackTower", Btn4Normal, Btn4Selected);

			CCMenuItemSprite Btn5Normal = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/btn_window_off.png")),
					CCSprite.sprite(Util.getTex("option/btn_window_off.png")));
			CCMenuItemSprite Btn5Selected = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/btn_window_on.png")),
					CCSprite.sprite(Util.getTex("option/btn_window_on.png")));
			helpBtnItemToggle[5] = CCMenuItemToggle.item(this, "callBackWindow", Btn5Normal, Btn5Selected);

			// 토글 리스트 추가
			btnList = CCMenu.menu(helpBtnItemToggle);
			btnList.setAnchorPoint(0.5f, 0.5f);
			// Centred horizontally in subMenuBg; alignItemsVertically then stacks the six items
			// around the menu's position.
			btnList.setPosition(subMenuBg.getContentSizeRef().width / 2,
					Util.revertY(subMenuBg.getContentSizeRef().height, subMenuBg.getContentSizeRef().height / 2 - 20));
			btnList.alignItemsVertically();
			subMenuBg.addChild(btnList);

			// 초기 화면 설정
			helpBtnItemToggle[0].setSelectedIndex(1);
		}

		/**
		 * 이동 버튼 콜백
		 */
		public void callBackMove(Object sender) {
			// The toggle has already advanced its own index when its callback runs, so the tapped
			// one is set back to 1 explicitly; a second tap on it leaves it highlighted.
			helpBtnItemToggle[0].setSelectedIndex(1);
			helpBtnItemToggle[1].setSelectedIndex(0);
			helpBtnItemToggle[2].setSelectedIndex(0);
			helpBtnItemToggle[3].setSelectedIndex(0);
			helpBtnItemToggle[4].setSelectedIndex(0);
			helpBtnItemToggle[5].setSelectedIndex(0);
		}

		/**
		 * 백신 버튼 콜백
		 */
		public void callBackVaccine(Object sender) {
			helpBtnItemToggle[0].setSelectedIndex(0);
			helpBtnItemToggle[1].setSelectedIndex(1);
			helpBtnItemToggle[2].setSelectedIndex(0);
			helpBtnItemToggle[3].setSelectedIndex(0);
			helpBtnItemToggle[4].setSelectedIndex(0);
			helpBtnItemToggle[5].setSelectedIndex(0);
		}

		/**
		 * 아이템/스킬 버튼 콜백
		 */
		public void callBackItemSkill(Object sender) {
			helpBtnItemToggle[0].setSelectedIndex(0);
			helpBtnItemToggle[1].setSelectedIndex(0);
			helpBtnItemToggle[2].setSelectedIndex(1);
			helpBtnItemToggle[3].setSelectedIndex(0);
			helpBtnItemToggle[4].setSelectedIndex(0);
			helpBtnItemToggle[5].setSelectedIndex(0);
		}

		/**
		 * 무기 버튼 콜백
		 */
		public void callBackWeapon(Object sender) {
			helpBtnItemToggle[0].setSelectedIndex(0);
			helpBtnItemToggle[1].setSelectedIndex(0);
			helpBtnItemToggle[2].setSelectedIndex(0);
			helpBtnItemToggle[3].setSelectedIndex(1);
			helpBtnItemToggle[4].setSelectedIndex(0);
			helpBtnItemToggle[5].setSelectedIndex(0);
		}

		/**
		 * 타워 버튼 콜백
		 */
		public void callBackTower(Object sender) {
			helpBtnItemToggle[0].setSelectedIndex(0);
			helpBtnItemToggle[1].setSelectedIndex(0);
			helpBtnItemToggle[2].setSelectedIndex(0);
			helpBtnItemToggle[3].setSelectedIndex(0);
			helpBtnItemToggle[4].setSelectedIndex(1);
			helpBtnItemToggle[5].setSelectedIndex(0);
		}

		/**
		 * 창문 버튼 콜백
		 */
		public void callBackWindow(Object sender) {
			helpBtnItemToggle[0].setSelectedIndex(0);
			helpBtnItemToggle[1].setSelectedIndex(0);
			helpBtnItemToggle[2].setSelectedIndex(0);
			helpBtnItemToggle[3].setSelectedIndex(0);
			helpBtnItemToggle[4].setSelectedIndex(0);
			helpBtnItemToggle[5].setSelectedIndex(1);
		}

		@Override
		public void setVisible(boolean visible) {
			// Turns off touches on both the layer and its menu along with visibility, so hidden
			// buttons ignore taps.
			setIsTouchEnabled(visible);
			btnList.setIsTouchEnabled(visible);

			super.setVisible(visible);
		}
	}

	/**
	 * Two panels that start 1200 units off each side of the screen: the left one holds sound and
	 * contact buttons, the right one language and push-alarm buttons. Option values are read while
	 * the buttons are built and written back by the callbacks.
	 */
	private class SettingsLayer extends CCLayer {
		private CCMenu languagesBtnList;
		private CCMenu soundBtnList;
		private CCMenu menuList;

		private CCNode soundNode;
		private CCNode controlNode;

		private CCMenuItemToggle[] controlBtnItemToggle;
		private CCMenuItemToggle[] pushBtnItemToggle;
		private CCMenuItemToggle[] soundBtnItemToggle;
		private CCMenuItemToggle[] languagesBtnItemToggle;
		private CCLabel[] soundLabel;

		private CCMenu pushBtnList;

		/**
		 * Tags of the text labels inside each toggle, which the callbacks find with getChildByTag;
		 * the toggles themselves are tagged 0 or 1 with their array index.
		 */
		private int languageTag = 10;
		private int pushTag = 11;
		private int soundTag = 12;

		SettingsLayer() {
			setIsTouchEnabled(true);

			soundNode = CCNode.node();
			soundNode.setAnchorPoint(0.0f, 0.0f);
			// soundNode starts 1200 units to the left and controlNode 1200 to the right; onEnter
			// slides both to 0.
			soundNode.setPosition(-1200, 0.0f);
			addChild(soundNode);

			controlNode = CCNode.node();
			controlNode.setAnchorPoint(0.0f, 0.0f);
			controlNode.setPosition(1200, 0.0f);
			addChild(controlNode);

			CCSprite soundBg = CCSprite.sprite(Util.getTex("option/bg.png"));
			soundBg.setAnchorPoint(0, 1);
			soundBg.setPosition(194, Util.revertY(60));
			soundNode.addChild(soundBg);

			CCLabel soundTitle = CCLabel.makeLabel("SOUND", Util.getMainFontPath(), 20);
			soundTitle.setAnchorPoint(0, 1);
			soundTitle.setPosition(10, Util.revertY(soundBg.getContentSizeRef().height, 12));
			soundBg.addChild(soundTitle);

			CCLabel bgmLabel = CCLabel.makeLabel("BGM", Util.getMainFontPath(), 20);
			bgmLabel.setAnchorPoint(0, 1);
			bgmLabel.setPosition(15, Util.revertY(soundBg.getContentSizeRef().height, 39));
			soundBg.addChild(bgmLabel);

			CCLabel sfxLabel = CCLabel.makeLabel("SFX", Util.getMainFontPath(), 20);
			sfxLabel.setAnchorPoint(0, 1);
			sfxLabel.setPosition(15, Util.revertY(soundBg.getContentSizeRef().height, 132));
			soundBg.addChild(sfxLabel);

			soundBtnItemToggle = new CCMenuItemToggle[2];
			soundLabel = new CCLabel[2];
			// Index 0 is BGM and 1 is SFX; the y offset i * 93 + 53 gives 53 and 146. Unlike the
			// language and push pairs, these two are independent on/off switches.
			for (int i = 0; i < 2; i++) {
				CCMenuItemSprite normal = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/option_btn_off.png")),
						CCSprite.sprite(Util.getTex("option/option_btn_off.png")));
				CCMenuItemSprite selected = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/option_btn_on.png")),
						CCSprite.sprite(Util.getTex("option/option_btn_on.png")));

				soundBtnItemToggle[i] = CCMenuItemToggle.item(this, "callBackSound", normal, selected);
				soundBtnItemToggle[i].setAnchorPoint(0, 1.0f);
				soundBtnItemToggle[i].setPosition(15, Util.revertY(soundBg.getContentSizeRef().height, i * 93 + 53));

				String strLabel = "OFF";
				// && binds tighter than ||, so this reads as (BGM and sound on) or (SFX and
				// effects on); a match selects index 1, the on image, and labels it ON.
				if (i == 0 && ZMOption.getInstance().isSoundOn() || i == 1 && ZMOption.getInstance().isSfxOn()) {
					strLabel = "ON";
					soundBtnItemToggle[i].setSelectedIndex(1);
				}
				soundLabel[i] = CCLabel.makeLabel(strLabel, Util.getMainFontPath(), 25);
				soundLabel[i].setTag(soundTag);
				soundLabel[i].setAnchorPoint(0.5f, 0.5f);
				soundLabel[i]
						.setPosition(soundBtnItemToggle[i].getContentSize().width / 2, soundBtnItemToggle[i].getContentSize().height / 2);
				soundBtnItemToggle[i].addChild(soundLabel[i]);
				soundBtnItemToggle[i].setTag(i);
			}
			// The menu sits at 0,0 inside soundBg, so the item positions set above are in
			// soundBg's coordinates.
			soundBtnList = CCMenu.menu(soundBtnItemToggle);
			soundBtnList.setPosition(0.0f, 0.0f);
			soundBg.addChild(soundBtnList);

			CCLabel contactTitle = CCLabel.makeLabel("CONTACT", Util.getMainFontPath(), 20);
			contactTitle.setAnchorPoint(0, 1);
			contactTitle.setPosition(10, Util.revertY(soundBg.getContentSizeRef().height, 254));
			soundBg.addChild(contactTitle);

			CCMenuItemSprite facebookBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/option_web_off.png")),
					CCSprite.sprite(Util.getTex("option/option_web_on.png")), this, "callbackFacebook");
			facebookBtn.setAnchorPoint(0, 1.0f);
			// Web and mail buttons sit side by side at the same height, at x 28 and 212.
			facebookBtn.setPosition(28, Util.revertY(soundBg.getContentSizeRef().height, 297));

			CCMenuItemSprite emailBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/option_mail_off.png")),
					CCSprite.sprite(Util.getTex("option/option_mail_on.png")), this, "callbackEmail");
			emailBtn.setAnchorPoint(0, 1.0f);
			emailBtn.setPosition(212, Util.revertY(soundBg.getContentSizeRef().height, 297));

			menuList = CCMenu.menu(facebookBtn, emailBtn);
			menuList.setAnchorPoint(0, 0);
			menuList.setPosition(0, 0);
			soundBg.addChild(menuList);

			CCSprite textLanguages = CCSprite.sprite(Util.getTex("option/bg.png"));
			textLanguages.setAnchorPoint(0, 1);
			textLanguages.setPosition(637, Util.revertY(60));
			controlNode.addChild(textLanguages);

			CCLabel langTitle = CCLabel.makeLabel("LANGUAGES", Util.getMainFontPath(), 20);
			langTitle.setAnchorPoint(0, 1);
			langTitle.setPosition(10, Util.revertY(textLanguages.getContentSizeRef().height, 12));
			textLanguages.addChild(langTitle);

			languagesBtnItemToggle = new CCMenuItemToggle[2];
			// Index 0 is labelled KOREAN and index 1 ENGLISH, matching callBackLanguages, which
			// maps tag 0 to KOR and any other tag to ENG.
			for (int i = 0; i < 2; i++) {
				CCMenuItemSprite normal = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/option_btn_off.png")),
						CCSprite.sprite(Util.getTex("option/option_btn_off.png")));
				CCMenuItemSprite selected = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/option_btn_on.png")),
						CCSprite.sprite(Util.getTex("option/option_btn_on.png")));

				languagesBtnItemToggle[i] = CCMenuItemToggle.item(this, "callBackLanguages", normal, selected);
				languagesBtnItemToggle[i].setAnchorPoint(0, 1.0f);
				languagesBtnItemToggle[i].setPosition(15, Util.revertY(textLanguages.getContentSizeRef().height, i * 93 + 53));
				CCLabel languageLabel = CCLabel.makeLabel(i == 0 ? "KOREAN" : "ENGLISH", Util.getMainFontPath(), 25);
				languageLabel.setTag(languageTag);
				languageLabel.setAnchorPoint(0.5f, 0.5f);
				languageLabel.setPosition(languagesBtnItemToggle[i].getContentSize().width / 2,
						languagesBtnItemToggle[i].getContentSize().height / 2);
				languagesBtnItemToggle[i].addChild(languageLabel);
				languagesBtnItemToggle[i].setTag(i);
			}
			languagesBtnList = CCMenu.menu(languagesBtnItemToggle);
			languagesBtnList.setPosition(0.0f, 0.0f);
			textLanguages.addChild(languagesBtnList);
			// Selects the toggle at the stored language's enum ordinal and writes the same
			// language back through the callback; any ordinal above 1 would index past this
			// two-element array.
			callBackLanguages(languagesBtnItemToggle[ZMOption.getInstance().getLanguage().ordinal()]);

			// Push
			CCLabel pushTitle = CCLabel.makeLabel("PUSH ALARM", Util.getMainFontPath(), 20);
			pushTitle.setAnchorPoint(0, 1);
			pushTitle.setPosition(10, Util.revertY(textLanguages.getContentSizeRef().height, 254));
			textLanguages.addChild(pushTitle);

			pushBtnItemToggle = new CCMenuItemToggle[2];
			// Index 0 is OFF at offset 294 and index 1 is ON at 387; the two behave as a radio
			// pair.
			for (int i = 0; i < 2; i++) {
				CCMenuItemSprite normal = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/option_btn_off.png")),
						CCSprite.sprite(Util.getTex("option/option_btn_off.png")));
				CCMenuItemSprite selected = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("option/option_btn_on.png")),
						CCSprite.sprite(Util.getTex("option/option_btn_on.png")));

				pushBtnItemToggle[i] = CCMenuItemToggle.item(this, "callBackPushAlarm", normal, selected);
				pushBtnItemToggle[i].setAnchorPoint(0, 1.0f);
				pushBtnItemToggle[i].setPosition(15, Util.revertY(textLanguages.getContentSizeRef().height, i * 93 + 294));
				CCLabel pushLabel = CCLabel.makeLabel(i == 0 ? "OFF" : "ON", Util.getMainFontPath(), 25);
				pushLabel.setTag(pushTag);
				pushLabel.setAnchorPoint(0.5f, 0.5f);
				pushLabel.setPosition(pushBtnItemToggle[i].getContentSize().width / 2, pushBtnItemToggle[i].getContentSize().height / 2);
				pushBtnItemToggle[i].addChild(pushLabel);
				pushBtnItemToggle[i].setTag(i);
			}
			pushBtnList = CCMenu.menu(pushBtnItemToggle);
			pushBtnList.setPosition(0.0f, 0.0f);
			textLanguages.addChild(pushBtnList);

			// Runs the callback so the toggles show the stored value; the callback also writes
			// that same value back to ZMOption.
			if (ZMOption.getInstance().isPushMessage()) {
				callBackPushAlarm(pushBtnItemToggle[1]);
			} else {
				callBackPushAlarm(pushBtnItemToggle[0]);
			}
		}

		@Override
		public void onEnter() {
			super.onEnter();
			// soundNode waits 0.6 s and controlNode 0.8 s, then each slides in over 0.3 s, so the
			// left panel lands first (at 0.9 s) and the right one at 1.1 s.
			soundNode.runAction(CCSequence.actions(CCDelayTime.action(0.6f), CCMoveTo.action(0.3f, CGPoint.ccp(0.0f, 0.0f))));
			controlNode.runAction(CCSequence.actions(CCDelayTime.action(0.8f), CCMoveTo.action(0.3f, CGPoint.ccp(0.0f, 0.0f))));
		}

		@Override
		public void setVisible(boolean visible) {
			// Touches on the layer and on all four menus follow visibility, so hidden buttons
			// ignore taps; every menu must exist before this is first called.
			setIsTouchEnabled(visible);
			languagesBtnList.setIsTouchEnabled(visible);
			soundBtnList.setIsTouchEnabled(visible);
			menuList.setIsTouchEnabled(visible);
			pushBtnList.setIsTouchEnabled(visible);
			super.setVisible(visible);
		}

		public void callBackControl(Object sender) {
			for (int i = 0; i < 2; i++) {
				controlBtnItemToggle[i].setSelectedIndex(0);
			}

			((CCMenuItemToggle) sender).setSelectedIndex(1);
		}

		public void callBackLanguages(Object sender) {
			CCNode node;
			// The tag is the toggle's array index, 0 or 1.
			int tag = ((CCMenuItemToggle) sender).getTag();
			for (int i = 0; i < 2; i++) {
				// Clears both toggles before selecting the sender, so exactly one language is
				// highlighted.
				languagesBtnItemToggle[i].setSelectedIndex(0);
			}

			((CCMenuItemToggle) sender).setSelectedIndex(1);
			// Moves the label to z 1 so it draws above the image the toggle swaps in on selection.
			node = ((CCMenuItemToggle) sender).getChildByTag(languageTag);
			((CCMenuItemToggle) sender).reorderChild(node, 1);

			ZMOption.getInstance().setLanguage(tag == 0 ? ZMOption.Language.KOR : ZMOption.Language.ENG);
		}

		public void callBackPushAlarm(Object sender) {
			CCNode node;
			// Same radio pattern as the language toggles: tag 1 turns push messages on and tag 0
			// turns them off.
			int tag = ((CCMenuItemToggle) sender).getTag();

			for (int i = 0; i < 2; i++) {
				pushBtnItemToggle[i].setSelectedIndex(0);
			}

			((CCMenuItemToggle) sender).setSelectedIndex(1);
			node = ((CCMenuItemToggle) sender).getChildByTag(pushTag);
			((CCMenuItemToggle) sender).reorderChild(node, 1);

			if (tag == 1) {
				ZMOption.getInstance().setPushMessage(true);
			} else {
				ZMOption.getInstance().setPushMessage(false);
			}
		}

		public void callBackSound(Object sender) {
			CCNode node;
			@SuppressWarnings("unused")
			int tag = ((CCMenuItemToggle) sender).getTag();
			// The tapped toggle has already flipped its own index, so this only keeps its label on
			// top and then reads the result.
			node = ((CCMenuItemToggle) sender).getChildByTag(soundTag);
			((CCMenuItemToggle) sender).reorderChild(node, 1);

			// Rebuilds both labels and both options from the toggles' current indexes, so each tap
			// writes the BGM and SFX settings even though only one changed.
			for (int i = 0; i < 2; i++) {
				if (soundBtnItemToggle[i].selectedIndex() == 1) {
					soundLabel[i].setString("ON");
					if (i == 0) {
						ZMOption.getInstance().setSoundOn(true);
					} else if (i == 1) {
						ZMOption.getInstance().setSfxOn(true);
					}
				} else {
					soundLabel[i].setString("OFF");
					if (i == 0) {
						ZMOption.getInstance().setSoundOn(false);
					} else if (i == 1) {
						ZMOption.getInstance().setSfxOn(false);
					}
				}
			}
		}

		public void callbackFacebook(Object sender) {
			// Uses the application context rather than an activity, which is why the intent needs
			// FLAG_ACTIVITY_NEW_TASK.
			Context c = CCDirector.sharedDirector().getActivity().getApplicationContext();
			Intent i = null;
			try {
				// opens the page in the Facebook app when it is installed
				c.getPackageManager().getPackageInfo("com.facebook.katana", 0);
				i = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
			} catch (Exception e) {
				i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplestudio"));
			}
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			c.startActivity(i);
		}

		public void callbackEmail(Object sender) {
			// Builds a send intent addressed to support, with a fixed subject and empty body; it
			// is started from the application context, so it needs FLAG_ACTIVITY_NEW_TASK, and an
			// ActivityNotFoundException from startActivity is not caught here.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.setType("text/email");
			i.putExtra(Intent.EXTRA_SUBJECT, "[CS][ZombieMetro]");
			i.putExtra(Intent.EXTRA_TEXT, "");

			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });

			CCDirector.sharedDirector().getActivity().getApplicationContext().startActivity(i);
		}
	}

	public void callbackEmail(Object sender) {

	}

	@Override
	public void onEnter() {
		super.onEnter();

		// The cover waits 0.2 s and then slides 1200 units left over 0.6 s, uncovering the panels
		// by 0.8 s, while the bar rises over 0.4 s.
		selectGameMaskBG.runAction(CCSequence.actions(CCDelayTime.action(0.2f), CCMoveTo.action(0.6f, CGPoint.ccp(-1200, 0))));
		bottomNode.runAction(CCMoveTo.action(0.4f, CGPoint.ccp(0.0f, 0.0f)));

		// 좌우 이동형 라이트 애니메이션
		CCAnimation animationLightLeft = CCAnimation.animation("lightLeft");
		for (int i = 0; i < 10; i++) {
			// %02d pads the index, so the frames are light_00.png to light_09.png.
			animationLightLeft.addFrame(Util.getTex(String.format("option/light_%02d.png", i)));
		}

		CCAnimation animationLightRight = CCAnimation.animation("lightLeft");
		for (int i = 0; i < 10; i++) {
			animationLightRight.addFrame(Util.getTex(String.format("option/light_%02d.png", i)));
		}
	}
}
