/*
 * Supplies this character's tables for a Posture. Each overridden init method records, per integer
 * key, a point through saveRPos or savePosition, or an angle through saveAngle. Keys 1 to 9 recur
 * in every position method, and each position method after the normal one adds one or two keys of
 * its own. getPosition reads the stored points back through the superclass, except for one
 * hard-coded case.
 */
package com.meldator.zombiemetro.character;

import org.cocos2d.types.CGPoint;

public class PostureDennis extends Posture {

	/**
	 * Covers the nine keys 1 to 9. Keys 6 and 7 are given the same point, (22, 8).
	 */
	@Override
	protected void initRPos() {
		saveRPos(1,		CGPoint.ccp(12, 10));
		
		saveRPos(4,		CGPoint.ccp(26, 21));
		saveRPos(5,		CGPoint.ccp(20, 24));
		saveRPos(8,		CGPoint.ccp( 7,  7));
		saveRPos(9,		CGPoint.ccp(12,  7));

		saveRPos(2,		CGPoint.ccp( 5, 12));
		saveRPos(3,		CGPoint.ccp(13,  6));
		saveRPos(6,		CGPoint.ccp(22,  8));
		saveRPos(7,		CGPoint.ccp(22,  8));
	}

	/**
	 * Only keys 1 to 9 are placed here, and this class has no matching angle method for this set.
	 */
	@Override
	protected void initNormalPos() {
		savePosition(1,		CGPoint.ccp(27, 25));
		
		savePosition(4,		CGPoint.ccp(13, 14));
		savePosition(5,		CGPoint.ccp(19, 11));
		savePosition(8,		CGPoint.ccp(37, 11));
		savePosition(9,		CGPoint.ccp(19, 43));

		savePosition(2,		CGPoint.ccp(60,  9));
		savePosition(3,		CGPoint.ccp(31, 52));
		savePosition(6,		CGPoint.ccp(15, 13));
		savePosition(7,		CGPoint.ccp(15, 38));
	}

	@Override
	protected void initShotgunPos() {
		savePosition(6,		CGPoint.ccp(26, 22));
		savePosition(7,		CGPoint.ccp(22, 42));
		savePosition(4,		CGPoint.ccp(15, 12));
		savePosition(5,		CGPoint.ccp(29, 13));
		savePosition(2,		CGPoint.ccp(71, 32));
		savePosition(3,		CGPoint.ccp( 0, 70));
		savePosition(8, 	CGPoint.ccp(57,  3));
		savePosition(9, 	CGPoint.ccp(22,  60));
		
		savePosition(1,		CGPoint.ccp(33, 25));
		
		// Besides keys 1 to 9, this set also saves keys 16 and 17. Key 17's y is fractional
		// (55.5), so a float point is kept rather than a whole-pixel one.
		savePosition(16,	CGPoint.ccp(34, 14));
		savePosition(17,	CGPoint.ccp(93, 55.5f));
	}

	/**
	 * Angle sets may hold negative values. In this class, no angle method ever saves an angle for
	 * key 1 or key 6.
	 */
	@Override
	protected void initShotgunAngle() {
		saveAngle(7,	 70);
		saveAngle(4,	 30);
		saveAngle(5,	 30);
		saveAngle(2,	 35);
		saveAngle(3,	-25);
		saveAngle(8, 	 60);
		saveAngle(9, 	140);
	}

	@Override
	protected void initRiflePos() {
		savePosition(6,		CGPoint.ccp(28, 26));
		savePosition(7,		CGPoint.ccp(22, 42));
		savePosition(4,		CGPoint.ccp(20,  5));
		savePosition(5,		CGPoint.ccp(29, 13));
		savePosition(2,		CGPoint.ccp(73, 30));
		savePosition(3,		CGPoint.ccp( 5, 64));
		savePosition(8, 	CGPoint.ccp(65,  3));
		savePosition(9, 	CGPoint.ccp(22, 47));
		
		savePosition(1,		CGPoint.ccp(26, 28));

		// The extra key for this set is 18.
		savePosition(18,	CGPoint.ccp(23, 43));
	}
	
	@Override
	protected void initRifleAngle() {
		saveAngle(4,	 50);
		saveAngle(5,	 50);
		saveAngle(8, 	 60);
		saveAngle(9, 	120);
		saveAngle(2,	 30);
		saveAngle(3,	-25);
		saveAngle(7,	 70);
	}
	
