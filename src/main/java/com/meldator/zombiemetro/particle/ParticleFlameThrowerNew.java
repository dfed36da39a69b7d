/*
 * Configures a one-second additive flame jet on a gravity-mode quad particle system, with 30
 * particles by default, set up entirely in the constructor and created through the static
 * factories. Particles leave the emitter at 300 px/s along angle 0, so each travels about 300 px
 * during its 1 s life. Along the way it grows from 10 ± 10 px to 200 ± 50 px, turns 100 degrees
 * and stays semi-transparent orange.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleFlameThrowerNew extends CCQuadParticleSystem {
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

	public static ParticleFlameThrowerNew node_2() {
		return new ParticleFlameThrowerNew();
	}

	public static ParticleFlameThrowerNew node(int numberOfParticles) {
		return new ParticleFlameThrowerNew(numberOfParticles);
	}

	protected ParticleFlameThrowerNew() {
		this(30);
	}

	public void setRadius(float r) {
		setStartSize(r);
		// Base speed here is 300, so r = 20 gives start size 20 and speeds from 260 to 340 px/s.
		setSpeedVar(r * 2);
	}

	protected ParticleFlameThrowerNew(int numberOfParticles) {
		super(numberOfParticles);
		setAutoRemoveOnFinish(true);
		setPositionType(1);
		setBlendAdditive(true);

		// duration
		duration = 1.0f;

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
		setSpeed(300);
		setSpeedVar(0);

		// angle
		angle = 0;
		angleVar = 0;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		setPosition(CGPoint.ccp(winSize.width /2,winSize.height / 2));		posVar = CGPoint.ccp(0, 0);

		// life of particles
		life = 1.0f;
		// 30 particles over a 1 s life gives 30 emissions per second, so new particles are emitted
		// at the rate old ones expire.
		lifeVar = 0.0f;

		// size, in pixels
		setStartSize(10.0f);
		setStartSizeVar(10.0f);
		setEndSize(200.0f);
		setEndSizeVar(50.0f);

		// spin of particles
		setStartSpin(0.0f);
		setStartSpinVar(0.0f);
		setEndSpin(100.0f);
		setEndSpinVar(0.0f);

		// emits per second
		emissionRate = totalParticles / life;

		// color of particles
		startColor.r = 0.8f;
		startColor.g = 0.3f;
		startColor.b = 0.0f;
		startColor.a = 0.5f;
		startColorVar.r = 0.0f;
		startColorVar.g = 0.0f;
		startColorVar.b = 0.0f;
		startColorVar.a = 0.0f;
		endColor.r = 0.8f;
		endColor.g = 0.5f;
		endColor.b = 0.0f;
		endColor.a = 0.3f;
		endColorVar.r = 0.0f;
		endColorVar.g = 0.0f;
		endColorVar.b = 0.0f;
		endColorVar.a = 0.0f;
		setTexture(Util.getTex("particle/fire1.png"));
	}
}
