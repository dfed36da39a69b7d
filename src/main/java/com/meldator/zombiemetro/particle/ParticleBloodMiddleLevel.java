package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

/**
 * Blood jet aimed upward (90 +/- 30 degrees) that falls back under gravity. It keeps the default
 * particle colours.
 */
public class ParticleBloodMiddleLevel extends CCQuadParticleSystem {

    /** Creates the emitter node.
     * Return value is CCNode
     */
    public static CCNode node()
    {
        return ParticleBloodMiddleLevel.node_2();
    }

    /** Creates the emitter node.
     * Return value is ParticleBloodMiddleLevel
     */
    public static ParticleBloodMiddleLevel node_2()
    {
        return new ParticleBloodMiddleLevel();
    }

    /**
     * Builds a system with a chosen particle capacity instead of the default of 40.
     */
    public static ParticleBloodMiddleLevel node(int particleCount)
    {
        return new ParticleBloodMiddleLevel(particleCount);
    }

    /** initializes the particle system with the default number of particles
     */
    protected ParticleBloodMiddleLevel()
    {
        this(40);
    }

    /** initializes the particle system with the total number of particles
     */
    protected ParticleBloodMiddleLevel(int numberOfParticles)
    {
        super(numberOfParticles);
        setBlendAdditive(false);
        // The node removes itself after emission and particle death.
        setAutoRemoveOnFinish(true);
        setPositionType(1);
        // duration
        this.duration = .30f;

        // Gravity Mode
        setEmitterMode(0);

        // Gravity Mode: gravity
        setGravity(CGPoint.ccp(0,-592));

        // Gravity Mode: radial
        setRadialAccel(0);
        setRadialAccelVar(0);
        
        // Gravity Mode: speed of particles
        setTangentialAccel(309.4f);
        setTangentialAccelVar(0);
        setSpeed(300);
        // The variance exceeds the base speed, so particle speeds range from -100 to 700. Some
        // particles are launched against the main direction.
        setSpeedVar(400);
        angle = 90;
        // Spread is 60 degrees in total, centred straight up.
        angleVar = 30;

        // emitter position
        CGSize winSize = CCDirector.sharedDirector().winSize();
        // Defaults to the screen centre, so callers move the node to the impact point.
        setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
        posVar = CGPoint.ccp(0, 0);
        
        // life of particles
        life = 0.f;
        // This uses a longer life variance than the other blood effects, so the arc has time to
        // fall.
        lifeVar = .6f;

        // size, in pixels
        setStartSize(50.0f);
        setStartSizeVar(50.0f);
        setEndSize(15.0f);
        setEndSizeVar(10.0f);

        // emits per second
        emissionRate = totalParticles / life;        
        // No colours are set in this class, so the particle system's own colour defaults apply.
        setTexture(Util.getTex("particle/fire2.png"));
    }

    @Override
    public void setBlendFunc(ccBlendFunc blendFunc) {
    }

    @Override
    public ccBlendFunc getBlendFunc() {
        // Always null.
        return null;
    }
}
