/*
 * Makes an enemy that blows up on its first attack. It skips the base hit delay and listener
 * callback and damages the target at once, then damages every other window within attack range. It
 * then marks itself for removal, dies and reserves its own destruction, so it attacks only once.
 */
package com.meldator.zombiemetro.model;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMDEnemy;
import com.meldator.zombiemetro.protocol.ZMBoomer;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.protocol.ZMTarget;
import com.meldator.zombiemetro.type.ZMAttackerType;

public class ZMEnemyBoomer extends ZMEnemy implements ZMBoomer {

	public ZMEnemyBoomer(ZMArea area, ZMDEnemy data, ZMModelWorldInterface modelWorld) {
		super(area, data, modelWorld);
	}

	@Override
	protected void attack(ZMTarget target) {
		// The isDead check stops a dead boomer from exploding again in the frames before it is
		// destroyed.
		if (this.isAttackable() && !this.isDead()) {
			this.setAttackable(false);
			if (target.isDead()) {
				this.setTarget(null);
			} else {
				target.attacked(this.getEnemyData().getAttackData(), this.getShooterType());
				// 범위 안의 다른 창문에도 폭발 피해를 줌
				for (ZMWindow window : this.getModelWorld().getWindowList()) {
					// isRangeOfAttack is true whenever this enemy is targeting a barricade, so in
					// that case every other window is hit.
					if ((window != target) && this.isRangeOfAttack(window)) {
						window.attacked(this.getEnemyData().getAttackData(), this.getShooterType());
					}
				}
				this.setRemoveDeserved();
				this.die();
				this.remove();
			}
		}
	}

	@Override
	public ZMAttackerType getAttackerType() {
		return ZMAttackerType.ENEMY.setSubType(this.getEnemyData().getType().ordinal());
	}

}
