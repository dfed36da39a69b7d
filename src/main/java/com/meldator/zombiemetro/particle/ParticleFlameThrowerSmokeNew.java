/*
 * Configures a one-second smoke trail on a gravity-mode quad particle system, with 30 particles by
 * default, set up entirely in the constructor and created through the static factories. Particles
 * drift out at 50 px/s along angle 0 and are pushed away from the emitter and upward. Over half a
 * second they grow from about 5 px to 30 px while turning 100 degrees.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleFlameThrowerSmokeNew extends CCQuadParticleSystem {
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

	public static ParticleFlameThrowerSmokeNew node_2() {
		return new ParticleFlameThrowerSmokeNew();
	}

	public static ParticleFlameThrowerSmokeNew node(int numberOfParticles) {
		return new ParticleFlameThrowerSmokeNew(numberOfParticles);
	}

	protected ParticleFlameThrowerSmokeNew() {
		this(30);
	}

	public void setRadius(float r) {
		setStartSize(r);
		setSpeedVar(r * 2);
	}

	protected ParticleFlameThrowerSmokeNew(int numberOfParticles) {
		super(numberOfParticles);
		setAutoRemoveOnFinish(true);
		setPositionType(1);
		// Additive blending is off, so the translucent grey particles are alpha-blended over the
		// scene; added dark grey would barely show.
		setBlendAdditive(false);

		// duration
		duration = 1.0f;

		// Gravity Mode
		setEmitterMode(0);

		// gravity
		setGravity(CGPoint.ccp(0,100));

		// radial
		setRadialAccel(90);
		// The gravity of (0, 100) set above lifts particles upward by 100 px/s², on top of the
		// radial push of 90 away from the emitter.
		setRadialAccelVar(0);

		// tangential
		setTangentialAccel(0);
		setTangentialAccelVar(0);

		// speed of particles
		setSpeed(50);
		setSpeedVar(0);

		// angle
		angle = 0;
		angleVar = 0;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		setPosition(CGPoint.ccp(winSize.width /2,winSize.height / 2));	
		posVar = CGPoint.ccp(5, 0);

		// life of particles
		life = 0.5f;
		// 30 particles over a 0.5 s life gives 30 / 0.5 = 60 emissions per second.
		lifeVar = 0.0f;

		// size, in pixels
		setStartSize(5.0f);
		setStartSizeVar(1.0f);
		setEndSize(30.0f);
		setEndSizeVar(1.0f);

		// spin of particles
		setStartSpin(0.0f);
		setStartSpinVar(0.0f);
		setEndSpin(100.0f);
		setEndSpinVar(0.0f);

		// emits per second
		emissionRate = totalParticles / life;

		// color of particles
		startColor.r = 0.1f;
		startColor.g = 0.1f;
		startColor.b = 0.1f;
		startColor.a = 0.3f;
		startColorVar.r = 0.0f;
		startColorVar.g = 0.0f;
		startColorVar.b = 0.0f;
		startColorVar.a = 0.0f;
		endColor.r = 0.2f;
		endColor.g = 0.2f;
		endColor.b = 0.2f;
		endColor.a = 0.1f;
		endColorVar.r = 0.0f;
		endColorVar.g = 0.0f;
		endColorVar.b = 0.0f;
		endColorVar.a = 0.0f;
		setTexture(Util.getTex("particle/fire.png"));
	}
}
