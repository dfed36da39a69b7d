/*
 * Declares the view-side callbacks that take model objects and stage data. They cover removing a
 * model's view, item and achievement pickups, stage over and stage clear with a ResultDataForm,
 * metro stops and moves, and the creation of enemies, lasers, bullets, bombs and robots. They also
 * cover station calls and dialogue, the resurrection prompt, and the gold, magazine and bullet
 * counters.
 */
package com.meldator.zombiemetro.listener;

import com.meldator.zombiemetro.data.ZMDAchiev;
import com.meldator.zombiemetro.data.ZMItem;
import com.meldator.zombiemetro.layer.ResultDataForm;
import com.meldator.zombiemetro.model.ZMBomb;
import com.meldator.zombiemetro.model.ZMBullet;
import com.meldator.zombiemetro.model.ZMEnemy;
import com.meldator.zombiemetro.model.ZMEnemyBoss;
import com.meldator.zombiemetro.model.ZMLaser;
import com.meldator.zombiemetro.model.ZMModel;
import com.meldator.zombiemetro.model.ZMYoaRobot;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.stage.ZMStationData;

import org.cocos2d.types.CGPoint;

public interface ZMModel2ViewWorld
{
	//뷰에서 모델을 삭제한다.
	public void callback_destroyView(ZMModel model);
	/**
	 * This overload also carries an int type, which is not interpreted here.
	 */
	public void callback_destroyView(ZMModel model, int type);
	
	//아이템을 획득한다.
	public void callback_getItem(ZMItem item, CGPoint dropPos);
	
	//업적을 획득한다.
	public void callback_getAchiev(ZMDAchiev achiev);
	
	//업데이트 소울
	public void updateSoul(int soulAmount);
	
	// stage over
	public void callback_stageOver(ResultDataForm result);
	
	// stage clear
	public void callback_stageClear(ResultDataForm result);
	
	public void callback_stopMetro();
	
	//메트로의 위치를 갱신한다.
	public void callback_moveMetro(ZMStationData nextStationData);
	
	//몬스터를 생성한다.
	public void callback_makeEnemy(ZMEnemy enemy);
	
	//보스 몬스터가 사망했다.
	public void callback_deadBoss(ZMEnemyBoss enemyBoss);
	
	//스테이지 시작 UI를 연출한다.
	public void callback_letsBegin(int stageIndex);

	
	//철도원 대응
	public void callback_stationCall(ZMStationData stationData);
	public void callback_dialogue(ZMStationData stationData, boolean isStationCall);

	/**
	 * Passes on the model world that a resurrection popup, such as
	 * UseResurrectionSystemAlertLayer, needs for its callback_resurrection and callback_stageOver
	 * calls.
	 */
	public void callback_resurrectionLayer(ZMModelWorldInterface modelWorld);

	public void callback_makeLaser(ZMLaser laser);

	public void callback_makeBullet(ZMBullet bullet);

	public void callback_makeBomb(ZMBomb bomb);

	/**
	 * The counters are keyed by an int weapon, and gold has two separate update calls.
	 */
	public void updateBulletCount(int weapon, int count);
	public void updateMagazine(int weapon, int count);
	public void updateGold(int gold);
	public void updateUIGold(int currGold);

	public void callback_playerRepairable(int repairableDistance);
	public void callbackTutoRepair(int step);

	public void callback_unusedActiveSkill(int index);

	public void callback_makeYoaRobot(ZMYoaRobot yoa);
	
	/**
	 * Receives a total shake count and a flag for a smaller vibration.
	 */
	public void callback_shake(int totalShakeCount, boolean smallVibe);
}
