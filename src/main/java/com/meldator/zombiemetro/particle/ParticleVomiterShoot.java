/*
 * Builds a half-second spray of small green particles textured with particle/fire.png. They are
 * thrown rightward within ±45 degrees at fast, widely varied speeds and bent by a strong
 * tangential force. Particles shrink from 17 pixels to nothing and turn from dull to bright green
 * while their alpha drops to half. The no-argument factories use 30 particles, node(int) sets the
 * pool size, and setRadius resizes the particles afterwards.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleVomiterShoot extends CCQuadParticleSystem {

	public static CCNode node() {
		return node_2();
	}
	
	public static ParticleVomiterShoot node_2() {
		return new ParticleVomiterShoot();
	}
	
	
	public static ParticleVomiterShoot node(int numParticles) {
		return new ParticleVomiterShoot(numParticles);
	}
	
	protected ParticleVomiterShoot() {
		this(30);
	}
	
	public void setRadius(float r) {
		this.setStartSize(r);
		this.setSpeedVar(2.0f * r);
	}
	

	protected ParticleVomiterShoot(int numParticles) {
		super(numParticles);
		
		this.setBlendAdditive(false);
	
		
		this.setAutoRemoveOnFinish(true);
		
		// position type: relative
		this.setPositionType(1);

			
		// duration
		duration = 0.5f;
		
		// Emitter mode: Gravity Mode
		this.setEmitterMode(0);
		
		// Gravity Mode: gravity
		this.setGravity(CGPoint.ccp(20.0f,0.0f));
		
		// Gravity Mode: radial
		this.setRadialAccel(0.0f);
		// The base radial acceleration is 0 with a spread of -407, so each particle gets its own
		// random push of up to 407 toward or away from the emitter.
		this.setRadialAccelVar(-407);
		
		// Gravity mode: tangential
		this.setTangentialAccel(460f);
		this.setTangentialAccelVar(20f);
		
		// Gravity mode: speed of particles
		this.setSpeed(400f);
		this.setSpeedVar(380f);
		
		// angle
		this.angle = 0.0f;
		this.angleVar = 45.0f;
		
		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width / 2f, winSize.height / 2f));
		this.posVar = CGPoint.ccp(20f, 0f);
		
		// life of particles
		life = 0.2f;
		lifeVar = 0.20f;
		
		
		// size, in pixels
		this.setStartSize(17.0f);
		this.setStartSizeVar(0.0f);
		this.setEndSize(0);
		this.setEndSizeVar(0.0f);	

		// emits per second
		this.emissionRate = this.totalParticles/this.life;
		
		// color of particles
		startColor.r = 0.3f;
		startColor.g = 0.5f;
		startColor.b = 0.3f;
		startColor.a = 1.0f;
		startColorVar.r = 0.00f;
		startColorVar.g = 0.00f;
		startColorVar.b = 0.00f;
		startColorVar.a = 0.00f;
		
		// ending color
		endColor.r = 0.0f;
		endColor.g = 1.0f;
		endColor.b = 0.0f;
		endColor.a = 0.5f;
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
