/*
 * Shows a full-screen confirmation for leaving the app: a centred question above a horizontal
 * Yes/No menu. Yes finishes the hosting activity, while No and the Back key only remove this
 * layer. setLabelText can replace the question text after construction.
 */
package com.meldator.zombiemetro.layer.SystemAlertLayer;

import android.view.KeyEvent;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class QuitGameSystemAlertLayer extends CCLayer {
	private CCLabel contents;
	private final String label = "Are you sure quit Game?";
	private CCSprite normalWarning;
	
	public QuitGameSystemAlertLayer() {
		// Key input is enabled so the Back key reaches ccKeyUp.
		setIsKeyEnabled(true);
		
		// init layer
		CCNode node = CCNode.node();
		this.addChild(node);
		
		// init label
		contents = CCLabel.makeLabel(label, Util.getMainFontPath(), 30);
		contents.setAnchorPoint(0.5f, 0.5f);
		contents.setPosition(Util.getScreenSize().width / 2,
				Util.getScreenSize().height / 2 + 60);
		node.addChild(contents);
		
		// init menu
		CCMenuItemSprite itemNo = CCMenuItemSprite.item(CCSprite.sprite(Util
				.getTex("system_popup/popup_btn_no2_off.png")), CCSprite
				.sprite(Util.getTex("system_popup/popup_btn_no2_on.png")), this,
				"callBackNo");
		CCMenuItemSprite itemYes = CCMenuItemSprite.item(CCSprite
				.sprite(Util.getTex("system_popup/popup_btn_yes2_off.png")),
				CCSprite.sprite(Util.getTex("system_popup/popup_btn_yes2_on.png")),
				this, "callBackYes");
		
		// Yes is added first, so alignItemsHorizontally places it to the left of No; the menu sits
		// 60 units below screen centre and the label 60 above.
		CCMenu alertMenu = CCMenu.menu(itemYes, itemNo);
		alertMenu.alignItemsHorizontally();
		alertMenu.setAnchorPoint(0.5f, 0.5f);
		alertMenu.setPosition(Util.getScreenSize().width / 2,
				Util.getScreenSize().height / 2 - 60);
		node.addChild(alertMenu);
	}
	
	/*
	 * Key Events
	 */
	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		boolean procced = false;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back only dismisses the dialog, the same as No, and returns true so the key is
			// consumed.
			this.removeSelf();
			procced = true;
			break;
		}

		return procced;
	}

	public void setLabelText(String str) {
		contents.setString(str);
	}

	// callBacks
	public void callBackYes(Object Obj) {
		// Finishes the activity held by the shared director; this layer is not removed first.
		CCDirector.sharedDirector().getActivity().finish();
	}

	public void callBackNo(Object obj) {
		removeSelf();
	}

	/*
	 * Others
	 */
	public void onEnter() {
		super.onEnter();
	}

	public void onExit() {
		super.onExit();
	}
}
