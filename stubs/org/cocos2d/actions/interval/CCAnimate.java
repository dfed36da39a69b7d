/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Shows the frames of a CCAnimation on a sprite, evenly over its duration (frame i from
 * t = i/count); with restoreOriginalFrame the sprite gets back its frame from the start when
 * the animation stops. On a node that is not a sprite it only takes its time.
 */
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

public class CCAnimate extends CCIntervalAction {
    private final CCAnimation animation;
    private final boolean restoreOriginalFrame;
    /** Plays the frames last to first. */
    private final boolean backwards;
    private CCSpriteFrame origFrame;
    private int shown;

    public static CCAnimate action(float duration, CCAnimation anim, boolean restoreOriginalFrame) {
        return new CCAnimate(duration, anim, restoreOriginalFrame, false);
    }

    protected CCAnimate(float duration, CCAnimation anim, boolean restoreOriginalFrame, boolean backwards) {
        super(duration);
        animation = anim;
        this.restoreOriginalFrame = restoreOriginalFrame;
        this.backwards = backwards;
    }

    @Override
    public CCAnimate copy() {
        return new CCAnimate(duration, animation, restoreOriginalFrame, backwards);
    }

    /** A new action that shows the same frames in the opposite order. */
    public CCAnimate reverse() {
        return new CCAnimate(duration, animation, restoreOriginalFrame, !backwards);
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        shown = -1;
        origFrame = restoreOriginalFrame && aTarget instanceof CCSprite ? ((CCSprite) aTarget).displayedFrame() : null;
    }

    @Override
    public void update(float t) {
        if (!(target instanceof CCSprite))
            return;
        List<CCSpriteFrame> frames = animation.frames();
        int count = frames.size();
        if (count == 0)
            return;
        int i = Math.max(0, Math.min(count - 1, (int) (t * count)));
        if (backwards)
            i = count - 1 - i;
        if (i != shown) {
            shown = i;
            ((CCSprite) target).setDisplayFrame(frames.get(i));
        }
    }

    @Override
    public void stop() {
        if (origFrame != null && target instanceof CCSprite)
            ((CCSprite) target).setDisplayFrame(origFrame);
        origFrame = null;
        super.stop();
    }
}
