/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A layer filled with one colour (popup backgrounds); colour and opacity are kept.
 */
package org.cocos2d.layers;

import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer implements CCRGBAProtocol {
    private final ccColor3B color_;
    private int opacity_;

    public static CCColorLayer node(ccColor4B color) {
        return new CCColorLayer(color);
    }

    protected CCColorLayer(ccColor4B color) {
        color_ = new ccColor3B(color.r, color.g, color.b);
        opacity_ = color.a;
    }

    @Override
    public void setOpacity(int opacity) {
        opacity_ = opacity;
    }

    @Override
    public int getOpacity() {
        return opacity_;
    }

    @Override
    public void setColor(ccColor3B color) {
        color_.r = color.r;
        color_.g = color.g;
        color_.b = color.b;
    }

    @Override
    public ccColor3B getColor() {
        return new ccColor3B(color_);
    }
}
