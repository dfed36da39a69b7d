/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Fades the target from opacity 0 to 255; a node without opacity (not CCRGBAProtocol) only waits.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.protocols.CCRGBAProtocol;

public class CCFadeIn extends CCIntervalAction {
    public static CCFadeIn action(float duration) {
        return new CCFadeIn(duration);
    }

    protected CCFadeIn(float duration) {
        super(duration);
    }

    @Override
    public CCFadeIn copy() {
        return new CCFadeIn(duration);
    }

    @Override
    public void update(float t) {
        if (target instanceof CCRGBAProtocol)
            ((CCRGBAProtocol) target).setOpacity((int) (255 * t));
    }
}
