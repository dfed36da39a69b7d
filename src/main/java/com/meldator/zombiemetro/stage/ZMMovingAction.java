package com.meldator.zombiemetro.stage;

/**
 * ZMMovingAction is Train Moving class.
 * 
 */
public class ZMMovingAction extends ZMStageAction {

	/**
	 * Constructor.
	 * 
	 * @param startTime
	 *            Start Time
	 * @param endTime
	 *            End Time.
	 */
	public ZMMovingAction(float startTime, float endTime) {
		// The train moves between startTime and endTime.
		super(startTime, endTime);
	}

	/**
	 * @see com.meldator.zombiemetro.stage.ZMStageAction#start(com.meldator.zombiemetro.stage.ZMStageActionListener)
	 */
	@Override
	protected void start(ZMStageActionListener target) {

		super.start(target);

		// 부여받은 시간 동안 해당 열차를 움직인다.
		target.callback_departing();
	}

	/**
	 * @see com.meldator.zombiemetro.stage.ZMStageAction#end()
	 */
	@Override
	protected void end() {

		// Notifies arrival before super.end clears target, which would be null afterwards.
		target.callback_arriving();
		super.end();
	}

	@Override
	protected void step(float dt) {
	}
}
