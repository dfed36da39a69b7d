package com.meldator.zombiemetro.field;

import com.meldator.zombiemetro.type.ZMType;

/**
 * 이벤트 발생을 체크하는 여부
 */
public enum ZMObjectEventType implements ZMType {
	// 이벤트 발생 없음
	NO,
	// 이벤트 발생
	YES,
}
