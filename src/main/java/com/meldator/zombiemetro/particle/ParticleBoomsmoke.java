/*
 * Builds a one-shot, non-additive smoke puff as a quad particle system centred on the window,
 * which removes itself once it is done. The static factories create it with 20 particles by
 * default or with a given count, and the constructor fixes every emitter setting. setRadius can
 * then be called to scale the puff, and it overrides the size and speed variance set in the
 * constructor.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleBoomsmoke extends CCQuadParticleSystem {
	// initializer
	public static CCNode node() {
		// Returns the same object as node_2, typed as a plain CCNode for callers that only need to
		// add it to a scene.
		return node_2();
	}

	public static ParticleBoomsmoke node_2() {
		return new ParticleBoomsmoke();
	}

	public static ParticleBoomsmoke node(int p) {
		return new ParticleBoomsmoke(p);
	}

	protected ParticleBoomsmoke() {
		this(20);
	}

	public void setRadius(float s)
	{
		// The radius is tripled before use, so setRadius(10) gives a start size of 30 and a speed
		// variance of 60, replacing the 300 and 0 set by the constructor.
		s *= 3;
		setStartSize(s);
		setSpeedVar(2*s);		
	}

	protected ParticleBoomsmoke(int p) {
		super(p);

		// Emission stops after the 0.62 second duration set below, so the node takes itself out of
		// the scene once its last particles die.
		this.setAutoRemoveOnFinish(true);

		this.setPositionType(1);
		setBlendAdditive(false);
		
		// duration
		duration = 0.62f;

		// Gravity Mode
		this.setEmitterMode(0);

		// Gravity Mode: gravity
		this.setGravity(CGPoint.ccp(0, 0));

		// Gravity mode: radial
		this.setRadialAccel(0);
		this.setRadialAccelVar(0);

		// Gravity mode: tagential
		this.setTangentialAccel(0);
		this.setTangentialAccelVar(0);

		// Gravity mode: speed of particles
		this.setSpeed(10);
		this.setSpeedVar(0);

		// angle
		angle = 200;
		// A variance of 360 around an angle of 200 spans -160 to 560 degrees, so particles leave
		// in every direction.
		angleVar = 360;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
		posVar = CGPoint.zero();

		// life of particles
		life = 1.0f;
		lifeVar = 1.15f;

		// size, in pixels
		this.setStartSize(300.0f);
		this.setStartSizeVar(20.0f);
		
		this.setEndSize(100.0f);
		this.setEndSizeVar(50.0f);

		// spin of particles
		this.setStartSpin(0);
		this.setStartSpinVar(300);
		this.setEndSpin(0);
		this.setEndSpinVar(0);

		// color of particles
		startColor.r = 1.0f;
		startColor.g = 1.0f;
		startColor.b = 1.0f;
		startColor.a = 0.3f;
		startColorVar.r = 0.0f;
		startColorVar.g = 0.0f;
		startColorVar.b = 0.0f;
		startColorVar.a = 0.0f;
		endColor.r = 1.0f;
		endColor.g = 1.0f;
		endColor.b = 1.0f;
		endColor.a = .4f;
		endColorVar.r = 0.0f;
		endColorVar.g = 0.0f;
		endColorVar.b = 0.0f;
		endColorVar.a = 0.0f;
		
		// The rate is derived so the pool can be refilled once per lifetime: with the default 20
		// particles and life 1.0, 20 particles are emitted each second. It must stay after life is
		// assigned.
		emissionRate = totalParticles / life;

		this.setTexture(Util.getTex("particle/smoke.png"));
	}

	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}

	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
		
	}
}
