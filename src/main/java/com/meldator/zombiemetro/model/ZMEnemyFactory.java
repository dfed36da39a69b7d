/*
 * Builds the enemy model for one enemy definition, choosing the subclass from the type of its
 * attack data; every variant gets the same area, data and world.
 */
package com.meldator.zombiemetro.model;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.data.ZMDEnemy;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;

public final class ZMEnemyFactory
{
    public static ZMEnemy enemy(ZMArea pRect, ZMDEnemy pEnemyData, ZMModelWorldInterface pModelWorld)
    {
        // Types are checked in the order RANGE, SHOOT, EXPLOSION, BOSS, and any other attack type
        // falls through to a plain ZMEnemy. Both pEnemyData and its attack data must be non-null,
        // since both are dereferenced.
        return (pEnemyData.getAttackData().getType() == ZMDAttack.TYPE.RANGE)     ?   new ZMEnemyRanger(pRect, pEnemyData, pModelWorld)          :
               (pEnemyData.getAttackData().getType() == ZMDAttack.TYPE.SHOOT)     ?   new ZMEnemyShooter(pRect, pEnemyData, pModelWorld)          :
               (pEnemyData.getAttackData().getType() == ZMDAttack.TYPE.EXPLOSION) ?   new ZMEnemyBoomer(pRect, pEnemyData, pModelWorld)           :
               (pEnemyData.getAttackData().getType() == ZMDAttack.TYPE.BOSS)      ?   new ZMEnemyBoss(pRect, pEnemyData, pModelWorld)             : new ZMEnemy(pRect, pEnemyData, pModelWorld);
    }
}
