package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

/**
 * Grey debris cloud with no gravity. Particles spread in all directions, spin randomly and fade to
 * transparent.
 */
public class ParticleBoomdust extends CCQuadParticleSystem {

    /** Creates the emitter node.
     * Return value is CCNode
     */
    public static CCNode node()
    {
        return ParticleBoomdust.node_2();
    }

    /** Creates the emitter node.
     * Return value is ParticleBoomdust
     */
    public static ParticleBoomdust node_2()
    {
        return new ParticleBoomdust();
    }

    /**
     * Builds a system with a chosen particle capacity instead of the default of 30.
     */
    public static ParticleBoomdust node(int particleCount)
    {
        return new ParticleBoomdust(particleCount);
    }

    /** initializes the particle system with the default number of particles
     */
    protected ParticleBoomdust()
    {
        this(30);
    }
    
    /**
     * Scales the cloud to a blast radius: start size r and speed variance 2r. For example, r = 15
     * gives a size of 15 and speeds of 100 +/- 30. The start size variance stays at 20.
     */
    public void setRadius(float r) {
    	this.setStartSize(r);
    	this.setSpeedVar(2 * r);
    }

    /** initializes the particle system with the total number of particles
     */
    protected ParticleBoomdust(int numberOfParticles)
    {
        super(numberOfParticles);
        setBlendAdditive(false);
        setAutoRemoveOnFinish(true);
        // The node removes itself after finishing.
        setPositionType(1);
        // duration
        this.duration = .50f;

        // Gravity Mode
        setEmitterMode(0);

        // Gravity Mode: gravity
        setGravity(CGPoint.ccp(0,0));

        // Gravity Mode: radial
        setRadialAccel(0);
        setRadialAccelVar(0);
        
        // Gravity Mode: speed of particles
        setTangentialAccel(0);
        setTangentialAccelVar(0);
        setSpeed(100);
        setSpeedVar(0);
        angle = 360;
        // A 360-degree variance covers every direction.
        angleVar = 360;

        // emitter position
        CGSize winSize = CCDirector.sharedDirector().winSize();
        // Defaults to the screen centre, so callers reposition it.
        setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
        posVar = CGPoint.ccp(0, 0);
        
        // life of particles
        life = 0.f;
        lifeVar = 1.15f;

        // size, in pixels
        setStartSize(10.0f);
        setStartSizeVar(20.0f);
        setEndSize(5.0f);
        setEndSizeVar(0.0f);
        setStartSpin(0);
        // Spin is in degrees, from -600 to 600 at both the start and the end.
        setStartSpinVar(600);
        setEndSpin(0);
        setEndSpinVar(600);

        // emits per second
        emissionRate = totalParticles / life;        
        startColor.r = 0.7f;
        startColor.g =  0.7f;
        startColor.b =  0.7f;
        startColor.a = 0.7f;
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
        // The setter below ignores blend-function changes.
        setTexture(Util.getTex("particle/ball_debris.png"));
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
