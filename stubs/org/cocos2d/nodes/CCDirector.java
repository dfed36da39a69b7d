/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Runs the frames and the scenes. Frames run on the main looper every animation interval
 * (so Robolectric's clock drives them); each frame dispatches the queued touches, then the
 * queued keys, ticks the timers and then the actions, and last switches to the scene that
 * runWithScene/replaceScene/pushScene/popScene asked for. Nothing is drawn.
 */
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.events.CCKeyDispatcher;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
    /** The activity of the CCGLSurfaceView, set when that view is made. */
    public static Activity theApp;

    private static CCDirector sharedDirector;

    private View openGLView;
    private final CGSize winSize = CGSize.zero();
    private boolean landscape;
    private boolean displayFPS;
    private double animationInterval = 1.0 / 60;
    private boolean enableKeyEvent;

    private final List<CCScene> scenesStack = new ArrayList<CCScene>();
    private CCScene runningScene;
    private CCScene nextScene;
    private boolean sendCleanupToScene;

    private Handler handler;
    private boolean animating;
    private long lastUpdate = -1;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!animating)
                return;
            handler.postDelayed(this, intervalMillis());
            mainLoop();
        }
    };

    public static synchronized CCDirector sharedDirector() {
        if (sharedDirector == null)
            sharedDirector = new CCDirector();
        return sharedDirector;
    }

    protected CCDirector() {
    }

    public Activity getActivity() {
        return theApp;
    }

    // the view and its sizes

    public boolean attachInView(View view) {
        openGLView = view;
        return true;
    }

    /** The view the engine renders into, as attachInView was given it. */
    public CCGLSurfaceView getOpenGLView() {
        return (CCGLSurfaceView) openGLView;
    }

    /** The design size: winSize() from now on. */
    public void setScreenSize(float width, float height) {
        winSize.set(width, height);
    }

    /** The design size (a copy). */
    public CGSize winSize() {
        return CGSize.make(winSize.width, winSize.height);
    }

    /** The design size (the live object). */
    public CGSize winSizeRef() {
        return winSize;
    }

    /** The GL view's size in pixels once laid out, the design size until then. */
    public CGSize displaySize() {
        if (openGLView != null && openGLView.getWidth() > 0 && openGLView.getHeight() > 0)
            return CGSize.make(openGLView.getWidth(), openGLView.getHeight());
        return winSize();
    }

    /** From view pixels (y down) to the design size (y up). */
    public CGPoint convertToGL(CGPoint uiPoint) {
        CGSize display = displaySize();
        return CGPoint.make(uiPoint.x * winSize.width / display.width,
                winSize.height - uiPoint.y * winSize.height / display.height);
    }

    public void setLandscape(boolean on) {
        landscape = on;
    }

    /** The engine draws the frame rate; nothing is drawn here. */
    public void setDisplayFPS(boolean on) {
        displayFPS = on;
    }

    // frames

    /** Seconds between frames. */
    public void setAnimationInterval(double interval) {
        animationInterval = interval;
        if (animating)
            startAnimation();
    }

    private long intervalMillis() {
        return Math.max(1, Math.round(animationInterval * 1000));
    }

    private synchronized void startAnimation() {
        if (handler != null)
            handler.removeCallbacks(frame);
        handler = new Handler(Looper.getMainLooper());
        animating = true;
        lastUpdate = -1;
        handler.postDelayed(frame, intervalMillis());
    }

    private synchronized void stopAnimation() {
        animating = false;
        if (handler != null)
            handler.removeCallbacks(frame);
    }

    /** One frame: touches, keys, timers then actions, then the scene switch. */
    private void mainLoop() {
        long now = SystemClock.uptimeMillis();
        float dt = lastUpdate < 0 ? 0 : (now - lastUpdate) / 1000f;
        lastUpdate = now;

        CCTouchDispatcher.sharedDispatcher().update();
        CCKeyDispatcher.sharedDispatcher().update();
        CCScheduler.sharedScheduler().tick(dt);
        CCActionManager.sharedManager().update(dt);
        if (nextScene != null)
            setNextScene();
    }

    /** Frames stop until onResume. */
    public void onPause() {
        stopAnimation();
    }

    public void onResume() {
        if (runningScene != null || nextScene != null)
            startAnimation();
    }

    // scenes

    public CCScene getRunningScene() {
        return runningScene;
    }

    /** True when the scene being left is cleaned up (replace and pop), false when it waits on the stack (push). */
    public boolean getSendCleanupToScene() {
        return sendCleanupToScene;
    }

    /** Starts the frames with scene, from the next frame; the scenes of an earlier run end first. */
    public void runWithScene(CCScene scene) {
        endScenes();
        pushScene(scene);
        startAnimation();
    }

    /** scene takes the running scene's place on the next frame; the old one is cleaned up. */
    public synchronized void replaceScene(CCScene scene) {
        if (scenesStack.isEmpty())
            scenesStack.add(scene);
        else
            scenesStack.set(scenesStack.size() - 1, scene);
        sendCleanupToScene = true;
        nextScene = scene;
    }

    /** scene runs from the next frame; the running scene waits on the stack for popScene. */
    public synchronized void pushScene(CCScene scene) {
        sendCleanupToScene = false;
        scenesStack.add(scene);
        nextScene = scene;
    }

    /** Back to the scene under the running one, on the next frame; with none left, end(). */
    public void popScene() {
        boolean last;
        synchronized (this) {
            if (!scenesStack.isEmpty())
                scenesStack.remove(scenesStack.size() - 1);
            last = scenesStack.isEmpty();
            if (!last) {
                sendCleanupToScene = true;
                nextScene = scenesStack.get(scenesStack.size() - 1);
            }
        }
        if (last)
            end();
    }

    /**
     * Makes the next scene the running one. A transition leaves the old scene running (it ends
     * it itself); the scene a transition was bringing in has entered already.
     */
    private void setNextScene() {
        CCScene next;
        boolean cleanup;
        synchronized (this) {
            next = nextScene;
            nextScene = null;
            cleanup = sendCleanupToScene;
        }
        if (next == null)
            return;
        CCScene old = runningScene;
        if (old instanceof CCFadeTransition && ((CCFadeTransition) old).getInScene() == next) {
            runningScene = next;
            old.onExit();
            if (cleanup)
                old.cleanup();
            return;
        }
        // a transition leaves the running scene for itself to end, unless that is a transition too
        boolean nextIsTransition = next instanceof CCFadeTransition;
        if (old != null && (!nextIsTransition || old instanceof CCFadeTransition)) {
            old.onExit();
            if (cleanup)
                old.cleanup();
        }
        runningScene = next;
        next.onEnter();
        if (!nextIsTransition)
            next.onEnterTransitionDidFinish();
    }

    /** Ends the running scene and the stack, stops the frames and forgets the engine's state. */
    public void end() {
        stopAnimation();
        endScenes();
        CCTouchDispatcher.sharedDispatcher().removeAllDelegates();
        CCTouchDispatcher.sharedDispatcher().setDispatchEvents(true);
        CCKeyDispatcher.sharedDispatcher().removeAllDelegates();
        CCScheduler.purgeSharedScheduler();
        CCActionManager.purgeSharedManager();
        CCTextureCache.purgeSharedTextureCache();
    }

    /** The running scene exits; it and the scenes on the stack are cleaned up. */
    private void endScenes() {
        CCScene old = runningScene;
        List<CCScene> stack;
        synchronized (this) {
            runningScene = null;
            nextScene = null;
            stack = new ArrayList<CCScene>(scenesStack);
            scenesStack.clear();
        }
        if (old != null) {
            old.onExit();
            old.cleanup();
        }
        for (CCScene scene : stack)
            if (scene != old)
                scene.cleanup();
    }

    // keys

    /** Lets onKeyDown/onKeyUp pass keys to the key-enabled layers. */
    public void setIsEnableKeyEvent(boolean enable) {
        enableKeyEvent = enable;
    }

    /** Queues the key for the next frame; true when key events are enabled. */
    public boolean onKeyDown(KeyEvent event) {
        return queueKey(event);
    }

    public boolean onKeyUp(KeyEvent event) {
        return queueKey(event);
    }

    private boolean queueKey(KeyEvent event) {
        if (!enableKeyEvent)
            return false;
        CCKeyDispatcher.sharedDispatcher().queueKeyEvent(event);
        return true;
    }
}
