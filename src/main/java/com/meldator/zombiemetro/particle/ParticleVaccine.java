/*
 * Builds a 0.7-second burst textured with particle/health.png. Its particles start at size 0, grow
 * to 22 pixels and shift from black toward white at low alpha. A speed of 60 ± 40 at an angle of
 * 95 ± 270 degrees, with no gravity, can send them in any direction. The no-argument factories use
 * a 15-particle pool, and node(int) chooses another size.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleVaccine extends CCQuadParticleSystem {


	/**
	 * Returns the same object as node_2, typed as CCNode instead of ParticleVaccine.
	 */
	public static CCNode node() {
		return node_2();
	}
	
	public static ParticleVaccine node_2() {
		return new ParticleVaccine();
	}
	
	public static ParticleVaccine node(int numParticles) {
		return new ParticleVaccine(numParticles);
	}
	
	protected ParticleVaccine() {
		this(15);
	}
	
	protected ParticleVaccine(int numParticles) {
		super(numParticles);
		
		// additive
		this.setBlendAdditive(false);
		
		this.setAutoRemoveOnFinish(true);
			
		// duration
		duration = 0.7f;
		
		// Emitter mode: Gravity Mode
		this.setEmitterMode(0);
		
		// Gravity Mode: gravity
		this.setGravity(CGPoint.ccp(0,0));
		
		// Gravity Mode: radial
		this.setRadialAccel(0.0f);
		this.setRadialAccelVar(0.0f);
		
		// Gravity mode: tangential
		this.setTangentialAccel(0.0f);
		this.setTangentialAccelVar(0.0f);
		
		// Gravity mode: speed of particles
		this.setSpeed(60.0f);
		this.setSpeedVar(40.0f);
		
		// angle
		this.angle = 95.0f;
		this.angleVar = 270.0f;
		
		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width / 2f, winSize.height / 2f));
		this.posVar = CGPoint.zero();
		
		// life of particles
		
		life = 0.436f;
		lifeVar = 0.128f;
		
		
		// size, in pixels
		this.setStartSize(0.0f);
		this.setStartSizeVar(0.0f);
		this.setEndSize(22.0f);
		this.setEndSizeVar(0.0f);		
		
		// emits per second
		this.emissionRate = this.totalParticles/this.life;
		
		// color of particles
		startColor.r = 0.0f;
		startColor.g = 0.0f;
		startColor.b = 0.0f;
		startColor.a = 0.0f;
		
		startColorVar.r = 0.0f;
		startColorVar.g = 0.0f;
		startColorVar.b = 0.0f;
		// Start colour is black with alpha 0 varied by ±0.6, so particles start at differing
		// faintness.
		startColorVar.a = 0.6f;
		
		// ending color
		endColor.r = 1.0f;
		endColor.g = 1.0f;
		endColor.b = 1.0f;
		endColor.a = 0.1f;
		endColorVar.r = 0.0f;
		endColorVar.g = 0.0f;
		endColorVar.b = 0.0f;
		endColorVar.a = 0.0f;
		
		// Set a texture
		this.setTexture( Util.getTex("particle/health.png"));
		

	}
	
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
	}
	
	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}
}
