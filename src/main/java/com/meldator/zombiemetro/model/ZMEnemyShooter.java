/*
 * An enemy that fires bullets. Each ready attack turns the direction to a living target into a
 * unit vector and asks the world to spawn a bullet from this shooter. The bullet data, angle and
 * laser flag are then available through the ZMShooter methods.
 */
package com.meldator.zombiemetro.model;

import android.util.Log;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMDBullet;
import com.meldator.zombiemetro.data.ZMDEnemy;
import com.meldator.zombiemetro.data.ZMDMotion;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.protocol.ZMShooter;
import com.meldator.zombiemetro.protocol.ZMTarget;
import com.meldator.zombiemetro.type.ZMAttackerType;

import org.cocos2d.types.CGPoint;

public class ZMEnemyShooter extends ZMEnemy implements ZMShooter
{
    public ZMEnemyShooter(ZMArea pRect, ZMDEnemy pEnemyData, ZMModelWorldInterface pModelWorld)
    {
        super(pRect, pEnemyData, pModelWorld);
    }

    protected void  attack(ZMTarget pTarget)
    {
        if (isAttackable()) {
            // The flag is cleared before the dead check, so an attack turn on a dead target is
            // still consumed and the target is dropped.
            setAttackable(false);

            if (pTarget.isDead()) {
                setTarget(null);
            }
            else {
                // Example: from (0,0) to a target at (30,40), the difference (30,40) is normalised
                // to (0.6,0.8), so only the direction is passed on and not the distance.
                CGPoint     vecTarget   = CGPoint.ccpNormalize(CGPoint.ccpSub(pTarget.getPosition(), getPosition()));
                getModelWorld()     .makeBullet(this, vecTarget);

                if (getListener() == null)
                    Log.w("DEBUG", "ZMM2VUnit listener is not set");
                else
                    getListener().callback_attack();
            }
        }
    }

    @Override
    public ZMDBullet getBulletData() {
        // A new bullet definition is built on every call, from fixed motion values and this
        // enemy's attack data.
        return new ZMDBullet(-1, new ZMDMotion(500, 360) ,getEnemyData().getAttackData());
    }

    @Override
    public ZMAttackerType getAttackerType() { return ZMAttackerType.ENEMY.setSubType(getEnemyData().getType().ordinal()); }

    @Override
    public float getAngle() {
        // Fixed at zero; the bullet direction comes from the vector passed to makeBullet in
        // attack.
        return 0;
    }

    @Override
    public boolean isOnLaser() {
        return false;
    }
}
