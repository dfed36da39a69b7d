/*
 * Tracks a timed effect: a fixed ratio and duration, with elapsed time starting at zero and
 * growing by each addElapsedTime call, uncapped.
 */
package com.meldator.zombiemetro.data;

public class ZMDUnitEffect {
	private final float ratio;
	private final float duration;
	private float elapsedTime;
	
	public ZMDUnitEffect(float ratio, float duration) {
		this.ratio = ratio;
		this.duration = duration;
	}
	
	public float getRatio() {
		return ratio;
	}
	
	public float getDuration() {
		return duration;
	}

	public float getElapsedTime() {
		return elapsedTime;
	}
	
	public void addElapsedTime(float dt) {
		this.elapsedTime += dt;
	}
}
