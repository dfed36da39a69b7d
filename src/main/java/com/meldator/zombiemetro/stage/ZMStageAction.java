package com.meldator.zombiemetro.stage;

import com.meldator.zombiemetro.protocol.ZMSerializable;

/**
 * ZMStageAction
 * 
 */
public abstract class ZMStageAction extends ZMSerializable {

	// ===========================================================
	// Constants
	// ===========================================================

	protected enum TYPE {
		/**
		 * The kinds of stage actions.
		 */
		PHASE, 
		RESPAWN, 
		MOVING, 
		DIALOGUE, 
		STATION_CALL, 
		DELAY
	}

	// ===========================================================
	// Constructor
	// ===========================================================

	/**
	 * Constructor.
	 * 
	 * @param startTime limiting start time
	 * @param endTime limiting end time
	 */
	public ZMStageAction(float startTime, float endTime) {

		// Both times count from the start of the stage.
		this.startTime = startTime;
		this.endTime = endTime;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	/**
	 * class 생성시에 설정된 값을 반환한다.
	 * 
	 * @return 스테이지가 시작된 후 액션의 시작 유효시간
	 */
	public final float getStartTime() {

		return startTime;
	}

	/**
	 * class 생성시에 설정된 값을 반환한다.
	 * 
	 * @return 스테이지가 시작된 후 액션의 종료 유효시간
	 */
	public final float getEndTime() {

		return endTime;
	}

	/**
	 * An action is running exactly while it holds a listener, between start and end.
	 */
	protected boolean isStarted() {

		return target != null;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	protected void start(ZMStageActionListener target) {

		// Subclasses must call this before using target.
		this.target = target;
	}

	protected void end() {

		// Clearing target marks the action as no longer started.
		target = null;
	}

	/**
	 * Called with the elapsed seconds of each frame while the action runs.
	 */
	protected abstract void step(float dt);

	// ===========================================================
	// Fields
	// ===========================================================
	protected ZMStageActionListener target;

	private final float startTime;
	private final float endTime;

	// ===========================================================
	// Constant of fields
	// ===========================================================
	private static final long serialVersionUID = 1L;

	
}
