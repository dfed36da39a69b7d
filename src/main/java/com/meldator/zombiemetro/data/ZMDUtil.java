/*
 * Computes damage from an attack against a defence: a random critical hit scales damage by 1.5,
 * then the resistance matching the attack type reduces it.
 */
package com.meldator.zombiemetro.data;

public final class ZMDUtil {
	public static float calcDamage(final ZMDAttack attack, final ZMDDefence defence) {
		return calcDamage(attack.getDamage(), attack.getCriticalRatio(), attack.getType(), defence);
	}
	
	public static float calcDamage(final float damage, final float criticalRatio, final ZMDAttack.TYPE type, final ZMDDefence defence) {
		float result = damage;
		
		// Math.random()*100 lies in [0,100), so criticalRatio is a percent chance; 100 or more
		// always crits.
		if (criticalRatio >= Math.random() * 100.0) {
			result *= 1.5f;
		}
		
		switch (type) {
		case CHILL:
			// Resistance is in thousandths: 250 cuts damage by 25%, and 1000 reduces it to zero.
			result = result * (1.0f - defence.getChillResistance() / 1000.0f);
			break;
		case FLAME:
			result = result * (1.0f - defence.getFlameResistance() / 1000.0f);
			break;
		case NORMAL:
		case BOMB:
		case BOSS:
		case GRENADE:
		case TPU:
		case SAW:
		case SHOOT:
		case SPLASH:
		case ROBOT:
		case LASER:
		case EXPLOSION:
		case RANGE:
			result = result * (1.0f - defence.getNormalResistance() / 1000.0f);
			break;
		default:
			throw new AssertionError("Not supported attack type");
		}
		
		return result;
	}
}
