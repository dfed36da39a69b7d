/*
 * Builds a short orange additive burst textured with particle/fire.png. Particles leave within ±90
 * degrees of the emitter's rightward axis, strong horizontal gravity pulls them right, a radial
 * push drives them outward and a negative tangential force curls them. The only public factory
 * takes no arguments and uses a 39-particle pool. node() returns the result as CCNode, so callers
 * that want setRadius should use node_2.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleTowerEffect extends CCQuadParticleSystem {

	public static CCNode node() {
		return node_2();
	}
	
	public static ParticleTowerEffect node_2() {
		return new ParticleTowerEffect();
	}
	
	
	protected ParticleTowerEffect() {
		this(39);
	}
	
	/**
	 * Sets the start size to r and the speed variance to 2r. For r = 60, particles start 60 pixels
	 * wide and move at 0 ± 120, which replaces the 203.9 spread set in the constructor.
	 */
	public void setRadius(float r) {
		this.setStartSize(r);
		this.setSpeedVar(2.0f * r);
	}
	
	protected ParticleTowerEffect(int numParticles) {
		super(numParticles);
		
		this.setBlendAdditive(true);
	
			
		// duration
		duration = 0.1f;
		
		// Emitter mode: Gravity Mode
		this.setEmitterMode(0);
		
		// Gravity Mode: gravity
		this.setGravity(CGPoint.ccp(828.9f,0.0f));
		
		// Gravity Mode: radial
		this.setRadialAccel(300);
		this.setRadialAccelVar(0);
		
		// Gravity mode: tangential
		this.setTangentialAccel(-100);
		this.setTangentialAccelVar(0);
		
		// Gravity mode: speed of particles
		this.setSpeed(0.0f);
		this.setSpeedVar(203.9f);
		
		// angle
		this.angle = 0.0f;
		this.angleVar = 90.0f;
		
		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width / 2f, winSize.height / 2f));
		this.posVar.x = 0.0f;
		this.posVar.y = 0f;
		
		// life of particles
		life = 0.3f;
		lifeVar = 0.0f;
		
		
		// size, in pixels
		this.setStartSize(100.0f);
		this.setStartSizeVar(63.0f);
		this.setEndSize(30.0f);
		this.setEndSizeVar(0.0f);
		

		// emits per second
		this.emissionRate = this.totalParticles/this.life;
		
		// color of particles
		startColor.r = 0.790f;
		startColor.g = 0.420f;
		startColor.b = 0.000f;
		startColor.a = 1.0f;
		startColorVar.r = 0.00f;
		startColorVar.g = 0.00f;
		startColorVar.b = 0.00f;
		startColorVar.a = 0.00f;
		
		// ending color
		endColor.r = 1.0f;
		endColor.g = 0.5f;
		endColor.b = 0f;
		endColor.a = 1.0f;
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
