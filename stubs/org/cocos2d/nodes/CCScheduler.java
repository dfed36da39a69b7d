/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * The timers of schedule("m"): each calls m(float dt) on its node once its interval has
 * passed (every frame for interval 0). A new timer's first call gets dt 0. Timers of a node
 * that is not running are paused. The director ticks it once a frame.
 */
package org.cocos2d.nodes;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import android.util.Log;

import org.cocos2d.utils.CCSelector;

final class CCScheduler {
    private static CCScheduler sharedScheduler;

    private static final class Timer {
        final CCNode target;
        final String selector;
        final Method method;
        float interval;
        float elapsed = -1;
        boolean paused;
        boolean removed;

        Timer(CCNode target, String selector, Method method, float interval) {
            this.target = target;
            this.selector = selector;
            this.method = method;
            this.interval = interval;
        }

        void update(float dt) {
            if (elapsed == -1)
                elapsed = 0;
            else
                elapsed += dt;
            if (elapsed >= interval) {
                float passed = elapsed;
                elapsed = 0;
                try {
                    CCSelector.invoke(target, method, passed);
                } catch (RuntimeException e) {
                    // the engine's timer prints what the scheduled method threw and goes on
                    Log.e("cocos2d", "scheduled " + target.getClass().getName() + "." + selector + " threw", e);
                }
            }
        }
    }

    private final List<Timer> timers = new ArrayList<Timer>();

    static synchronized CCScheduler sharedScheduler() {
        if (sharedScheduler == null)
            sharedScheduler = new CCScheduler();
        return sharedScheduler;
    }

    static synchronized void purgeSharedScheduler() {
        sharedScheduler = null;
    }

    private Timer find(CCNode target, String selector) {
        for (Timer t : timers)
            if (t.target == target && t.selector.equals(selector))
                return t;
        return null;
    }

    /** Schedules target.selector(float) every interval seconds; again for the same pair only changes the interval. */
    void schedule(CCNode target, String selector, float interval, boolean paused) {
        Timer t = find(target, selector);
        if (t != null) {
            t.interval = interval;
            return;
        }
        Method m = CCSelector.find(target, selector, float.class);
        if (m == null)
            return;
        t = new Timer(target, selector, m, interval);
        t.paused = paused;
        timers.add(t);
    }

    void unschedule(CCNode target, String selector) {
        Timer t = find(target, selector);
        if (t != null) {
            t.removed = true;
            timers.remove(t);
        }
    }

    void unscheduleAll(CCNode target) {
        for (int i = timers.size() - 1; i >= 0; i--) {
            Timer t = timers.get(i);
            if (t.target == target) {
                t.removed = true;
                timers.remove(i);
            }
        }
    }

    void pauseTarget(CCNode target) {
        for (Timer t : timers)
            if (t.target == target)
                t.paused = true;
    }

    void resumeTarget(CCNode target) {
        for (Timer t : timers)
            if (t.target == target)
                t.paused = false;
    }

    /** Runs the due timers; a timer unscheduled meanwhile (even by another one) is skipped. */
    void tick(float dt) {
        for (Timer t : new ArrayList<Timer>(timers))
            if (!t.removed && !t.paused)
                t.update(dt);
    }
}
