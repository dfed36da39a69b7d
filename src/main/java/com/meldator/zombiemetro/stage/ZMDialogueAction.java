/*
 * A stage action that asks its listener for dialogue once, when it starts; each step does nothing.
 */
package com.meldator.zombiemetro.stage;

/**
 * ZMDialogueAction is Dialogue action class.
 * 
 */
public class ZMDialogueAction extends ZMStageAction {

	private final int scriptId;

	public ZMDialogueAction(float startTime, int scriptId) {
		// Start and end are the same time, so the action spans no stage time.
		super(startTime, startTime);
		this.scriptId = scriptId;
	}

	/**
	 * @see com.meldator.zombiemetro.stage.ZMStageAction#start(com.meldator.zombiemetro.stage.ZMStageActionListener)
	 */
	@Override
	protected void start(ZMStageActionListener target) {

		super.start(target);
		target.callback_dialogue();
	}

	@Override
	protected void step(float dt) {

	}
}
