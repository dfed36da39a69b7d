/*
 * Sets up a single-particle additive flash on a gravity-mode quad particle system; the constructor
 * builds it once and the static factories create it. The one particle starts 2500 px wide at the
 * window centre. Over 0.8 s it shrinks to 300 px while fading from white to black, and then the
 * node removes itself.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleDennisGameOn extends CCQuadParticleSystem {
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

	public static ParticleDennisGameOn node_2() {
		return new ParticleDennisGameOn();
	}

	protected ParticleDennisGameOn() {
		this(1);
	}

	/**
	 * Calling setRadius replaces the 2500 px start size. Speed variance becomes 2r because base
	 * speed is 0.
	 */
	public void setRadius(float r) {
		setStartSize(r);
		setSpeedVar(r * 2);
	}

	protected ParticleDennisGameOn(int numberOfParticles) {
		super(numberOfParticles);
		// duration
		setBlendAdditive(true);
		setAutoRemoveOnFinish(true);
		setPositionType(1);
		duration = 0.8f;

		// Gravity Mode
		setEmitterMode(0);

		// gravity
		setGravity(CGPoint.ccp(0, 0));

		// radial
		setRadialAccel(0);
		setRadialAccelVar(0);

		// speed of particles
		setSpeed(0);
		setSpeedVar(0);

		// angle
		angle = 0;
		angleVar = 0;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		setPosition(CGPoint.ccp(winSize.width /2,winSize.height / 2));
		posVar.x = 0.0f;
		posVar.y = 0.0f;

		// life of particles
		life = 0.8f;
		// One particle with a 0.8 s life gives an emission rate of 1 / 0.8 = 1.25 per second, so
		// about one particle is emitted within the 0.8 s duration.
		lifeVar = 0;

		// size, in pixels
		setStartSize(2500.0f);
		setStartSizeVar(0.0f);
		setEndSize(300.0f);
		setEndSizeVar(0.0f);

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

		setTexture(Util.getTex("particle/dannis_boom_powerup.png"));
	}
}
