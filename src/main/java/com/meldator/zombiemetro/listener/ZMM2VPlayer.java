package com.meldator.zombiemetro.listener;

/**
 * Player listener built on the unit callbacks, with active-skill, HP, experience and revive
 * notices.
 */
public interface ZMM2VPlayer extends ZMM2VUnit
{
	//911공격 종료
	public void callback_stopShot();
	
	//911 사용 종료
	public void callback_stopActive(int index);
	
	//액티브 사용 시작
	public void callback_startActive();
	
	//액티브 사용 이후, 종료까지
	public void callback_activeRateUpdate(float rate);
	
	//사용 이후, 쿨타임
	public void callback_activeCooltime(int index, float rate);
	
	//남은 에너지
	public void callback_hpUptate(float value);
	
	//부활
	public void callback_resurrection();
	
	/**
	 * Passes the player's current experience value.
	 */
	public void callback_updateExp(float exp);
	
	/**
	 * Passes the level just reached.
	 */
	public void callback_levelup(int level);
	
	public void callback_stop();

	public void callback_repairable();
}
