/*
 * A stage action that only occupies its start-to-end span; each step does nothing.
 */
package com.meldator.zombiemetro.stage;

/**
 * ZMDelayAction is ZMDelayAction class.
 * 
 */
public class ZMDelayAction extends ZMStageAction {

	public ZMDelayAction(float startTime, float endTime) {
		super(startTime, endTime);
	}

	@Override
	protected void step(float dt) {
	}
}
