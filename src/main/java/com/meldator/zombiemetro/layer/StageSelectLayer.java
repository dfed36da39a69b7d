/*
 * Draws the chapter map: eight chapter sprites at fixed positions, each picked as cleared, current
 * or locked from the user's cleared-chapter count, with a menu button centred on each. Unlocked
 * chapters also get a spinning button and a star tally, and cleared chapters get a clear title as
 * well. A bouncing arrow marks the chosen chapter, and stage_tag stores its index so
 * callbakcRightBtn can push that chapter's station scene. Touch handling follows visibility, and
 * hiding the layer also removes any child tagged POPUP_LAYER.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;

import com.meldator.zombiemetro.scene.StationScene;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.camera.CCOrbitCamera;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class StageSelectLayer extends CCLayer
{
	/**
	 * Serves two purposes: it is the number of chapters on the map, and in countStars it is also
	 * the number of stages per chapter.
	 */
	private static final int kMaxSubStage = 8;
	
	private StageLayer stageLayer;
	private CCMenu menuList;
	private static final int POPUP_LAYER = 5;
	
	/**
	 * Top-left corners of the eight chapter sprites, which are anchored at (0,1). Index i is used
	 * for chapter image number i + 1.
	 */
	private final CGPoint[] mapPos = 
	{	
			CGPoint.make(79,Util.revertY(259)), 
			CGPoint.make(313,Util.revertY(190)), 
			CGPoint.make(531,Util.revertY(227)), 
			CGPoint.make(596,Util.revertY(143)), 
			CGPoint.make(689,Util.revertY(237)), 
			CGPoint.make(835,Util.revertY(291)), 
			CGPoint.make(586,Util.revertY(364)),
			CGPoint.make(307,Util.revertY(394))
	};
	
	private final CGPoint[][] stagePos = 
	{
		{
			CGPoint.make(227,43), 
			CGPoint.make(132,193),
			CGPoint.make(326,226),
			CGPoint.make(497,173),
			CGPoint.make(360,491),
			CGPoint.make(511,351),
			CGPoint.make(671,446),
			CGPoint.make(816,307)
		},
		{
			CGPoint.make(361,470),
			CGPoint.make(130,377),
			CGPoint.make(278,268),
			CGPoint.make(338,79),
			CGPoint.make(493,26),
			CGPoint.make(448,185),
			CGPoint.make(409,337),
			CGPoint.make(542,446)
		},		
		{
			CGPoint.make(31,471),
			CGPoint.make(160,528),
			CGPoint.make(292,446),
			CGPoint.make(193,359),
			CGPoint.make(79,211),
			CGPoint.make(85,43),
			CGPoint.make(247,211),
			CGPoint.make(369,260)
		},
		{
			CGPoint.make(169,471),
			CGPoint.make(71,289),
			CGPoint.make(292,256),
			CGPoint.make(148,91),
			CGPoint.make(352,58),
			CGPoint.make(548,73),
			CGPoint.make(610,274),
			CGPoint.make(448,394)
		},
		{
			CGPoint.make(233,183),
			CGPoint.make(441,111),
			CGPoint.make(658,57),
			CGPoint.make(545,268),
			CGPoint.make(359,322),
			CGPoint.make(119,397),
			CGPoint.make(312,477),
			CGPoint.make(530,494)
		},
		{
			CGPoint.make(136,316),
			CGPoint.make(290,227),
			CGPoint.make(419,80),
			CGPoint.make(605,29),
			CGPoint.make(465,210),
			CGPoint.make(332,352),
			CGPoint.make(488,423),
			CGPoint.make(352,489)
		},
		{
			CGPoint.make(845,284),
			CGPoint.make(637,411),
			CGPoint.make(424,362),
			CGPoint.make(563,211),
			CGPoint.make(414,45),
			CGPoint.make(209,98),
			CGPoint.make(236,340),
			CGPoint.make(47,241)
		}
	};
	
	private String[][] mapImages = 
	{
		{ "ui_play/skill_de_boom.png", "ui_play/skill_de_saw.png"},
		{ "ui_play/skill_yo_tower.png", "ui_play/skill_yo_robot.png"}
	};

	private CCSprite arrow;
	/**
	 * Stays −1 until moveArrow runs; callbakcRightBtn ignores negative values.
	 */
	private int stage_tag = -1;

	private CCSprite[] map = new CCSprite[kMaxSubStage];
	
	StageSelectLayer(StageLayer stageLayer)
	{
		this.stageLayer = stageLayer;
		// The arrow has to exist before _makeMap, because _makeMap calls moveArrow. menuList has
		// to exist before setIsTouchEnabled, because the override uses it.
		_makeArrow();
		_makeMap();
		
		setIsTouchEnabled(true);
	}

	private void _makeArrow() {
		
		arrow = CCSprite.sprite(Util.getTex("ui_play/tuto_arrow.png"));
		arrow.setRotation(270f);
		arrow.setScale(0.4f);
		// Drawn at z 3, above the clear titles (z 2) and star info (z 1). It stays hidden until
		// moveArrow places it.
		addChild(arrow, 3);
		arrow.setVisible(false);
		
	}
	private void _makeMap()
	{
		CCMenuItemSprite[] chapterBtn = new CCMenuItemSprite[kMaxSubStage];
		
		for (int i=0; i<kMaxSubStage; i++) {
			// _2: cleared, _1: current, _3: locked
			if (i < ZMUserDataManager.getInstance().getCurrUserData().getClearChapter())
				map[i] = CCSprite.sprite(Util.getTex("stageUI/map/chapter" + (i + 1) + "_2.png"));
			else if (i== ZMUserDataManager.getInstance().getCurrUserData().getClearChapter())
				map[i] = CCSprite.sprite(Util.getTex("stageUI/map/chapter" + (i + 1) + "_1.png"));
			else
				map[i] = CCSprite.sprite(Util.getTex("stageUI/map/chapter" + (i + 1) + "_3.png"));
				
			map[i].setAnchorPoint(0, 1);
			map[i].setPosition(mapPos[i]);						
			addChild(map[i]);
			// With the sprite anchored at its top-left, x + w/2 and y − h/2 give its centre. Both
			// the button and the clear title are placed there.
			CGPoint point = CGPoint.make(map[i].getPosition().x+map[i].getContentSizeRef().width/2, map[i].getPosition().y-map[i].getContentSizeRef().height/2);

			// Index 7 always gets the coming-soon button whatever the progress; callbackChapter
			// ignores taps on it.
			if (i==7) {
				chapterBtn[i] = CCMenuItemSprite.item(
						CCSprite.sprite(Util.getTex("stageUI/comingsoon.png")),
						CCSprite.sprite(Util.getTex("stageUI/comingsoon.png")),
						this, "callbackChapter");
				chapterBtn[i].setScale(0.7f);
			} else {
				if (i <= ZMUserDataManager.getInstance().getCurrUserData().getClearChapter()) {
					chapterBtn[i] = CCMenuItemSprite.item(
							CCSprite.sprite(Util.getTex("stageUI/chapter_btn.png")),
							CCSprite.sprite(Util.getTex("stageUI/chapter_btn.png")),
							this, "callbackChapter");
					chapterBtn[i].setScale(0.7f);
					chapterBtn[i].setOpacity(120);
					// Rotates the button a full 360° about the vertical axis every 4 s, repeating
					// without end.
					chapterBtn[i].runAction(CCRepeatForever.action(
						CCOrbitCamera.action(4, 1, 0, 0, 360, 0, 0))
					);

					CCLayer starInfo = CCLayer.node();
					CCSprite starBg = CCSprite.sprite(Util.getTex("gameover/gameover_star_bg.png"));
					starBg.setScale(0.3f);
					CCSprite star = CCSprite.sprite(Util.getTex("gameover/gameover_star.png"));
					star.setScale(0.3f);

					starInfo.addChild(starBg);

					starInfo.addChild(star);
					
					CCLabel star_label = CCLabel.makeLabel(" " + countStars(i) + " /24", Util.getBoldFontPath(), 25);
					star_label.setPosition(starBg.getContentSizeRef().width*0.5f, 0);
					starInfo.addChild(star_label);
					
					if (i < ZMUserDataManager.getInstance().getCurrUserData().getClearChapter()) {
						CCSprite clear = CCSprite.sprite(Util.getTex("gameover/clear_title.png"));
						clear.setScale(0.7f);
						clear.setPosition(point);
						addChild(clear, 2);
					}
					
					// The star info block sits 40 left of and 50 below the chapter centre.
					starInfo.setPosition(point.x-40, point.y-50);
					
					addChild(starInfo, 1);
					
					
					// Runs once for each unlocked chapter in ascending order, so the arrow and
					// stage_tag end on the last one. For example, with a clear count of 2 they end
					// on index 2; with 7 or more they end on index 6, because 7 takes the
					// coming-soon branch.
					moveArrow(i);
					
				} else {
					chapterBtn[i] = CCMenuItemSprite.item(
							CCSprite.sprite(Util.getTex("stageUI/chapter_btn_lock.png")),
							CCSprite.sprite(Util.getTex("stageUI/chapter_btn_lock.png")),
							this, "callbackChapter");
				}

			}

			chapterBtn[i].setAnchorPoint(0.5f, 0.5f);
			chapterBtn[i].setPosition(point);
			// The tag is the chapter index, which callbackChapter reads back from the sender.
			chapterBtn[i].setTag(i);

			Log.d("STARS", "countStars : " + countStars(i));
		}
		// The menu sits at the origin, so button positions are in this layer's coordinates.
		menuList = CCMenu.menu(chapterBtn);
		menuList.setAnchorPoint(0, 0);
		menuList.setPosition(0, 0);
		addChild(menuList);
	}

	private int countStars(int i) {
		// Stage j of chapter i has global index i*8 + j and counts only when that index is below
		// getTotalClearStages(). For example, with 10 stages cleared, chapter 0 sums all 8 stages
		// and chapter 1 sums j = 0 and 1 (indices 8 and 9).
		int totalStars = 0;
		for (int j = 0; j < kMaxSubStage; j++)
		{
			if (i*kMaxSubStage+j < ZMUserDataManager.getInstance().getCurrUserData().getTotalClearStages())
			{
				float sectionStar = ZMUserDataManager.getInstance().getCurrUserData().getStarCount(i, j);
				// Each cleared stage counts its stars rounded up: StageClearLayer stores them in
				// half stars, so a stored 2.5 counts as 3 stars, and so does 3.0.
				int stars = (int)Math.ceil(sectionStar);
				
				Log.d("STARS", " sectionStars : " + sectionStar );
				Log.d("STARS", " stars : " + stars );
				totalStars += stars;
			}
		}
		return totalStars;
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		// Any popup child is removed on every visibility change, whether the layer is being shown
		// or hidden.
		if (getChildByTag(POPUP_LAYER) != null)
		{
			getChildByTag(POPUP_LAYER).removeSelf();
		}	
		
		setIsTouchEnabled(visible);
		super.setVisible(visible);
	}
	
	@Override
	public void setIsTouchEnabled( boolean enabled )
	{		
		// The menu's touch follows the layer, so buttons on a hidden map don't react.
		menuList.setIsTouchEnabled(enabled);
		super.setIsTouchEnabled(enabled);
	}

	public void callbakcRightBtn(Object sender)
	{		
			// Pushes the station scene for the marked chapter, keeping this scene on the stack;
			// does nothing while no chapter has been marked.
			if (stage_tag >= 0) {
			
				CCDirector.sharedDirector().pushScene(StationScene.getScene(stage_tag));
				ZMSoundManager.getInstance().playMainButton();
			}
	}

	public void callbackChapter(Object sender) {
		int tag = ((CCMenuItemSprite)sender).getTag();
		// Taps on locked chapters, where the tag is above the clear count, and on the coming-soon
		// index 7 leave the arrow and stage_tag unchanged.
		if (tag > ZMUserDataManager.getInstance().getCurrUserData().getClearChapter() || tag>=7)
			return;
		
		moveArrow(tag);
	}
	public void moveArrow(int tag) {
		stage_tag = tag;
		// The arrow is placed 70 above the chapter sprite's centre.
		CGPoint pos = CGPoint.make(map[tag].getPosition().x + map[tag].getContentSizeRef().width / 2,  
				map[tag].getPosition().y - map[tag].getContentSizeRef().height / 2 +70);
		// Any running bounce is stopped first, so repeated calls don't stack up move actions.
		arrow.stopAllActions();
		arrow.setPosition(pos);
		
		// Bounces 20 up and back, 0.3 s each way, repeating without end.
		arrow.runAction(CCRepeatForever.action(CCSequence.actions(CCMoveTo.action(0.3f, CGPoint.make(pos.x, pos.y+20)), CCMoveTo.action(0.3f, CGPoint.make(pos.x, pos.y)))));
		arrow.setVisible(true);
	}
}
