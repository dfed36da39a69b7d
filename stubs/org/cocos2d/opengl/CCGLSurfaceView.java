/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * The view the engine renders into. Here it only gives the director its activity and its
 * size, and queues its touches for CCTouchDispatcher; there is no GL thread or renderer: the
 * frames run on the main looper, so queueEvent runs its events there, between frames.
 */
package org.cocos2d.opengl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;

public class CCGLSurfaceView extends SurfaceView {
    public CCGLSurfaceView(Context context) {
        super(context);
        if (context instanceof Activity)
            CCDirector.theApp = (Activity) context;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** The EGL colour, depth and stencil sizes; there is no EGL here. */
    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize,
            int stencilSize) {
    }

    /** Runs the event on the frames' thread, between two frames, as GLSurfaceView does on its GL thread. */
    public void queueEvent(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Queues a copy of the event; the director dispatches it on the next frame. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CCTouchDispatcher.sharedDispatcher().queueMotionEvent(event);
        return true;
    }
}
