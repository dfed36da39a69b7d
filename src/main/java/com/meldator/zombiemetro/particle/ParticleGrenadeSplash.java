/*
 * Defines a brief splash of orange sparks with normal blending. For 0.01 s it throws particles in
 * every direction at widely varying speeds. They shrink from 50 px to 10 px and fade toward a
 * translucent yellow-orange. The static factories create it with a default of 30 particles, and
 * setRadius can resize it after construction. The blend-function accessors are overridden as
 * no-ops.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleGrenadeSplash extends CCQuadParticleSystem {
	/**
	 * Default instance, typed as CCNode.
	 */
	public static CCNode node() {
		return ParticleGrenadeSplash.create();
	}

	public static ParticleGrenadeSplash create() {
		ParticleGrenadeSplash po = new ParticleGrenadeSplash();
		return po;
	}
	
	public static ParticleGrenadeSplash node(int numberOfParticles) {
		ParticleGrenadeSplash po = new ParticleGrenadeSplash(numberOfParticles);
		return po;
	}	

	protected ParticleGrenadeSplash() {
		this(30);
	}
	
	/**
	 * Replaces the constructor's start size of 50 and speed variance of 400. For example, r = 25
	 * gives 25 px sparks with speeds of 100 ± 50, a much tighter splash.
	 */
	public void setRadius(float r) {
		this.setStartSize(r);
		this.setSpeedVar(r*2.0f);
	}
	
	/**
	 * Emission lasts only 0.01 s, so whatever is emitted then makes up the whole splash;
	 * auto-removal then detaches the node after those particles die.
	 */
	protected ParticleGrenadeSplash(int numberOfParticles) {
		super(numberOfParticles);
		
		// additive		
		this.setBlendAdditive(false);
	
		this.setAutoRemoveOnFinish(true); 
		// relative position type
		this.setPositionType(1);

		// duration
		
		this.duration = 0.01f;

		// gravity mode
		this.setEmitterMode(0);
		// A very small gravity of (1, 1.5) px/s² barely bends the paths over the particles' short
		// lives.
		this.setGravity(CGPoint.ccp(1,1.5f));

		// radial acceleration
		this.setRadialAccel(0);
		this.setRadialAccelVar(0);


		// tangential acceleration
		this.setTangentialAccel(0);
		this.setTangentialAccelVar(0);

		// speed of particles
		this.setSpeed(100);
		// Speeds of 100 ± 400 range from −300 to 500 px/s, so some particles move opposite to
		// their launch angle.
		this.setSpeedVar(400);

		
		// angle
		this.angle = 360.0f;
		// Launch directions cover the full circle.
		this.angleVar = 360.0f;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width/2, winSize.height/2));
		// Spawn points spread horizontally by ±20 px.
		this.posVar = CGPoint.ccp(20,0);

		// life of particles
		this.life = 0.0f;
		// A base life of 0 with a variance of 0.8 leaves the lifetime entirely to the random term.
		this.lifeVar = 0.8f;

		// size, in pixels
		
		this.setStartSize(50);
		this.setStartSizeVar(0);
		this.setEndSize(10);
		this.setEndSizeVar(0);

		
		// emits per second
		this.emissionRate = (float)this.totalParticles / this.life;

		// color of particles
		
		this.startColor.r = 1.0f;
		this.startColor.g = 0.3f;
		this.startColor.b = 0.0f;
		this.startColor.a = 1.0f;
		this.startColorVar.r = 0.0f;
		this.startColorVar.g = 0.0f;
		this.startColorVar.b = 0.0f;
		this.startColorVar.a = 0.0f;
		this.endColor.r = 0.7f;
		this.endColor.g = 0.5f;
		this.endColor.b = 0.0f;
		// The end alpha of 0.3 makes sparks fade as they cool from red-orange to yellow-orange.
		this.endColor.a = 0.3f;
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
	 * Ignored, so the constructor's normal blending is kept.
	 */
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
		// ignored
	}
}
