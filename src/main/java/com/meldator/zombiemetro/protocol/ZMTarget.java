/*
 * Something that can be hit: it reports its position, takes attack data with the attacker's kind,
 * reports death, and tests overlap with a model.
 */
package com.meldator.zombiemetro.protocol;

import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.model.ZMModel;
import com.meldator.zombiemetro.type.ZMAttackerType;

import org.cocos2d.types.CGPoint;

/**
 * @brief 공격 대상 인터페이스
 *
 */
public interface ZMTarget {
	public CGPoint getPosition();

	public void attacked(ZMDAttack attr, ZMAttackerType attackerType);

	public boolean isDead();

	public boolean intersect(ZMModel model);
	
	public void tpuAim();
}
