/*
 * Plays the first-play intro: a tall picture made of three stacked images scrolls down while three
 * lines of script fade in and out over a shared text background. onEnter starts every timeline and
 * disables touches on the parent StageLayer. The intro ends when its timeline finishes or the skip
 * button is pressed; both paths call callBackSkip, which marks the first play as done, saves, and
 * removes the layer. onExit then re-enables the parent's touches.
 */
package com.meldator.zombiemetro.layer;

import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.stage.ZMScriptManager;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class IntroLayer extends PopupLayer{

	private CCSprite			 intro;
	private CCLabel[]			 labelScript = new CCLabel[3];
	private CCNode			 	 moveNode = CCNode.node();
	private CCMenu				 menu;
	private CCSprite			 textBg;

	
	public IntroLayer() {
		moveNode.setPosition(CGPoint.zero());
		addChild(moveNode);
		

		// intro is reassigned for each image, so the field keeps only the last sprite; the earlier
		// ones remain only as children of moveNode.
		intro = CCSprite.sprite(Util.getTex("intro/intro3.png"));
		// Aliased texture parameters turn off smoothing when the texture is scaled.
		intro.getTexture().setAliasTexParameters();
		moveNode.addChild(intro);
		intro.setAnchorPoint(0, 0);
		intro.setPosition(0, 0);
		
		intro = CCSprite.sprite(Util.getTex("intro/intro2.png"));
		intro.getTexture().setAliasTexParameters();
		moveNode.addChild(intro);
		intro.setAnchorPoint(0, 0);
		// The images are stacked upward at y 0, 257 and 977 inside moveNode.
		intro.setPosition(0, 257);
		
		intro = CCSprite.sprite(Util.getTex("intro/intro1.png"));
		intro.getTexture().setAliasTexParameters();
		moveNode.addChild(intro);
		intro.setAnchorPoint(0, 0);
		intro.setPosition(0, 977);
		
		textBg= CCSprite.sprite(Util.getTex("intro/intro_textbg.png"));
		textBg.setAnchorPoint(0.5f, 0.5f);
		textBg.setPosition(Util.getScreenSize().width/2, Util.getScreenSize().height/2);
		addChild(textBg);
		textBg.setOpacity(0);
		
		CCMenuItemSprite btnSkip 		= CCMenuItemSprite.item(CCSprite.sprite		(Util.getTex("script/btn_skip_off.png")), 
												 		 	CCSprite.sprite		(Util.getTex("script/btn_skip_on.png")),
												 		 	this, "callBackSkip");
		menu = CCMenu.menu(btnSkip);
		this.addChild(menu);
		menu.setAnchorPoint(0, 0);
		// Places the skip button 100 units up, with its own width plus 20 units between its x and
		// the right screen edge.
		menu.setPosition(Util.getScreenSize().width-btnSkip.getContentSizeRef().width-20, 100);
		
		for (int i = 0; i < 3; i++) {
			// Each label takes script entry i in the current language, picked by the language
			// enum's ordinal, and is sized to the text background.
			labelScript[i] = CCLabel.makeLabel(ZMScriptManager.instance().getIntroScript(i).getIntroScript(ZMOption.getInstance().getLanguage().ordinal()), CGSize.make(textBg.getContentSizeRef().width, textBg.getContentSizeRef().height), CCLabel.TextAlignment.CENTER, Util.getMainFontPath(), 35);
			labelScript[i].setAnchorPoint(0.5f, 0.5f);				
			labelScript[i].setPosition(Util.getScreenSize().width/2, Util.getScreenSize().height/2);
			addChild(labelScript[i]);
			labelScript[i].setOpacity(0);
		}
		
		ZMSoundManager.getInstance().playIntroAndEnding();
	}
	public void callBackSkip(Object sender) {
		ZMUserDataManager.getInstance().setIsFirstPlay(false);
		ZMUserDataManager.getInstance().save();
		removeSelf();
	}
	public void onEnter(){
		super.onEnter();
		((StageLayer) getParent()).setIsTouchEnabled(false);
		// Scrolls moveNode down by 977 over 27 s, waits 3 s, then ends the intro at about 30 s.
		moveNode.runAction(CCSequence.actions(CCMoveTo.action(27, CGPoint.ccp(0, -977)), CCDelayTime.action(3), CCCallFuncN.action(this, "callBackSkip")));
		for (int i = 0; i < 3; i++) {
			// Delays of i*9+1 give the labels the windows 1–10, 10–19 and 19–28 s: a 0.5 s fade
			// in, 8 s shown, then a 0.5 s fade out.
			labelScript[i].runAction(CCSequence.actions(CCDelayTime.action(i*9+1), CCFadeIn.action(0.5f), CCDelayTime.action(8), CCFadeOut.action(0.5f)));
		}
		// Three 9 s fade cycles starting at 1 s, matching the three label windows.
		textBg.runAction(CCSequence.actions(CCDelayTime.action(1), CCFadeIn.action(0.5f), CCDelayTime.action(8), CCFadeOut.action(0.5f),
												CCFadeIn.action(0.5f), CCDelayTime.action(8), CCFadeOut.action(0.5f),
													CCFadeIn.action(0.5f), CCDelayTime.action(8), CCFadeOut.action(0.5f)));
	}
	public void onExit(){
		super.onExit();
		((StageLayer) getParent()).setIsTouchEnabled(true);
	}
	public void setIsTouchEnabled(boolean disable){
		// Also toggles the skip menu so it follows the layer's touch state.
		super.setIsTouchEnabled(disable);
		menu.setIsTouchEnabled(disable);
	}
}
