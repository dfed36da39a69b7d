/*
 * Builds an additive purple trail that fires every particle along angle 0, the +x direction, for
 * one second and then removes itself. There is no angle or position spread, so any scatter comes
 * only from the tangential acceleration variance and a gravity of 20 along x. setRadius can later
 * replace the start size and speed variance.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleBossSpiderShoot extends CCQuadParticleSystem {
	// initializer
	public static CCNode node() {
		return node_2();
	}

	public static ParticleBossSpiderShoot node_2() {
		return new ParticleBossSpiderShoot();
	}

	public static ParticleBossSpiderShoot node(int p) {
		return new ParticleBossSpiderShoot(p);
	}

	protected ParticleBossSpiderShoot() {
		this(30);
	}

	public void setRadius(float s)
	{
		setStartSize(s);
		setSpeedVar(2*s);
	}

	protected ParticleBossSpiderShoot(int p) {
		super(p);

		this.setAutoRemoveOnFinish(true);

		setBlendAdditive(true);
		
		// duration
		duration = 1.0f;

		// Gravity Mode
		this.setEmitterMode(0);

		// Gravity Mode: gravity
		this.setGravity(CGPoint.ccp(20, 0));

		// Gravity mode: radial
		this.setRadialAccel(0);
		this.setRadialAccelVar(0);

		// Gravity mode: tagential
		this.setTangentialAccel(0);
		// A variance of 180 gives each particle a tangential acceleration between -180 and 180, so
		// some paths bend one way and some the other.
		this.setTangentialAccelVar(180);

		// Gravity mode: speed of particles
		this.setSpeed(100);
		// Speeds range from 50 to 150, so the particles string out along the line instead of
		// moving as one clump.
		this.setSpeedVar(50);

		// angle
		angle = 0;
		// With zero angle variance and the zero position spread below, every particle starts on
		// the same line.
		angleVar = 0;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
		posVar = CGPoint.ccp(0, 0);

		// life of particles
		life = 0.8f;
		lifeVar = 0;

		// size, in pixels
		this.setStartSize(50.0f);
		this.setStartSizeVar(0.0f);
		
		this.setEndSize(40.0f);
		this.setEndSizeVar(0.0f);
		
		// 30 / 0.8 gives 37.5 particles per second, which keeps close to the full pool alive
		// during the one-second run.
		emissionRate = totalParticles / life;
		
		// color of particles
		startColor.r = 0.3f;
		startColor.g = 0f;
		startColor.b = 0.3f;
		startColor.a = 0.5f;
		startColorVar.r = 0.0f;
		startColorVar.g = 0.0f;
		startColorVar.b = 0.0f;
		startColorVar.a = 0.0f;
		// The colour goes from a dim purple at 0.5 alpha to a bluer purple at 0.3 alpha over each
		// particle's life.
		endColor.r = 0.4f;
		endColor.g = 0f;
		endColor.b = 0.8f;
		endColor.a = 0.3f;
		endColorVar.r = 0.0f;
		endColorVar.g = 0.0f;
		endColorVar.b = 0.0f;
		endColorVar.a = 0.0f;

		this.setTexture(Util.getTex("particle/fire.png"));
	}

	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}

	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
	}
}
