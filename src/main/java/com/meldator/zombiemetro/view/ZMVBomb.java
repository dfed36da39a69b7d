package com.meldator.zombiemetro.view;

import com.meldator.zombiemetro.image.ZMImage;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.listener.ZMM2VBullet;
import com.meldator.zombiemetro.model.ZMBomb;
import com.meldator.zombiemetro.protocol.ZMViewWorldInterface;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * VIEW - 수류탄(BOMB) 모델을 그리기 위한 VIEW객체
 * - ZMVBomb 는 ZMM2VBullet(VIEW와 MODEL연동인터페이스)를 구현한 클래스이므로
 *   MODEL이 가진 이벤트(폭발 등)를 전달받아 처리한다.
 */
public class ZMVBomb extends ZMView implements ZMM2VBullet{
	// VIEW가 관리하고 CCSPRITE에 추가되는 이미지
    private final CCSprite spriteBomb;
    // CCSPRITE의 멤버로 추가될 BUULET EFF
	private CCSprite bulletEff;
    // VIEW의 데어미가 되는 MODEL
    private final ZMBomb bombModel;
    // VIEW를 그릴 World storke객체
    private final ZMViewWorldInterface viewWorld;
    // BULLET EFF를 그릴 때, 필요한 이미지
    private ZMImage[] images;
    // BULLET EFF를 그릴 때 필요한 애니메이션 종류
    private CCAnimate bulletEffAnim;  

    // 플레이어 총알타입 추가
 	 private ZMGunType gunType = ZMGunType.NONE;
 	// 타워 총알타입 추가
 	 private ZMTowerType towerType = ZMTowerType.NONE;
    // 폭발 애니메이션
    CCAnimate boomAni = null;
    // 폭발 이미지(중심에 불이나있는..)
    CCSprite boom = null;

    
    /**
     * MODEL을 VIEW에서 표시
     * @param b : 표시하고자하는 MODEL (ZMBomb모델)
     * @param viewWorld : View객체의 구성원소들을 모두 갖고있는 World STROKE객체
     */
    public ZMVBomb(ZMBomb b,ZMViewWorldInterface viewWorld) {
    	// modeluid와 modelname을 설정하고 리소스 로딩.
    	super(b);
    	// 타워, 플레이어 소유타입에 따른 설정
    	
        if(b.getShooterType() == ZMAttackerType.PLAYER){
        	
        	 // 실제 발사하는 총의 종류
       		 gunType = b.getGunType();
       		 // 이펙트 이미지 가져오기.
       		 switch (gunType) {
       		 case NUCLEAR: {
       			spriteBomb = CCSprite.sprite(Util.getTex("effect/fire/nuclear.png"));
       			images = ZMImageManager.instance().getBulletEffImage(ZMGunType.NUCLEAR);
       		 	break;
       		 }
       		case GRENADE: {
       			spriteBomb = CCSprite.sprite(Util.getTex("effect/fire/grenade.png"));
       			images = ZMImageManager.instance().getBulletEffImage(ZMGunType.GRENADE);
       			break;
       		}
    		default:
    			// Other gun types get the plain bomb image, and images stays null, so no effect
    			// sprite is attached.
    			spriteBomb = CCSprite.sprite(Util.getTex("character/weapon/bomb.png"));
    			break;
       		 }
             // 이펙트가 있다면 적용하기
             if (images != null) {
            	 // VIEW가 관리하고 CCSprite에 추가되는 BULLET EFF
                 bulletEff = CCSprite.sprite(Util.getTex("effect/null.png"));
                 // The centre anchor makes the endless -360 rotation spin the effect in place.
                 bulletEff.setAnchorPoint(.5f, .5f);
                 // The effect is drawn at 191 of 255, about 75% opacity, like the explosion
                 // sprites.
                 bulletEff.setOpacity(191);
                 // Both coordinates use the height, which places the effect at the centre only
                 // when the sprite is as wide as it is tall.
                 bulletEff.setPosition(spriteBomb.getContentSizeRef().height / 2.f, spriteBomb.getContentSizeRef().height / 2.f);
                 bulletEff.setRotation(spriteBomb.getRotation());
                 // z-order -1 draws the effect behind the bomb image. The tower branch adds it at
                 // the default z-order, so there it draws over the sprite.
                 spriteBomb.addChild(bulletEff,-1);
                // BULLET EFF에 애니메이션 적용 
                 bulletEff.runAction(CCRepeatForever.action(CCSpawn.actions(
                		CCRotateBy.action(0.6f, -360),images[0].getAnimate("bulletEffAnim"))));
             }
        }
        else{
        	// 실제 발사하는 타워의 종류
        	towerType = b.getTowerType();
       		 // 이펙트 이미지 가져오기.(기본은 null로 세팅)
       		 switch (towerType) {
     		 case NUCLEAR: {
     			// The tower bomb sprite uses the same texture as the empty placeholder, so only
     			// the attached effect is visible.
     			spriteBomb = CCSprite.sprite(Util.getTex("effect/null.png"));
     			images = ZMImageManager.instance().getTowerBulletEffImage(ZMTowerType.NUCLEAR);
     			break;
     		 }
     		case GRENADE: {
     			spriteBomb = CCSprite.sprite(Util.getTex("effect/null.png"));
     			// A grenade tower reuses the player grenade effect images, and it plays them under
     			// the "towerbulletEffAnim" name.
     			images = ZMImageManager.instance().getBulletEffImage(ZMGunType.GRENADE);
     			break;
     		}
   		default:
   			// Other tower types get the plain bomb image and no effect, because images stays null.
   			spriteBomb = CCSprite.sprite(Util.getTex("character/weapon/bomb.png"));
   			break;
     		 }
             // 이펙트가 있다면 적용하기
           if (images != null) {
          	 // VIEW가 관리하고 CCSprite에 추가되는 BULLET EFF
               bulletEff = CCSprite.sprite(Util.getTex("effect/null.png"));
               bulletEff.setAnchorPoint(.5f, .5f);
               bulletEff.setOpacity(191);
               bulletEff.setPosition(spriteBomb.getContentSizeRef().height / 2.f, spriteBomb.getContentSizeRef().height / 2.f);
               bulletEff.setRotation(spriteBomb.getRotation());
              spriteBomb.addChild(bulletEff);
             // BULLET EFF에 애니메이션 적용 
              bulletEff.runAction(CCRepeatForever.action(
             		images[0].getAnimate("towerbulletEffAnim")));
           }
        }
        // The listener is registered only after spriteBomb exists, because callback_bomb uses
        // spriteBomb.
        this.bombModel = b;
        // MODEL은 VIEW를 데이터의 변경을 그 VIEW에 전달함.
        b.setListener(this);
        this.viewWorld = viewWorld;
        // boom must exist before _makeAnimation starts, because the thread calls boom.setScale.
        boom = CCSprite.sprite(Util.getTex("effect/null.png"));
        // 폭발 이펙트 생성
        _makeAnimation();
   }
    
