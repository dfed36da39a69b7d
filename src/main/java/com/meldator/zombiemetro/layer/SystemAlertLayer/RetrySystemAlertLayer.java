/*
 * Shows the stage-retry confirmation opened from the pause screen, with the same layout as the
 * quit dialog. Yes purges the minimap and fades over 0.5 s to the loading scene. No tells the
 * enclosing PauseLayer to move and removes this layer after 0.3 s. The grandparent must be a
 * PauseLayer for No to work.
 */
package com.meldator.zombiemetro.layer.SystemAlertLayer;

import com.meldator.zombiemetro.layer.GameMinimap;
import com.meldator.zombiemetro.layer.PauseLayer;
import com.meldator.zombiemetro.scene.LoadingScene;
import com.meldator.zombiemetro.util.Util;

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

public class RetrySystemAlertLayer extends CCLayer{
	private CCLabel contents;
	private final String label = "Retry this stage?";
	private CCSprite normalWarning;
		
	public RetrySystemAlertLayer() {
		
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
		// Yes was added first, so it sits above No in the column.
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
		// The minimap singleton is purged before the loading scene replaces the current one.
		GameMinimap.instance().purge();
		
		CCScene game = LoadingScene.getScene();
		CCDirector.sharedDirector().replaceScene(
				CCFadeTransition.transition(0.5f, game));
		
	}

	public void callBackNo(Object obj) {
		// Throws ClassCastException unless the grandparent node is a PauseLayer.
		PauseLayer pause = (PauseLayer)this.getParent().getParent();
		pause.callBackMove();
		
		// The delayed removal runs on the engine's own thread 300 ms later, after the pause move
		// begins.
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
		// Cancels the pending delayed removeSelf if the layer leaves the tree before 0.3 s have
		// passed.
		this.stopAllActions();
	}
}
