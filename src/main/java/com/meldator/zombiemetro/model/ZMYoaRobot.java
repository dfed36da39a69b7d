/*
 * Drives a unit that circles its shooter at a fixed radius and faces either an assigned target
 * point or its direction of travel. The constructor picks a starting orbit angle from the index.
 * Each update advances that angle by the elapsed time, then recomputes position and heading.
 * isAttackable limits firing by comparing accumulated time with the attack data's speed value.
 * Position and rotation live in this class's own fields, overriding the base accessors.
 */
package com.meldator.zombiemetro.model;

import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.protocol.ZMShooter;
import com.meldator.zombiemetro.type.ZMModelType;
import com.meldator.zombiemetro.util.MathUtil;

import org.cocos2d.config.ccMacros;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.util.CGPointUtil;

public class ZMYoaRobot extends ZMUnit {

    private CGPoint position, targetPos, vecEye, vecPos;
    private boolean hasTarget;
    private float rotate;

    private final float RADIUS = 100;
    private final float RPS = 0.35f;
    private float attackLatency = .0f;

    private final ZMDAttack attackData;

    private ZMShooter shooter;

    public ZMYoaRobot(ZMShooter shooter, int index) {
        super(ZMModelType.YOAROBOT, null, shooter.getBulletData());

        this.shooter = shooter;
        // The shooter must be a ZMPlayer or this cast throws; range and attack interval come from
        // its active skill's attack data.
        attackData = ((ZMPlayer)shooter).getActiveSkillAttackData();

        vecEye = CGPoint.zero();

        CGPoint v = CGPoint.ccp(1, 0);
        float angle = 0;
        // Index 1 starts at 120 degrees, index 2 at 240, and any other index at 0, so three robots
        // sit evenly spaced around the shooter.
        switch (index) {
            case 1:
                angle = 120;
                break;
            case 2:
                angle = 240;
            default:
                break;
        }

        vecPos = CGPoint.zero();
        CGPointUtil.rotateByAngle(v, CGPoint.zero(), ccMacros.CC_DEGREES_TO_RADIANS(angle), vecPos);
    }

    public boolean isRangeOfAttack(ZMEnemy enermy) {
        float range = attackData.getRange();
        return MathUtil.distanceSq(getPosition(), enermy.getPosition()) < range * range;
    }

    public boolean isAttackable() {
        // Returns true at most once per interval: elapsed time must strictly exceed the speed
        // value, and the counter then restarts at zero.
        if (attackLatency > attackData.getSpeed()){
            attackLatency = .0f;
            return true;
        }
        return false;
    }

    @Override
    protected void update(float delta) {
        attackLatency += delta;

        // orbit around the shooter at RADIUS, RPS turns per second
        CGPointUtil.rotateByAngle(vecPos, CGPoint.zero(), ccMacros.CC_DEGREES_TO_RADIANS(360 * delta * RPS), vecPos);
        // At 60 frames per second each step turns 360 * (1/60) * 0.35 = 2.1 degrees, and the unit
        // vector scaled by RADIUS puts the robot 100 units from the shooter.
        CGPoint pos = CGPoint.ccpAdd(shooter.getPosition(), CGPoint.ccpMult(vecPos, RADIUS));

        // Skipped on the first update, since there is no earlier position yet; without a target,
        // the heading is the step from the old position to the new one.
        if (position != null) {
            if (targetPos != null) {
                vecEye = CGPoint.ccpNormalize(CGPoint.ccpSub(targetPos, pos));
                hasTarget = true;
            } else {
                vecEye = CGPoint.ccpNormalize(CGPoint.ccpSub(pos, getPosition()));
                hasTarget = false;
            }
            setRotation(-MathUtil.calcAngle(CGPoint.zero(), vecEye) + 90);
        }
        setPosition(pos);
    }

    public boolean hasTarget() {
        return hasTarget;
    }
    public CGPoint getLookVector() { return vecEye; }
    public ZMDAttack getAttackData() {
        return attackData;
    }

    public void setTargetPos(CGPoint pos) { this.targetPos = pos; }
    public CGPoint getTargetPos() { return targetPos; }

    @Override
    public void setPosition(CGPoint pos) { this.position = pos; }
    @Override
    public CGPoint getPosition() { return position; }
    @Override
    public void setRotation(float r) { this.rotate = r; }
    @Override
    public float getRotation() { return rotate; }
}
