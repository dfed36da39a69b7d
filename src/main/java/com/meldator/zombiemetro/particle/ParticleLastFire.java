/*
 * Defines a slow, continuous fire that uses normal blending and keeps emitting until it is
 * stopped. Particles start at a moderate speed in random directions, drift upward under light
 * gravity and live for about two seconds. Random alpha variance makes them flicker. The static
 * factories create it with a default of 30 particles. The blend-function accessors are overridden
 * as no-ops.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleLastFire extends CCQuadParticleSystem {
	public static CCNode node() {
		return ParticleLastFire.create();
	}

	public static ParticleLastFire create() {
		ParticleLastFire po = new ParticleLastFire();
		return po;
	}
	
	/**
	 * Caller-chosen pool size; a larger pool also raises the per-second emission rate.
	 */
	public static ParticleLastFire node(int numberOfParticles) {
		ParticleLastFire po = new ParticleLastFire(numberOfParticles);
		return po;
	}	

	protected ParticleLastFire() {
		this(30);
	}
	
	/**
	 * The duration of -1 set below means emission does not stop on its own, so auto-removal
	 * applies only after the system is stopped.
	 */
	protected ParticleLastFire(int numberOfParticles) {
		super(numberOfParticles);
		
		// additive		
		this.setBlendAdditive(false);
	
		this.setAutoRemoveOnFinish(true); 
		// relative position type
		this.setPositionType(1);

		// duration
		
		this.duration = -1.0f;

		// gravity mode
		this.setEmitterMode(0);
		// A gentle upward pull of 12 px/s² makes particles rise slowly over their roughly
		// two-second life.
		this.setGravity(CGPoint.ccp(0,12));

		// radial acceleration
		this.setRadialAccel(0);
		// With a zero base, the radial and tangential terms below add only random push and
		// sideways wobble, within ±10 and ±20.
		this.setRadialAccelVar(10);


		// tangential acceleration
		this.setTangentialAccel(0);
		this.setTangentialAccelVar(20);

		// speed of particles
		this.setSpeed(35);
		this.setSpeedVar(5);

		
		// angle
		this.angle = 90.0f;
		// The base angle of 90° points up, but the 360° variance makes every direction possible.
		this.angleVar = 360.0f;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width/2, winSize.height/2));
		this.posVar = CGPoint.zero();

		// life of particles
		this.life = 2.00f;
		// Lifetimes span 1.1–2.9 s. With the 2 s mean, the rate below is 30 / 2 = 15 particles per
		// second.
		this.lifeVar = 0.9f;

		// size, in pixels
		
		this.setStartSize(40.0f);
		this.setStartSizeVar(50);
		this.setEndSize(50);
		this.setEndSizeVar(0);

		
		// emits per second
		this.emissionRate = (float)this.totalParticles / this.life;

		// color of particles
		
		this.startColor.r = 0.3f;
		this.startColor.g = 0.05f;
		this.startColor.b = 0.0f;
		this.startColor.a = 0.1f;
		this.startColorVar.r = 0.0f;
		this.startColorVar.g = 0.01f;
		this.startColorVar.b = 0.0f;
		// An alpha of 0.1 ± 1.0 lets start opacity vary widely; the end alpha of 1.0 ± 0.8 does
		// the same at death, which produces flicker.
		this.startColorVar.a = 1.0f;
		this.endColor.r = 0.1f;
		this.endColor.g = 0.09f;
		this.endColor.b = 0.07f;
		this.endColor.a = 1.0f;
		this.endColorVar.r = 0.0f;
		this.endColorVar.g = 0.0f;
		this.endColorVar.b = 0.0f;
		this.endColorVar.a = 0.8f;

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
