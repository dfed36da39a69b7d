/*
 * Shows one barricade model as a sprite on a parent field node. It registers itself as the model's
 * listener and keeps the model's model-space position in step with the sprite. It also swaps the
 * texture as the model reports remaining strength.
 */
package com.meldator.zombiemetro.view;

import com.meldator.zombiemetro.listener.ZMM2VBarricade;
import com.meldator.zombiemetro.model.ZMBarricade;
import com.meldator.zombiemetro.type.ZMBarricadeType;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class ZMVBarricade extends ZMView implements ZMM2VBarricade {
    private final ZMBarricade barricadeModel;
    
    private CCSprite barricade;
    private CCSprite barricadeRepairEffect1;
    private CCSprite barricadeRepairEffect2;
    
    private final CCNode parentField;
    
    private static final int kMaxBrokenWindowType = 4;
    
    public ZMVBarricade(ZMBarricade window, CCNode parent) {
        super(window);
        
        barricadeModel = window;
        
        window.setListener(this);
        
        // 부모가 되는 필드.
        parentField = parent;
        
        _makeBarricade(window.getBarricadeData().getType());
    }
    
    private void _makeBarricade(ZMBarricadeType type) {
        // Every barricade starts with the intact texture that is also used above 66 percent.
        barricade = CCSprite.sprite(Util.getTex("field/barricade1.png"));
        barricade.setAnchorPoint(0.5f, 0.5f);
        
        parentField.addChild(barricade);
    }
    
    /**
     * Delegates to the model; the texture is not changed here.
     */
    public void repair() {
        barricadeModel.repaired();
    }
    
    /**
     * Sprite first, because the model-space position is converted from the sprite.
     */
    public void setPosition(CGPoint newPos) {
        barricade.setPosition(newPos);

        barricadeModel.setPosition(Util.converToModelSpace(barricade));
    }
    
    public CGPoint getPositionRef() {
        return barricade.getPositionRef();
    }

    public CGSize getContentSizeRef() {
        return barricade.getContentSizeRef();
    }

    public void setRotation(float degree) {
        barricade.setRotation(degree);
    }
    
    /**
     * Flipping both axes turns the sprite 180 degrees.
     */
    public void setReversal(boolean reversal) {
        barricade.setFlipX(reversal);
        barricade.setFlipY(reversal);
    }

    /**
     * At 0 it shows barricade3 and removes the model. From above 0 up to 66 it shows barricade2,
     * and above 66 barricade1. So 66 shows damage and 67 looks intact; a negative value also falls
     * to barricade2.
     */
    @Override
    public void callback_broken(float percent) {
        // 0인 경우 영구적으로 파손된 경우이므로 제거한다.
        if (percent == 0) {
            barricade.setTexture(Util.getTex("field/barricade3.png"));
            
            // 파손 셀프
            barricadeModel.removeSelf();
        }
        // 수리되는 경우에는 상황에 따라 텍스처를 변경한다.
        // 66퍼센트 이하면 조금 깨졌다고 보여준다.
        else {
    
            if (percent <= 66) {
                barricade.setTexture(Util.getTex("field/barricade2.png"));
            } else {
                barricade.setTexture(Util.getTex("field/barricade1.png"));
            }
        }
    }
    
    /**
     * Left empty: this view moves and rotates only through setPosition and setRotation.
     */
    @Override
    public void update() {
        
    }
    
    @Override
    public void updatePosition() {
        
    }

    @Override
    public void updateRotation() {
        
    }
    
}
