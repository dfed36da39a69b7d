/*
 * Models a bullet that flies from its area position toward an offset target and records its
 * previous position each frame. update copies the current position into prevPos before moving, so
 * intersectLine tests the whole segment covered in the last step. This lets a hit register even
 * when the bullet passes a model between frames. Splash range comes from the player's gun data and
 * is zero for every other shooter.
 */
package com.meldator.zombiemetro.model;

import android.util.Log;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.data.ZMDBullet;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.listener.ZMM2VBullet;
import com.meldator.zombiemetro.protocol.ZMShooter;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMModelType;

import org.cocos2d.types.CGPoint;

public class ZMBullet extends ZMUnit {
    private final String DEBUG_TAG = getClass().getSimpleName();
    private ZMM2VBullet listener;
    private boolean isRemoveDeserved = false;
    private ZMAttackerType shooterType;
    /**
     * Captured at construction so getShooterType can restore this bullet's subtype on the shared
     * attacker constant.
     */
    private final int shooterSubType;
    private final ZMDBullet bulletData;
    private final float splashRange;
    private CGPoint prevPos;

    public ZMBullet(final ZMArea area, final ZMShooter shooter, final CGPoint targetPos) {
        super(ZMModelType.BULLET, area, shooter.getBulletData());
        area.setVisibility(ZMArea.Visibility.INVISIBLE);
        shooterType = shooter.getAttackerType();
        shooterSubType = shooterType.getSubType();
        bulletData = shooter.getBulletData();
        if (shooterType == ZMAttackerType.PLAYER) {
            splashRange = ZMDataManager.instance().getGun(shooter.getAttackerType().getGunType()).getSplashRange();
        } else {
            splashRange = 0.0f;
        }

        setPosition(area.getPosition());
        // prevPos starts at the shooter's position and is overwritten at the start of each update,
        // so this value only matters if a line test runs before the first update.
        prevPos = CGPoint.ccp(shooter.getPosition().x, shooter.getPosition().y);
        setInfiniteMove(true);
        // targetPos is an offset, so the move goal is the current position plus that offset.
        final CGPoint target = CGPoint.ccpAdd(getPosition(), targetPos);
        move(target);
        rotate(targetPos, true);
    }

    public ZMAttackerType getShooterType() {
        // The constant is shared by every shooter of its kind, so this bullet's shooter is set again.
        return shooterType.setSubType(shooterSubType);
    }

    public void setListener(final ZMM2VBullet listener) {
        this.listener = listener;
    }

    @Override
    protected void update(final float dTime) {
        // The copy must come before updatePosition, or prevPos would equal the new position and
        // the swept segment would collapse to a point.
        prevPos.set(getPosition().x, getPosition().y);
        updatePosition(dTime);
    }

    public ZMDAttack bomb() {
        if (listener != null) {
            listener.callback_bomb();
        } else {
            Log.w("DEBUG", "ZMM2VBullet listener is not set");
        }
        return bulletData.getAttackData();
    }

    public ZMDAttack getAttackData() {
        return bulletData.getAttackData();
    }

    public boolean isRemoveDeserved() {
        return isRemoveDeserved;
    }

    /**
     * One-way flag: nothing shown clears it once set.
     */
    public void setRemoveDeserved() {
        this.isRemoveDeserved = true;
    }

    public boolean intersectLine(final ZMModel model) {
        return model.intersectLine(prevPos, getPosition());
    }

    public float getSplashRange() {
        return splashRange;
    }

}
