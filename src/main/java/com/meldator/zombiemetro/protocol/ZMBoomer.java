/*
 * Exposes only a position and an attacker type, the two values an explosion source supplies.
 */
package com.meldator.zombiemetro.protocol;

import com.meldator.zombiemetro.type.ZMAttackerType;

import org.cocos2d.types.CGPoint;

/**
* 폭발을 일으키는 객체
*/
public interface ZMBoomer {
	public CGPoint getPosition();
	
	public ZMAttackerType getAttackerType();
}
