/*
 * A beam owned by a shooter, whose start and end points follow the shooter's position and angle on
 * each update. Damage is rationed by a cooldown: update adds up time, and intersectTargets only
 * tests enemies once that time reaches the attack speed in the bullet data. The remove method only
 * notifies the view listener, while the isRemove flag changes only through setRemove.
 */
package com.meldator.zombiemetro.model;

import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.data.ZMDBullet;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.listener.ZMM2VBullet;
import com.meldator.zombiemetro.protocol.ZMShooter;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMModelType;

import org.cocos2d.config.ccMacros;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.util.CGPointUtil;

public class ZMLaser extends ZMUnit
{
    private       ZMM2VBullet       listener;
    private final String            TAG_LOG = getClass().getSimpleName();
    private final ZMShooter         shooter;
    private final ZMDBullet         bulletData;
    private       boolean           isRemove        = false;
    private final float             laserLength;

    private final CGPoint           startDiff;
    private CGPoint                 startPos;
    private CGPoint                 endPos;
    private CGPoint                 vecTarget;
    private       float             attackLatency = .0f;
    private       boolean           attackWindowUsed = false;


    public ZMLaser(ZMShooter pShooter, CGPoint pTarget, float pLaserLength)
    {
        super(ZMModelType.LASER, null, pShooter.getBulletData());

        shooter         = pShooter;
        bulletData      = shooter.getBulletData();
        vecTarget       = pTarget;
        laserLength     = pLaserLength;

        // Players start the beam at a shot point looked up per gun type and per player id; every
        // other shooter uses a fixed offset of 70 along x.
        if (pShooter instanceof ZMPlayer)
            startDiff = ZMImageManager.instance().getPlayerShotPoint(pShooter.getAttackerType().getGunType(), ((ZMPlayer)pShooter).getPlayerId());
        else
            startDiff = CGPoint.ccp(70,0);

        // In the constructor, only the PLAYER attacker type gets the offset; other shooters start
        // exactly at their position until the first updatePosition.
        if (pShooter.getAttackerType() == ZMAttackerType.PLAYER)
            startPos    = CGPoint.ccpAdd(pShooter.getPosition(), startDiff);
        else
            startPos    = pShooter.getPosition();

        // Example: a start of (0,0), a direction of (1,0) and a length of 300 give an end point of
        // (300,0).
        endPos        = CGPoint.ccpAdd(startPos, CGPoint.ccpMult(vecTarget, laserLength));
    }

    /**
     * 해당 객체를 업데이트 하는 메소드
     *
     * @param dt 업데이트 단위 시간
     */
    @Override
    protected void update(float dt) {
        // The latency keeps adding up until a window checked in intersectTargets ends here, so it
        // works as a shared hit cooldown.
        if (attackWindowUsed) {
            attackLatency = 0;
            attackWindowUsed = false;
        }
        // Example: with an attack speed of 0.5 and a dt of 0.25, a hit window opens after two
        // updates; once it is used, the next update restarts the count at 0.25.
        attackLatency += dt;
        updatePosition(dt);
    }

    @Override
    protected boolean updatePosition(float dt) {
        endPos.set(CGPoint.ccpMult(vecTarget, laserLength));

        // Here the offset is added for every shooter and then rotated about the shooter's position
        // by the negated angle in radians. Example: a shooter at (0,0) with offset (70,0) and
        // angle 90 gets a start of (0,-70).
        startPos    = CGPoint.ccpAdd(shooter.getPosition(), startDiff);
        CGPointUtil.rotateByAngle(startPos, shooter.getPosition(), ccMacros.CC_DEGREES_TO_RADIANS(-shooter.getAngle()), startPos);
        // The direction is rebuilt from the unit x axis on each update, so the vector passed to
        // the constructor matters only until the first update. At angle 90 it becomes (0,-1), so
        // with length 300 the example gives an end point of (0,-370).
        CGPointUtil.rotateByAngle(CGPoint.ccp(1,0), CGPoint.zero(), ccMacros.CC_DEGREES_TO_RADIANS(-shooter.getAngle()), vecTarget);
        endPos      = CGPoint.ccpAdd(startPos, CGPoint.ccpMult(vecTarget, laserLength));
        return true;
    }

    @Override
    public CGPoint getPosition() {
        // Reports the beam start directly rather than going through a model area.
        return startPos;
    }

    public ZMDAttack getAttackData() {
        return bulletData.getAttackData();
    }

    public float getLength() {
        return laserLength;
    }

    public float getAngle() {
        return shooter.getAngle();
    }

    @Override
    public float getRotation() {
        return getAngle();
    }

    public void setListener(ZMM2VBullet listener) {
        this.listener = listener;
    }

    public void remove() {
        // This only signals the listener through callback_bomb; it does not set isRemove.
        if (listener  != null)
            listener.callback_bomb();
    }

    public ZMShooter getShooter() {
            return shooter;
    }

    public boolean intersectTargets(ZMEnemy enemy) {
        // During the cooldown the call returns false without setting the flag, so the latency
        // keeps growing.
        if (attackLatency < bulletData.getAttackData().getSpeed())
            return false;

        // The cooldown resets at the next update once it has passed, whether or not this enemy is
        // hit, so every enemy checked in a window can be damaged.
        attackWindowUsed = true;
        return enemy.intersectLine(startPos, endPos);
    }

    public boolean isRemove()
    {
        return isRemove;
    }

    public void setRemove(boolean isRemove)
    {
        this.isRemove = isRemove;
    }

}
