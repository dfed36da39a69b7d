/*
 * Fires callback_stationCall once; start equals end, so the loader also ends it in that same
 * frame.
 */
package com.meldator.zombiemetro.stage;

public class ZMStationCallAction extends ZMStageAction {
	
	public ZMStationCallAction(float startTime) {
		super(startTime, startTime);
	}
	
	@Override
	protected void start(ZMStageActionListener target) {
		super.start(target);
		target.callback_stationCall();
	}

	@Override
	protected void step(float dt) { }

}
