package com.meldator.zombiemetro.protocol;

import org.cocos2d.types.CGPoint;

/**
* 수리 가능한 오브젝트에 대한 인터페이스
*/
public interface ZMRepairable {
	/**
	 * Where a repairer must be to act on this object.
	 */
	public CGPoint getPosition();
	
	public boolean isRepairable();
	
	/**
	 * Notification that a repair was applied.
	 */
	public void repaired();
}
