/*
 * Adds nothing to ZMM2VUnit, so tower listeners get only the shared unit callbacks.
 */
package com.meldator.zombiemetro.listener;

public interface ZMM2VTower extends ZMM2VUnit
{
}
