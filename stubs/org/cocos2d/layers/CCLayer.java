/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A screen-sized node that can take touches and keys. With touch enabled it is a standard
 * touch handler (priority 0) while it runs; with keys enabled a key handler from then on
 * until it exits.
 */
package org.cocos2d.layers;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.cocos2d.events.CCKeyDelegateProtocol;
import org.cocos2d.events.CCKeyDispatcher;
import org.cocos2d.events.CCTouchDelegateProtocol;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode implements CCTouchDelegateProtocol, CCKeyDelegateProtocol {
    protected boolean isTouchEnabled_;
    protected boolean isKeyEnabled_;

    public static CCLayer node() {
        return new CCLayer();
    }

    protected CCLayer() {
        setRelativeAnchorPoint(false);
        setAnchorPoint(0.5f, 0.5f);
        setContentSize(CCDirector.sharedDirector().winSize());
    }

    /** Registers this layer with CCTouchDispatcher; called on enter and on enabling while running. */
    protected void registerWithTouchDispatcher() {
        CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
    }

    /** Takes touches from now on (if running, else from onEnter), or stops taking them. */
    public void setIsTouchEnabled(boolean enabled) {
        if (isTouchEnabled_ == enabled)
            return;
        isTouchEnabled_ = enabled;
        if (isRunning()) {
            if (enabled)
                registerWithTouchDispatcher();
            else
                CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        }
    }

    /** Takes keys from now on, or stops taking them. */
    public void setIsKeyEnabled(boolean enabled) {
        if (isKeyEnabled_ == enabled)
            return;
        isKeyEnabled_ = enabled;
        // Unlike the engine, this stub registers the key handler at once, even when the layer is
        // not running. The engine registers only while the layer runs and otherwise waits for
        // onEnter.
        if (enabled)
            CCKeyDispatcher.sharedDispatcher().addDelegate(this, 0);
        else
            CCKeyDispatcher.sharedDispatcher().removeDelegate(this);
    }

    @Override
    public void onEnter() {
        if (isTouchEnabled_)
            registerWithTouchDispatcher();
        if (isKeyEnabled_)
            CCKeyDispatcher.sharedDispatcher().addDelegate(this, 0);
        super.onEnter();
    }

    @Override
    public void onExit() {
        if (isTouchEnabled_)
            CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        if (isKeyEnabled_)
            CCKeyDispatcher.sharedDispatcher().removeDelegate(this);
        super.onExit();
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        return true;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    @Override
    public boolean ccKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean ccKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
