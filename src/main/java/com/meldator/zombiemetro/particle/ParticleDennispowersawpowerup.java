/*
 * Configures a continuously running additive effect on a gravity-mode quad particle system, with 5
 * particles by default, set up entirely in the constructor and created through the static
 * factories. Particles spawn along a 40 px horizontal strip at the emitter, start at rest and are
 * swept around it by tangential acceleration. Each one lives 0.3 s. Unlike the sibling effects,
 * this class never sets the position type, so the inherited value applies.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleDennispowersawpowerup extends CCQuadParticleSystem {
	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}

	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
	}

	public static CCNode node() {
		return node_2();
	}

	public static ParticleDennispowersawpowerup node_2() {
		return new ParticleDennispowersawpowerup();
	}

	public static ParticleDennispowersawpowerup node(int numberOfParticles) {
		return new ParticleDennispowersawpowerup(numberOfParticles);
	}

	protected ParticleDennispowersawpowerup() {
		this(5);
	}

	public void setRadius(float r) {
		setStartSize(r);
		setSpeedVar(r * 2);
	}

	protected ParticleDennispowersawpowerup(int numberOfParticles) {
		super(numberOfParticles);
		// duration
		setBlendAdditive(true);
		setAutoRemoveOnFinish(true);
		// Duration -1 keeps the emitter running with no time limit.
		duration = -1.0f;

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
		setSpeed(0);
		setSpeedVar(0);

		// angle
		angle = 360;
		// Angle 360 ± 360 allows any direction. With zero speed and tangential acceleration 310,
		// particles are pushed at right angles to their offset from the emitter and so curve
		// around it.
		angleVar = 360;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		setPosition(CGPoint.ccp(winSize.width /2,winSize.height / 2));
		posVar = CGPoint.ccp(20, 0);

		// life of particles
		life = 0.3f;
		// 5 particles over a 0.3 s life gives 5 / 0.3 ≈ 16.7 emissions per second.
		lifeVar = 0;

		// size, in pixels
		setStartSize(200.0f);
		setStartSizeVar(50.0f);
		setEndSize(150.0f);
		setEndSizeVar(30.0f);

		// emits per second
		emissionRate = totalParticles / life;

		// color of particles
		startColor.r = 1.0f;
		startColor.g = 1.0f;
		startColor.b = 1.0f;
		startColor.a = 1.0f;
		startColorVar.r = 0.0f;
		startColorVar.g = 0.0f;
		startColorVar.b = 0.0f;
		startColorVar.a = 1.0f;
		endColor.r = 0.0f;
		endColor.g = 0.0f;
		endColor.b = 0.0f;
		endColor.a = 1.0f;
		endColorVar.r = 0.0f;
		endColorVar.g = 0.0f;
		endColorVar.b = 0.0f;
		endColorVar.a = 0.0f;
		setTexture(Util.getTex("particle/dannis_power saw,_powerup.png"));
	}
}
