/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * What CCTouchDispatcher calls on its handlers, standard or targeted; each gets the whole
 * MotionEvent (all pointers).
 */
package org.cocos2d.events;

import android.view.MotionEvent;

public interface CCTouchDelegateProtocol {
    boolean ccTouchesBegan(MotionEvent event);

    boolean ccTouchesMoved(MotionEvent event);

    boolean ccTouchesEnded(MotionEvent event);

    boolean ccTouchesCancelled(MotionEvent event);
}
