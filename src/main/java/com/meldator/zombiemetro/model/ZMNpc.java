/*
 * A visible NPC marker on the field that ignores attacks. The first update in which its target is
 * within 110 units asks its listener to create the NPC button, and it never asks again after that.
 */
package com.meldator.zombiemetro.model;

import android.util.Log;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.field.ZMObjectActionType;
import com.meldator.zombiemetro.listener.ZMM2VNpc;
import com.meldator.zombiemetro.protocol.ZMTarget;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.util.MathUtil;

import org.cocos2d.types.ccColor4F;

public class ZMNpc extends ZMObject implements ZMTarget
{
    private ZMM2VNpc    listener;
    private ZMTarget    target;
    private boolean     isButtonMade;

    public ZMNpc(ZMArea pRect)
    {
        super(pRect, ZMObjectActionType.NPC);

        // This must follow the super call, because ZMObject sets the area invisible and this line
        // overrides that to show the blue marker.
        pRect.setVisibility(ZMArea.Visibility.VISIBLE);
        pRect.setColor4f(new ccColor4F(0, 0, 1, 0.9f));
    }

    protected void update(float dt)
    {
        // The squared distance is compared with 12100, which is 110 squared, so a target exactly
        // 110 units away is out of range.
        if (target != null && isButtonMade == false && isRangeOfNpc(target)) {
            // Without a listener the button flag stays false, so the warning repeats on each
            // update until setListener is called.
            if (listener != null) {
                listener.callback_makeNpcButton();
                isButtonMade = true;
            }
            else {
                Log.w("DEBUG", "ZMM2VWindow listener is not set");
            }
        }
    }

    public void setListener(ZMM2VNpc pListener) {
        listener = pListener;
    }

    public boolean isDead() {
        // An NPC is dead only when its area is GONE.
        return getVisibility() == ZMArea.Visibility.GONE;
    }

    public void setTarget(ZMTarget pTarget) {
        target = pTarget;
    }

    public void attacked(ZMDAttack pAttackData, ZMAttackerType pAttackerType) {}

    // distance 110 squared
    private boolean isRangeOfNpc(ZMTarget pTarget) {
        return MathUtil.distanceSq(getPosition(), pTarget.getPosition()) < 12100.0f;
    }

    public void tpuAim() {}
}
