/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A scene that fades from the running scene to another one over a duration. The new scene
 * enters at the start; after the duration the old one exits and the new one becomes the
 * running scene and gets onEnterTransitionDidFinish. Touches are off meanwhile.
 */
package org.cocos2d.transitions;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

public class CCFadeTransition extends CCScene {
    private final float duration_;
    private final CCScene inScene_;
    private final CCScene outScene_;
    private boolean cleanupOutScene_;

    public static CCFadeTransition transition(float duration, CCScene scene) {
        return new CCFadeTransition(duration, scene);
    }

    protected CCFadeTransition(float duration, CCScene scene) {
        duration_ = duration;
        inScene_ = scene;
        outScene_ = CCDirector.sharedDirector().getRunningScene();
    }

    /** The scene this transition brings in. */
    public CCScene getInScene() {
        return inScene_;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // the scene left behind is cleaned up at the end unless it waits on the stack (pushScene)
        cleanupOutScene_ = CCDirector.sharedDirector().getSendCleanupToScene();
        CCTouchDispatcher.sharedDispatcher().setDispatchEvents(false);
        inScene_.onEnter();
        // The engine's CCFadeTransition fades through a colour layer, black by default, and shows
        // the new scene at half the duration; this stub draws nothing and switches only when the
        // whole duration has passed.
        schedule("setNewScene", duration_);
    }

    /** The duration has passed: the director switches to the new scene in this frame. */
    public void setNewScene(float dt) {
        unschedule("setNewScene");
        CCDirector.sharedDirector().replaceScene(inScene_);
    }

    @Override
    public void onExit() {
        if (!isRunning())
            return;
        super.onExit();
        if (outScene_ != null && outScene_ != inScene_) {
            outScene_.onExit();
            if (cleanupOutScene_)
                outScene_.cleanup();
        }
        if (CCDirector.sharedDirector().getRunningScene() == inScene_)
            inScene_.onEnterTransitionDidFinish();
        else
            inScene_.onExit();
        CCTouchDispatcher.sharedDispatcher().setDispatchEvents(true);
    }
}
