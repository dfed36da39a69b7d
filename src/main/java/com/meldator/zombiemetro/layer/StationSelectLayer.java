/*
 * Builds the station map for one chapter: a map image with eight toggle buttons at fixed spots,
 * line segments joining consecutive stations, and station numbers and star ratings for cleared
 * stations, under a top bar and a START bottom bar. Every state decision compares the global index
 * chapter*kMaxSubStage+i with the user's total clear count, so button images, labels, lines and
 * which stations can be played all follow that one number. A tap resets every button, spins a
 * marker on the tapped one and, if it is reachable, records it in selectedStation and starts it;
 * START plays whatever is recorded. start passes the station to ZMGameUtil and, after a
 * half-second delay, replaces the scene with LoadingScene.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;
import android.view.MotionEvent;

import com.meldator.zombiemetro.scene.LoadingScene;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.stage.ZMStationDataManager;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class StationSelectLayer extends CCLayer{
	private static final int kMaxSubStage = 8;
	/**
	 * One row per chapter with eight button positions in map-image coordinates; y is passed
	 * through Util.revertY with the map height before use. There are seven rows, so a chapter
	 * outside 0 to 6 throws when the buttons are built.
	 */
	private final CGPoint[][] stagePos = {/*0*/{CGPoint.make(227.0f, 43.0f), CGPoint.make(132.0f, 193.0f), CGPoint.make(326.0f, 226.0f), CGPoint.make(497.0f, 173.0f), CGPoint.make(360.0f, 491.0f), CGPoint.make(511.0f, 351.0f), CGPoint.make(671.0f, 446.0f), CGPoint.make(816.0f, 307.0f)},
			/*1*/{CGPoint.make(361.0f, 470.0f), CGPoint.make(130.0f, 377.0f), CGPoint.make(278.0f, 268.0f), CGPoint.make(338.0f, 79.0f), CGPoint.make(493.0f, 26.0f), CGPoint.make(448.0f, 185.0f), CGPoint.make(409.0f, 337.0f), CGPoint.make(542.0f, 446.0f)},
			/*2*/{CGPoint.make(31.0f, 471.0f), CGPoint.make(160.0f, 528.0f), CGPoint.make(292.0f, 446.0f), CGPoint.make(193.0f, 359.0f), CGPoint.make(79.0f, 211.0f), CGPoint.make(85.0f, 43.0f), CGPoint.make(247.0f, 211.0f), CGPoint.make(369.0f, 260.0f)},
			/*3*/{CGPoint.make(169.0f, 471.0f), CGPoint.make(71.0f, 289.0f), CGPoint.make(292.0f, 256.0f), CGPoint.make(148.0f, 91.0f), CGPoint.make(352.0f, 58.0f), CGPoint.make(548.0f, 73.0f), CGPoint.make(610.0f, 274.0f), CGPoint.make(448.0f, 394.0f)},
			/*4*/{CGPoint.make(233.0f, 183.0f), CGPoint.make(441.0f, 111.0f), CGPoint.make(658.0f, 57.0f), CGPoint.make(545.0f, 268.0f), CGPoint.make(359.0f, 322.0f), CGPoint.make(119.0f, 397.0f), CGPoint.make(312.0f, 477.0f), CGPoint.make(530.0f, 494.0f)},
			/*5*/{CGPoint.make(136.0f, 316.0f), CGPoint.make(290.0f, 227.0f), CGPoint.make(419.0f, 80.0f), CGPoint.make(605.0f, 29.0f), CGPoint.make(465.0f, 210.0f), CGPoint.make(332.0f, 352.0f), CGPoint.make(488.0f, 423.0f), CGPoint.make(352.0f, 489.0f)},
			/*6*/{CGPoint.make(845.0f, 284.0f), CGPoint.make(637.0f, 411.0f), CGPoint.make(424.0f, 362.0f), CGPoint.make(563.0f, 211.0f), CGPoint.make(414.0f, 45.0f), CGPoint.make(209.0f, 98.0f), CGPoint.make(236.0f, 340.0f), CGPoint.make(47.0f, 241.0f)},};
	
	/**
	 * These values serve as both child tags and z-orders: the number label is tagged LABEL_LAYER
	 * but drawn at z ANI_LAYER, and the spin marker the reverse, so the number draws above the
	 * marker.
	 */
	private static final int LABEL_LAYER = 1;
	private static final int ANI_LAYER = 2;
	
	private CommonTopBarLayer2 topBar;
	/**
	 * Each button's tag equals its index here, and the callbacks use the sender's tag to index
	 * back into this array.
	 */
	private CCMenuItemToggle[] stageList = new CCMenuItemToggle[kMaxSubStage];
	private CCSprite subStageBg;
	/**
	 * Scratch holders reused on each loop pass; after construction they only refer to the last
	 * station's images.
	 */
	private CCMenuItemSprite normalStage;
	private CCMenuItemSprite selectedStage;
	
	private int chapter;
	/**
	 * Global station index to play, or -1 when the last tap hit a locked station, which makes
	 * START do nothing.
	 */
	private int selectedStation;
	
	public StationSelectLayer(int ch){
		chapter = ch;
		// Until a station is tapped, START plays this chapter's first station.
		selectedStation = chapter*kMaxSubStage;
		// Must run before _makeLine, which reads the button positions and sizes created here.
		_makeBackgroud();
		_makeLine();
		
		makeTopBottomBar();
		setIsTouchEnabled(true);
		Util.sendUserPattern("StationSelectLayer");
	}

	private void makeTopBottomBar() {
		topBar = new CommonTopBarLayer2("Select Station", this, "CallBackClose");
		CommonBottomBarLayer cbbl = new CommonBottomBarLayer(this, "START", "CallBackStart");
		
		addChild(topBar);
		addChild(cbbl);
	}

	private void _makeBackgroud()
	{
		// Chapter 0 loads chapter1.png, so map files are numbered from 1.
		subStageBg = CCSprite.sprite(Util.getTex("stageUI/map/chapter" + (chapter+1) + ".png"));
		subStageBg.setAnchorPoint(0.5f, 0.5f);
		subStageBg.setPosition(Util.getScreenSize().width/2.0f, Util.getScreenSize().height/2.0f-20);	
		addChild(subStageBg);
		// The map starts flattened; onEnter grows it to full height.
		subStageBg.setScaleY(0);
		
		for(int i = 0 ; i < kMaxSubStage ; i++){
			
			CCSprite stageAniImg;	
			// The global station index is chapter*kMaxSubStage+i; for example, chapter 2, station 3
			// is station 19.
			if(ZMStationDataManager.instance().getStationData(chapter*kMaxSubStage+i).getStageType()==ZMStageType.FIELD) {
				normalStage = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/map/stage_btn_field_on.png")),
						CCSprite.sprite(Util.getTex("stageUI/map/stage_btn_field_on.png")), this, (String)null);
				selectedStage = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/map/stage_btn_field_on.png")), 
						CCSprite.sprite(Util.getTex("stageUI/map/stage_btn_field_on.png")), this, (String)null);
				stageAniImg = CCSprite.sprite(Util.getTex("stageUI/map/stage_btn_current_field.png"));
			}else {
			
			// Field stations keep their field images whatever the progress; other stations look
			// cleared only when their global index is below the clear count.
			if(chapter*kMaxSubStage + i < ZMUserDataManager.getInstance().getCurrUserData().getTotalClearStages()) {
				
				normalStage = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/map/stage_btn_on.png")),
						CCSprite.sprite(Util.getTex("stageUI/map/stage_btn_on.png")), this, (String)null);
			} else {
				normalStage= CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/map/stage_btn_off.png")),
						CCSprite.sprite(Util.getTex("stageUI/map/stage_btn_off.png")), this, (String)null);
				
			}
			
			selectedStage = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("stageUI/map/stage_btn_on.png")), 
					CCSprite.sprite(Util.getTex("stageUI/map/stage_btn_on.png")), this, (String)null);
			stageAniImg = CCSprite.sprite(Util.getTex("stageUI/map/stage_btn_current.png"));
			
			}
			
			// Index 0 shows normalStage and index 1 selectedStage; the callbacks pick the index
			// from progress, not from the tap.
			stageList[i] = CCMenuItemToggle.item(this, "subStageBtnCallback", normalStage, selectedStage);
			stageList[i].setTag(i);
			stageList[i].setAnchorPoint(0.0f, 1.0f);
			stageList[i].setPosition(stagePos[chapter][i].x, Util.revertY(subStageBg.getContentSizeRef().height, stagePos[chapter][i].y));
			
			stageAniImg.setAnchorPoint(0.5f, 0.5f);
			// The marker is centred in the button and stays hidden until a callback shows and
			// spins it.
			stageAniImg.setPosition(stageList[i].getContentSizeRef().width/2.0f, stageList[i].getContentSizeRef().height/2.0f);
			stageAniImg.setTag(ANI_LAYER);
			stageList[i].addChild(stageAniImg, LABEL_LAYER);
			stageAniImg.setVisible(false);
			
			
			// The last station gets no number label, so LABEL_LAYER lookups on it return null and
			// the callbacks check for that.
			if( i < kMaxSubStage - 1){
				CCLabel stageNumLabel = CCLabel.makeLabel(""+(i+1), Util.getMainFontPath(), 30);
				stageNumLabel.setAnchorPoint(0.5f, 0.5f);
				stageNumLabel.setPosition(stageList[i].getContentSizeRef().width/2.0f, stageList[i].getContentSizeRef().height/2.0f);
				stageList[i].addChild(stageNumLabel,ANI_LAYER);
				stageNumLabel.setColor(ccColor3B.ccWHITE);
				stageNumLabel.setTag(LABEL_LAYER);
				
				if(chapter*kMaxSubStage + i < ZMUserDataManager.getInstance().getCurrUserData().getTotalClearStages()) {
				
					stageNumLabel.setVisible(true);
				} else {
					
					stageNumLabel.setVisible(false);
				}
			}

			//STAR     	
			if(chapter*kMaxSubStage + i < ZMUserDataManager.getInstance().getCurrUserData().getTotalClearStages()) {
				// Stars are doubled so the loop below can compare against (k+1)*2; 2 stars gives
				// sectionStar 4.
				float sectionStar = ZMUserDataManager.getInstance().getCurrUserData().getStarCount(chapter,i)*2;
				
				
				for(int j=0;j<3;j++)
				{
					CCSprite sprBg = CCSprite.sprite(Util.getTex("gameover/gameover_star_bg.png"));
					
					sprBg.setAnchorPoint(0.0f, 1.0f);
					// Three empty star slots at x 0, 45 and 90, each scaled so its width is 45.
					sprBg.setPosition( j*45, Util.revertY(stageList[i].getContentSizeRef().height, 87));
					stageList[i].addChild(sprBg,ANI_LAYER);
					
					float scale = 45/sprBg.getContentSizeRef().width;
					sprBg.setScale(scale);
				}
		
				
				for(int k=0;k<3;k++)
				{
					CCSprite sprStar = CCSprite.sprite(Util.getTex("gameover/gameover_star.png"));
					
					sprStar.setAnchorPoint(0.0f, 1.0f);
					sprStar.setPosition( k*45, Util.revertY(stageList[i].getContentSizeRef().height, 87));
					stageList[i].addChild(sprStar,ANI_LAYER);
					float scale = 45/sprStar.getContentSizeRef().width;
					sprStar.setScale(scale);
					
					int kk =(k+1)*2;
					Log.d("STARS", "sectionStar2 : "+sectionStar+"   (K+1)*2 : "+kk);
					// Star k is added before this test, so with sectionStar 4: k=0 adds a star and
					// 4>2 continues, k=1 adds a second and 4>4 breaks, giving two stars;
					// sectionStar 6 gives three.
					if(sectionStar>(k+1)*2 ){}
					else
						break;
					
				}
				
				
			}	
		}
		
		CCMenu subStageList = CCMenu.menu(stageList);
		subStageList.setAnchorPoint(0.0f, 0.0f);
		subStageList.setPosition(0, 0);
		// The menu lives inside the map sprite at its origin, so button positions are map-local
		// and grow with the map's opening scale.
		subStageBg.addChild(subStageList);
	}

	private void makeWeponLayer() {
		CCSprite bg = CCSprite.sprite(Util.getTex("updates/box_weapon.png"));
		bg.setPosition(30.0f, 30.0f);
		bg.setAnchorPoint(CGPoint.zero());
		addChild(bg);
	}
	private void makeTowerLayer() {
		CCSprite bg = CCSprite.sprite(Util.getTex("updates/box_tower.png"));
		bg.setPosition(230.0f, 30.0f);
		bg.setAnchorPoint(CGPoint.zero());
		addChild(bg);
	}
	private void makeArmorLayer() {
		CCSprite bg = CCSprite.sprite(Util.getTex("updates/box_armor.png"));
		bg.setPosition(430.0f, 30.0f);
		bg.setAnchorPoint(CGPoint.zero());
		addChild(bg);
	}
	private void makeSkillLayer() {
		CCSprite bg = CCSprite.sprite(Util.getTex("updates/box_armor.png"));
		bg.setPosition(630.0f, 30.0f);
		bg.setAnchorPoint(CGPoint.zero());
		addChild(bg);
	}

	private void _makeLine() {
		for(int i = 0 ; i < kMaxSubStage - 1; i++){
			// Both positions are the buttons' top-left anchors, as set in _makeBackgroud.
			float distance = CGPoint.ccpDistance(stageList[i].getPosition(), stageList[i+1].getPosition());
			CGPoint vector1 = CGPoint.ccp(1.0f, 0.0f);
			CGPoint vector2 = CGPoint.ccpSub(stageList[i+1].getPosition(), stageList[i].getPosition());
			// Angle from the +x axis to the segment, in degrees as setRotation expects.
			float angle = _getAngleOfVector(vector1, vector2);

			CCSprite line = null;
			// Segment i is drawn as passable when its starting station i is cleared.
			if(chapter*kMaxSubStage + i < ZMUserDataManager.getInstance().getCurrUserData().getTotalClearStages()) {
				line = CCSprite.sprite(Util.getTex("stageUI/map/line_movable.png"));
			} else {
				line = CCSprite.sprite(Util.getTex("stageUI/map/line_unmovable.png"));
			}
			// z -1 keeps the segments beneath the button menu that shares this parent.
			subStageBg.addChild(line, -1);
			line.setAnchorPoint(0.0f, 0.5f);
			
			// With anchor (0,1), adding half the width and subtracting half the height moves from
			// the button's top-left corner to its centre.
			line.setPosition(CGPoint.ccp(stageList[i].getPosition().x + stageList[i].getContentSizeRef().width/2.0f,
					stageList[i].getPosition().y - stageList[i].getContentSizeRef().height/2.0f));
			// Scale is the raw distance, so the drawn length is distance times the texture's
			// width.
			line.setScaleX(distance);
			line.setRotation(angle);
		}
	}
	
	public void onEnter(){
		super.onEnter();

		// Runs on each entry, so the map unfolds again whenever this layer returns to the screen.
		subStageBg.runAction(CCScaleTo.action(0.2f, 1.0f));
		// Counters are refreshed on each entry to show values that may have changed while another
		// scene was running.
		topBar.updateGem();
		topBar.updateSoul();
	}

	/**
	 * Same reset and highlight as subStageBtnCallback but without starting; it also forces the
	 * tapped button to its selected image and shows its number even when locked.
	 */
	public void makeSubStage(Object sender){
		int tag = ((CCNode)sender).getTag();
		int currentStage = ZMUserDataManager.getInstance().getCurrUserData().getTotalClearStages();
		
		for(int i = 0 ; i < kMaxSubStage ; i++){
			// A station counts as reachable up to and including index == clear count, the next
			// unplayed one; with 10 cleared in chapter 1, i=2 (index 10) is reachable and i=3
			// (index 11) is locked.
			if(chapter * kMaxSubStage + i > currentStage) {
				if(stageList[i].getChildByTag(LABEL_LAYER) != null) {
					stageList[i].getChildByTag(LABEL_LAYER).setVisible(false);
				}
				stageList[i].setSelectedIndex(0);
			} else {
				if(stageList[i].getChildByTag(LABEL_LAYER) != null) {
					stageList[i].getChildByTag(LABEL_LAYER).setVisible(true);
				}
				stageList[i].setSelectedIndex(1);
			}
			
			stageList[i].getChildByTag(ANI_LAYER).setVisible(false);
			// Stops any spin left from an earlier tap before a single marker is restarted below.
			stageList[i].getChildByTag(ANI_LAYER).stopAllActions();
		}
		
		stageList[tag].setSelectedIndex(1);
		if(stageList[tag].getChildByTag(LABEL_LAYER) != null) {
			stageList[tag].getChildByTag(LABEL_LAYER).setVisible(true);
		}
		
		stageList[tag].getChildByTag(ANI_LAYER).setVisible(true);
		// A negative angle turns the marker counter-clockwise, one full turn each half second,
		// until the next tap stops it.
		stageList[tag].getChildByTag(ANI_LAYER).runAction(CCRepeatForever.action(CCRotateBy.action(0.5f, -360.0f)));


		if(chapter*kMaxSubStage + tag <= currentStage) {
			selectedStation = chapter*kMaxSubStage + tag;
		} else {
			selectedStation = -1;
		}
	}
	/**
	 * Tapping a reachable station launches it at once; tapping a locked one still moves the marker
	 * but clears selectedStation.
	 */
	public void subStageBtnCallback(Object sender) {
		int tag = ((CCNode)sender).getTag();
		int currentStage = ZMUserDataManager.getInstance().getCurrUserData().getTotalClearStages();
		
		for(int i = 0 ; i < kMaxSubStage ; i++){
			if(chapter * kMaxSubStage + i > currentStage) {
				if(stageList[i].getChildByTag(LABEL_LAYER) != null) {
					stageList[i].getChildByTag(LABEL_LAYER).setVisible(false);
				}
				stageList[i].setSelectedIndex(0);
			} else {
				if(stageList[i].getChildByTag(LABEL_LAYER) != null) {
					stageList[i].getChildByTag(LABEL_LAYER).setVisible(true);
				}
				stageList[i].setSelectedIndex(1);
			}
			
			stageList[i].getChildByTag(ANI_LAYER).setVisible(false);
			stageList[i].getChildByTag(ANI_LAYER).stopAllActions();
		}
		stageList[tag].getChildByTag(ANI_LAYER).setVisible(true);
		
		stageList[tag].getChildByTag(ANI_LAYER).runAction(CCRepeatForever.action(CCRotateBy.action(0.5f, -360.0f)));

		if(chapter*kMaxSubStage + tag <= currentStage) {
			selectedStation = chapter*kMaxSubStage + tag;
			start();
		} else {
			selectedStation = -1;
		}
	}

	/**
	 * Leaves by popping, so this layer must sit in a scene that was pushed over the previous one.
	 */
	public void CallBackClose(Object sender){

		CCDirector.sharedDirector().popScene();
	}
	
	public void CallBackStart(Object sender){
		// selectedStation is -1 after a tap on a locked station, so START then does nothing.
		if(selectedStation >= 0)
			start();
	}

	public void start() {
		ZMSoundManager.getInstance().playStart();
		// selectedStation is read when start is called. The half-second delay lets the start sound
		// begin before the scene changes, on the cocos thread; a later start replaces a pending one.
		ZMGameUtil.setSelectedStation(ZMStationDataManager.instance().getStationData(selectedStation));
		stopAllActions();
		runAction(CCSequence.actions(CCDelayTime.action(0.5f), CCCallFunc.action(this, "callbackLoading")));
	}

	/**
	 * The chosen station reaches the next scene only through ZMGameUtil.setSelectedStation, which
	 * start sets before this runs.
	 */
	public void callbackLoading() {
		CCScene targetScene = LoadingScene.getScene();
		CCDirector.sharedDirector().replaceScene(targetScene);
	}

    /**
     * With vec1 = (1,0) this reduces to atan2(-vec2.y, vec2.x); for vec2 = (100,100) it gives -45
     * degrees, which under clockwise-positive rotation tilts the segment up and to the right.
     */
    private float _getAngleOfVector(CGPoint vec1, CGPoint vec2) {
        float e = (float)Math.atan2(vec2.x * vec1.y - vec2.y * vec1.x, vec2.x * vec1.x + vec2.y * vec1.y);
        return ccMacros.CC_RADIANS_TO_DEGREES(e);
    }
    
    public boolean ccTouchesEnded(MotionEvent me) {
    	return super.ccTouchesEnded(me);
    }
    /**
     * Casts assume this layer's parent is a StageSelectLayer and its great-grandparent a
     * StageLayer; any other placement throws ClassCastException before removeSelf runs.
     */
    public void callbackRemove(Object sender){
    	((StageSelectLayer)getParent()).setIsTouchEnabled(true);
    	((StageLayer)getParent().getParent().getParent()).setButtonsVisible(true);
    	removeSelf();
	}
}
