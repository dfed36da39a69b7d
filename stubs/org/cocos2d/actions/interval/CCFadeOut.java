/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Fades the target from opacity 255 to 0; a node without opacity (not CCRGBAProtocol) only waits.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.protocols.CCRGBAProtocol;

public class CCFadeOut extends CCIntervalAction {
    public static CCFadeOut action(float duration) {
        return new CCFadeOut(duration);
    }

    protected CCFadeOut(float duration) {
        super(duration);
    }

    @Override
    public CCFadeOut copy() {
        return new CCFadeOut(duration);
    }

    @Override
    public void update(float t) {
        if (target instanceof CCRGBAProtocol)
            ((CCRGBAProtocol) target).setOpacity((int) (255 * (1 - t)));
    }
}
