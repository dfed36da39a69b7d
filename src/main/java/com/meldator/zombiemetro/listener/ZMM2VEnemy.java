/*
 * Extends ZMM2VUnit with two no-argument calls: callback_bossSpiderEff and callback_tpuAnim.
 */
package com.meldator.zombiemetro.listener;

public interface ZMM2VEnemy extends ZMM2VUnit
{
	public void callback_bossSpiderEff();
	public void callback_tpuAnim();
}
