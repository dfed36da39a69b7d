/*
 * Supplies a second character's tables for a Posture, following the same pattern of saveRPos,
 * savePosition and saveAngle calls keyed by integers. The keys and their mode-specific extras (16,
 * 17, 18, 20, 22) match those of the other posture classes, but with this character's own values.
 * getPosition is not overridden, so every stored point, key 4 included, is returned by the base
 * class unchanged.
 */
package com.meldator.zombiemetro.character;

import org.cocos2d.types.CGPoint;

public class PostureYoa extends Posture {

	/**
	 * Covers keys 1 to 9. Key 4 is saved last, and its point (34, 46) is much larger than the
	 * others in this set.
	 */
	@Override
	protected void initRPos() {
		saveRPos(1,		CGPoint.ccp(27, 12));
		
		saveRPos(8,		CGPoint.ccp( 6,  6));
		saveRPos(9,		CGPoint.ccp( 5,  6));

		saveRPos(2,		CGPoint.ccp( 5,  5));
		saveRPos(3,		CGPoint.ccp( 5,  6));
		saveRPos(5,		CGPoint.ccp(26, 28));
		saveRPos(6,		CGPoint.ccp(23,  7));
		saveRPos(7,		CGPoint.ccp(23, 10));
		saveRPos(4,		CGPoint.ccp(34, 46));
	}

	/**
	 * Only eight keys are placed in this set. Key 4 is absent, so it gets no position here.
	 */
	@Override
	protected void initNormalPos() {
		savePosition(1,		CGPoint.ccp(9, 26));
		
		savePosition(8,		CGPoint.ccp(33, 18));
		savePosition(9,		CGPoint.ccp(34, 46));

		savePosition(2,		CGPoint.ccp(56, 19));
		savePosition(3,		CGPoint.ccp(55, 46));
		savePosition(5,		CGPoint.ccp(10, 10));
		savePosition(6,		CGPoint.ccp(15, 22));
		savePosition(7,		CGPoint.ccp(15, 38));
	}

	@Override
	protected void initShotgunPos() {
		savePosition(6,		CGPoint.ccp(26, 25));
		savePosition(7,		CGPoint.ccp(22, 42));
		savePosition(4,		CGPoint.ccp( 7, 15));
		savePosition(5,		CGPoint.ccp(15, 13));
		savePosition(2,		CGPoint.ccp(80, 32));
		savePosition(3,		CGPoint.ccp( 4, 73));
		savePosition(8,	 	CGPoint.ccp(56, 12));
		savePosition(9,	 	CGPoint.ccp(35, 55));

		savePosition(1,		CGPoint.ccp(8, 25));
		
		// The same extra keys 16 and 17 as the shotgun set in the other posture class. Here key
		// 17's y is 58.5.
		savePosition(16,	CGPoint.ccp(34, 17));
		savePosition(17,	CGPoint.ccp(93, 58.5f));
	}

	@Override
	protected void initShotgunAngle() {
		saveAngle(7,	 70);
		saveAngle(4,	 30);
		saveAngle(5,	 30);
		saveAngle(2,	 35);
		saveAngle(3,	-20);
		saveAngle(8, 	 50);
		saveAngle(9, 	135);
	}

	@Override
	protected void initRiflePos() {
		savePosition(6,		CGPoint.ccp(26, 38));
		savePosition(7,		CGPoint.ccp(22, 50));
		savePosition(4,		CGPoint.ccp(0,  15));
		savePosition(5,		CGPoint.ccp(15, 13));
		savePosition(2,		CGPoint.ccp(80, 42));
		savePosition(3,		CGPoint.ccp( 7, 78));
		savePosition(8,	 	CGPoint.ccp(58, 18));
		savePosition(9,	 	CGPoint.ccp(30, 55));

		savePosition(1,		CGPoint.ccp(8, 38));

		// The extra key for this set is 18.
		savePosition(18,	CGPoint.ccp(23, 66));
	}
	
	@Override
	protected void initRifleAngle() {
		saveAngle(4,	 50);
		saveAngle(5,	 50);
		saveAngle(8, 	 60);
		saveAngle(9, 	120);
		saveAngle(2,	 30);
		saveAngle(3,	-17);
		saveAngle(7,	 70);
	}
	
	@Override
	protected void initSawPos() {
		
	}
	
	@Override
	protected void initSawAngle() {
		
	}
	
	@Override
	protected void initGunPos() {
		savePosition(1,		CGPoint.ccp(7, 27));
		
		savePosition(4,		CGPoint.ccp(13, 18));
		savePosition(5,		CGPoint.ccp(15, 16));
		savePosition(8,		CGPoint.ccp(40, 10));
		savePosition(9,		CGPoint.ccp(33, 62));
		savePosition(2,		CGPoint.ccp(83,  8));
		savePosition(3,		CGPoint.ccp(65, 60));
		savePosition(6, 	CGPoint.ccp(26, 25));
		savePosition(7, 	CGPoint.ccp(28, 48));
		
		// The extra key for this set is 20.
		savePosition(20,	CGPoint.ccp(94, 17));
	}
	
	/**
	 * Every key and value in this set is identical to the gun angles in the other posture class,
	 * and key 8 again gets no angle.
	 */
	@Override
	protected void initGunAngle() {
		saveAngle(5,    15);
		saveAngle(4,    15);
		saveAngle(9, 	 5);
		saveAngle(2, 	55);
		saveAngle(3,   -30);
		saveAngle(7,    45);
	}

	@Override
	protected void initFirePos() {
		savePosition(6,		CGPoint.ccp(26, 34));
		savePosition(7,		CGPoint.ccp(24, 46));
		// Key 4 is given a negative x here, (-24, 46).
		savePosition(4,		CGPoint.ccp(-24,46));
		savePosition(5,		CGPoint.ccp(15, 13));
		savePosition(2,		CGPoint.ccp(98, 27));
		savePosition(3,		CGPoint.ccp(15, 81));
		savePosition(8, 	CGPoint.ccp(58, 23));
		savePosition(9, 	CGPoint.ccp(28, 54));

		savePosition(1,		CGPoint.ccp(8, 28));

		// The extra key for this set is 22.
		savePosition(22,	CGPoint.ccp( 6, 42));
	}

	@Override
	protected void initFireAngle() {
		saveAngle(4,    50);
		saveAngle(5,    50);
		saveAngle(8, 	10);
		saveAngle(9, 	100);
		saveAngle(2,    50);
		saveAngle(3,   -25);
		saveAngle(7,	70);
	}
	
	@Override
	protected void initBombPos() {
		
	}
	
	@Override
	protected void initBombAngle() {
		
	}
	
}
