/*
 * Defines a tiny additive muzzle flash for gunfire. It has a default pool of just 2 particles and
 * emits for only 0.1 s. The sparks fly leftward within a 120° cone and turn from orange to pale
 * grey as they shrink. The static factories create it, and its settings stay fixed after
 * construction. The blend-function accessors are overridden as no-ops.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleShooting extends CCQuadParticleSystem {
	/**
	 * Default 2-particle instance returned as a CCNode.
	 */
	public static CCNode node() {
		return ParticleShooting.create();
	}

	public static ParticleShooting create() {
		ParticleShooting po = new ParticleShooting();
		return po;
	}
	
	public static ParticleShooting node(int numberOfParticles) {
		ParticleShooting po = new ParticleShooting(numberOfParticles);
		return po;
	}	

	/**
	 * The default pool holds only 2 particles, so each flash shows at most two sparks at once.
	 */
	protected ParticleShooting() {
		this(2);
	}
	
	/**
	 * Emission lasts 0.1 s; auto-removal then detaches the node after the sparks expire.
	 */
	protected ParticleShooting(int numberOfParticles) {
		super(numberOfParticles);
		
		// additive		
		this.setBlendAdditive(true);
	
		this.setAutoRemoveOnFinish(true); 
		// relative position type
		this.setPositionType(1);

		// duration
		
		this.duration = 0.1f;

		// gravity mode
		this.setEmitterMode(0);
		this.setGravity(CGPoint.ccp(0,0));

		// radial acceleration
		this.setRadialAccel(0);
		// The radial term randomly pushes sparks outward or pulls them inward, within ±50.
		this.setRadialAccelVar(50);

		// speed of particles
		this.setSpeed(150);
		this.setSpeedVar(70);

		
		// angle
		this.angle = 180.0f;
		// Directions of 180° ± 60° fan the sparks out to the left, between 120° and 240°.
		this.angleVar = 60.0f;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width/2, winSize.height/2));
		this.posVar = CGPoint.zero();

		// life of particles
		this.life = 0.12f;
		// Lifetimes span 0.02–0.22 s. The rate below is 2 / 0.12 ≈ 16.7 per second, so the 0.1 s
		// window emits one or two sparks.
		this.lifeVar = 0.10f;

		// size, in pixels
		
		this.setStartSize(20);
		this.setStartSizeVar(15);
		this.setEndSize(5);
		// Sparks shrink from 20 ± 15 px to 5 ± 3 px over their short life.
		this.setEndSizeVar(3);	
		// emits per second
		this.emissionRate = (float)this.totalParticles / this.life;

		// color of particles
		
		this.startColor.r = 0.8f;
		this.startColor.g = 0.5f;
		this.startColor.b = 0.0f;
		this.startColor.a = 1.0f;
		this.startColorVar.r = 0.0f;
		this.startColorVar.g = 0.0f;
		this.startColorVar.b = 0.0f;
		this.startColorVar.a = 0.0f;
		this.endColor.r = 0.8f;
		this.endColor.g = 0.8f;
		this.endColor.b = 0.8f;
		// The end alpha of 0.8 leaves sparks slightly translucent as they fade to grey.
		this.endColor.a = 0.8f;
		this.endColorVar.r = 0.0f;
		this.endColorVar.g = 0.0f;
		this.endColorVar.b = 0.0f;
		this.endColorVar.a = 0.0f;

		// texture
		this.setTexture(Util.getTex("particle/bullet.png"));
	}

	/**
	 * Always returns null.
	 */
	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}

	/**
	 * Ignored, so the constructor's additive blending is kept.
	 */
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
		// ignored
	}
}
