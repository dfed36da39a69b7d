package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

/**
 * Slow, large, fading explosion flash with no gravity and a fixed one-second particle life.
 */
public class ParticleBoomexplosion extends CCQuadParticleSystem {

    /** Creates the emitter node.
     * Return value is CCNode
     */
    public static CCNode node()
    {
        return ParticleBoomexplosion.node_2();
    }

    /** Creates the emitter node.
     * Return value is ParticleBoomexplosion
     */
    public static ParticleBoomexplosion node_2()
    {
        return new ParticleBoomexplosion();
    }

    /**
     * Builds a system with a chosen particle capacity instead of the default of 30.
     */
    public static ParticleBoomexplosion node(int particleCount)
    {
        return new ParticleBoomexplosion(particleCount);
    }

    /** initializes the particle system with the default number of particles
     */
    protected ParticleBoomexplosion()
    {
        this(30);
    }

    /** initializes the particle system with the total number of particles
     */
    protected ParticleBoomexplosion(int numberOfParticles)
    {
        super(numberOfParticles);
        setBlendAdditive(false);
        // The node removes itself when done.
        setAutoRemoveOnFinish(true);
        setPositionType(1);
        // duration
        this.duration = .35f;

        // Gravity Mode
        setEmitterMode(0);

        // Gravity Mode: gravity
        setGravity(CGPoint.ccp(0,0));

        // Gravity Mode: radial
        setRadialAccel(0);
        setRadialAccelVar(0);
        
        // Gravity Mode: speed of particles
        setSpeed(10);
        // Speeds of 7 to 13 keep the sprites near the centre, so they read as one flash.
        setSpeedVar(3);
        angle = 360;
        angleVar = 360;

        // emitter position
        CGSize winSize = CCDirector.sharedDirector().winSize();
        // Defaults to the screen centre, so callers reposition it.
        setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
        posVar = CGPoint.ccp(0, 0);
        
        // life of particles
        life = 1.f;
        // Every particle lives exactly 1 s.
        lifeVar = 0f;

        // size, in pixels
        setStartSize(130.0f);
        // Start sizes range from 30 to 230. End sizes range from 20 to 180.
        setStartSizeVar(100.0f);
        setEndSize(100.0f);
        setEndSizeVar(80.0f);
        setStartSpin(0);
        setStartSpinVar(0);
        setEndSpin(0);
        setEndSpinVar(0);

        // emits per second
        emissionRate = totalParticles / life;        
        startColor.r = 1f;
        startColor.g =  1f;
        startColor.b =  1f;
        // The explosion starts white at half alpha and fades to fully transparent.
        startColor.a = 0.5f;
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
        setTexture(Util.getTex("particle/explosion.png"));
        // Repeats the non-additive setting made at the start of the constructor.
        this.setBlendAdditive(false);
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
