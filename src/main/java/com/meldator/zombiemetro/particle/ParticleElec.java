/*
 * Configures a half-second burst of blue additive sparks on a gravity-mode quad particle system,
 * with 30 particles by default. Everything is set in the constructor, and the system removes
 * itself when done.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class ParticleElec extends CCQuadParticleSystem {
	public ParticleElec() {
		this(30);
	}

	public ParticleElec(int num) {
		super(num);
		
		setBlendAdditive(true);
		setAutoRemoveOnFinish(true);
		setPositionType(1);

		duration = 0.5f;

		// Gravity Mode
		setEmitterMode(0);

		// gravity
		setGravity(CGPoint.ccp(0, 0));

		// radial
		setRadialAccel(0);
		setRadialAccelVar(0);

		// tangential
		setTangentialAccel(310);
		setTangentialAccelVar(0);

		// speed of particles
		setSpeed(46);
		// Speed 46 ± 85 can come out negative, which sends some particles opposite to their random
		// launch angle, while tangential acceleration 310 curls them around the emitter.
		setSpeedVar(85);


		// angle
		angle = 360;
		angleVar = 360;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		setPosition(CGPoint.ccp(winSize.width /2,winSize.height / 2));
		posVar = CGPoint.ccp(20, 0);

		// life of particles
		life = 0.2f;
		// Life 0.2 ± 0.3 allows lifespans of up to 0.5 s. The rate 30 / 0.2 = 150 per second uses
		// only the base life.
		lifeVar = 0.3f;

		// size, in pixels
		setStartSize(64.0f);
		setStartSizeVar(15.0f);
		setEndSize(0.0f);
		setEndSizeVar(0.0f);

		// emits per second
		emissionRate = totalParticles / life;

		// color of particles
		startColor.r = 0.0f;
		startColor.g = 0.2f;
		startColor.b = 1.0f;
		startColor.a = 1.0f;
		startColorVar.r = 0.0f;
		startColorVar.g = 0.6f;
		startColorVar.b = 1.0f;
		startColorVar.a = 0.0f;
		endColor.r = 0.0f;
		endColor.g = 0.6f;
		endColor.b = 1.0f;
		endColor.a = 1.0f;
		endColorVar.r = 0.0f;
		endColorVar.g = 1.0f;
		endColorVar.b = 1.0f;
		endColorVar.a = 0.0f;
		setTexture(Util.getTex("particle/fire.png"));
	}
}
