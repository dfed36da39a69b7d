/*
 * Plays the ending as a popup. Two stacked ending images for the current character slide up under
 * a fixed top overlay while script captions fade in and out on a timetable, and then the main menu
 * replaces the scene. The constructor builds everything with captions at zero opacity and starts
 * the ending sound. onEnter schedules the scroll and every caption fade, and callBackSkip, run as
 * the scroll's last step, swaps scenes and removes the layer. Slot 0 uses one set of images and
 * caption timing, and any other slot uses the other.
 */
package com.meldator.zombiemetro.layer;

import com.meldator.zombiemetro.scene.MainMenuScene;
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
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class EndingLayer extends PopupLayer{
	private CCSprite intro;
	/**
	 * Both ending images hang under this node, so one move scrolls them together.
	 */
	private CCNode moveNode = CCNode.node();
	private CCLabel [] script;
	private int scriptSize;
	public EndingLayer()
	{
		moveNode.setPosition(0,0);
		addChild(moveNode);
		
		if(ZMUserDataManager.getInstance().getCurrentUserIndex()==0)
			intro = CCSprite.sprite(Util.getTex("ending/ending_02.png"));
		else
			intro = CCSprite.sprite(Util.getTex("ending/yoa_ending_02.png"));
		// Nearest-neighbour texture filtering keeps the image's pixels sharp while it moves by
		// fractional amounts.
		intro.getTexture().setAliasTexParameters();
		moveNode.addChild(intro);
		intro.setAnchorPoint(0, 0);
		// This image sits 720 below the next one, so it comes into view as moveNode rises to 720
		// in onEnter.
		intro.setPosition(0,-720);
		
		// intro is reused, so the field ends up pointing at this second sprite, while the first
		// stays a child of moveNode.
		if(ZMUserDataManager.getInstance().getCurrentUserIndex()==0)
			intro = CCSprite.sprite(Util.getTex("ending/ending_01.png"));
		else
			intro = CCSprite.sprite(Util.getTex("ending/yoa_ending_01.png"));
		intro.getTexture().setAliasTexParameters();
		moveNode.addChild(intro);
		intro.setAnchorPoint(0, 0);
		intro.setPosition(0,0);
		
		CCSprite top = CCSprite.sprite(Util.getTex("script/top.png"));
		top.setAnchorPoint(0, 0);
		top.setPosition(0,0);
		// Added after moveNode, so it and the captions under it draw above the scrolling images.
		addChild(top);
		// The caption count comes from the script manager for the current slot. Each caption is 30
		// narrower than the screen and 215 high, starts invisible, and shares one position, so
		// captions stay apart only through their timed fades.
		scriptSize = ZMScriptManager.instance().getEndingScriptListSize(ZMUserDataManager.getInstance().getCurrentUserIndex());
		script = new CCLabel[scriptSize];
		for(int i=0;i<scriptSize;++i)
		{
			script[i]= CCLabel.makeLabel(
					ZMScriptManager.instance().getEndingScript(ZMUserDataManager.getInstance().getCurrentUserIndex(), i).getIntroScript(ZMOption.getInstance().getLanguage().ordinal()),
					CGSize.make(Util.getScreenSize().width-30, 215), 
					CCLabel.TextAlignment.LEFT, 
					Util.getMainFontPath(), 30);
			script[i].setAnchorPoint(0, 1);
			script[i].setPosition(40, Util.revertY(550));	
			script[i].setOpacity(0);
			top.addChild(script[i]);		
		}
		
		ZMSoundManager.getInstance().playIntroAndEnding();
	}
	
	@Override
	public void onEnter() {
		super.onEnter();		
		// Scrolls for 34s and holds for 3s, so callBackSkip runs about 37s after entry.
		moveNode.runAction(CCSequence.actions(
				
				CCMoveTo.action(34, CGPoint.ccp(0, 720)),
				CCDelayTime.action(3),
				CCCallFuncN.action(this, "callBackSkip")
					)
				);
		if(ZMUserDataManager.getInstance().getCurrentUserIndex()==0)
		{
			for(int i=0;i<scriptSize;++i)
			{
				// Captions 0 to 2 start at 1, 5 and 9s. From caption 3 on, the start is (i+1)*4+1,
				// which is 17s for i=3, leaving a 4s gap after the third caption. Each caption
				// lasts 4s: a 0.5s fade in, a 3s hold and a 0.5s fade out.
				if(i<3)
					script[i].runAction(CCSequence.actions(
							CCDelayTime.action(1+i*4),
							CCFadeIn.action(0.5f),
							CCDelayTime.action(3),
							CCFadeOut.action(0.5f)
								
								));
				else
					script[i].runAction(CCSequence.actions(
							CCDelayTime.action((i+1)*4+1),
							CCFadeIn.action(0.5f),
							CCDelayTime.action(3),
							CCFadeOut.action(0.5f)
							
								));
			}
		}
		else
		{
			for(int i=0;i<scriptSize;++i)
			{
				// Captions 0 to 3 start 3s apart, from 1s to 10s. Captions 4 to 6 start at 16, 19
				// and 22s, and captions from 7 on start at 1+(i+2)*3, which is 28s for i=7. This
				// leaves a 3s gap after the fourth and after the seventh caption, and each caption
				// lasts 3s.
				if(i<4)
					script[i].runAction(CCSequence.actions(
								CCDelayTime.action(1+i*3),
								CCFadeIn.action(0.5f),
								CCDelayTime.action(2),
								CCFadeOut.action(0.5f)
									));
				else if(i<7)
					script[i].runAction(CCSequence.actions(
							CCDelayTime.action(1+(i+1)*3),
							CCFadeIn.action(0.5f),
							CCDelayTime.action(2),
							CCFadeOut.action(0.5f)
								));
				else
					script[i].runAction(CCSequence.actions(
							CCDelayTime.action(1+(i+2)*3),
							CCFadeIn.action(0.5f),
							CCDelayTime.action(2),
							CCFadeOut.action(0.5f)
								));
			}
			
		}
			
	
	}
	
	/**
	 * Run by the CCCallFuncN at the end of the scroll. The scene is replaced rather than pushed,
	 * so there is no way back to the ending, and then removeSelf is called on this popup.
	 */
	public void callBackSkip(Object sender)
	{
		CCScene mainScene = MainMenuScene.getScene();
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, mainScene));
		removeSelf();
	}
	
	@Override
	public void onExit() {
		super.onExit();
	}
	
	
	@Override
	public void setIsTouchEnabled(boolean flag) {
		super.setIsTouchEnabled(flag);	
	}

	
}
