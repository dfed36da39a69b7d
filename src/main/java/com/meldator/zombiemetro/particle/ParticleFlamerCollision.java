/*
 * Defines a flame particle effect that emits without end and uses additive blending. All of its
 * tuning is set in the protected constructor, and the static factories are the way to get an
 * instance. Particles fire mostly downward. Upward gravity and an inward radial pull then bend
 * them back toward the emitter, and their colour shifts from near-black to orange. The
 * blend-function accessors are overridden, so the blending chosen in the constructor is not
 * replaced through them.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleFlamerCollision extends CCQuadParticleSystem {
	/**
	 * Returns the default 30-particle system, typed as CCNode, for callers that only need a node
	 * to add to a scene.
	 */
	public static CCNode node() {
		return ParticleFlamerCollision.create();
	}

	public static ParticleFlamerCollision create() {
		ParticleFlamerCollision po = new ParticleFlamerCollision();
		return po;
	}
	
	/**
	 * Lets the caller choose the pool size; the emission rate set in the constructor scales with
	 * it, since it is derived from totalParticles.
	 */
	public static ParticleFlamerCollision node(int numberOfParticles) {
		ParticleFlamerCollision po = new ParticleFlamerCollision(numberOfParticles);
		return po;
	}	

	protected ParticleFlamerCollision() {
		this(30);
	}
	/**
	 * Configuration order matters only for the emission rate, which must be computed after life is
	 * assigned because it divides by it.
	 */
	protected ParticleFlamerCollision(int numberOfParticles) {
		super(numberOfParticles);
		
		// additive		
		this.setBlendAdditive(true);
	
		// Together with the duration of -1 set below, which cocos2d treats as emitting until
		// stopped, the system does not finish on its own.
		this.setAutoRemoveOnFinish(true); 
		// relative position type
		this.setPositionType(1);

		// duration
		
		this.duration = -1;

		// gravity mode
		this.setEmitterMode(0);
		// Positive y points up, so this 750 px/s² pull opposes the downward launch: it alone would
		// stop a 428 px/s particle after about 428/750 ≈ 0.57 s, close to the 0.5 s mean life.
		this.setGravity(CGPoint.ccp(0,750));

		// radial acceleration
		this.setRadialAccel(-1000);
		// A negative radial acceleration pulls each particle back toward the emitter, narrowing
		// the stream.
		this.setRadialAccelVar(0);


		// tangential acceleration
		this.setTangentialAccel(0);
		this.setTangentialAccelVar(-1000);

		// speed of particles
		this.setSpeed(428);
		this.setSpeedVar(0);

		
		// angle
		this.angle = 270;
		// Angles are measured in degrees from the +x axis, so 270 ± 50 launches particles downward
		// within 220°–320°.
		this.angleVar = 50;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width/2, winSize.height/2));
		this.posVar = CGPoint.zero();

		// life of particles
		this.life = 0.5f;
		// Lifetimes span 0.5 ± 0.197 s. With the 0.5 s mean, the emission rate computed below is
		// 30 / 0.5 = 60 particles per second, about one full pool per mean lifetime.
		this.lifeVar = 0.197f;

		// size, in pixels
		
		this.setStartSize(45.0f);
		this.setStartSizeVar(62);
		this.setEndSize(20);
		this.setEndSizeVar(30);

		
		// emits per second
		this.emissionRate = this.totalParticles / this.life;

		// color of particles
		this.startColor.r = 0.1f;
		this.startColor.g = 0.1f;
		this.startColor.b = 0.14f;
		this.startColor.a = 1.0f;
		this.startColorVar.r = 0.0f;
		this.startColorVar.g = 0.0f;
		this.startColorVar.b = 0.0f;
		this.startColorVar.a = 0.0f;
		this.endColor.r = 0.4f;
		this.endColor.g = 0.14f;
		this.endColor.b = 0.0f;
		this.endColor.a = 1.0f;
		this.endColorVar.r = 0.0f;
		this.endColorVar.g = 0.0f;
		this.endColorVar.b = 0.0f;
		this.endColorVar.a = 0.0f;

		// texture
		this.setTexture(Util.getTex("particle/fire.png"));
	}

	/**
	 * Always reports no blend function instead of the one set by setBlendAdditive.
	 */
	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}

	/**
	 * Assignments are discarded, so external code cannot change this effect's blending through
	 * this setter.
	 */
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
		// ignored
	}
}
