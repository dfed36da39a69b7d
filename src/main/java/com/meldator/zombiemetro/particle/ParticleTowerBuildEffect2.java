/*
 * Builds a brief, stationary additive flash textured with enemy/tower_build2.png. Particles start
 * 400 pixels wide with no speed or gravity, then shrink to 20 and go from white to black within
 * 0.2 seconds. node(int) is the only public factory and chooses the pool size. A later setRadius
 * call swaps the fixed start size for one the caller gives and adds a speed spread.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleTowerBuildEffect2 extends CCQuadParticleSystem {

	public static ParticleTowerBuildEffect2 node( int numParticles) {
		return new ParticleTowerBuildEffect2(numParticles);
	}
	
	protected ParticleTowerBuildEffect2() {
		this(2);
	}
	
	/**
	 * Sets the start size to r and the speed variance to 2r. With a base speed of 0, r = 40 gives
	 * 40-pixel particles moving at up to 80 in either direction.
	 */
	public void setRadius(float r) {
		this.setStartSize(r);
		this.setSpeedVar(2.0f * r);
	}
	
	protected ParticleTowerBuildEffect2(int numParticles) {
		super(numParticles);
		
		this.setBlendAdditive(true);
	
		
		this.setAutoRemoveOnFinish(true);
		
		// position type: relative
		this.setPositionType(1);

			
		// duration
		duration = 0.2f;
		
		// Emitter mode: Gravity Mode
		this.setEmitterMode(0);
		
		// Gravity Mode: gravity
		this.setGravity(CGPoint.ccp(0.0f,0.0f));
		
		// Gravity Mode: radial
		this.setRadialAccel(0.0f);
		this.setRadialAccelVar(0);
		
		// Gravity mode: speed of particles
		this.setSpeed(0.0f);
		this.setSpeedVar(0.0f);
		
		// angle
		this.angle = 0.0f;
		this.angleVar = 0.0f;
		
		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		// Sits 10 pixels right of the window centre; a later setPosition by the caller replaces
		// this.
		this.setPosition(CGPoint.ccp(winSize.width / 2f + 10.0f, winSize.height / 2f));
		this.posVar.x = 0.0f;
		this.posVar.y = 0f;
		
		// life of particles
		life = 0.2f;
		lifeVar = 0.0f;
		
		
		// size, in pixels
		this.setStartSize(400.0f);
		this.setStartSizeVar(0.0f);
		this.setEndSize(20.0f);
		this.setEndSizeVar(0.0f);
		
	
		// emits per second
		this.emissionRate = this.totalParticles/this.life;
		
		// color of particles
		startColor.r = 1.0f;
		startColor.g = 1.0f;
		startColor.b = 1.0f;
		startColor.a = 1.0f;
		startColorVar.r = 0.00f;
		startColorVar.g = 0.00f;
		startColorVar.b = 0.00f;
		// Start alpha of 1.0 varies by ±1.0, so start opacity differs widely from one particle to
		// the next.
		startColorVar.a = 1.0f;
		
		// ending color
		endColor.r = 0.0f;
		endColor.g = 0.0f;
		endColor.b = 0.0f;
		endColor.a = 1.0f;
		endColorVar.r = 0f;
		endColorVar.g = 0f;
		endColorVar.b = 0f;
		endColorVar.a = 0f;
		
		// Set a texture
		this.setTexture( Util.getTex("enemy/tower_build2.png"));
		
		
	}
	
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
	}
	
	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}
}
