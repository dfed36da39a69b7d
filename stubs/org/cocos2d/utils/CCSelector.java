/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Calls a selector (a method named by a string) on its target by reflection,
 * as the engine's menus, timers and CCCallFunc actions do.
 */
package org.cocos2d.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.util.Log;

public final class CCSelector {
    private CCSelector() {
    }

    /** The public or inherited method name(types) of target's class, or null. */
    public static Method find(Object target, String name, Class<?>... types) {
        if (target == null || name == null)
            return null;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        Log.e("cocos2d", "selector not found: " + target.getClass().getName() + "." + name);
        return null;
    }

    /** Calls name(types) on target with args; a RuntimeException from the callback goes on, other errors are logged. */
    public static Object invoke(Object target, String name, Class<?>[] types, Object... args) {
        Method m = find(target, name, types);
        return m == null ? null : invoke(target, m, args);
    }

    public static Object invoke(Object target, Method m, Object... args) {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            if (t instanceof Error)
                throw (Error) t;
            Log.e("cocos2d", "selector " + m.getName() + " failed", t);
        } catch (IllegalAccessException e) {
            Log.e("cocos2d", "selector " + m.getName() + " not accessible", e);
        }
        return null;
    }
}
