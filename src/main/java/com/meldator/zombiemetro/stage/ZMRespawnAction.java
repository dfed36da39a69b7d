/*
 * A stage action that spreads cnt spawns of one enemy type, at one car and from one direction,
 * evenly over its time span. From step it calls the listener's respawn callback; step needs start
 * to have set target.
 */
package com.meldator.zombiemetro.stage;

import com.meldator.zombiemetro.type.ZMDirectionType;
import com.meldator.zombiemetro.type.ZMEnemyType;

/**
 * ZMRespawnAction is Respawn class.
 * 
 */
public class ZMRespawnAction extends ZMStageAction {

	public ZMRespawnAction(float startTime, float endTime, int carIdx, ZMDirectionType direction,
			ZMEnemyType enemyType, int cnt) {
		super(startTime, endTime);

		this.carIdx = carIdx;
		this.direction = direction;
		this.enemy = enemyType;
		duration = endTime - startTime;
		// interval = duration / cnt, e.g. start 0, end 10 and cnt 5 give 2 seconds.
		interval = duration / cnt;
		// Because the count starts at interval, the first step spawns at once. Each spawn resets
		// the count to 0, so the next spawn waits a full interval of step time.
		elapsedTime = interval;
	}

	public ZMEnemyType getEnemyType() {
		return enemy;
	}

	@Override
	protected void step(float dt) {

		// spawn one enemy each time the interval has elapsed
		elapsedTime += dt;
		if (elapsedTime >= interval) {
			elapsedTime = 0;
			target.callback_respawnEnemy(carIdx, direction, enemy);
		}
	}

	private final int carIdx;
	private final ZMDirectionType direction;
	private final ZMEnemyType enemy;

	private float elapsedTime = 0;

	private final float duration;
	private final float interval;
}
