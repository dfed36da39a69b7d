/*
 * Describes a projectile source: its position, facing angle, attacker kind, the bullet data it
 * fires, and whether a laser is on.
 */
package com.meldator.zombiemetro.protocol;

import com.meldator.zombiemetro.data.ZMDBullet;
import com.meldator.zombiemetro.type.ZMAttackerType;

import org.cocos2d.types.CGPoint;

/**
 * @brief 탄환을 발사하는 객체
 */
public interface ZMShooter {
	public CGPoint getPosition();
	
	public float getAngle();

	public ZMAttackerType getAttackerType();

	public ZMDBullet getBulletData();
	
	public boolean isOnLaser();
}
