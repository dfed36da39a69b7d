/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Hands the touches that CCGLSurfaceView queued to the touch handlers, once a frame.
 * Handlers run by priority, lower first, and the newest first at equal priority. Targeted
 * handlers come first: the one whose ccTouchesBegan returns true claims that pointer and alone
 * gets its later events; a swallowing one also hides them from the standard handlers, which
 * otherwise all get every event.
 */
package org.cocos2d.events;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.view.MotionEvent;

public class CCTouchDispatcher {
    private static final int BEGAN = 0;
    private static final int MOVED = 1;
    private static final int ENDED = 2;
    private static final int CANCELLED = 3;

    private static CCTouchDispatcher sharedDispatcher;

    private static final class Handler {
        final CCTouchDelegateProtocol delegate;
        final int priority;
        final boolean swallows;
        final Set<Integer> claimed = new HashSet<Integer>();
        boolean removed;

        Handler(CCTouchDelegateProtocol delegate, int priority, boolean swallows) {
            this.delegate = delegate;
            this.priority = priority;
            this.swallows = swallows;
        }
    }

    private final List<Handler> targetedHandlers = new ArrayList<Handler>();
    private final List<Handler> standardHandlers = new ArrayList<Handler>();
    private final List<MotionEvent> queue = new ArrayList<MotionEvent>();
    private boolean dispatchEvents = true;

    public static synchronized CCTouchDispatcher sharedDispatcher() {
        if (sharedDispatcher == null)
            sharedDispatcher = new CCTouchDispatcher();
        return sharedDispatcher;
    }

    /** A standard handler: gets every touch nobody swallowed; its answers are ignored. */
    public void addDelegate(CCTouchDelegateProtocol delegate, int priority) {
        add(standardHandlers, new Handler(delegate, priority, false));
    }

    /** A targeted handler: claims the pointers its ccTouchesBegan returns true for. */
    public void addTargetedDelegate(CCTouchDelegateProtocol delegate, int priority, boolean swallowsTouches) {
        add(targetedHandlers, new Handler(delegate, priority, swallowsTouches));
    }

    /** Behind the lower priorities and ahead of its equals, so the newest comes first. */
    private void add(List<Handler> list, Handler h) {
        if (find(targetedHandlers, h.delegate) != null || find(standardHandlers, h.delegate) != null)
            return;
        int i = 0;
        while (i < list.size() && list.get(i).priority < h.priority)
            i++;
        list.add(i, h);
    }

    private static Handler find(List<Handler> list, CCTouchDelegateProtocol delegate) {
        for (Handler h : list)
            if (h.delegate == delegate)
                return h;
        return null;
    }

    public void removeDelegate(CCTouchDelegateProtocol delegate) {
        remove(targetedHandlers, delegate);
        remove(standardHandlers, delegate);
    }

    private static void remove(List<Handler> list, CCTouchDelegateProtocol delegate) {
        Handler h = find(list, delegate);
        if (h != null) {
            h.removed = true;
            list.remove(h);
        }
    }

    public void removeAllDelegates() {
        for (Handler h : targetedHandlers)
            h.removed = true;
        for (Handler h : standardHandlers)
            h.removed = true;
        targetedHandlers.clear();
        standardHandlers.clear();
        synchronized (queue) {
            for (MotionEvent event : queue)
                event.recycle();
            queue.clear();
        }
    }

    /** Off while a transition runs: queued touches are then dropped. */
    public void setDispatchEvents(boolean dispatch) {
        dispatchEvents = dispatch;
    }

    /** Keeps a copy of the event for the next frame. */
    public void queueMotionEvent(MotionEvent event) {
        synchronized (queue) {
            queue.add(MotionEvent.obtain(event));
        }
    }

    /** Dispatches the queued events, oldest first (the director calls it each frame). */
    public void update() {
        List<MotionEvent> events;
        synchronized (queue) {
            events = new ArrayList<MotionEvent>(queue);
            queue.clear();
        }
        for (MotionEvent event : events) {
            try {
                if (dispatchEvents)
                    dispatch(event);
            } finally {
                event.recycle();
            }
        }
    }

    private void dispatch(MotionEvent event) {
        int type;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            type = BEGAN;
            break;
        case MotionEvent.ACTION_MOVE:
            type = MOVED;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            type = ENDED;
            break;
        case MotionEvent.ACTION_CANCEL:
            type = CANCELLED;
            break;
        default:
            return;
        }

        // the pointers this event is about
        Set<Integer> ids = new HashSet<Integer>();
        if (type == BEGAN || type == ENDED) {
            ids.add(event.getPointerId(event.getActionIndex()));
        } else {
            for (int i = 0; i < event.getPointerCount(); i++)
                ids.add(event.getPointerId(i));
        }

        Set<Integer> swallowed = new HashSet<Integer>();
        for (Handler h : new ArrayList<Handler>(targetedHandlers)) {
            if (h.removed)
                continue;
            if (type == BEGAN) {
                if (h.delegate.ccTouchesBegan(event)) {
                    h.claimed.addAll(ids);
                    if (h.swallows) {
                        swallowed.addAll(ids);
                        break;
                    }
                }
                continue;
            }
            Set<Integer> mine = new HashSet<Integer>(ids);
            mine.retainAll(h.claimed);
            if (mine.isEmpty())
                continue;
            if (type == MOVED) {
                h.delegate.ccTouchesMoved(event);
            } else {
                h.claimed.removeAll(mine);
                if (type == ENDED)
                    h.delegate.ccTouchesEnded(event);
                else
                    h.delegate.ccTouchesCancelled(event);
            }
            if (h.swallows)
                swallowed.addAll(mine);
        }
        if (swallowed.containsAll(ids))
            return;

        for (Handler h : new ArrayList<Handler>(standardHandlers)) {
            if (h.removed)
                continue;
            switch (type) {
            case BEGAN:
                h.delegate.ccTouchesBegan(event);
                break;
            case MOVED:
                h.delegate.ccTouchesMoved(event);
                break;
            case ENDED:
                h.delegate.ccTouchesEnded(event);
                break;
            default:
                h.delegate.ccTouchesCancelled(event);
                break;
            }
        }
    }
}
