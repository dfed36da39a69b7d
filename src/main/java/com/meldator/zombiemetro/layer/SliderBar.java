/*
 * Makes a draggable horizontal slider from an empty track sprite, with a line sprite and a button
 * sprite as its children. A touch that lands on the button sets doSlide, swaps in the "on" texture
 * and records the raw x. Each move then shifts the button by the change in raw x since the last
 * event, clamped to the track width. When the touch ends, the "off" texture comes back and doSlide
 * is cleared. doSlide and touchBeforeX are shared across the three handlers, so a drag only works
 * when began is followed by moved.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;
import android.view.MotionEvent;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class SliderBar extends CCLayer
{
	private String btnOnFilePath;
	private String btnOffFilePath;
	private String emptyFilePath;
	
	String barFilePath = "";
	
	private float barWidth;
	private float barHeight;

	private CCMenu soundList;
	private CCSprite sliderButton;
	private CCSprite sliderBar;
	private float buttonWidth;
	private float audioVolumeAmount;
	private float maxVolumeAmount;

	private float touchBeforeX;
	private String btnOn;
	private String btnOff;
	private CCSprite sliderEmpty;
	private CCSprite soundLine;
	private CCSprite soundBtn;
	
	private boolean doSlide;

	public SliderBar(String fileEmpty, String btnOff, String btnOn,String txtFile, String fileWhite, float btnAnchorX, float maxVol)
	{
		
		// Both paths are kept so the touch handlers can swap the button texture later.
		this.btnOn = btnOn;
		this.btnOff = btnOff;
		
		setIsTouchEnabled(true);
		
		sliderEmpty = CCSprite.sprite(fileEmpty);
		// Anchor (0,1) puts the track's top-left corner at this layer's origin, so the track hangs
		// below it.
		sliderEmpty.setAnchorPoint(0, 1f);
		addChild(sliderEmpty);
		
		soundLine = CCSprite.sprite(fileWhite);
		soundLine.setAnchorPoint(0, 0.5f);
		// The line and the button both take their y from the same Util.revertY call on the track
		// height, so they share one height inside the track.
		soundLine.setPosition(0,Util.revertY(sliderEmpty.getContentSizeRef().height, sliderEmpty.getContentSizeRef().height/2));
		sliderEmpty.addChild(soundLine);
		
		soundBtn = CCSprite.sprite(btnOff);
		// With anchor (0,0) the button's position is its lower-left corner, which matches the hit
		// rectangle built from position and size in ccTouchesBegan.
		soundBtn.setAnchorPoint(0, 0);
		soundBtn.setPosition(0, Util.revertY(sliderEmpty.getContentSizeRef().height, sliderEmpty.getContentSizeRef().height/2));
		sliderEmpty.addChild(soundBtn);
				
		Log.d("slide", "size:"+getContentSizeRef());
		Log.d("slide", "pos:"+getPositionRef());
	}
	
	public boolean ccTouchesBegan(
			MotionEvent event) {
			CGPoint touch = CGPoint.make(event.getX(), event.getY());
			touch = CCDirector.sharedDirector().convertToGL(touch);
			// Converts the point in place into track space, the same space as soundBtn's position,
			// because the button is a child of the track.
			sliderEmpty.convertToNodeSpace(touch, touch);
			Log.d("slide", ""+doSlide);
			//버튼 위에서만 터치(=클릭)이 가능
			if(CGRect.make(soundBtn.getPositionRef(), soundBtn.getContentSizeRef()).contains(touch.x, touch.y) )
			{
				//btnOn 이미지로 변경
				doSlide = true;
				Log.d("slide", "slide begin "+doSlide);
				soundBtn.setTexture(CCTextureCache.sharedTextureCache().addImage(btnOn));
				// Stores the raw screen x, not the converted one, because ccTouchesMoved only uses
				// differences between raw x values.
				touchBeforeX = event.getX();
			}
			else
				doSlide = false;
		
		return super.ccTouchesBegan(event);
	}
	
	public boolean ccTouchesMoved(
			MotionEvent event) {
				
			Log.d("slide", ""+doSlide);
			CGPoint touch = CGPoint.make(event.getX(), event.getY());
			touch = CCDirector.sharedDirector().convertToGL(touch);
			
			//소리바의 좌표계로 변경
			soundLine.convertToNodeSpace(touch, touch);
			
			//슬라이데이트 가능 여부와, 버튼이 소리바의 범위 이내에만 작동가능
			if(doSlide)
			{
				Log.d("slide", "slide moved "+doSlide);
				// Example: with the button at 50, a previous x of 100 and a new x of 130, newX =
				// 50 - (100 - 130) = 80.
				float newX = soundBtn.getPosition().x-(touchBeforeX-event.getX());
				// Clamps newX to 0 through the track width, so a value of 700 on a 600-wide track
				// becomes 600 and the button's left edge stops at the track's right end.
				newX = Math.max(0, Math.min(newX, sliderEmpty.getContentSizeRef().width));
				soundBtn.setPosition(newX, soundBtn.getPosition().y);
				touchBeforeX = event.getX();
			}
			
		return super.ccTouchesMoved(event);
	}
	
	
		public boolean ccTouchesEnded(
				MotionEvent event) {
						
				// Resets the texture and the flag on every touch end, even one that never started
				// a drag.
				soundBtn.setTexture(CCTextureCache.sharedTextureCache().addImage(btnOff));
				doSlide = false;
			
			return super.ccTouchesEnded(event);
		}

	public void soundBtnCallback(Object sender) {
		
	}

	public boolean isSelected(float touchX, float touchY) {
		// Flips touchY through Util.revertY before testing the point against this layer's bounding
		// box.
		return this.getBoundingBox().contains(touchX, Util.revertY(touchY));

	}

	public float getAudioVolume() {
		return this.audioVolumeAmount;
	}

	
}
