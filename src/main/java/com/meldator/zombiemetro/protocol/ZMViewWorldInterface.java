/*
 * View-side counterpart of the model world interface, extending ZMWorldInterface so it also gets
 * per-frame onFrame calls. It accepts view objects such as bullets and bombs, and it receives
 * callback_ notifications for HP, experience, level-up, skill state and cooldowns, with HP,
 * experience and rates passed as floats.
 */
package com.meldator.zombiemetro.protocol;

import com.meldator.zombiemetro.model.ZMBomb;
import com.meldator.zombiemetro.view.ZMVBomb;
import com.meldator.zombiemetro.view.ZMVBullet;
import com.meldator.zombiemetro.view.ZMVItemBox;
import com.meldator.zombiemetro.view.ZMVNpc;

import org.cocos2d.types.CGPoint;

public interface ZMViewWorldInterface extends ZMWorldInterface {
	public void addBullet(ZMVBullet bullet);
	
	public void callback_updateHp(float percent);

	public void callback_updateExp(float percent);

	public void callback_levelup();
	
	public void callback_playerStopped();
	
	public void callback_playerRepairable();
	
	public void callback_setActiveRate(float activeRate);
	
	/**
	 * skillIndex ties cooldown progress to the same skill slot that callback_updateActiveSkill
	 * switches on or off.
	 */
	public void callback_activeCooltime(int skillIndex, float cooltimeRate);

	public void callback_updateActiveSkill(int skillIndex, boolean isActive);
	
	public void resume();

	public void pause();

	/**
	 * Takes the model ZMBomb, as the same-named method on ZMModelWorldInterface does, while
	 * addBomb takes the view ZMVBomb.
	 */
	public void callback_skillBomb(ZMBomb bomb);

	public void addBomb(ZMVBomb bomb);
	
	public void callbackMakeItemButton(ZMVItemBox zmvItemBox, CGPoint point);

	public void callbackMakeNpcButton(ZMVNpc zmvNpc, CGPoint point);
	
	public void callbackResurrectionLayer();
	
	public void shake(int type, boolean isBoss);
}
