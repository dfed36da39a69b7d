/*
 * Builds a bottom bar from two background sprites placed side by side and a single button labeled
 * with btnName, right-aligned to the screen edge. A tap calls the method named by callBack on the
 * parent passed in, not on this layer. setIsTouchEnabled forwards the flag to the button's menu,
 * so turning the bar off also turns the button off.
 */
package com.meldator.zombiemetro.layer;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

public class CommonBottomBarLayer extends CCLayer {
	
	private CCSprite bottomBarLeft;
	private CCSprite bottomBarRight;
	private CCMenuItemSprite bottomBarBtn;
	private CCMenu alertMenu;
	private CCLabel bottomBarLabel;
	private String Text = "NEXT";

	
	public CommonBottomBarLayer(CCLayer parent, String btnName , String callBack)
		{
		bottomBarLeft = CCSprite.sprite(Util.getTex("stageUI/bottom_bar1.png"));
		bottomBarLeft.setAnchorPoint(0, 0);
		bottomBarLeft.setPosition(0, 0);
		addChild(bottomBarLeft);
		
		bottomBarRight = CCSprite.sprite(Util.getTex("stageUI/bottom_bar2.png"));
		bottomBarRight.setAnchorPoint(0, 0);
		// The right piece starts at the left piece's width, so the two sprites join without a gap.
		bottomBarRight.setPosition(bottomBarLeft.getContentSizeRef().width, 0);
		addChild(bottomBarRight);
	
		bottomBarBtn = CCMenuItemSprite.item(
				CCSprite.sprite(Util.getTex("stageUI/single_btn_off.png")),
				CCSprite.sprite(Util.getTex("stageUI/single_btn_on.png")),
				parent , callBack);
	    // Anchor (1, 0) at the menu origin, together with the menu placed at the screen width,
	    // puts the button's right edge on the screen's right edge.
	    bottomBarBtn.setAnchorPoint(1, 0);
	    bottomBarBtn.setPosition(0, 0);
	    
	    alertMenu = CCMenu.menu(bottomBarBtn);
	    alertMenu.setAnchorPoint(0,0);
	    alertMenu.setPosition(Util.getScreenSize().width, 0);
	    addChild(alertMenu);
	    
	    // The "NEXT" default is always replaced by btnName before the label is made.
	    Text = btnName;
	    
	    bottomBarLabel = CCLabel.makeLabel(Text, Util.getMainFontPath(), 30f);
	    bottomBarLabel.setAnchorPoint(0.5f, 0.5f);
	    // The label is centered on the button and raised 5 units above its middle.
	    bottomBarLabel.setPosition(bottomBarBtn.getContentSizeRef().width/2, bottomBarBtn.getContentSizeRef().height/2 + 5);
	    bottomBarLabel.setColor(ccColor3B.ccBLUE);
	    bottomBarBtn.addChild(bottomBarLabel);
	    
	    bottomBarBtn.setIsEnabled(true);
	    
	    setIsTouchEnabled(true);
	}
	
	public void callBackBtn(CCLayer layer)
	{
		
	};
	
	public void callbackExit()
	{
		
	};

		 @Override
		 public void onEnter() {
			 super.onEnter();
		 }

		 @Override
		 public void setIsTouchEnabled(boolean enabled)
		 {
	     super.setIsTouchEnabled(enabled);

	     // Without this the menu would keep accepting taps while the bar itself is disabled.
	     alertMenu.setIsTouchEnabled(enabled);
		 }
}

/*!
 * 사용법
 * CommonBottomBarLayer bottomBar = new CommonBottomBarLayer(this, "STAGE", "onClickStage");
 * bottomBar.setIsTouchEnabled(false);
 * bottomBar.setPosition(200, 200);
 * addChild(bottomBar);
 */
