/*
 * Creates a continuous additive spark spray, 30 particles by default, that scatters in all
 * directions and is pushed upward by gravity, shifting from orange to yellow. Sizes, colours and
 * motion are all fixed in the constructor.
 */
package com.meldator.zombiemetro.particle;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleCollision extends CCQuadParticleSystem 
{
	// initializer
	public static CCNode node() 
	{
		return node_2();
	}

	public static ParticleCollision node_2() 
	{
		return new ParticleCollision();
	}

	public static ParticleCollision node(int p) 
	{
		return new ParticleCollision(p);
	}

	protected ParticleCollision() 
	{
		this(30);
	}

	protected ParticleCollision(int p) 
	{
		super(p);
		
		this.setBlendAdditive(true);
		this.setAutoRemoveOnFinish(true);
		
		this.setPositionType(1);

		// A duration of -1 means emission never ends by itself, so the system is only removed once
		// it has been stopped.
		this.duration = -1;


		this.setEmitterMode(0);


		// Gravity of 600 on y is strong for such short lives. A 0.2 second particle moving at 112
		// travels about 22 units, while gravity adds 0.5 × 600 × 0.2² = 12 units upward.
		this.setGravity( CGPoint.ccp(0,600) );

		this.setRadialAccel(0);
		this.setRadialAccelVar(30);

		this.setSpeed(112);
		this.setSpeedVar(70);

		this.angle = 22;
		// A variance of 360 around 22 degrees covers every launch direction.
		this.angleVar = 360;

		CGSize winSize = CCDirector.sharedDirector().winSize();
		this.setPosition(CGPoint.ccp(winSize.width/2,winSize.height/2));
		this.posVar = CGPoint.zero();

		this.life = .197f;
		// Lifetimes range from about 0.1 to 0.3 seconds, which makes the sparks very brief.
		this.lifeVar = 0.1f;

		this.setStartSize(12.0f);
		this.setStartSizeVar(0.0f);
		this.setEndSize(1.0f);
		this.setEndSizeVar(0);
		
		// 30 / 0.197 gives about 152 particles per second.
		emissionRate = totalParticles / life;

		this.startColor.r = 1f;
		this.startColor.g = 0.5f;
		this.startColor.b = 0;
		this.startColor.a = 1;
		
		this.startColorVar.r = 0;
		this.startColorVar.g = 0;
		this.startColorVar.b = 0;
		this.startColorVar.a = 0;
		
		this.endColor.r = 1;
		this.endColor.g = 1;
		this.endColor.b = 0;
		this.endColor.a = 1;
		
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
