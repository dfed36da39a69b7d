/*
 * Represents a wall as an invisible, WALL-typed area; its update does nothing.
 */
package com.meldator.zombiemetro.model;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.type.ZMModelType;

public class ZMWall extends ZMModel{

	public ZMWall( ZMArea area){
		super(ZMModelType.WALL, area);
		area.setVisibility(ZMArea.Visibility.INVISIBLE);
	}


	@Override
	public void update(float dt) {
		
	}
}
