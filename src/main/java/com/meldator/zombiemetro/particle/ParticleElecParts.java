/*
 * Configures a half-second spray of small blue additive particles on a gravity-mode quad particle
 * system, with 30 particles by default. Everything is set in the constructor, and the system
 * removes itself when done.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class ParticleElecParts extends CCQuadParticleSystem {
	public ParticleElecParts() {
		this(30);
	}

	public ParticleElecParts(int num) {
		super(num);
		
		setBlendAdditive(true);
		setAutoRemoveOnFinish(true);
		setPositionType(1);

		duration = 0.5f;

		// Gravity Mode
		setEmitterMode(0);

		// gravity
		setGravity(CGPoint.ccp(1380, 0));

		// radial
		setRadialAccel(0);
		// The gravity of 1380 set above is a strong pull along +x that bends every particle toward
		// the right, whatever its launch direction.
		setRadialAccelVar(0);

		// tangential
		setTangentialAccel(0);
		setTangentialAccelVar(0);

		// speed of particles
		setSpeed(500);
		// All particles leave at exactly 500 px/s in a random direction, because the angle is 360
		// ± 360.
		setSpeedVar(0);

		// angle
		angle = 360;
		angleVar = 360;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		setPosition(CGPoint.ccp(winSize.width /2,winSize.height / 2));
		posVar = CGPoint.ccp(20, 0);

		// life of particles
		life = 0.2f;
		lifeVar = 0.3f;

		// size, in pixels
		setStartSize(24.0f);
		setStartSizeVar(0.0f);
		setEndSize(0.0f);
		// Particles shrink from 24 px to nothing over their life.
		setEndSizeVar(0.0f);

		// emits per second
		emissionRate = totalParticles / life;

		// color of particles
		startColor.r = 0.0f;
		startColor.g = 0.0f;
		startColor.b = 1.0f;
		startColor.a = 1.0f;
		startColorVar.r = 0.0f;
		startColorVar.g = 0.5f;
		startColorVar.b = 1.0f;
		startColorVar.a = 0.0f;
		endColor.r = 0.0f;
		endColor.g = 0.0f;
		endColor.b = 1.0f;
		endColor.a = 1.0f;
		endColorVar.r = 0.0f;
		endColorVar.g = 0.5f;
		endColorVar.b = 1.0f;
		endColorVar.a = 0.0f;
		setTexture(Util.getTex("particle/fire.png"));
	}
}
