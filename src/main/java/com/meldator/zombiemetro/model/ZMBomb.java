/*
 * Models a projectile bomb with a fixed start and target point. The constructor turns a launch
 * offset toward the direction vecTarget, adds it to the shooter position to get startPos, and sets
 * targetPos to the direction scaled by range. It keeps a gun or tower type only for grenade and
 * nuclear shooters, leaving NONE otherwise. update advances the position each frame. bomb notifies
 * the view listener and returns the bullet data's attack, while getAttackData returns the attack
 * given to the constructor. Removal is signalled through the flag that setRemoveDeserved sets.
 */
package com.meldator.zombiemetro.model;

import android.util.Log;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.data.ZMDBullet;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.listener.ZMM2VBullet;
import com.meldator.zombiemetro.protocol.ZMShooter;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMGunType;
import com.meldator.zombiemetro.type.ZMModelType;
import com.meldator.zombiemetro.type.ZMTowerType;
import com.meldator.zombiemetro.util.MathUtil;

import org.cocos2d.config.ccMacros;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.util.CGPointUtil;

public class ZMBomb extends ZMUnit {
    /**
     * Skill index passed to the image manager when looking up the player's shot point.
     */
    public static final int BOMB_SKILL_NUM = 0;
    private ZMM2VBullet listener;
    private CGPoint targetPos;
    private final CGPoint startPos;
    private ZMAttackerType shooterType;
    /**
     * Set from outside through setRemoveDeserved and read with isRemoveDeserved.
     */
    private boolean isRemoveDeserved = false;
    private final ZMDBullet bulletData;
    private final float splashRange;
    private ZMGunType gunType;
    private ZMTowerType towerType;
    private ZMDAttack atkData;

    public ZMBomb(final ZMArea area, final ZMShooter shooter, final CGPoint vecTarget, final float range, final float splashRange, boolean isBullet, ZMDAttack atkData) {
        super(ZMModelType.BOMB, area, shooter.getBulletData());
        if (area != null) {
            area.setVisibility(ZMArea.Visibility.INVISIBLE);
        }

        bulletData = shooter.getBulletData();
        shooterType = shooter.getAttackerType();
        this.atkData = atkData;

        this.splashRange = splashRange;
        // Both types stay NONE unless the shooter below is a grenade or nuclear gun or tower.
        gunType = ZMGunType.NONE;
        towerType = ZMTowerType.NONE;
        final CGPoint diffPt;
        if (isBullet) {

            // Player bombs take their launch offset from the SHOTGUN1 shot point, whatever gun the
            // player holds.
            if (shooterType == ZMAttackerType.PLAYER) {
                diffPt = ZMImageManager.instance().getPlayerShotPoint(ZMGunType.SHOTGUN1, BOMB_SKILL_NUM);
                ZMGunType type = shooter.getAttackerType().getGunType();
                if (type == ZMGunType.GRENADE || type == ZMGunType.NUCLEAR) {
                    gunType = type;
                }
            } else {
                // Other shooters launch from their own position, with no offset.
                diffPt = CGPoint.zero();
                ZMTowerType towertype = shooter.getAttackerType().getTowerType();
                if (towertype == ZMTowerType.NUCLEAR || towertype == ZMTowerType.GRENADE) {
                    towerType = towertype;
                }
            }

        } else {
            // Non-bullet bombs use a fixed offset of (40, -36), which is then turned toward the
            // target direction.
            diffPt = CGPoint.ccp(40f, -36f);
        }
        CGPoint vecStart = CGPoint.zero();
        // The offset is rotated about the origin by the angle of vecTarget, so it follows the aim
        // direction before being added to the shooter position.
        CGPointUtil.rotateByAngle(diffPt, CGPoint.zero(),
                ccMacros.CC_DEGREES_TO_RADIANS(MathUtil.calcAngle(CGPoint.zero(), vecTarget)),
                vecStart);
        startPos = CGPoint.ccpAdd(shooter.getPosition(), vecStart);

        _calcTargetPos(shooter.getPosition(), vecTarget, range);
    }

    private void _calcTargetPos(final CGPoint shooterPos, final CGPoint vecTarget, final float range) {
        // The result is the direction scaled by range, without the shooter position added; e.g.
        // vecTarget (0.6, 0.8) and range 100 give (60, 80).
        targetPos = CGPoint.ccpMult(vecTarget, range);
    }

    public CGPoint getStartPosition() {
        return startPos;
    }

    public CGPoint getTargetPos() {
        return targetPos;
    }

    @Override
    protected void update(final float dTime) {
        updatePosition(dTime);
    }

    public ZMAttackerType getShooterType() {
        return shooterType;
    }

    public void setListener(final ZMM2VBullet listener) {
        this.listener = listener;
    }

    /**
     * Returns the attack from the shooter's bullet data, which can differ from the atkData that
     * getAttackData returns.
     */
    public ZMDAttack bomb() {
        if (listener != null) {
            listener.callback_bomb();
        } else {
            Log.w("DEBUG", "ZMM2VBullet listener is not set");
        }
        return bulletData.getAttackData();
    }

    public boolean isRemoveDeserved() {
        return isRemoveDeserved;
    }

    public void setRemoveDeserved(boolean isRemoveDeserved) {
        this.isRemoveDeserved = isRemoveDeserved;
    }

    public float getSplashRange() {
        return splashRange;
    }

    public ZMGunType getGunType() {
        return gunType;
    }

    public ZMTowerType getTowerType() {
        return towerType;
    }

    public ZMDAttack getAttackData() {
        return atkData;
    }

}
