/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * The running actions, by target node. An action starts when added (so a CCCallFunc run alone
 * fires at once) and is stepped each frame while its target is not paused (targets that are
 * not running are paused); when done it is removed and stopped. Callbacks may add and remove
 * actions and nodes while the actions are stepped: a removed action is not stepped again, an
 * added one is stepped from the next frame. The director ticks it once a frame, after the timers.
 */
package org.cocos2d.actions;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCActionManager {
    private static CCActionManager sharedManager;

    /** The actions of one target, in the order they were added. */
    private static final class Element {
        final CCNode target;
        final List<CCAction> actions = new ArrayList<CCAction>();
        boolean paused;

        Element(CCNode target, boolean paused) {
            this.target = target;
            this.paused = paused;
        }
    }

    /** The targets in the order their first action was added. */
    private final List<Element> elements = new ArrayList<Element>();
    private final Map<CCNode, Element> byTarget = new IdentityHashMap<CCNode, Element>();

    public static synchronized CCActionManager sharedManager() {
        if (sharedManager == null)
            sharedManager = new CCActionManager();
        return sharedManager;
    }

    public static synchronized void purgeSharedManager() {
        sharedManager = null;
    }

    /**
     * Runs action on target, paused or not when the target has no other actions (else as they
     * are). An action already running on target starts again.
     */
    public void addAction(CCAction action, CCNode target, boolean paused) {
        if (action == null || target == null)
            throw new IllegalArgumentException("addAction: action or target is null");
        Element element = byTarget.get(target);
        if (element == null) {
            element = new Element(target, paused);
            elements.add(element);
            byTarget.put(target, element);
        }
        if (!element.actions.contains(action))
            element.actions.add(action);
        action.startWithTarget(target);
    }

    /** Drops every action of target; the ones not finished yet do no more, callbacks included. */
    public void removeAllActions(CCNode target) {
        Element element = byTarget.remove(target);
        if (element == null)
            return;
        elements.remove(element);
        List<CCAction> dropped = new ArrayList<CCAction>(element.actions);
        element.actions.clear();
        for (CCAction action : dropped)
            action.cancel();
    }

    public void removeAction(CCAction action) {
        Element element = action == null ? null : byTarget.get(action.getTarget());
        if (element == null || !element.actions.remove(action))
            return;
        removeIfEmpty(element);
        action.cancel();
    }

    public void pauseTarget(CCNode target) {
        Element element = byTarget.get(target);
        if (element != null)
            element.paused = true;
    }

    public void resumeTarget(CCNode target) {
        Element element = byTarget.get(target);
        if (element != null)
            element.paused = false;
    }

    private void removeIfEmpty(Element element) {
        if (element.actions.isEmpty() && byTarget.get(element.target) == element) {
            byTarget.remove(element.target);
            elements.remove(element);
        }
    }

    /** Steps the actions of every unpaused target by dt seconds. */
    public void update(float dt) {
        for (Element element : elements.toArray(new Element[0])) {
            for (CCAction action : element.actions.toArray(new CCAction[0])) {
                // a callback may have paused the target or removed the action meanwhile
                if (element.paused || !element.actions.contains(action))
                    continue;
                action.step(dt);
                if (action.isDone() && element.actions.remove(action)) {
                    removeIfEmpty(element);
                    action.stop();
                }
            }
        }
    }
}