    /**
     * 폭발 애니메이션을 별도 쓰레드에서 생성한다
     */
    private void _makeAnimation() {
        // The explosion animation is built on a new thread, so boomAni stays null until that
        // thread has run. callback_bomb reads boomAni and runs it on boom. For a tower whose type
        // is neither NUCLEAR nor GRENADE, no branch assigns boomAni at all.
        new Thread() {
            public void run() {
            	// 플레이어 폭발 이펙트
            if(bombModel.getShooterType() == ZMAttackerType.PLAYER){
                // 총 타입에 따라 이펙트 교체
                if (bombModel.getGunType() == ZMGunType.NUCLEAR) {
                	 // The whole frame sequence plays over 1.25 s. The false argument keeps the
                	 // last frame instead of restoring the original one.
                	 boomAni = CCAnimate.action(1.25f,Util.makeFrameAnimation("boomAni", Util.getTex("effect/bulletDamageEff/nuclear_damage.png"),
             				 0,0,200,200,5,25), false);
                	boom.setScale(1.5f);
                }else if (bombModel.getGunType() == ZMGunType.GRENADE) {
                   	 // The grenade explosion plays over 0.8 s, faster than the nuclear one.
                   	 boomAni = CCAnimate.action(.8f,Util.makeFrameAnimation("boomAni", Util.getTex("effect/bulletDamageEff/rpg_grenade_damage.png"),
                				 0,0,250,250,4,16), false);
                   	boom.setScale(1.5f);
                    }else {
                	 boomAni = CCAnimate.action(.8f,Util.makeFrameAnimation("boomAni", Util.getTex("effect/handboom.png"),
             				 0,0,250,250,4,16), false);
                	boom.setScale(1.5f);
                }
             }
           else if(bombModel.getShooterType() == ZMAttackerType.TOWER){
           	 // 타워 MODEL이 관리하는 타입에 따라(원자폭탄, 유탄발사기)
               if (bombModel.getTowerType() == ZMTowerType.NUCLEAR) {
               	 boomAni = CCAnimate.action(1.25f,Util.makeFrameAnimation("boomAni", Util.getTex("effect/towerBulletDMGEff/nucleartower_damage.png"),
            				 0,0,200,200,5,25), false);
              		boom.setScale(1.5f);
               	}else if (bombModel.getTowerType() == ZMTowerType.GRENADE) {
                  	 boomAni = CCAnimate.action(.8f,Util.makeFrameAnimation("boomAni", Util.getTex("effect/bulletDamageEff/rpg_grenade_damage.png"),
               				 0,0,250,250,4,16), false);
                    	boom.setScale(1.5f);
                   }
           }
            }
        }.start();
	}
    
