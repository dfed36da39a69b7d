package com.meldator.zombiemetro.field;

import com.meldator.zombiemetro.type.ZMType;

/**
 * Marks whether a zone holds a boss.
 */
public enum ZMZoneBossExistType implements ZMType {
	NO,
	YES,	// 보스가 존재하는 맵
}
