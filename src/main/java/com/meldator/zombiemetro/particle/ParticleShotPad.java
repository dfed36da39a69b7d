/*
 * Defines a single large additive glow that flashes for 0.05 s, using a lighting texture instead
 * of a fire texture. By default it uses one particle, which starts around 550 px, shrinks to 250
 * px and brightens from half to full opacity. The static factories create it, and setRadius scales
 * it by three before applying the new size. The blend-function accessors are overridden as no-ops.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleShotPad extends CCQuadParticleSystem {
	public static CCNode node() {
		return ParticleShotPad.create();
	}

	public static ParticleShotPad create() {
		ParticleShotPad po = new ParticleShotPad();
		return po;
	}
	
	/**
	 * Caller-chosen pool size; the emission rate scales with it.
	 */
	public static ParticleShotPad node(int numberOfParticles) {
		ParticleShotPad po = new ParticleShotPad(numberOfParticles);
		return po;
	}	

	/**
	 * One particle by default, since a single glow sprite is the whole effect.
	 */
	protected ParticleShotPad() {
		this(1);
	}
	
	/**
	 * Triples r before use, so r = 100 gives a 300 px start size and a speed variance of 600. This
	 * replaces the constructor's 550 px start size and speed variance of 80.
	 */
	public void setRadius(float r) {
		r *= 3.0f;
		this.setStartSize(r);
		this.setSpeedVar(r*2.0f);
	}
	
	protected ParticleShotPad(int numberOfParticles) {
		super(numberOfParticles);
		
		// relative position type
		this.setPositionType(1);
		// Emission lasts only 0.05 s; auto-removal then detaches the node once the glow dies.
		this.setAutoRemoveOnFinish(true);
		this.setBlendAdditive(true);		
		
		// duration
		
		this.duration = 0.05f;

		// gravity mode
		this.setEmitterMode(0);
		this.setGravity(CGPoint.ccp(0,0));

		// radial acceleration
		this.setRadialAccel(0);
		// With a base speed of 0, the random speed and radial terms (±80 and ±100) only jitter the
		// glow slightly around the emitter.
		this.setRadialAccelVar(100);
		
		// speed of particles
		this.setSpeed(0);
		this.setSpeedVar(80);

		
		// angle
		this.angle = 0.0f;
		this.angleVar = 360.0f;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width/2, winSize.height/2));
		this.posVar = CGPoint.zero();

		// life of particles
		this.life = 0.05f;
		// A fixed 0.05 s life with no variance makes each glow last exactly as long as the
		// emission window. The rate below is 1 / 0.05 = 20 per second, so about one particle is
		// emitted.
		this.lifeVar = 0.0f;

		// size, in pixels
		
		this.setStartSize(550.0f);
		this.setStartSizeVar(20);
		this.setEndSize(250);
		// The end size of 250 is less than half the start size, so the glow contracts sharply
		// within its 0.05 s life.
		this.setEndSizeVar(0);	
		
		// Spin is zeroed so the glow sprite never rotates.
		this.setStartSpin(0);
		this.setStartSpinVar(0);
		this.setEndSpin(0);
		this.setEndSpinVar(0);
		// emits per second
		this.emissionRate = (float)this.totalParticles / this.life;

		// color of particles
		
		this.startColor.r = 1.0f;
		this.startColor.g = 1.0f;
		this.startColor.b = 1.0f;
		// Alpha rises from 0.5 to 1.0 while the colour stays white, so the glow brightens as it
		// shrinks.
		this.startColor.a = 0.5f;
		this.startColorVar.r = 0.0f;
		this.startColorVar.g = 0.0f;
		this.startColorVar.b = 0.0f;
		this.startColorVar.a = 0.0f;
		this.endColor.r = 1.0f;
		this.endColor.g = 1.0f;
		this.endColor.b = 1.0f;
		this.endColor.a = 1.0f;
		this.endColorVar.r = 0.0f;
		this.endColorVar.g = 0.0f;
		this.endColorVar.b = 0.0f;
		this.endColorVar.a = 0.0f;

		// texture
		this.setTexture(Util.getTex("effect/ok_light.png"));
	}

	/**
	 * Always returns null.
	 */
	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}

	/**
	 * Ignored, so the additive blending set in the constructor stays in force.
	 */
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
		// ignored
	}
}
