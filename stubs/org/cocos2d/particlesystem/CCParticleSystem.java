/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * A particle emitter node. It keeps the settings its subclasses make but simulates no particles:
 * while running it counts its time, emits for duration seconds (-1: for ever), and with
 * autoRemoveOnFinish it removes itself once the last particles' lives (life + lifeVar) are over too.
 */
package org.cocos2d.particlesystem;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor4F;

public abstract class CCParticleSystem extends CCNode {
    public static final int kCCParticleModeGravity = 0;
    public static final int kCCParticleModeRadius = 1;
    public static final float kCCParticleDurationInfinity = -1;

    /** Seconds of emission, -1 for ever. */
    protected float duration;
    /** Seconds a particle lives, give or take lifeVar. */
    protected float life;
    protected float lifeVar;
    /** Direction of emission in degrees, give or take angleVar. */
    protected float angle;
    protected float angleVar;
    /** Particles per second. */
    protected float emissionRate;
    protected int totalParticles;
    /** How far from the emitter particles appear. */
    protected CGPoint posVar = CGPoint.zero();
    protected ccColor4F startColor = new ccColor4F();
    protected ccColor4F startColorVar = new ccColor4F();
    protected ccColor4F endColor = new ccColor4F();
    protected ccColor4F endColorVar = new ccColor4F();

    private int emitterMode = kCCParticleModeGravity;
    private int positionType;
    private boolean blendAdditive;
    private ccBlendFunc blendFunc = new ccBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    private boolean autoRemoveOnFinish;
    private CCTexture2D texture;

    // gravity mode
    private final CGPoint gravity = CGPoint.zero();
    private float speed;
    private float speedVar;
    private float radialAccel;
    private float radialAccelVar;
    private float tangentialAccel;
    private float tangentialAccelVar;
    // radius mode
    private float startRadius;

    private float startSize;
    private float startSizeVar;
    private float endSize;
    private float endSizeVar;
    private float startSpin;
    private float startSpinVar;
    private float endSpin;
    private float endSpinVar;

    /** Seconds since the system started, counted while running. */
    private float elapsed;
    private boolean active = true;

    protected CCParticleSystem(int numberOfParticles) {
        totalParticles = numberOfParticles;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        schedule("update");
    }

    /** The system's clock, every frame while running. */
    public void update(float dt) {
        elapsed += dt;
        if (active && duration != kCCParticleDurationInfinity && elapsed >= duration)
            active = false;
        if (!active && autoRemoveOnFinish && elapsed >= duration + life + lifeVar) {
            unschedule("update");
            removeSelf();
        }
    }

    public void setTexture(CCTexture2D texture) {
        this.texture = texture;
    }

    public CCTexture2D getTexture() {
        return texture;
    }

    public ccBlendFunc getBlendFunc() {
        return blendFunc;
    }

    public void setBlendFunc(ccBlendFunc blendFunc) {
        this.blendFunc = blendFunc;
    }

    /** Additive: particles brighten what is behind them. */
    public void setBlendAdditive(boolean additive) {
        blendAdditive = additive;
        blendFunc = additive ? new ccBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE)
                : new ccBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void setAutoRemoveOnFinish(boolean autoRemove) {
        autoRemoveOnFinish = autoRemove;
    }

    /** kCCParticleModeGravity or kCCParticleModeRadius. */
    public void setEmitterMode(int mode) {
        emitterMode = mode;
    }

    /** Free (0), relative (1) or grouped (2) with the emitter. */
    public void setPositionType(int type) {
        positionType = type;
    }

    public void setGravity(CGPoint gravity) {
        this.gravity.set(gravity);
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSpeedVar(float speedVar) {
        this.speedVar = speedVar;
    }

    public void setRadialAccel(float radialAccel) {
        this.radialAccel = radialAccel;
    }

    public void setRadialAccelVar(float radialAccelVar) {
        this.radialAccelVar = radialAccelVar;
    }

    public void setTangentialAccel(float tangentialAccel) {
        this.tangentialAccel = tangentialAccel;
    }

    public void setTangentialAccelVar(float tangentialAccelVar) {
        this.tangentialAccelVar = tangentialAccelVar;
    }

    public void setStartRadius(float startRadius) {
        this.startRadius = startRadius;
    }

    public void setStartSize(float startSize) {
        this.startSize = startSize;
    }

    public void setStartSizeVar(float startSizeVar) {
        this.startSizeVar = startSizeVar;
    }

    public void setEndSize(float endSize) {
        this.endSize = endSize;
    }

    public void setEndSizeVar(float endSizeVar) {
        this.endSizeVar = endSizeVar;
    }

    public void setStartSpin(float startSpin) {
        this.startSpin = startSpin;
    }

    public void setStartSpinVar(float startSpinVar) {
        this.startSpinVar = startSpinVar;
    }

    public void setEndSpin(float endSpin) {
        this.endSpin = endSpin;
    }

    public void setEndSpinVar(float endSpinVar) {
        this.endSpinVar = endSpinVar;
    }
}
