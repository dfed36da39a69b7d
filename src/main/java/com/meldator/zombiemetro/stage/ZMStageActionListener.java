package com.meldator.zombiemetro.stage;

import com.meldator.zombiemetro.field.ZMDFieldEventAction;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.type.ZMDirectionType;
import com.meldator.zombiemetro.type.ZMEnemyType;

/**
 * ZMStageActionListener handles actions of Stage.
 * 
 */
public interface ZMStageActionListener {

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * stage end action callback
	 */
	public void callback_stageClear();
	
	/**
	 * stage end action callback
	 */
	public void callback_stageOver();

	/**
	 * moving action start callback
	 */
	public void callback_departing();

	/**
	 * moving action end callback
	 */
	public void callback_arriving();

	/**
	 * dialogue action callback
	 */
	public void callback_dialogue();

	/**
	 * action callback does enemy respawn
	 * 
	 * @param indexOfCar
	 *            index of car
	 * @param kindOfDirection
	 *            the kind of direction
	 * @param kindOfEnemy
	 *            the kind of enemy
	 */
	public void callback_respawnEnemy(int indexOfCar, ZMDirectionType kindOfDirection, ZMEnemyType kindOfEnemy);

	/**
	 * Passes the layer used for resurrection.
	 */
	public void callback_resurrectionLayer(ZMModelWorldInterface zmLayer);

	/**
	 * Called for a station call action.
	 */
	public void callback_stationCall();

	/**
	 * Asks the listener to spawn a field enemy.
	 */
	public void callback_respawnFieldEnemy();

	/**
	 * Spawns an enemy described by the given field event action.
	 */
	public void callback_respawnFieldEventEnemy(ZMDFieldEventAction fieldEventAction);

}
