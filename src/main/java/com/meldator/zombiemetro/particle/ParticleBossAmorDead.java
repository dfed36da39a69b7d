/*
 * Sets up a red flame emitter that runs with no end and swirls its particles around the centre
 * through tangential acceleration. Factories create it with 30 particles by default or with a
 * given count. setRadius can later replace the start size and speed variance set by the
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

public class ParticleBossAmorDead extends CCQuadParticleSystem {
	// initializer
	public static CCNode node() {
		return node_2();
	}

	public static ParticleBossAmorDead node_2() {
		return new ParticleBossAmorDead();
	}

	public static ParticleBossAmorDead node(int p) {
		return new ParticleBossAmorDead(p);
	}

	protected ParticleBossAmorDead() {
		this(30);
	}

	public void setRadius(float s)
	{
		// The radius is used directly here, so setRadius(15) gives a start size of 15 and a speed
		// variance of 30, overriding the 30 and 150 set in the constructor.
		setStartSize(s);
		setSpeedVar(2*s);
	}

	protected ParticleBossAmorDead(int p) {
		super(p);

		// The duration of -1 below means the emitter never runs out by itself, so this removal
		// takes effect only once the system is stopped.
		this.setAutoRemoveOnFinish(true);

		setBlendAdditive(true);
		setBlendAdditive(false);
		
		// duration
		duration = -1;

		// Gravity Mode
		this.setEmitterMode(0);

		// Gravity Mode: gravity
		this.setGravity(CGPoint.ccp(0, 0));

		// Gravity mode: radial
		this.setRadialAccel(0);
		this.setRadialAccelVar(0);

		// Gravity mode: tagential
		this.setTangentialAccel(310);
		// A constant tangential acceleration of 310 bends every particle path sideways around the
		// emitter, which gives the swirl.
		this.setTangentialAccelVar(0);

		// Gravity mode: speed of particles
		this.setSpeed(250);
		this.setSpeedVar(150);

		// angle
		angle = 360;
		// An angle of 360 with a variance of 360 covers the full circle of launch directions.
		angleVar = 360;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
		// Spawn points spread up to 20 units left and right of the emitter, with no vertical
		// spread.
		posVar = CGPoint.ccp(20, 0);

		// life of particles
		life = 0;
		lifeVar = 0.3f;

		// size, in pixels
		this.setStartSize(30.0f);
		this.setStartSizeVar(20.0f);
		
		this.setEndSize(10.0f);
		this.setEndSizeVar(5.0f);
		
		emissionRate = totalParticles / life;

		// color of particles
		startColor.r = 1.0f;
		startColor.g = 0.0f;
		startColor.b = 0.0f;
		startColor.a = 1;
		// Red may vary by up to 1 either side of full while green and blue stay at zero, so every
		// particle is a shade of red.
		startColorVar.r = 1.0f;
		startColorVar.g = 0.0f;
		startColorVar.b = 0.0f;
		startColorVar.a = 0.0f;
		endColor.r = 1.0f;
		endColor.g = 0.0f;
		endColor.b = 0.0f;
		endColor.a = 1.0f;
		endColorVar.r = 1.0f;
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
