/*
 * Builds a continuous smoke plume textured with particle/fire.png. Dark brown particles drift
 * slowly upward under a small positive gravity, grow from about 10 to 40 pixels and fade to
 * transparent over roughly two seconds. The no-argument factories give a pool of 30 particles, and
 * node(int) sets a different pool size. All settings are fixed in the constructor before the node
 * is returned.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleSmoke extends CCQuadParticleSystem {

	public static CCNode node() {
		return node_2();
	}
	
	public static ParticleSmoke node_2() {
		return new ParticleSmoke();
	}
	
	public static ParticleSmoke node(int numParticles) {
		return new ParticleSmoke(numParticles);
	}
	
	protected ParticleSmoke() {
		this(30);
	}
	
	protected ParticleSmoke(int numParticles) {
		super(numParticles);
		
		this.setAutoRemoveOnFinish(true);
		
		// position type: relative
		this.setPositionType(1);

			
		// duration: infinite
		duration = -1.0f;
		
		// Emitter mode: Gravity Mode
		this.setEmitterMode(0);
		
		// Gravity Mode: gravity
		this.setGravity(CGPoint.ccp(0.0f,12.0f));
		
		// Gravity Mode: radial
		this.setRadialAccel(0.0f);
		this.setRadialAccelVar(10.0f);
		
		// Gravity mode: tangential
		this.setTangentialAccel(0.0f);
		this.setTangentialAccelVar(20.0f);
		
		// Gravity mode: speed of particles
		this.setSpeed(20.0f);
		this.setSpeedVar(2.0f);
		
		// angle
		this.angle = 90.0f;
		this.angleVar = 360.0f;
		
		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width / 2f, winSize.height / 2f));
		this.posVar = CGPoint.zero();
		
		// life of particles
		life = 2;
		lifeVar = 0.5f;
		
		
		// size, in pixels
		this.setStartSize(10.0f);
		this.setStartSizeVar(20.0f);
		this.setEndSize(40);
		this.setEndSizeVar(0);
		
		// emits per second
		this.emissionRate = this.totalParticles/this.life;
		
		// color of particles
		startColor.r = 0.1f;
		startColor.g = 0.09f;
		startColor.b = 0.07f;
		startColor.a = 1.0f;
		startColorVar.r = 0;
		startColorVar.g = 0.00f;
		startColorVar.b = 0.00f;
		// Start alpha of 1.0 varies by ±0.5 per particle, so some puffs begin partly transparent.
		startColorVar.a = 0.5f;
		
		// ending color
		endColor.r = 0.1f;
		endColor.g = 0.09f;
		endColor.b = 0.07f;
		endColor.a = 0.0f;
		endColorVar.r = 0;
		endColorVar.g = 0.00f;
		endColorVar.b = 0.00f;
		endColorVar.a = 0.1f;
		
		// Set a texture
		this.setTexture( Util.getTex("particle/fire.png"));
		
		// additive
		this.setBlendAdditive(false);
	}
	
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
	}
	
	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}
}
