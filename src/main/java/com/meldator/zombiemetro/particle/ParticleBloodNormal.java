package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

/**
 * Smallest blood puff. It has a 30-particle default and a 0.05 s emission, giving an almost
 * instant burst.
 */
public class ParticleBloodNormal extends CCQuadParticleSystem {

    /** Creates the emitter node.
     * Return value is CCNode
     */
    public static CCNode node()
    {
        return ParticleBloodNormal.node_2();
    }

    /** Creates the emitter node.
     * Return value is ParticleBloodNormal
     */
    public static ParticleBloodNormal node_2()
    {
        return new ParticleBloodNormal();
    }

    /**
     * Builds a system with a chosen particle capacity instead of the default of 30.
     */
    public static ParticleBloodNormal node(int particleCount)
    {
        return new ParticleBloodNormal(particleCount);
    }

    /** initializes the particle system with the default number of particles
     */
    protected ParticleBloodNormal()
    {
        this(30);
    }

    /** initializes the particle system with the total number of particles
     */
    protected ParticleBloodNormal(int numberOfParticles)
    {
        super(numberOfParticles);
        setBlendAdditive(false);
        // The node removes itself from its parent when finished.
        setAutoRemoveOnFinish(true);
        setPositionType(1);
        // duration
        this.duration = .05f;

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
        setSpeed(250);
        // Particle speeds range from -60 to 560 because the variance exceeds the base speed.
        setSpeedVar(310);
        angle = 360;
        angleVar = 90;

        // emitter position
        CGSize winSize = CCDirector.sharedDirector().winSize();
        // Defaults to the screen centre, so callers reposition it.
        setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
        posVar = CGPoint.ccp(0, 0);
        
        // life of particles
        life = 0.f;
        lifeVar = .3f;

        // size, in pixels
        setStartSize(35.0f);
        // Every particle starts at exactly 35. End sizes range from 0 to 10.
        setStartSizeVar(0.0f);
        setEndSize(5.0f);
        setEndSizeVar(5.0f);

        // emits per second
        emissionRate = totalParticles / life;        
        startColor.r = 0.24f;
        startColor.g =  0.0f;
        startColor.b =  0f;
        startColor.a = 0.8f;
        startColorVar.r = 0;
        startColorVar.g = 0;
        startColorVar.b = 0;
        startColorVar.a = 0;
        endColor.r = 0.20f;
        endColor.g = 0;
        endColor.b = 0;
        // Particles end at 0.29 alpha instead of fully transparent.
        endColor.a = .29f;
        endColorVar.r = 0;
        endColorVar.g = 0;
        endColorVar.b = 0;
        endColorVar.a = 0;
        setTexture(Util.getTex("particle/fire.png"));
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
