/*
 * Shows a dialogue popup over a GameUILayer. The constructor builds the portraits, the bottom
 * panel, a button and two empty labels, and loads the script lines for the current metro station
 * or field NPC. Each setNextScript call shows the next line with its speaker's portrait. When no
 * line is left, callbackSkipButton gives control back to the parent, advances the tutorial or
 * starts the field event, and removes the layer, so the parent must be a GameUILayer.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;

import com.meldator.zombiemetro.field.ZMObjectType;
import com.meldator.zombiemetro.field.ZMZoneDataUtil;
import com.meldator.zombiemetro.stage.ZMScriptData;
import com.meldator.zombiemetro.stage.ZMScriptKeyMaker;
import com.meldator.zombiemetro.stage.ZMScriptManager;
import com.meldator.zombiemetro.stage.ZMStationData;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.type.ZMTutorialType;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;

import java.util.ArrayList;

import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;

public class GameScriptLayer extends PopupLayer {
	
	/**
	 * Index of the next line to show. It is incremented once per shown line and never reset.
	 */
	private int currentIdx = 0;
	private boolean scriptIsFirst = true;
	/**
	 * Portrait of the current user's character. User index 0 gets the dennis art and any other
	 * index gets yoa; setNextScript swaps the expression texture.
	 */
	private CCSprite character;
	private CCSprite tenecy;
	private CCLabel nameLabel;
	private CCLabel scriptLabel;
	private CCNode scriptNode;
	
	/**
	 * Stays null when the stage type is neither METRO nor FIELD, so the first setNextScript call
	 * closes the popup at once.
	 */
	private ArrayList<ZMScriptData> scriptList;
	private ZMStationData stationData;
	private ZMObjectType npcType;
	
	public GameScriptLayer(ZMStationData stationData, boolean isBossStage, ZMObjectType npcType) {
		Log.d("GameScriptLayer", "GameScriptLayer is made");
		this.stationData = stationData;
		this.npcType = npcType;
		
		if (ZMUserDataManager.getInstance().getCurrentUserIndex() == 0) {
			character = CCSprite.sprite(Util.getTex("script/dennis.png"));
		} else {
			character = CCSprite.sprite(Util.getTex("script/yoa.png"));
		}
		character.setAnchorPoint(0, 0);
		character.setVisible(false);
		// Both portraits start hidden and fully transparent so the CCFadeIn run in setNextScript
		// brings them up from opacity 0.
		character.setOpacity(0);
		addChild(character);
		
		tenecy = CCSprite.sprite(Util.getTex("script/tenecy.png"));
		// Anchored at its bottom-right corner on the screen's right edge, opposite the character
		// portrait at the origin.
		tenecy.setAnchorPoint(1, 0);
		tenecy.setPosition(Util.getScreenSize().width, 0);
		tenecy.setVisible(false);
		tenecy.setOpacity(0);
		addChild(tenecy);

		CCSprite top = CCSprite.sprite(Util.getTex("script/top.png"));
		top.setAnchorPoint(0, 0);
		top.setPosition(0, 0);
		addChild(top);
		
		CCMenuItemSprite skip = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("script/btn_skip_off.png")), 
				CCSprite.sprite(Util.getTex("script/btn_skip_on.png")), this, "callbackNextPage");
		skip.setAnchorPoint(0, 1);
		skip.setPosition(1024 - 4, 100);
		CCMenu menu = CCMenu.menu(skip);
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		addChild(menu);
		
		// Chapter and stage are shifted to 1-based keys; a boss stage also shifts the station
		// number. For chapter 0, stage 2, station 3 the key is built from (1,3,4) on a boss stage
		// and (1,3,3) otherwise.
		if (stationData.getStageType() == ZMStageType.METRO) {
			if (isBossStage) {
				scriptList = ZMScriptManager.instance().getScript(ZMScriptKeyMaker.getScriptKey(stationData.getChapter() + 1, stationData.getStage() + 1, stationData.getStationNum() + 1), ZMUserDataManager.getInstance().getCurrentUserIndex());
			}
			else {
				scriptList = ZMScriptManager.instance().getScript(ZMScriptKeyMaker.getScriptKey(stationData.getChapter() + 1, stationData.getStage() + 1, stationData.getStationNum()), ZMUserDataManager.getInstance().getCurrentUserIndex());
			}
			Log.d("script", "StationNum : " + stationData.getStationNum());
		} else if (stationData.getStageType() == ZMStageType.FIELD) {
			// npcType must be non-null here, or toString throws a NullPointerException.
			scriptList = ZMScriptManager.instance().getFieldScript(ZMScriptKeyMaker.getFieldScriptKey(stationData.getChapter() + 1, ZMZoneDataUtil.getCurrentZone() + 1, npcType.toString()));
		} 
		
		// Both labels start empty and are filled only by setNextScript.
		nameLabel = CCLabel.makeLabel("", CGSize.make(Util.getScreenSize().width - 40 - 40, 40), CCLabel.TextAlignment.LEFT,
				Util.getMainFontPath(), 40);
		nameLabel.setAnchorPoint(0, 1);
		nameLabel.setPosition(80, Util.revertY(500));
		addChild(nameLabel);
		
		scriptLabel = CCLabel.makeLabel("", CGSize.make(Util.getScreenSize().width - 30 - 30, 215), CCLabel.TextAlignment.LEFT,
				Util.getMainFontPath(), 30);
		scriptLabel.setAnchorPoint(0, 1);
		scriptLabel.setPosition(40, Util.revertY(550));
		addChild(scriptLabel);
		setIsTouchEnabled(true);
	}
	
	public void setNextScript() {
		String prePath = "script/dennis";
		if (ZMUserDataManager.getInstance().getCurrentUserIndex() == 1) {
			prePath = "script/yoa";
		}
		// Outside single mode, or when the list is null or used up, the dialogue ends instead of
		// showing a line.
		if (ZMUserDataManager.getInstance().isSingle() && scriptList != null && currentIdx < scriptList.size()) {
			ZMScriptData script = scriptList.get(currentIdx++);
			// Speaker names are matched exactly and case-sensitively. Each face picks a texture
			// suffix on the shared prePath, and any face not listed leaves both portraits as they
			// were.
			if (script.getName().equals("Dennis") || script.getName().equals("Yoa")) {
				switch(script.getFace()) {
				case NONE:
					character.setVisible(false);
					tenecy.setVisible(false);
					break;
				case NORMAL:
					character.setTexture(Util.getTex(prePath + ".png"));
					character.setVisible(true);
					tenecy.setVisible(false);
					character.runAction(CCFadeIn.action(0.2F));
					break;
				case ANGRY:
					character.setTexture(Util.getTex(prePath + "_angry.png"));
					character.setVisible(true);
					tenecy.setVisible(false);
					character.runAction(CCFadeIn.action(0.2F));
					break;
				case GLOOMY:
					character.setTexture(Util.getTex(prePath + "_gloomy.png"));
					character.setVisible(true);
					tenecy.setVisible(false);
					character.runAction(CCFadeIn.action(0.2F));
					break;
				case THINKING:
					character.setTexture(Util.getTex(prePath + "_thinking.png"));
					character.setVisible(true);
					tenecy.setVisible(false);
					character.runAction(CCFadeIn.action(0.2F));
					break;
				default:
					break;
				}
			} else if (script.getName().equals("Tenecy")) {
				// Tenecy has a single texture, so only NORMAL shows it. Other faces fall to
				// default and keep the previous visibility.
				switch(script.getFace()) {
				case NONE:
					tenecy.setVisible(false);
					character.setVisible(false);
					break;
				case NORMAL:
					tenecy.setVisible(true);
					character.setVisible(false);
					tenecy.runAction(CCFadeIn.action(0.2F));
					break;
				default:
					break;
				}
			} else {
				// Any other speaker gets no portrait; only the name and text change.
				tenecy.setVisible(false);
				character.setVisible(false);
			}

			nameLabel.setString(script.getName());
			scriptLabel.setString(script.getScript());
		} else {
			callbackSkipButton();
		}
		
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
	}
	
	/**
	 * Menu selector signature: takes the sender, which is ignored.
	 */
	public void callbackNextPage(Object sender) {
        setNextScript();
	}
	
	public void callbackSkipButton() {
		// 가상패드와 버튼을 활성화
		((GameUILayer)this.getParent()).setIsTouchEnabled(true);
        if (ZMGameUtil.isTutorial()) {
        	// With no TutorialLayer under tag GameUILayer.TAG_TUTORIAL, or at the TOWER_BUILD step, only
        	// the respawn flag is set. Otherwise tutorial step 3 is finished.
        	if (((TutorialLayer)getParent().getChildByTag(GameUILayer.TAG_TUTORIAL)) == null || ZMGameUtil.getTutoIdx() == ZMTutorialType.TOWER_BUILD.ordinal()) {
        		ZMGameUtil.setIsTutoRespawn(true);
        	} else {
        		((TutorialLayer)getParent().getChildByTag(GameUILayer.TAG_TUTORIAL)).finishTuto(3);
        	}
        	// Inside the tutorial, the dpad is disabled and the UI slides in only at tutorial
        	// index 0.
        	if (ZMGameUtil.getTutoIdx() == 0) {
        		((GameUILayer)this.getParent()).setIsDpadTouchEnabled(false);
        		((GameUILayer)this.getParent()).callbackUIComeIn();
        	}
        } else {
        	((GameUILayer)this.getParent()).setIsDpadTouchEnabled(false);
        	((GameUILayer)this.getParent()).callbackUIComeIn();
        }
        // On field stages the NPC event is started with the npcType that chose the script.
        if (stationData.getStageType().ordinal() == ZMStageType.FIELD.ordinal()) {
        	((GameUILayer)this.getParent()).callback_EventStart(npcType);
        }
		// Comes last, because the calls above reach the GameUILayer through getParent.
		removeSelf();
	}
}
