/*
 * Builds a very short additive burst in radius mode, textured with particle/fire.png. Particles
 * start 35 pixels from the emitter, heading in any direction. They begin 300 pixels wide in a warm
 * tint, then shrink to 70 while turning orange and fading. The no-argument factories use a
 * 25-particle pool. Unlike the gravity-mode emitters above, setRadius here changes the start
 * radius, not the particle size.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleWhiteLight  extends CCQuadParticleSystem {

	public static CCNode node() {
		return node_2();
	}
	
	public static ParticleWhiteLight node_2() {
		return new ParticleWhiteLight();
	}
	
	public static ParticleWhiteLight node(int numParticles) {
		return new ParticleWhiteLight(numParticles);
	}
	
	protected ParticleWhiteLight() {
		this(25);
	}
	
	/**
	 * Takes effect through radius mode, which the constructor selects; r = 50 starts particles 50
	 * pixels from the emitter.
	 */
	public void setRadius(float r) {
		this.setStartRadius(r);
	}
	
	protected ParticleWhiteLight(int numParticles) {
		super(numParticles);
		
		this.setBlendAdditive(true);
			
		// duration
		duration = 0.05f;
		
		// Emitter mode: Radius Mode
		this.setEmitterMode(1);
		
		// Radius Mode: start radius
		this.setStartRadius(35.0f);

		// angle
		this.angle = 0.0f;
		this.angleVar = 360.0f;
		
		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width / 2f, winSize.height / 2f));
		this.posVar.x = 0.0f;
		this.posVar.y = 0f;
		
		// life of particles		
		life = 0.47f;
		lifeVar = 0.00f;
		
		
		// size, in pixels
		this.setStartSize(300.0f);
		this.setStartSizeVar(0.0f);
		this.setEndSize(70.0f);
		this.setEndSizeVar(0.00f);	

		// emits per second
		this.emissionRate = this.totalParticles/this.life;
		
		// color of particles
		startColor.r = 0.68f;
		startColor.g = 0.56f;
		startColor.b = 0.36f;
		startColor.a = 0.7f;
		startColorVar.r = 0.20f;
		startColorVar.g = 0.20f;
		startColorVar.b = 0.20f;
		startColorVar.a = 0.50f;
		
		// ending color
		endColor.r = 0.74f;
		endColor.g = 0.31f;
		endColor.b = 0.00f;
		endColor.a = 0.31f;
		endColorVar.r = 0.00f;
		endColorVar.g = 0.00f;
		endColorVar.b = 0.00f;
		endColorVar.a = 0.00f;
		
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
