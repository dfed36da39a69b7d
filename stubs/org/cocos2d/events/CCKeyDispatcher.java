/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Hands the key events the director queued to the key-enabled layers, once a frame:
 * lower priority first, the newest first at equal priority, until one returns true.
 */
package org.cocos2d.events;

import java.util.ArrayList;
import java.util.List;

import android.view.KeyEvent;

public class CCKeyDispatcher {
    private static CCKeyDispatcher sharedDispatcher;

    private static final class Handler {
        final CCKeyDelegateProtocol delegate;
        final int priority;
        boolean removed;

        Handler(CCKeyDelegateProtocol delegate, int priority) {
            this.delegate = delegate;
            this.priority = priority;
        }
    }

    private final List<Handler> handlers = new ArrayList<Handler>();
    private final List<KeyEvent> queue = new ArrayList<KeyEvent>();

    public static synchronized CCKeyDispatcher sharedDispatcher() {
        if (sharedDispatcher == null)
            sharedDispatcher = new CCKeyDispatcher();
        return sharedDispatcher;
    }

    /** Adds the delegate unless it is already there. */
    public void addDelegate(CCKeyDelegateProtocol delegate, int priority) {
        for (Handler h : handlers)
            if (h.delegate == delegate)
                return;
        int i = 0;
        while (i < handlers.size() && handlers.get(i).priority < priority)
            i++;
        handlers.add(i, new Handler(delegate, priority));
    }

    public void removeDelegate(CCKeyDelegateProtocol delegate) {
        for (Handler h : handlers) {
            if (h.delegate == delegate) {
                h.removed = true;
                handlers.remove(h);
                return;
            }
        }
    }

    public void removeAllDelegates() {
        for (Handler h : handlers)
            h.removed = true;
        handlers.clear();
        synchronized (queue) {
            queue.clear();
        }
    }

    public void queueKeyEvent(KeyEvent event) {
        synchronized (queue) {
            queue.add(new KeyEvent(event));
        }
    }

    /** Dispatches the queued key events, oldest first (the director calls it each frame). */
    public void update() {
        List<KeyEvent> events;
        synchronized (queue) {
            events = new ArrayList<KeyEvent>(queue);
            queue.clear();
        }
        for (KeyEvent event : events) {
            for (Handler h : new ArrayList<Handler>(handlers)) {
                if (h.removed)
                    continue;
                boolean done;
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    done = h.delegate.ccKeyDown(event.getKeyCode(), event);
                else if (event.getAction() == KeyEvent.ACTION_UP)
                    done = h.delegate.ccKeyUp(event.getKeyCode(), event);
                else
                    done = false;
                if (done)
                    break;
            }
        }
    }
}
