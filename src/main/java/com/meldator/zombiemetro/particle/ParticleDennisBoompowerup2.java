/*
 * Configures a brief additive burst on a gravity-mode quad particle system. The constructor sets
 * every emitter parameter once, and the static factories only choose the particle count, which is
 * 2 by default. Particles stay where they spawn and grow and fade; emission stops after 0.3 s and
 * the node removes itself when finished.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleDennisBoompowerup2 extends CCQuadParticleSystem {
	/**
	 * The getter reports null and the setter discards its argument, so blending cannot be read or
	 * changed through this pair; here it comes from setBlendAdditive in the constructor.
	 */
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

	public static ParticleDennisBoompowerup2 node_2() {
		return new ParticleDennisBoompowerup2();
	}

	public static ParticleDennisBoompowerup2 node(int numberOfParticles) {
		return new ParticleDennisBoompowerup2(numberOfParticles);
	}

	protected ParticleDennisBoompowerup2() {
		this(2);
	}

	/**
	 * Retunes a built instance: r = 30 gives start size 30 and speed variance 60, so with base
	 * speed 0 particles move at up to 60 px/s either way along the emit angle.
	 */
	public void setRadius(float r) {
		setStartSize(r);
		setSpeedVar(r * 2);
	}

	protected ParticleDennisBoompowerup2(int numberOfParticles) {
		super(numberOfParticles);
		// duration
		setBlendAdditive(true);
		setAutoRemoveOnFinish(true);
		setPositionType(1);
		duration = 0.3f;

		// Gravity Mode
		setEmitterMode(0);

		// gravity
		setGravity(CGPoint.ccp(0, 0));

		// radial
		setRadialAccel(0);
		setRadialAccelVar(0);

		// tangential
		setTangentialAccel(0);
		setTangentialAccelVar(0);

		// speed of particles
		setSpeed(0);
		setSpeedVar(0);

		// angle
		angle = 0;
		angleVar = 0;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		setPosition(CGPoint.ccp(winSize.width /2,winSize.height / 2));
		posVar = CGPoint.ccp(0, 0);

		// life of particles
		life = 0.2f;
		// With 2 particles and a 0.2 s life, the emission rate works out to 2 / 0.2 = 10 per
		// second.
		lifeVar = 0;

		// size, in pixels
		setStartSize(50.0f);
		setStartSizeVar(20.0f);
		setEndSize(400.0f);
		setEndSizeVar(350.0f);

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
		// Particles fade toward opaque black, and under additive blending black adds nothing, so
		// they vanish by the end of their life.
		endColor.a = 1.0f;
		endColorVar.r = 0.0f;
		endColorVar.g = 0.0f;
		endColorVar.b = 0.0f;
		endColorVar.a = 0.0f;
		setTexture(Util.getTex("particle/dannis_boom_powerup2.png"));
	}
}
