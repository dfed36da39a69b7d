/*
 * Flashes a large additive sprite for 0.2 seconds, using a pool of just 2 particles by default,
 * and then removes itself. The particles start motionless and shrink from 400 to 20 units while
 * their colour goes from white to black. setRadius can afterwards replace the start size and speed
 * variance.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleDennisBoompowerup extends CCQuadParticleSystem {
	// initializer
	public static CCNode node() {
		return node_2();
	}

	public static ParticleDennisBoompowerup node_2() {
		return new ParticleDennisBoompowerup();
	}

	public static ParticleDennisBoompowerup node(int p) {
		return new ParticleDennisBoompowerup(p);
	}

	protected ParticleDennisBoompowerup() {
		// The default pool is only two particles, enough for a single short flash.
		this(2);
	}

	public void setRadius(float s)
	{
		setStartSize(s);
		setSpeedVar(2*s);
	}

	protected ParticleDennisBoompowerup(int p) {
		super(p);

		this.setBlendAdditive(true);
		this.setAutoRemoveOnFinish(true);

		this.setPositionType(1);

		duration = 0.2f;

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
		this.setSpeed(0);
		this.setSpeedVar(0);

		// angle
		angle = 0;
		angleVar = 0;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
		posVar = CGPoint.ccp(0, 0);

		// life of particles
		life = 0.2f;
		lifeVar = 0;

		// size, in pixels
		this.setStartSize(400.0f);
		this.setStartSizeVar(0.0f);
		
		// Each particle shrinks from 400 to 20 units during its 0.2 second life.
		this.setEndSize(20.0f);
		this.setEndSizeVar(0.0f);
		
		// 2 / 0.2 gives 10 particles per second, so the 0.2 second duration emits about two.
		emissionRate = totalParticles / life;
		
		// color of particles
		startColor.r = 1;
		startColor.g =	1;
		startColor.b =	1;
		startColor.a =	1;
		startColorVar.r =	0;
		startColorVar.g =	0;
		startColorVar.b =	0;
		startColorVar.a =	1;
		// The end colour is black, and under additive blending a black particle adds nothing, so
		// the flash fades out as it shrinks.
		endColor.r =	0.0f;
		endColor.g =	0.0f;
		endColor.b =	0.0f;
		endColor.a =	1;
		endColorVar.r =	0.0f;
		endColorVar.g =	0.0f;
		endColorVar.b =	0.0f;
		endColorVar.a	=	0.0f;

		this.setTexture(Util.getTex("particle/dannis_boom_powerup.png"));
	}

	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}

	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
	}
}
