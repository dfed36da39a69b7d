package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

/**
 * Larger, darker blood burst. It has higher speed and speed variance than ParticleBlood and ends
 * semi-transparent instead of fully faded.
 */
public class ParticleBloodAdvanced extends CCQuadParticleSystem {

    /** Creates the emitter node.
     * Return value is CCNode
     */
    public static CCNode node()
    {
        return ParticleBloodAdvanced.node_2();
    }

    /** Creates the emitter node.
     * Return value is ParticleBloodAdvanced
     */
    public static ParticleBloodAdvanced node_2()
    {
        return new ParticleBloodAdvanced();
    }

    /**
     * Builds a system with a chosen particle capacity instead of the default of 40.
     */
    public static ParticleBloodAdvanced node(int particleCount)
    {
        return new ParticleBloodAdvanced(particleCount);
    }

    /** initializes the particle system with the default number of particles
     */
    protected ParticleBloodAdvanced()
    {
        this(40);
    }

    /** initializes the particle system with the total number of particles
     */
    protected ParticleBloodAdvanced(int numberOfParticles)
    {
        super(numberOfParticles);
        setBlendAdditive(false);
        // The node removes itself from its parent when finished, so a caller keeps no reference
        // for cleanup.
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
        setSpeed(450);
        // A speed variance equal to the speed gives per-particle speeds from 0 to 900.
        setSpeedVar(450);
        angle = 360;
        angleVar = 150;

        // emitter position
        CGSize winSize = CCDirector.sharedDirector().winSize();
        // The default position is the screen centre, so callers reposition the node before use.
        setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
        posVar = CGPoint.ccp(0, 0);
        
        // life of particles
        life = 0f;
        lifeVar = .3f;

        // size, in pixels
        setStartSize(60.0f);
        // Start sizes range from 10 to 110. End sizes range from 0 to 40.
        setStartSizeVar(50.0f);
        setEndSize(20.0f);
        setEndSizeVar(20.0f);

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
        // Particles end at 0.29 alpha, so they don't vanish completely before they die.
        endColor.a = .29f;
        endColorVar.r = 0;
        endColorVar.g = 0;
        endColorVar.b = 0;
        endColorVar.a = 0;
        // Blend functions can't be changed from outside. The overrides below ignore the setter and
        // return null from the getter.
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
