package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

/**
 * Short, non-additive blood spray that falls under downward gravity and removes itself when done.
 */
public class ParticleBlood extends CCQuadParticleSystem {

    /** Creates the emitter node.
     * Return value is CCNode
     */
    public static CCNode node()
    {
        return ParticleBlood.node_2();
    }

    /** Creates the emitter node.
     * Return value is ParticleBlood
     */
    public static ParticleBlood node_2()
    {
        return new ParticleBlood();
    }

    /**
     * Builds a system with a chosen particle capacity instead of the default of 40.
     */
    public static ParticleBlood node(int particleCount)
    {
        return new ParticleBlood(particleCount);
    }

    /** initializes the particle system with the default number of particles
     */
    protected ParticleBlood()
    {
        this(40);
    }

    /** initializes the particle system with the total number of particles
     */
    protected ParticleBlood(int numberOfParticles)
    {
        super(numberOfParticles);
        // The node removes itself once emission ends and its particles die. Callers don't need to
        // remove it.
        setAutoRemoveOnFinish(true);
        setPositionType(1);
        setBlendAdditive(false);
        // duration
        this.duration = .40f;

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
        setSpeed(280);
        setSpeedVar(150);
        // Angles are in degrees: 360 +/- 120 sends particles through a wide arc around the
        // emitter.
        angle = 360;
        angleVar = 120;

        // emitter position
        CGSize winSize = CCDirector.sharedDirector().winSize();
        // The emitter is placed at the screen centre by default. Callers are expected to move it
        // to the hit point.
        setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
        posVar = CGPoint.ccp(0, 0);
        
        // life of particles
        life = 0.f;
        lifeVar = .3f;

        // size, in pixels
        setStartSize(50);
        setStartSizeVar(8);
        setEndSize(6);
        setEndSizeVar(2);

        // emits per second
        emissionRate = totalParticles / life;        
        startColor.r = 0.30f;
        startColor.g =  0.0f;
        startColor.b =  0f;
        startColor.a = 1f;
        startColorVar.r = 0;
        startColorVar.g = 0;
        startColorVar.b = 0;
        startColorVar.a = 0;
        endColor.r = 0;
        endColor.g = 0;
        endColor.b = 0;
        endColor.a = 0;
        endColorVar.r = 0;
        endColorVar.g = 0;
        endColorVar.b = 0;
        endColorVar.a = 0;
        // Blend settings come from setBlendAdditive(false) above. The blend-function overrides
        // below ignore any value set and return null.
        setTexture(Util.getTex("particle/fire2.png"));
    }


    @Override
    public void setBlendFunc(ccBlendFunc blendFunc) {
    }

    @Override
    public ccBlendFunc getBlendFunc() {
        // Always returns null, never the blend function in use.
        return null;
    }
}
