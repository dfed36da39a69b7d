/*
 * Stationary target that never dies, ignores attacks, does nothing on update and keeps whatever
 * visibility its area has.
 */
package com.meldator.zombiemetro.model;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.protocol.ZMTarget;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMModelType;

public class ZMDeceptiveTarget extends ZMModel implements ZMTarget{

    public ZMDeceptiveTarget(ZMArea area) {
        super(ZMModelType.DECEPTIVETARGET, area);
    }

    @Override
    public boolean isDead() {
        // Always false, so this target never leaves play through a death check.
        return false;
    }

    @Override
    protected void update(float dTime) {

    }

    @Override
    public void attacked(ZMDAttack atkData, ZMAttackerType attackerType) {

    }

    @Override
    public void tpuAim() {

    }
}
