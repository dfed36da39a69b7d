/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Fades the target from its opacity at the start to the given one (0..255); a node without
 * opacity (not CCRGBAProtocol) only waits.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;

public class CCFadeTo extends CCIntervalAction {
    private final int toOpacity;
    private int fromOpacity;

    public static CCFadeTo action(float duration, int opacity) {
        return new CCFadeTo(duration, opacity);
    }

    protected CCFadeTo(float duration, int opacity) {
        super(duration);
        toOpacity = opacity;
    }

    @Override
    public CCFadeTo copy() {
        return new CCFadeTo(duration, toOpacity);
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        if (aTarget instanceof CCRGBAProtocol)
            fromOpacity = ((CCRGBAProtocol) aTarget).getOpacity();
    }

    @Override
    public void update(float t) {
        if (target instanceof CCRGBAProtocol)
            ((CCRGBAProtocol) target).setOpacity((int) (fromOpacity + (toOpacity - fromOpacity) * t));
    }
}
