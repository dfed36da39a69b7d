/*
 * Builds and animates a station floor: a repeating ground strip (bgMove) and a platform node
 * holding shadow and door-direction arrow sheets chosen from the selected station.
 * groundMoveAnimationStart scrolls the ground in an endless loop and rebuilds the platform from
 * new station data. groundMoveAnimationStop re-invokes itself through its own action sequence. It
 * slows the ground step by step, then slides the platform in from the right until it rests at x=0.
 * The count field carries the step number between those calls.
 */
package com.meldator.zombiemetro.view;

import android.util.Log;

import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.stage.ZMStationData;
import com.meldator.zombiemetro.type.ZMDirectionType;
import com.meldator.zombiemetro.util.Util;
import com.meldator.zombiemetro.util.ZMGameUtil;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class ZMVBackground {
    
    /**
     * Width of one tile; the animations step by 565, exactly one tile, so a one-tile move followed
     * by a snap back leaves the strip looking unchanged.
     */
    private static final int kBgTileWidth = 565;
    private static final int kBgTileHeight = 1000;
    
    // 좌우에 패딩으로 넣어줄 타일의 갯수
    private static final int kBgTilePaddingCount  = 2;
    private CCSpriteSheet groundSheet;
    private CCSpriteSheet shadowSheet;
    private CCSpriteSheet directionSheet;
    private CCSprite backgroundMove;
    private CCSpriteSheet bgMove;
    private int tileCount;
    private ZMStationData data;
    private ZMDirectionType direction;
    //plateform move node
    private CCNode platformMoveNode;
    //bg move animation tag
    private final int TAG_MOVE_NODE = 464132;
    
    private String directionOneSide = "background/bg_platform_oneside.png";
    private String directionBothSide = "background/bg_platform_bothside.png";
    /**
     * Step number for groundMoveAnimationStop; 1 means the next call begins the stop sequence, and
     * it returns to 1 once the platform has landed.
     */
    private int count = 1;
    private final CGSize bgSize = CGSize.zero();
        
    public ZMVBackground(int numberOfCar, CCLayer layer, ZMModelWorldInterface modelWorld) {
    	platformMoveNode= CCNode.node();
		platformMoveNode.setAnchorPoint(0.0f, 0.0f);
		platformMoveNode.setPosition(0.0f, 0.0f);
    	
        // 모든 타일을 커버할 수 있는 갯수
        tileCount = (numberOfCar * ZMGameUtil.kCarWidth / kBgTileWidth) + (kBgTilePaddingCount * 2);
        
        // tileCount is the whole tiles under the cars plus two padding tiles per side, by integer
        // division: 3 cars give 3315/565 = 5, plus 4 = 9.
        bgMove = CCSpriteSheet.spriteSheet(Util.getTex("background/bg_ground.png"),tileCount);
        bgMove.setPosition(CGPoint.ccp((tileCount - kBgTilePaddingCount+kBgTilePaddingCount) * kBgTileWidth, 0));
        /** plateform 초기화**/
        data = ZMGameUtil.getSelectedStation();
        makePlatform(data);
        
        layer.addChild(platformMoveNode);
        layer.addChild(bgMove);
        
        bgSize.height = kBgTileHeight;
        // Lays tileCount + 2 ground tiles from -2 tiles to tileCount - 1 tiles; with tileCount 9
        // that is 11 tiles from x=-1130 to x=4520.
        for (int i = -kBgTilePaddingCount ; i < (tileCount - kBgTilePaddingCount) + kBgTilePaddingCount ; i++) {
            backgroundMove = CCSprite.sprite(bgMove, CGRect.make(0, 0, kBgTileWidth, kBgTileHeight));
            backgroundMove.setAnchorPoint(0.0f, 0.5f);
            backgroundMove.setPosition(kBgTileWidth * i, Util.getScreenSize().height /2);
            
            bgMove.addChild(backgroundMove);
        }
    }
    
    public CGSize getSize() {
        return bgSize;
    }
    
    /**
     * Platform arrows run from -2 to tileCount - 3; bgSize.width is reset and then grows by one
     * tile width per arrow.
     */
    private void makePlatform(ZMStationData data){
		
		direction = data.getDoorDirection();
		Log.d("station","stationNum: "+ ZMGameUtil.getSelectedStation().getStationNum());
		groundSheet = CCSpriteSheet.spriteSheet(Util.getTex("background/bg_ground.png"),tileCount);
		Log.d("direction","direction: "+ direction);
		Log.d("tileCount","tileCount: "+ tileCount);
		
		// Every direction uses the same shadow texture; only the arrow image differs between
		// one-sided and both-sided.
		switch(direction){
		
    	case UP:
    		shadowSheet = CCSpriteSheet.spriteSheet(Util.getTex("background/bg_ground_upshadow.png"),tileCount);
    		directionSheet = CCSpriteSheet.spriteSheet(directionOneSide,tileCount);			
			
    		break;
    	case DOWN:
    		shadowSheet = CCSpriteSheet.spriteSheet(Util.getTex("background/bg_ground_upshadow.png"),tileCount);
    		directionSheet = CCSpriteSheet.spriteSheet(directionOneSide,tileCount);

    		break;
    	case BOTH:
    		shadowSheet = CCSpriteSheet.spriteSheet(Util.getTex("background/bg_ground_upshadow.png"),tileCount);
    		directionSheet = CCSpriteSheet.spriteSheet(directionBothSide,tileCount);

    		break;
		}
		
		platformMoveNode.addChild(groundSheet);
		platformMoveNode.addChild(shadowSheet);
		platformMoveNode.addChild(directionSheet);
		
		bgSize.width = 0;
		//화살표 처리
		for (int i = -kBgTilePaddingCount ; i < (tileCount - kBgTilePaddingCount); i++) {
			CCSprite backgroundMove = CCSprite.sprite(directionSheet, CGRect.make(0, 0, kBgTileWidth, kBgTileHeight));
			backgroundMove.setAnchorPoint(0.0f, 0.5f);
			backgroundMove.setPosition(kBgTileWidth * i, Util.getScreenSize().height /2);
			directionSheet.addChild(backgroundMove);
			
			if(direction==ZMDirectionType.UP){
				// UP flips both axes, turning the arrow 180 degrees; DOWN uses the image as drawn.
				backgroundMove.setFlipY(true);
				backgroundMove.setFlipX(true);
			}
			
			bgSize.width += kBgTileWidth;
		}
	}
    
	//move animation start
	//bgMove(platformMoveNode)
	public void groundMoveAnimationStart(ZMStationData data) {
		
		Log.d("groundMoveAnimationStart","begin moveNode Position: "+ platformMoveNode.getPosition().x);
		
		bgMove.setPosition(CGPoint.ccp((tileCount - kBgTilePaddingCount+kBgTilePaddingCount) * kBgTileWidth, 0));
		bgMove.setPosition(CGPoint.ccp(0, 0));
		
		// The platform slides one tile left in 0.3 seconds, then callbackSetPlatform rebuilds it,
		// leaving the node at x=-565.
		platformMoveNode.runAction(CCSequence.actions(
				CCMoveTo.action(0.3f, CGPoint.ccp(-565, 0)), 
				CCCallFuncND.action(this, "callbackSetPlatform", data)
				));
		
		// Endless loop: slide one tile left, then callbackSetPosition snaps the strip back to 0.
		bgMove.runAction(CCRepeatForever.action(CCSequence.actions( 
				CCMoveTo.action(0.3f, CGPoint.ccp(-565, 0)),
				CCCallFunc.action(this, "callbackSetPosition")
				)));		

	}

	/**
	 * Each step schedules the next call with an interval 0.1 seconds longer, so the ground slows:
	 * from 0.3 the steps last 0.4, 0.5, 0.6 seconds and so on. interval must be a Float, or the
	 * cast throws.
	 */
	public void groundMoveAnimationStop(Object sender, Object interval) {

		float moveInterval = (Float)interval;

		Log.d("move","interval: "+ moveInterval);
		if(count==1 ){
			//move animation clear
			bgMove.stopAllActions();
			//bgMove 초기 위치로
			bgMove.setPosition(CGPoint.ccp(0, 0));
			bgMove.runAction(
					CCSequence.actions(
							CCMoveTo.action(moveInterval+0.1f, CGPoint.ccp(-565, 0)),
							CCCallFuncND.action(this, "groundMoveAnimationStop",moveInterval+0.1f)
							));
		}else if(count>1 && count <=3){
			bgMove.setPosition(CGPoint.ccp(0, 0));
			
			bgMove.runAction(
					CCSequence.actions(
							CCMoveTo.action(moveInterval+0.1f, CGPoint.ccp(-565, 0)),
							CCCallFuncND.action(this, "groundMoveAnimationStop",moveInterval+0.1f)
							));
		}else if(count>3 && count< (tileCount+2)+1 ){
			/**moveNode move position**/
			
			Log.d("move","platform stop start moveNode Position: "+ platformMoveNode.getPosition().x);
			// From step 4 the ground no longer snaps back. The platform is placed tileCount + 1
			// tiles right of the ground, then both move one tile left. With tileCount 9, step 4
			// puts the platform at -565 + 5650 = 5085 and moves it to 4520.
			platformMoveNode.setPosition(CGPoint.ccp(bgMove.getPosition().x+(tileCount+1)*565, 0));
			platformMoveNode.runAction(CCMoveTo.action(moveInterval+0.1f, CGPoint.ccp(platformMoveNode.getPosition().x-565,  0)));
			
			bgMove.runAction(
					CCSequence.actions(
							CCMoveTo.action(moveInterval+0.1f, CGPoint.ccp(bgMove.getPosition().x-565, 0)),
							CCCallFuncND.action(this, "groundMoveAnimationStop",moveInterval+0.1f)
							));
		}else if(count==(tileCount+2)+1 ){
			// Final step, at count tileCount + 3: the platform settles at x=0, the ground takes
			// one slower last step, and no further call is scheduled.
			platformMoveNode.runAction(
											CCMoveTo.action(moveInterval+0.1f, CGPoint.ccp(0,  0)));
			
			bgMove.runAction(
					CCMoveTo.action(moveInterval+0.2f, CGPoint.ccp(bgMove.getPosition().x-565, 0))
					);
			
			count=1;
			return;
		}
		
		
		count++;
		Log.d("move","count: "+ count);
	}

	public void callbackSetPlatform(Object sender, Object data){
		// removeAllChildren with cleanup drops the old sheets before makePlatform adds new ones
		// and recomputes bgSize.width.
		this.data = (ZMStationData) data;
		
		platformMoveNode.removeAllChildren(true);
		makePlatform(this.data);
	}
	
	//call back set position
	public void callbackSetPosition(){
		Log.d("callbackSetPosition","begin");
		bgMove.setPosition(CGPoint.ccp(0, 0));
	}
}
