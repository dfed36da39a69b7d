/*
 * An enemy whose single hit spreads. When it is ready to attack, its attack data is applied to the
 * chosen target and also to every other window of the world within its attack range, and then the
 * view listener is told.
 */
package com.meldator.zombiemetro.model;

import android.util.Log;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMDEnemy;
import com.meldator.zombiemetro.protocol.ZMBoomer;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.protocol.ZMTarget;
import com.meldator.zombiemetro.type.ZMAttackerType;

public class ZMEnemyRanger extends ZMEnemy implements ZMBoomer
{
    public ZMEnemyRanger(ZMArea pRect, ZMDEnemy pEnemyData, ZMModelWorldInterface pModelWorld)
    {
        super(pRect, pEnemyData, pModelWorld);
    }

    protected void attack(ZMTarget pTarget)
    {
        if (isAttackable()) {
            // The attack flag is cleared before the dead check, so a turn spent on a dead target
            // is still used up.
            setAttackable(false);

            if (pTarget.isDead() == false) {
                pTarget   .attacked(getEnemyData().getAttackData(), getShooterType());

                // Windows are compared by reference with the target, so a window that is itself
                // the target is not hit twice.
                for (ZMWindow window : getModelWorld().getWindowList()) {
                    if (window != pTarget && isRangeOfAttack(window))
                        window.attacked(getEnemyData().getAttackData(), getShooterType());
                }

                if (getListener() != null)
                    getListener().callback_attack();
                else
                    Log.w("DEBUG", "ZMM2VUnit listener is not set");
            }
            else {
                // A dead target is only dropped; nothing is damaged and the listener is not called
                // on this turn.
                setTarget(null);
            }
        }
    }

    @Override
    public ZMAttackerType getAttackerType() {
        return ZMAttackerType.ENEMY.setSubType(getEnemyData().getType().ordinal());
    }
}
