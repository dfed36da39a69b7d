/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * What CCKeyDispatcher calls on key-enabled layers; true stops the key there.
 */
package org.cocos2d.events;

import android.view.KeyEvent;

public interface CCKeyDelegateProtocol {
    boolean ccKeyDown(int keyCode, KeyEvent event);

    boolean ccKeyUp(int keyCode, KeyEvent event);
}