	/**
	 * BOMB를 LAYER에 추가하고 이동 액션을 적용함.
	 * @param parent : VIEW를 표시할 STROKE(LAYER)객체
	 */
	public void addTo(CCLayer parent) {
		// BOMB MODEL이 젤 처음 생성되었을 때, 의 좌표로 이동
        spriteBomb.setPosition(bombModel.getStartPosition());
        // 액션 적용
        spriteBomb.runAction(_getBombAction());
        // z-order 4로 추가
        parent.addChild(spriteBomb, 4);
    }

    /**
     * BOMB에 이동/회전/페이드/스케일 모션적용
     * @return : 자기자신의 SPRITE에 적용할 ACTION
     */
    private CCAction _getBombAction() {
    	// All four parts run in parallel. The scale sequence lasts 0.3 + 0.1 + 0.2 = 0.6 s, which
    	// matches the 0.6 s move and rotation, so callback_endAction fires when the bomb lands.
    	// Changing one duration without the others moves that moment.
    	CCSpawn action = CCSpawn.actions(
                CCMoveBy.action(0.6f,bombModel.getTargetPos()),
                CCRotateBy.action(0.6f, 360),
                CCFadeIn.action(0.2f),
                CCSequence.actions(
                        CCScaleTo.action(0.3f, 1.3f),
                        CCDelayTime.action(0.1f),
                        CCScaleTo.action(0.2f, 0.5f),
                        CCCallFuncN.action(this, "callback_endAction")));
        return action;
    }
    
   /**
    * 수류탄을 SEQUENCE로 불러서 해당 액션이 끝났을 때 부르고,<br>
    * 수류탄이 VIEW와 같이가진 MODEL을 ZMViewWorld에전달함.
    * @param ob : 해당 CCSPRITE(리스너 콜백 시 필요한 매개변수)
    */
    public void callback_endAction(Object ob) {
        // The world receives the same model this view draws, once the throw motion has ended.
        viewWorld.callback_skillBomb(bombModel);
    }

    /**
     * (수류탄 폭발)
     * 폭발 사운드와 폭발 이펙트를 표시하고 BOMB를 제거함.
     */
	@Override
    public void callback_bomb() {
		// 폭발 사운드
		ZMSoundManager.getInstance().playBomb();
		// boom base position
        CGPoint bombPos = CGPoint.ccpAdd(bombModel.getStartPosition(), bombModel.getTargetPos());
        CCNode parent = spriteBomb.getParent();
        // Both coordinates use the start position plus getTargetPos because CCMoveBy moved the
        // sprite by that offset relative to where it started. parent is null if the sprite was
        // never added or was already removed. In that case no effects are shown, but the bomb
        // sprite is still removed below.
        if (null != parent && null != boom) {
        		boom.setAnchorPoint(.5f, .5f);
            	boom.setPosition(bombPos);
            	parent.addChild(boom,4);
            	// The boom sprite removes itself through callbackRemove once boomAni finishes.
            	boom.runAction(CCSequence.actions(boomAni, CCCallFuncN.action(this, "callbackRemove")));
            	// 191 of 255 gives about 75% opacity.
            	boom.setOpacity(191);
            	
            	// boomwave effect
            	CCSprite boomWave = CCSprite.sprite(Util.getTex("effect/boomwave.png"));
                boomWave.setAnchorPoint(.5f, .5f);
                boomWave.setPosition(bombPos);
                // The wave starts invisible at scale 0. After a 0.1 s delay it grows to 2.5 while
                // fading out over 0.2 s, then removes itself.
                boomWave.setScale(0f);
                boomWave.setOpacity(191);
                parent.addChild(boomWave,4);
                boomWave.runAction(CCSequence.actions(
                	CCDelayTime.action(0.1f),
                	CCSpawn.actions(
                		CCScaleTo.action(0.2f, 2.5f),
                     	CCFadeOut.action(0.2f)),
                		CCCallFuncN.action(this, "callbackRemove")));
        }
        // This runs whether or not the effects were added, so the bomb sprite always leaves its
        // parent.
        spriteBomb.removeSelf();
	}
	
	/**
	 * BOMB와함께 BOOM EFF도 REMOVE
	 * @param node : callfunc의 경우 해당 sender는 이벤트가 발생한 node객체임 보통 sprite
	 */
    public void callbackRemove(Object node) {
        ((CCSprite) node).removeSelf();
    }

    /**
     * BOMB는 UPDATE할 필요가 없다.
     */
	@Override
	public void update() {

	}

    /**
     * BOMB POSITION은 UPDATE할 필요가 없다.
     */
	@Override
	public void updatePosition() {

	}

    /**
     * BOMB ROTATION은 UPDATE할 필요가 없다.
     */
	@Override
	public void updateRotation() {

	}  
}
