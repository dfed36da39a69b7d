/*
 * Builds a one-second particle burst textured with effect/ok_light2.png, in which particles fall
 * under strong downward gravity while a tangential push bends their paths. Each factory returns a
 * new instance, and the no-argument forms use a pool of one particle. All tuning happens in the
 * constructor, so any setter a caller uses on the returned node replaces these values.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleShotPad2 extends CCQuadParticleSystem {

	/**
	 * Returns the same object as node_2 but typed as CCNode, so a caller that needs the concrete
	 * type should use node_2.
	 */
	public static CCNode node() {
		return node_2();
	}
	
	public static ParticleShotPad2 node_2() {
		return new ParticleShotPad2();
	}
	
	/**
	 * Sizes the particle pool to numParticles instead of the default of one.
	 */
	public static ParticleShotPad2 node(int numParticles) {
		return new ParticleShotPad2(numParticles);
	}
	
	protected ParticleShotPad2() {
		this(1);
	}
	

	
	protected ParticleShotPad2(int numParticles) {
		super(numParticles);
		
		// When emission has ended and the last particle has died, the system removes itself from
		// its parent, so a finished instance should not be reused.
		this.setAutoRemoveOnFinish(true);
		
		// position type: relative
		this.setPositionType(1);

		this.setBlendAdditive(false);
		
		// duration
		duration = 1.0f;
		
		// Emitter mode: Gravity Mode
		this.setEmitterMode(0);
		
		// Gravity Mode: gravity
		this.setGravity(CGPoint.ccp(0,-592.0f));
		
		// Gravity Mode: radial
		this.setRadialAccel(0.0f);
		this.setRadialAccelVar(0.0f);
		
		// Gravity mode: tangential
		this.setTangentialAccel(309.4f);
		this.setTangentialAccelVar(0.0f);
		
		// Gravity mode: speed of particles
		this.setSpeed(280.0f);
		this.setSpeedVar(150.0f);
		
		// angle
		this.angle = 360.0f;
		this.angleVar = 120.0f;
		
		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		// Starts at the centre of the window; callers move it by setting the position afterwards.
		this.setPosition(CGPoint.ccp(winSize.width / 2f, winSize.height / 2f));
		this.posVar = CGPoint.zero();
		
		// life of particles
		life = 0f;
		lifeVar = 0.3f;
		
		
		// size, in pixels
		this.setStartSize(50.0f);
		this.setStartSizeVar(8.0f);
		this.setEndSize(6.0f);
		this.setEndSizeVar(2.0f);		
		
		// emits per second
		this.emissionRate = this.totalParticles/this.life;
		
		// color of particles
		startColor.r = 1.0f;
		startColor.g = 1.0f;
		startColor.b = 1.0f;
		startColor.a = 0.8f;
		startColorVar.r = 0.0f;
		startColorVar.g = 0.0f;
		startColorVar.b = 0.0f;
		startColorVar.a = 0.0f;
		
		// ending color
		endColor.r = 1.0f;
		endColor.g = 1.0f;
		endColor.b = 1.0f;
		endColor.a = 1.0f;
		endColorVar.r = 0.0f;
		endColorVar.g = 0.0f;
		endColorVar.b = 0.0f;
		
		// Set a texture
		this.setTexture( Util.getTex("effect/ok_light2.png"));	
	}
	
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
	}
	
	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}
}
