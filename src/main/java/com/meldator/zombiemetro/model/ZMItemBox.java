/*
 * A pickup box on the field that carries a field item's data and cannot be damaged. On each update
 * it watches the target given through setTarget. The first time that target comes within 110
 * units, it asks its listener to show a box button, and it never asks again after that.
 */
package com.meldator.zombiemetro.model;

import android.util.Log;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.field.ZMDFieldItem;
import com.meldator.zombiemetro.field.ZMObjectActionType;
import com.meldator.zombiemetro.listener.ZMM2VItemBox;
import com.meldator.zombiemetro.protocol.ZMTarget;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.util.MathUtil;

import org.cocos2d.types.ccColor4F;

public class ZMItemBox extends ZMObject implements ZMTarget
{
    private ZMM2VItemBox listener;
    private ZMTarget target;
    private ZMDFieldItem itemData;
    private boolean isButtonMade;

    public ZMItemBox(ZMArea pRect, ZMDFieldItem pItemData)
    {
        super(pRect, ZMObjectActionType.ITEM);

        // A green colour is set on the area, but the area stays hidden, the same as the invisible
        // state set in ZMObject.
        pRect.setColor4f(new ccColor4F(0, 1, 0, 0.9f));
        pRect.setVisibility(ZMArea.Visibility.INVISIBLE);
        this.itemData = pItemData;
    }

    protected void update(float dt)
    {
        // Example: a target 100 units across and 40 up is 11600 away when squared, which is below
        // 12100, so it counts; 100 across and 50 up gives 12500 and does not.
        if (target != null && isButtonMade == false && isRangeOfMakeBox(target)) {
            // Without a listener the flag stays false, so the range check and the warning repeat
            // on every update until a listener is set.
            if (listener != null) {
                listener.callback_makeBoxButton();
                isButtonMade = true;
            }
            else {
                Log.w("DEBUG", "ZMM2VWindow listener is not set");
            }
        }
    }

    public void setListener(ZMM2VItemBox pListener) {
        listener = pListener;
    }

    public boolean isDead() {
        // A box counts as dead only once its area is GONE; the initial INVISIBLE state is not
        // dead.
        return getVisibility() == ZMArea.Visibility.GONE;
    }

    public void setTarget(ZMTarget pTarget) {
        target = pTarget;
    }

    /**
     * Attacks are ignored, so damage never destroys a box.
     */
    public void attacked(ZMDAttack pAttackData, ZMAttackerType pAttackerType) {}

    // distance 110 squared
    private boolean isRangeOfMakeBox(ZMTarget pTarget) {
        return MathUtil.distanceSq(getPosition(), pTarget.getPosition()) < 12100.0f;
    }

    public void tpuAim() {}

    public ZMDFieldItem getItemData() {
        return itemData;
    }
}