	@Override
	protected void initSawPos() {
		savePosition(6,		CGPoint.ccp(26, 22));
		savePosition(7,		CGPoint.ccp(22, 42));
		savePosition(4,		CGPoint.ccp(15, 12));
		savePosition(5,		CGPoint.ccp(29, 13));
		savePosition(2,		CGPoint.ccp(79, -2));
		savePosition(3,		CGPoint.ccp(22, 78));
		savePosition(8, 	CGPoint.ccp(42,  3));
		savePosition(9, 	CGPoint.ccp(23, 57));
		
		savePosition(1,		CGPoint.ccp(36, 22));
		
		// The extra key for this set is 19.
		savePosition(19,	CGPoint.ccp(55, 34));
	}
	
	@Override
	protected void initSawAngle() {
		saveAngle(7,    70);
		saveAngle(4,    30);
		saveAngle(5,    30);
		saveAngle(8,   -15);
		saveAngle(9,    85);
		saveAngle(2,    80);
		saveAngle(3,   -45);
	}
	
	@Override
	protected void initGunPos() {
		savePosition(1,		CGPoint.ccp(35, 29));
		
		savePosition(4,		CGPoint.ccp(15, 15));
		savePosition(5,		CGPoint.ccp(30, 16));
		savePosition(8,		CGPoint.ccp(34,  5));
		savePosition(9,		CGPoint.ccp(26, 52));
		savePosition(2,		CGPoint.ccp(71,  8));
		savePosition(3,		CGPoint.ccp(60, 56));
		savePosition(6, 	CGPoint.ccp(18, 22));
		savePosition(7, 	CGPoint.ccp(20, 45));
		
		// The extra key for this set is 20.
		savePosition(20,	CGPoint.ccp(88, 17));
	}
	
	/**
	 * Unlike the other angle sets in this class, this one gives no angle to key 8.
	 */
	@Override
	protected void initGunAngle() {
		saveAngle(5,    15);
		saveAngle(4,    15);
		saveAngle(9, 	 5);
		saveAngle(2,    55);
		saveAngle(3,   -30);
		saveAngle(7,    45);
	}
	
	@Override
	protected void initFirePos() {
		savePosition(6,		CGPoint.ccp(18, 22));
		savePosition(7,		CGPoint.ccp(20, 45));
		savePosition(4,		CGPoint.ccp(12, 17));
		savePosition(5,		CGPoint.ccp(29, 13));
		savePosition(2,		CGPoint.ccp(85, 15));
		savePosition(3,		CGPoint.ccp(15, 72));
		savePosition(8, 	CGPoint.ccp(55,  0));
		savePosition(9, 	CGPoint.ccp(20, 50));
		
		savePosition(1,		CGPoint.ccp(35, 20));

		// The extra key for this set is 22.
		savePosition(22,	CGPoint.ccp( 8, 29));
	}
	
	@Override
	protected void initFireAngle() {
		saveAngle(4,  45);
		saveAngle(5,  45);
		saveAngle(8,  15);
		saveAngle(9,  95);
		saveAngle(2,  45);
		saveAngle(3, -30);
		saveAngle(7,  60);
	}
	
	@Override
	protected void initBombPos() {
		savePosition(1,		CGPoint.ccp(17, 18));
		
		savePosition(4,		CGPoint.ccp(10,  8));
		savePosition(5,		CGPoint.ccp(16,  9));
		savePosition(8,		CGPoint.ccp(40, 25));
		savePosition(9,		CGPoint.ccp(-10, 33));
		savePosition(2,		CGPoint.ccp(70,  4));
		savePosition(3,		CGPoint.ccp(-35, 20));
		savePosition(6, 	CGPoint.ccp(25, 23));
		savePosition(7, 	CGPoint.ccp( 9, 32));
		
		// Negative coordinates are stored as given; keys 9, 3 and 23 all get negative x in this
		// set.
		savePosition(23,	CGPoint.ccp(-55, 40));
	}
	
	@Override
	protected void initBombAngle() {
		saveAngle(4,    90);
		saveAngle(5,    75);
		saveAngle(8,   -45);
		// Values are not clamped to any range here, so key 9 gets 210.
		saveAngle(9,   210);
		saveAngle(2,    30);
		saveAngle(3,   135);
		saveAngle(7,    60);
	}
	
	
	/**
	 * A hard-coded override for key 4 applies only while getType() is 14, 15 or 16. Any other type
	 * or key falls through to the values that the base class holds.
	 */
	@Override
	public CGPoint getPosition(int particleType) {
		// For example, with type 15 and key 4 this returns (20, 10) whatever was saved for key 4.
		// With type 17 and key 4, or with type 15 and key 5, the superclass answer is used.
		if (getType() >= 14 && getType() <= 16 && 
				particleType == 4) {
			return CGPoint.ccp(20, 10);
		}
		return super.getPosition(particleType);
	}
}
