/*
 * Defines an additive blue nova: a single 0.01 s burst of particles, all launched at 120 px/s in
 * every direction. The particles spread out as an expanding ring, shrink from 40 px to 2 px and
 * brighten to pale blue-white. The static factories create it with a default of 30 particles.
 * Nothing alters it after construction except the base-class API, and the blend-function accessors
 * are overridden as no-ops.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleNova extends CCQuadParticleSystem {
	public static CCNode node() {
		return ParticleNova.create();
	}

	public static ParticleNova create() {
		ParticleNova po = new ParticleNova();
		return po;
	}
	
	/**
	 * Caller-chosen pool size for a denser or sparser ring.
	 */
	public static ParticleNova node(int numberOfParticles) {
		ParticleNova po = new ParticleNova(numberOfParticles);
		return po;
	}	

	protected ParticleNova() {
		this(30);
	}
	
	/**
	 * Emission stops after 0.01 s and auto-removal follows once the particles expire, so each
	 * instance shows a single ring.
	 */
	protected ParticleNova(int numberOfParticles) {
		super(numberOfParticles);
		
		// additive		
		this.setBlendAdditive(true);
	
		this.setAutoRemoveOnFinish(true);
		// relative position type
		this.setPositionType(1);

		// duration
		
		this.duration = 0.01f;

		// gravity mode
		this.setEmitterMode(0);
		// No gravity and no radial or tangential acceleration keep every particle moving at a
		// constant 120 px/s.
		this.setGravity(CGPoint.ccp(0,0));

		// radial acceleration
		this.setRadialAccel(0);
		this.setRadialAccelVar(0);


		// tangential acceleration
		this.setTangentialAccel(0);
		this.setTangentialAccelVar(0);

		// speed of particles
		this.setSpeed(120);
		// A zero speed variance means every particle travels at the same speed, so they stay on a
		// common circle as the ring grows.
		this.setSpeedVar(0);

		
		// angle
		this.angle = 0.0f;
		// Angles of 0 ± 360 cover the full circle.
		this.angleVar = 360.0f;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width/2, winSize.height/2));
		this.posVar = CGPoint.zero();

		// life of particles
		this.life = 0.0f;
		// The base life of 0 leaves lifetimes to the ±0.3 s random term, which limits how far the
		// ring expands.
		this.lifeVar = 0.3f;

		// size, in pixels
		
		this.setStartSize(40.0f);
		this.setStartSizeVar(0);
		this.setEndSize(2);
		this.setEndSizeVar(0);

		
		// emits per second
		this.emissionRate = (float)this.totalParticles / this.life;

		// color of particles
		
		this.startColor.r = 0.0f;
		this.startColor.g = 0.43f;
		this.startColor.b = 1.0f;
		this.startColor.a = 1.0f;
		this.startColorVar.r = 0.0f;
		this.startColorVar.g = 0.0f;
		// A blue variance of 1.0 is added to a base of 1.0, so the start blue varies only within
		// what the renderer can show.
		this.startColorVar.b = 1.0f;
		this.startColorVar.a = 0.0f;
		this.endColor.r = 0.8f;
		this.endColor.g = 0.8f;
		this.endColor.b = 1.0f;
		this.endColor.a = 1.0f;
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
	 * Ignored, so the additive blending set in the constructor is not replaced through this
	 * setter.
	 */
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
		// ignored
	}
}
