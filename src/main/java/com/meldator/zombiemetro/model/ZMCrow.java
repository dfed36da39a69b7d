/*
 * Models a crow that notifies its view to fly away once when its target comes within range. update
 * checks the squared distance to the target each frame until the fly callback has fired. Attacks
 * are ignored, and the crow counts as dead only after its visibility becomes GONE.
 */
package com.meldator.zombiemetro.model;

import android.util.Log;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.listener.ZMM2VCrow;
import com.meldator.zombiemetro.protocol.ZMTarget;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMModelType;
import com.meldator.zombiemetro.util.MathUtil;

import org.cocos2d.types.ccColor4F;

public class ZMCrow extends ZMModel implements ZMTarget {

    private ZMTarget target;
    private boolean isFlying;
    private ZMM2VCrow listener;

    public ZMCrow(ZMArea area) {
        super(ZMModelType.DOOR, area);
        area.setColor4f(new ccColor4F(0f, 1f, 0f, 0.9f));
        area.setVisibility(ZMArea.Visibility.INVISIBLE);
    }

    @Override
    protected void update(float dTime) {
        // Nothing happens until setTarget supplies a target, and nothing more after the crow has
        // taken off.
        if (target != null && !isFlying) {
            if (isRangeOfFly(target)) {
                if (listener != null) {
                    listener.callback_fly();
                    // The flag is set only after the callback runs, so without a listener the
                    // check repeats on every update.
                    isFlying = true;
                } else {
                    Log.w("DEBUG", "ZMM2VWindow listener is not set");
                }
            }
        }
    }

    public void setListener(ZMM2VCrow listener) {
        this.listener = listener;
    }

    @Override
    public void tpuAim() {
    }

    @Override
    public void attacked(ZMDAttack atkData, ZMAttackerType attackerType) {
    }

    @Override
    public boolean isDead() {
        return (getVisibility() == ZMArea.Visibility.GONE);
    }

    public void setTarget(ZMTarget target) {
        this.target = target;
    }

    private boolean isRangeOfFly(ZMTarget target) {
        // Compares squared distance to avoid a square root: 90000 is 300 squared, so the crow
        // flies when the target is closer than 300 units.
        return (MathUtil.distanceSq(getPosition(), target.getPosition()) < 90000.0f);
    }
}
