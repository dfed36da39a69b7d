/*
 * Emits a brief purple spray aimed to the right for 0.3 seconds from a 30-particle system that
 * removes itself when finished. A gravity of 20 along x and a strong tangential acceleration curl
 * the short-lived particles as they fly. setRadius can afterwards replace the start size and speed
 * variance.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleBossSpiderMouth extends CCQuadParticleSystem {
	// initializer
	public static CCNode node() {
		return node_2();
	}

	public static ParticleBossSpiderMouth node_2() {
		return new ParticleBossSpiderMouth();
	}

	public static ParticleBossSpiderMouth node(int p) {
		return new ParticleBossSpiderMouth(p);
	}

	protected ParticleBossSpiderMouth() {
		this(30);
	}

	public void setRadius(float s)
	{
		setStartSize(s);
		setSpeedVar(2*s);
	}

	protected ParticleBossSpiderMouth(int p) {
		super(p);

		this.setAutoRemoveOnFinish(true);

		this.setPositionType(1);
		setBlendAdditive(false);
		
		// duration
		duration = 0.3f;

		// Gravity Mode
		this.setEmitterMode(0);

		// Gravity Mode: gravity
		this.setGravity(CGPoint.ccp(20, 0));

		// Gravity mode: radial
		this.setRadialAccel(0);
		this.setRadialAccelVar(-407);

		// Gravity mode: tagential
		this.setTangentialAccel(460);
		this.setTangentialAccelVar(20);

		// Gravity mode: speed of particles
		this.setSpeed(400);
		// Speeds range from 400 - 380 = 20 up to 400 + 380 = 780, so some particles lag near the
		// mouth while others shoot far out.
		this.setSpeedVar(380);

		// angle
		angle = 0;
		// An angle of 0 with a variance of 45 gives a cone from -45 to 45 degrees around the +x
		// direction.
		angleVar = 45;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
		posVar = CGPoint.ccp(20, 0);

		// life of particles
		life = 0.2f;
		// Each particle lives between 0 and 0.4 seconds.
		lifeVar = 0.2f;

		// size, in pixels
		this.setStartSize(17.0f);
		this.setStartSizeVar(0.0f);
		
		this.setEndSize(0.0f);
		// An end size of 0 makes every particle shrink to nothing as it dies.
		this.setEndSizeVar(0.0f);
		
		// 30 / 0.2 gives 150 particles per second. Over the 0.3 second duration that is about 45
		// spawn attempts, but the pool holds at most 30 live particles.
		emissionRate = totalParticles / life;

		// color of particles
		startColor.r = 0.5f;
		startColor.g = 0f;
		startColor.b = 0.8f;
		startColor.a = 0.5f;
		startColorVar.r = 0.0f;
		startColorVar.g = 0.0f;
		startColorVar.b = 0.0f;
		startColorVar.a = 0.0f;
		endColor.r = 0.3f;
		endColor.g = 0f;
		endColor.b = 0.5f;
		endColor.a = 0.5f;
		endColorVar.r = 0.0f;
		endColorVar.g = 0.0f;
		endColorVar.b = 0.0f;
		endColorVar.a = 0.0f;

		this.setTexture(Util.getTex("particle/fire.png"));
	}

	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}

	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
	}
}
