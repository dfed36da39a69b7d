/*
 * Builds a one-second greenish additive cloud textured with particle/fire.png. Large particles, 80
 * ± 50 pixels at the start and 70 ± 50 at the end, spawn along a short horizontal strip and swirl
 * slowly under a tangential force with no gravity. The no-argument factories use a 30-particle
 * pool, and node(int) picks another size. A caller holding the concrete type from node_2 or
 * node(int) can resize the particles with setRadius.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleVomiterPoison extends CCQuadParticleSystem {

	public static CCNode node() {
		return node_2();
	}
	
	public static ParticleVomiterPoison node_2() {
		return new ParticleVomiterPoison();
	}
	
	public static ParticleVomiterPoison node(int numParticles) {
		return new ParticleVomiterPoison(numParticles);
	}
	
	protected ParticleVomiterPoison() {
		this(30);
	}
	
	/**
	 * Replaces the start size of 80 with r and the speed spread of 10 with 2r. For r = 30,
	 * particles start 30 pixels wide and move at 10 ± 60.
	 */
	public void setRadius(float r) {
		this.setStartSize(r);
		this.setSpeedVar(2.0f * r);
	}
	
	protected ParticleVomiterPoison(int numParticles) {
		super(numParticles);
		
		this.setBlendAdditive(true);
	
		
		this.setAutoRemoveOnFinish(true);
		
		// position type: relative
		this.setPositionType(1);

			
		// duration
		duration = 1.0f;
		
		// Emitter mode: Gravity Mode
		this.setEmitterMode(0);
		
		// Gravity Mode: gravity
		this.setGravity(CGPoint.ccp(0.0f,0.0f));
		
		// Gravity Mode: radial
		this.setRadialAccel(0.0f);
		this.setRadialAccelVar(0);
		
		// Gravity mode: tangential
		this.setTangentialAccel(310f);
		this.setTangentialAccelVar(0);
		
		// Gravity mode: speed of particles
		this.setSpeed(10.0f);
		this.setSpeedVar(10.0f);
		
		// angle
		this.angle = 360.0f;
		this.angleVar = 360.0f;
		
		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width / 2f, winSize.height / 2f));
		// Spawn points vary by ±10 pixels horizontally around the emitter and not at all
		// vertically.
		this.posVar = CGPoint.ccp(10f, 0.0f);
		
		// life of particles
		life = 0.5f;
		lifeVar = 0.0f;
		
		
		// size, in pixels
		this.setStartSize(80.0f);
		this.setStartSizeVar(50.0f);
		this.setEndSize(70.0f);
		this.setEndSizeVar(50.0f);
		
		// spin of particles
		this.setStartSpin(0);
		this.setStartSpinVar(0);
		this.setEndSpin(0);
		this.setEndSpinVar(0);

		// emits per second
		this.emissionRate = this.totalParticles/this.life;
		
		// color of particles
		startColor.r = 0.2f;
		startColor.g = 0.3f;
		startColor.b = 0.2f;
		startColor.a = 0.1f;
		startColorVar.r = 0.00f;
		startColorVar.g = 0.00f;
		startColorVar.b = 0.00f;
		startColorVar.a = 0.00f;
		
		// ending color
		endColor.r = 0.5f;
		endColor.g = 0.8f;
		endColor.b = 0.3f;
		endColor.a = 0.1f;
		endColorVar.r = 0f;
		endColorVar.g = 0f;
		endColorVar.b = 0f;
		endColorVar.a = 0f;
		
		// Set a texture
		this.setTexture( Util.getTex("particle/fire.png"));
		
		
	}
	
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
	}
	
	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}
	
}
