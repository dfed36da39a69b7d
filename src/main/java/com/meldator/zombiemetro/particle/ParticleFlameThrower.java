/*
 * Configures a continuous additive flame effect on a gravity-mode quad particle system. Both node
 * and node_2 build it with 30 particles, and the constructor sets every emitter parameter once.
 * Particles sit still at the emitter and grow from about 20 px toward 45 px. Over half a second
 * they shift from dark, faint blue-grey to opaque orange-brown.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleFlameThrower extends CCQuadParticleSystem {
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

	public static ParticleFlameThrower node_2() {
		return new ParticleFlameThrower(30);
	}

	protected ParticleFlameThrower(int numberOfParticles) {
		super(numberOfParticles);
		setBlendAdditive(true);
		setAutoRemoveOnFinish(true);
		setPositionType(1);

		// Duration -1 keeps the emitter running with no time limit.
		duration = -1.0f;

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
		// The emitter starts at the window centre with zero position variance, so every particle
		// spawns exactly on the emitter.
		setPosition(CGPoint.ccp(winSize.width /2,winSize.height / 2));		posVar = CGPoint.zero();

		// life of particles
		life = 0.5f;
		lifeVar = 0.05f;

		// size, in pixels
		setStartSize(20.0f);
		setStartSizeVar(30.0f);
		setEndSize(45.0f);
		setEndSizeVar(62.0f);

		// emits per second
		emissionRate = totalParticles / life;

		// color of particles
		startColor.r = 0.1f;
		startColor.g = 0.1f;
		startColor.b = 0.14f;
		startColor.a = 0.0f;
		startColorVar.r = 0.0f;
		startColorVar.g = 0.0f;
		startColorVar.b = 0.0f;
		// Start alpha is 0 ± 0.46, so particles begin at most 0.46 opaque and fade in toward the
		// opaque end colour.
		startColorVar.a = 0.46f;
		endColor.r = 0.4f;
		endColor.g = 0.14f;
		endColor.b = 0.0f;
		endColor.a = 1.0f;
		endColorVar.r = 0.0f;
		endColorVar.g = 0.0f;
		endColorVar.b = 0.0f;
		endColorVar.a = 0.0f;

		setTexture(Util.getTex("particle/fire.png"));
	}
}
