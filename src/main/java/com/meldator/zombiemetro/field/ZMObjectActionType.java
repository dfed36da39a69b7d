package com.meldator.zombiemetro.field;

import com.meldator.zombiemetro.type.ZMType;

/**
 * Names how the player can interact with a field object.
 */
public enum ZMObjectActionType implements ZMType {
	// 없음
	NONE ,
	// 이동가능
	MOVABLE  ,
	// 수리
	REPAIR,
	// 벽
	WALL,
	// 대화
	NPC,
	// 아이템
	ITEM,
	// 장벽설치
	DEFENCE,
	
	// 애니메이션만 해야하는 경우
	ANIMATION_ONLY,
	/**
	 * The two flying kinds pair with the FLY and CROW objects in ZMObjectType.
	 */
	ANIMATION_FLY,
	ANIMATION_CROW,
}
