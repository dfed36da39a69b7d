/*
 * Shows the stage-quit confirmation opened from the pause screen: a text label beside a vertical
 * Yes/No menu. Yes purges the minimap and fades over 0.5 s to a destination chosen by play mode
 * and tutorial state. No tells the enclosing PauseLayer to move and removes this layer after a
 * short delay. The layer must sit two levels below a PauseLayer, because callBackNo casts its
 * grandparent to that type. It does not enable key input.
 */
package com.meldator.zombiemetro.layer.SystemAlertLayer;

import com.meldator.zombiemetro.guildpack.GuildScene;
import com.meldator.zombiemetro.layer.GameMinimap;
import com.meldator.zombiemetro.layer.PauseLayer;
import com.meldator.zombiemetro.scene.MainMenuScene;
import com.meldator.zombiemetro.scene.StageScene;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGSize;

public class QuitSystemAlertLayer extends CCLayer {
	private CCLabel contents;
	private final String label = "Are you sure quit this stage?";
	private CCSprite normalWarning;
	
	public QuitSystemAlertLayer() {
		
		// init layer
		CCNode node = CCNode.node();
		this.addChild(node);
		
		// init label
		contents = CCLabel.makeLabel(label, CGSize.make(280, 100), CCLabel.TextAlignment.CENTER, Util.getMainFontPath(), 25);
		contents.setAnchorPoint(0, 0);
		contents.setPosition(60, 100);
		node.addChild(contents);
		
		// init menu
		CCMenuItemSprite itemNo = CCMenuItemSprite.item(CCSprite.sprite(Util
				.getTex("pause/pause_btn_off.png")), CCSprite
				.sprite(Util.getTex("pause/pause_btn_on.png")), this,
				"callBackNo");
		CCLabel no = CCLabel.makeLabel("NO", Util.getMainFontPath(), 20);
		no.setAnchorPoint(0.5f, 0.5f);
		no.setPosition(itemNo.getContentSizeRef().width / 2, itemNo.getContentSizeRef().height / 2 - 3);
		itemNo.addChild(no);
		
		CCMenuItemSprite itemYes = CCMenuItemSprite.item(CCSprite
				.sprite(Util.getTex("pause/pause_btn_off.png")),
				CCSprite.sprite(Util.getTex("pause/pause_btn_on.png")),
				this, "callBackYes");
		CCLabel yes = CCLabel.makeLabel("YES", Util.getMainFontPath(), 20);
		yes.setAnchorPoint(0.5f, 0.5f);
		yes.setPosition(itemYes.getContentSizeRef().width / 2, itemYes.getContentSizeRef().height / 2 - 3);
		itemYes.addChild(yes);
		
		CCMenu alertMenu = CCMenu.menu(itemYes, itemNo);
		// Yes was added first, so it sits above No in the vertical column.
		alertMenu.alignItemsVertically();
		alertMenu.setAnchorPoint(0f, 0f);
		alertMenu.setPosition(200, 0);
		node.addChild(alertMenu);
	}
	

	public void setLabelText(String str) {
		contents.setString(str);
	}

	// callBacks
	public void callBackYes(Object Obj) {
		// The minimap singleton is purged before the scene change, whichever destination is
		// chosen.
		GameMinimap.instance().purge();
		
		// Single-player option tutorials go to the main menu. Other single-player tutorials reset
		// the current user data and go to the stage scene. Single-player play outside a tutorial
		// goes to the stage scene. Otherwise the guild scene is built with getScene(true).
		if (ZMUserDataManager.getInstance().isSingle()) {
			if (ZMGameUtil.isTutorial()) {
				if (ZMGameUtil.isOptionTuto()) {
					CCScene mainScene = MainMenuScene.getScene();
					CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, mainScene));
				} else {
					// 유저 데이터 초기화
					ZMUserDataManager.getInstance().resetCurrUserData();
					CCScene gameScene = StageScene.getScene();
					CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, gameScene));
				}
				
				// Tutorial state is reset after the scene change is requested, in both tutorial
				// branches.
				ZMGameUtil.initTuto();
			} else {
				CCScene gameScene = StageScene.getScene();
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, gameScene));
			}
		} else {
			CCScene gameScene = GuildScene.getScene(true);
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, gameScene));
		}
	}

	public void callBackNo(Object obj) {
		// Throws ClassCastException unless the grandparent node is a PauseLayer.
		PauseLayer pause = (PauseLayer)this.getParent().getParent();
		pause.callBackMove();
		
		// The 300 ms delay lets the pause move run first, and removeSelf then runs on the engine's
		// own thread.
		runAction(CCSequence.actions(CCDelayTime.action(0.3f), CCCallFunc.action(this, "removeSelf")));
		
	}

	/*
	 * Others
	 */
	public void onEnter() {
		super.onEnter();
	}

	public void onExit() {
		super.onExit();
		// Stopping actions on exit cancels a pending delayed removeSelf if the layer leaves the
		// tree before it fires.
		this.stopAllActions();
	}
}
