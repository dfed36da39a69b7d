/*
 * Creates an endless additive fire trail, 30 particles by default, whose particles leave straight
 * down and are then pulled back toward the emitter. Size, colour and motion are all fixed in the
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

public class ParticleBullet extends CCQuadParticleSystem 
{
	// initializer
	public static CCNode node() 
	{
		return node_2();
	}

	public static ParticleBullet node_2() 
	{
		return new ParticleBullet();
	}

	public static ParticleBullet node(int p) 
	{
		return new ParticleBullet(p);
	}

	protected ParticleBullet() 
	{
		this(30);
	}

	protected ParticleBullet(int p) 
	{
		super(p);
		
		this.setBlendAdditive(true);
		this.setAutoRemoveOnFinish(true);
		
		this.setPositionType(1);

		// A duration of -1 keeps emission going with no end, so the automatic removal set above
		// waits until the system is stopped.
		this.duration = -1;


		this.setEmitterMode(0);


		this.setGravity( CGPoint.ccp(0,0) );

		// A radial acceleration of -200 with a variance of 30 pulls each particle back toward the
		// emitter at 170 to 230, so the trail curls in.
		this.setRadialAccel(-200);
		this.setRadialAccelVar(30);

		this.setSpeed(191);
		this.setSpeedVar(0);

		// An angle of 270 with no variance sends every particle straight down along -y.
		this.angle = 270;
		this.angleVar = 0;

		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width/2,winSize.height/2));
		this.posVar = CGPoint.zero();

		this.life = 0.8f;
		this.lifeVar = 0.0f;

		this.setStartSize(22.0f);
		this.setStartSizeVar(2.0f);
		// Particles shrink from about 22 units to nothing over their 0.8 second life.
		this.setEndSize(0.0f);
		this.setEndSizeVar(0);
		
		// 30 / 0.8 gives 37.5 particles per second, which keeps the pool close to full.
		emissionRate = totalParticles / life;

		this.startColor.r = 0.39f;
		this.startColor.g = 0.18f;
		this.startColor.b = 0.1f;
		this.startColor.a = 0.52f;
		
		this.startColorVar.r = 0;
		this.startColorVar.g = 0;
		this.startColorVar.b = 0;
		this.startColorVar.a = 0;
		
		// The colour shifts from dark orange at 0.52 alpha to red at 0.05 alpha, so each particle
		// fades out as it ages.
		this.endColor.r = 0.7f;
		this.endColor.g = 0.09f;
		this.endColor.b = 0;
		this.endColor.a = 0.05f;
		
		this.endColorVar.r = 0;
		this.endColorVar.g = 0;
		this.endColorVar.b = 0;
		this.endColorVar.a = 0;

		setTexture( Util.getTex("particle/fire.png") );
	}

	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}

	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {

	}
}
