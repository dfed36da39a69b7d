/*
 * Defines a short, additive burst of fire particles that lasts half a second. The burst spreads
 * slowly in every direction from a strip 40 px wide. The static factories create it with a default
 * of 30 particles, and setRadius can then rescale the flame by replacing the start size and speed
 * variance chosen in the constructor. Colours stay white while the alpha fades, so the texture
 * supplies the hue. The blend-function accessors are overridden and do nothing useful.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleGrenadeFire extends CCQuadParticleSystem {
	/**
	 * Default 30-particle instance, returned as a plain CCNode.
	 */
	public static CCNode node() {
		return ParticleGrenadeFire.create();
	}

	public static ParticleGrenadeFire create() {
		ParticleGrenadeFire po = new ParticleGrenadeFire();
		return po;
	}
	
	public static ParticleGrenadeFire node(int numberOfParticles) {
		ParticleGrenadeFire po = new ParticleGrenadeFire(numberOfParticles);
		return po;
	}	

	protected ParticleGrenadeFire() {
		this(30);
	}
	
	/**
	 * Must be called after construction to take effect, because the constructor sets both values.
	 * For example, r = 40 gives 40 px starting particles and speeds of 10 ± 80, while the
	 * start-size variance stays 50 and the end size stays 50.
	 */
	public void setRadius(float r) {
		this.setStartSize(r);
		this.setSpeedVar(r*2.0f);
	}
	
	/**
	 * Emission stops after the 0.5 s duration set below, and auto-removal then lets the node
	 * detach once the last particles expire.
	 */
	protected ParticleGrenadeFire(int numberOfParticles) {
		super(numberOfParticles);
		this.setAutoRemoveOnFinish(true); 
		// relative position type
		this.setPositionType(1);
		this.setBlendAdditive(true);
		
		
		// duration
		
		this.duration = 0.5f;


		// gravity mode
		this.setEmitterMode(0);
		// With zero gravity and no radial or tangential acceleration, particles move in straight
		// lines at their launch speed.
		this.setGravity(CGPoint.ccp(0,0));

		// radial acceleration
		this.setRadialAccel(0);
		this.setRadialAccelVar(0);


		// tangential acceleration
		this.setTangentialAccel(0);
		this.setTangentialAccelVar(0);

		// speed of particles
		this.setSpeed(10);
		this.setSpeedVar(20);

		
		// angle
		this.angle = 360;
		// An angle of 360 ± 360 covers every direction.
		this.angleVar = 360;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width/2, winSize.height/2));
		// Spawn points vary only horizontally, by ±20 px around the emitter.
		this.posVar = CGPoint.ccp(20,0);

		// life of particles
		this.life = 1;
		// Lifetimes span 0.5–1.5 s. The rate below works out to 30 / 1 = 30 per second, so the 0.5
		// s burst emits roughly 15 particles.
		this.lifeVar = 0.5f;

		// size, in pixels
		
		this.setStartSize(100);
		this.setStartSizeVar(50);
		this.setEndSize(50);
		this.setEndSizeVar(0);

		
		// emits per second
		this.emissionRate = (float)this.totalParticles / this.life;

		// color of particles
		this.startColor.r = 1.0f;
		this.startColor.g = 1.0f;
		this.startColor.b = 1.f;
		this.startColor.a = 1.0f;
		this.startColorVar.r = 0.0f;
		this.startColorVar.g = 0.0f;
		this.startColorVar.b = 0.0f;
		this.startColorVar.a = 0.0f;
		this.endColor.r = 1.f;
		this.endColor.g = 1.0f;
		this.endColor.b = 1.f;
		// Only alpha changes over a particle's life, from 1.0 down to 0.1.
		this.endColor.a = 0.1f;
		this.endColorVar.r = 0.0f;
		this.endColorVar.g = 0.0f;
		this.endColorVar.b = 0.0f;
		this.endColorVar.a = 0.0f;

		// texture
		this.setTexture(Util.getTex("particle/fire1.png"));
	}

	/**
	 * Always returns null.
	 */
	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}

	/**
	 * Intentionally inert, so the additive blending set in the constructor is not replaced through
	 * this setter.
	 */
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
		// ignored
	}
}
