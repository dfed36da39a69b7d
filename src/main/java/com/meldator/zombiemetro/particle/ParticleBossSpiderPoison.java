/*
 * Produces a one-second additive purple cloud, 30 particles by default, that spreads and swells
 * around the emitter and then removes itself. Tangential acceleration swirls the slow particles
 * around the centre. setRadius can afterwards replace the start size and speed variance.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleBossSpiderPoison extends CCQuadParticleSystem {
	// initializer
	public static CCNode node() {
		return node_2();
	}

	public static ParticleBossSpiderPoison node_2() {
		return new ParticleBossSpiderPoison();
	}

	public static ParticleBossSpiderPoison node(int p) {
		return new ParticleBossSpiderPoison(p);
	}

	protected ParticleBossSpiderPoison() {
		this(30);
	}

	public void setRadius(float s)
	{
		setStartSize(s);
		setSpeedVar(2*s);
	}

	protected ParticleBossSpiderPoison(int p) {
		super(p);

		this.setAutoRemoveOnFinish(true);

		this.setPositionType(1);
		// Additive blending makes overlapping particles brighten one another, so the centre of the
		// cloud glows.
		setBlendAdditive(true);
		
		// duration
		duration = 1.0f;

		// Gravity Mode
		this.setEmitterMode(0);

		// Gravity Mode: gravity
		this.setGravity(CGPoint.ccp(0, 0));

		// Gravity mode: radial
		this.setRadialAccel(0);
		this.setRadialAccelVar(0);

		// Gravity mode: tagential
		this.setTangentialAccel(310);
		this.setTangentialAccelVar(0);

		// Gravity mode: speed of particles
		this.setSpeed(10);
		// Speeds of 0 to 20 give only a slow drift, so the cloud stays close to where it spawned.
		this.setSpeedVar(10);

		// angle
		angle = 360;
		angleVar = 360;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
		// Each particle spawns within 30 units of the emitter on both axes, which gives the cloud
		// its initial width.
		posVar = CGPoint.ccp(30, 30);

		// life of particles
		life = 0.5f;
		lifeVar = 0;

		// size, in pixels
		this.setStartSize(30.0f);
		this.setStartSizeVar(50.0f);
		
		this.setEndSize(70.0f);
		// With start sizes centred on 30 and end sizes centred on 70, particles grow on average as
		// they age, so the cloud swells.
		this.setEndSizeVar(50.0f);

		// spin of particles
		this.setStartSpin(0);
		this.setStartSpinVar(0);
		this.setEndSpin(0);
		this.setEndSpinVar(0);
		
		// 30 / 0.5 gives 60 particles per second. Over the one-second duration that is about 60
		// spawns, of which at most 30 are alive at once.
		emissionRate = totalParticles / life;

		// color of particles
		startColor.r = 0.5f;
		startColor.g = 0f;
		startColor.b = 0.8f;
		startColor.a = 0.5f;
		startColorVar.r = 0.0f;
		startColorVar.g = 0.0f;
		startColorVar.b = 0.0f;
		startColorVar.a = 0.0f;
		endColor.r = 0.3f;
		endColor.g = 0f;
		endColor.b = 0.5f;
		endColor.a = 0.5f;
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
