/*
 * Defines a one-second puff of grey smoke that is drawn with normal blending, not additive. The
 * particles are launched with no speed at all. Their motion comes only from tangential
 * acceleration and a random radial term, which makes them swirl around the emitter. The static
 * factories build it with a default of 30 particles, and setRadius rescales the puff afterwards.
 * The blend-function accessors are overridden as no-ops.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleGrenadeSmoke extends CCQuadParticleSystem {
	public static CCNode node() {
		return ParticleGrenadeSmoke.create();
	}

	public static ParticleGrenadeSmoke create() {
		ParticleGrenadeSmoke po = new ParticleGrenadeSmoke();
		return po;
	}
	
	/**
	 * Caller-chosen pool size; the emission rate follows it through totalParticles.
	 */
	public static ParticleGrenadeSmoke node(int numberOfParticles) {
		ParticleGrenadeSmoke po = new ParticleGrenadeSmoke(numberOfParticles);
		return po;
	}	

	protected ParticleGrenadeSmoke() {
		this(30);
	}
	
	/**
	 * Overrides the constructor's start size of 100 and speed variance of 0. For example, r = 60
	 * gives 60 px puffs with speeds of 0 ± 120, which adds straight-line drift to the swirl.
	 */
	public void setRadius(float r) {
		this.setStartSize(r);
		this.setSpeedVar(r*2.0f);
	}
	
	/**
	 * Normal blending, together with the half-transparent grey colours below, lets the smoke
	 * darken what lies behind it.
	 */
	protected ParticleGrenadeSmoke(int numberOfParticles) {
		super(numberOfParticles);
		
		// additive		
		this.setBlendAdditive(false);
	
		this.setAutoRemoveOnFinish(true); 
		// relative position type
		this.setPositionType(1);

		// duration
		
		this.duration = 1.0f;

		// gravity mode
		this.setEmitterMode(0);
		this.setGravity(CGPoint.ccp(0,0));

		// radial acceleration
		this.setRadialAccel(0);
		// The base radial acceleration is zero, so only this random term, spanning about ±407,
		// pushes each particle outward or pulls it inward.
		this.setRadialAccelVar(-407);


		// tangential acceleration
		this.setTangentialAccel(460);
		// A tangential acceleration of 460 ± 20 px/s² bends every particle around the emitter,
		// which produces the swirl.
		this.setTangentialAccelVar(20);

		// speed of particles
		this.setSpeed(0);
		// A zero speed means particles start at rest, so their launch angle has no effect until
		// setRadius adds speed variance.
		this.setSpeedVar(0);

		
		// angle
		this.angle = 360.0f;
		this.angleVar = 360;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width/2, winSize.height/2));
		// Spawn points vary horizontally by ±20 px.
		this.posVar = CGPoint.ccp(20,0);

		// life of particles
		this.life = 0.7f;
		// Lifetimes span 0.4–1.0 s. With the 0.7 s mean, the rate below is 30 / 0.7 ≈ 42.9 per
		// second, so the one-second duration emits about 43 particles, which the 30-particle pool
		// caps.
		this.lifeVar = 0.30f;

		// size, in pixels
		
		this.setStartSize(100.0f);
		this.setStartSizeVar(155);
		this.setEndSize(100);
		// End sizes of 100 ± 90 can be smaller or larger than start sizes of 100 ± 155, so puffs
		// either shrink or grow.
		this.setEndSizeVar(90);

		
		// emits per second
		this.emissionRate = (float)this.totalParticles / this.life;

		// spin
		this.setStartSpin(0);
		// Spin is fixed at zero, so particles never rotate.
		this.setStartSpinVar(0);
		this.setEndSpin(0);
		this.setEndSpinVar(0);
		
		// color of particles
		this.startColor.r = 0.1f;
		this.startColor.g = 0.1f;
		this.startColor.b = 0.1f;
		// Alpha stays at 0.5 from start to end; only the grey lightens, from 0.1 to 0.3.
		this.startColor.a = 0.5f;
		this.startColorVar.r = 0.0f;
		this.startColorVar.g = 0.0f;
		this.startColorVar.b = 0.0f;
		this.startColorVar.a = 0.0f;
		this.endColor.r = 0.3f;
		this.endColor.g = 0.3f;
		this.endColor.b = 0.3f;
		this.endColor.a = 0.5f;
		this.endColorVar.r = 0.0f;
		this.endColorVar.g = 0.0f;
		this.endColorVar.b = 0.0f;
		this.endColorVar.a = 0.0f;

		// texture
		this.setTexture(Util.getTex("particle/fire.png"));
	}

	/**
	 * Always returns null.
	 */
	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}

	/**
	 * Ignored, so the constructor's non-additive blending stays in force.
	 */
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
		// ignored
	}
}
