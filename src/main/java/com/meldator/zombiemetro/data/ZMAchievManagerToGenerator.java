package com.meldator.zombiemetro.data;

import android.content.res.AssetManager;
import android.util.Log;

import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;

/**
 * 업적 관리자(싱글톤)
 *
 */
public final class ZMAchievManagerToGenerator extends ZMSerializable {
	private static final long serialVersionUID = 1L;
	
	private final String TAG_LOG = "ZMAchievManager";
	private transient ZMModelWorldInterface listener;
	private ArrayList<ZMDAchiev> achievList;	// 업적 리스트
	
	private static volatile ZMAchievManagerToGenerator instance;
	
	/**
	 * constructor
	 */
	public ZMAchievManagerToGenerator()
	{
		achievList = new ArrayList<ZMDAchiev>();
	}
	
	public static final ZMAchievManagerToGenerator getInstance()
	{
		// Loading happens lazily on first access, and again after purge() clears the instance. If
		// load() fails, instance stays null and this returns null.
		if (instance == null)
			load();
		
		return instance;
	} 
	
	/**
	 * Drops the cached instance so the next getInstance() reads the asset file again.
	 */
	public static void purge()
	{
		if (instance != null)
			instance = null;
	}
	
	/**
	 * data 읽기
	 */
	public static void load() 
	{
		// Locks on the class so two threads loading at once do not each deserialize and overwrite
		// instance.
		synchronized (ZMAchievManagerToGenerator.class) {
			try {
				AssetManager am = CCDirector.sharedDirector().getActivity().getAssets();
				InputStream in = am.open("data/achiev.zmd");
				ObjectInputStream ois = new ObjectInputStream(in);

				// The whole manager, including achievList, comes from the serialized asset; the
				// constructor is not run, and listener, being transient, starts as null.
				instance = (ZMAchievManagerToGenerator) ois.readObject();

				// Logs each entry's number beside its list index so a mismatch between them is
				// visible. successAchiev relies on index num - 1 holding achievement num.
				for (int i=0; i<instance.achievList.size(); i++) {
					ZMDAchiev d = instance.achievList.get(i);
					Log.d(instance.TAG_LOG, "Achiev num:" + d.getNum() + " List num:"+ i + " name:" + d.getTitle(0));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * data 저장
	 */
	public void save()
	{
		try {
			// Writes the whole object through Java serialization into app private storage, not
			// back into the assets.
			File file = new File(CCDirector.sharedDirector().getActivity().getApplicationContext().getFilesDir(), "data/achiev.zmd");
			file.getParentFile().mkdirs();
			FileOutputStream fout = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fout);

			oos.writeObject(this);
			oos.close();
			fout.close();

		} catch (Exception e) {
			e.printStackTrace();
		}	
	}	
	
	/**
	 * 리스너 설정
	 * @param listener
	 */
	public void setListener(ZMModelWorldInterface listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 리스너 해제
	 */
	public void removeListener() 
	{
		this.listener = null;
	}
	
	/**
	 * 업적 추가
	 */
	public void addAchiev(ZMDAchiev achiev)
	{
		achievList.add(achiev);
	}

	/**
	 * 톱 1000part 처치
	 */
	public void killWithSaw()
	{
		// The counter is stored in user data and keeps growing, so every kill at or past 1000
		// calls successAchiev again; clearAchiev's return value limits the reward to the first
		// time.
		int killCount = ZMUserDataManager.getInstance().addSawKillCount(1);
		
		if (killCount >= 1000)
		{
			successAchiev(64);
		}
	}
	
	/**
	 * 폭탄 1000part 처치
	 */
	public void killWithBomb()
	{
		int killCount = ZMUserDataManager.getInstance().addBombKillCount(1);
		
		if (killCount >= 1000)
		{
			successAchiev(65);
		}
	}
	
	/**
	 * 기총 타워 1000part 처치
	 */
	public void killWithTower()
	{
		int killCount = ZMUserDataManager.getInstance().addTowerKillCount(1);
		
		if (killCount >= 1000)
		{
			successAchiev(66);
		}
	}
	
	/**
	 * 수리 로봇 1000part 처치
	 */
	public void killWithRobot()
	{
		int killCount = ZMUserDataManager.getInstance().addRobotKillCount(1);
		
		if (killCount >= 1000)
		{
			successAchiev(67);
		}
	}
	
	/**
	 * 적이 죽었을 경우 처리
	 */
	public void killEnemy(ZMEnemyType type)
	{
		// Counts by base type, so variants of one enemy share a single counter.
		ZMEnemyType bType = type.getBaseType();
		int killCount = ZMUserDataManager.getInstance().addEnemyKillCount(bType, 1);	// 죽인 적 카운트 추가

		_checkKillCount(bType, killCount);
	}

	// 적 죽인 횟수 조사 
	private void _checkKillCount(ZMEnemyType base, int killCount) {
		
		// Only the highest tier reached is attempted per kill. Lower tiers are reached earlier
		// while the count passes their thresholds, for example at kills 1, 100 and 500.
		switch (base) {
		case ZOMBIE1: {
			if (killCount >= 1000) { // 좀비을 1000마리 죽였을 경우
				successAchiev(26);
			} else if (killCount >= 500) { // 좀비을 500마리 죽였을 경우
				successAchiev(15);
			} else if (killCount >= 100) { // 좀비을 100마리 죽였을 경우
				successAchiev(4);
			} else if (killCount >= 1) { // 좀비을 1마리 죽였을 경우
				successAchiev(1);
			}	
		} break;
		
		case ARMOUR_ZOMBIE1: {
			if (killCount >= 1000) { // 아머 좀비을 1000마리 죽였을 경우
				successAchiev(28);
			} else if (killCount >= 500) { // 아머 좀비을 500마리 죽였을 경우
				successAchiev(17);
			} else if (killCount >= 100) { // 아머 좀비을 100마리 죽였을 경우
				successAchiev(6);
			}	
		} break;	

		case GHOUL1: {
			if (killCount >= 1000) { // 구울을 1000마리 죽였을 경우
				successAchiev(27);
			} else if (killCount >= 500) { // 구울을 500마리 죽였을 경우
				successAchiev(16);
			} else if (killCount >= 100) { // 구울을 100마리 죽였을 경우
				successAchiev(5);
			}	
		} break;
		
		case SPIDER1: {
			if (killCount >= 1000) {  // 스파이더을 1000마리 죽였을 경우
				successAchiev(29);
			} else if (killCount >= 500) { //스파이더을 500마리 죽였을 경우
				successAchiev(18);
			} else if (killCount >= 100) { // 스파이더을 100마리 죽였을 경우
				successAchiev(7);
			}	
		} break;

		case BUTCHER_ZOMBIE1: {
			if (killCount >= 1000) { // 푸주한을 1000마리 죽였을 경우
				successAchiev(30);
			} else if (killCount >= 500) {  // 푸주한을 500마리 죽였을 경우
				successAchiev(19);
			} else if (killCount >= 100) { // 푸주한을 100마리 죽였을 경우
				successAchiev(8);
			}	
		} break;
		
		case BOOMER1: {
			if (killCount >= 1000) { // 부머을 1000마리 죽였을 경우
				successAchiev(31);
			} else if (killCount >= 500) { // 부머을 500마리 죽였을 경우
				successAchiev(20);
				
			} else if (killCount >= 100) { // 부머을 100마리 죽였을 경우
				successAchiev(9);
			}	
		} break;

		case VOMITER1: {
			if (killCount >= 1000) { // 관을 1000마리 죽였을 경우
				successAchiev(32);
			} else if (killCount >= 500) {  // 관을 500마리 죽였을 경우
				successAchiev(21);
			} else if (killCount >= 100) { // 관을 100마리 죽였을 경우
				successAchiev(10);
			}	
		} break;

		case SIREN1: {
			if (killCount >= 1000) {   // 사이렌 좀비을 1000마리 죽였을 경우
				successAchiev(34);
			} else if (killCount >= 500) { // 사이렌 좀비을 500마리 죽였을 경우
				successAchiev(23);
			} else if (killCount >= 100) { // 사이렌 좀비을 100마리 죽였을 경우
				successAchiev(12);
			}	
		} break;
		
		case BITER1: {
			if (killCount >= 1000) {   // 물어 죽이는 좀비을 1000마리 죽였을 경우
				successAchiev(33);
				
			} else if (killCount >= 500) { // 물어 죽이는 좀비을 500마리 죽였을 경우
				successAchiev(22);
				
			} else if (killCount >= 100) { // 물어 죽이는 좀비을 100마리 죽였을 경우
				successAchiev(11);
				
			}	
		} break;

		case CREEPER1: {
			if (killCount >= 1000) {   // 짐승을  1000마리 죽였을 경우
				successAchiev(35);
			} else if (killCount >= 500) { // 짐승을 500마리 죽였을 경우
				successAchiev(24);
			} else if (killCount >= 100) { // 짐승을 100마리 죽였을 경우
				successAchiev(13);
			}	
		} break;
		
		case EXCREEPER1: {
			if (killCount >= 1000) { // 특수 짐승을 1000마리 죽였을 경우
				successAchiev(36);
			} else if (killCount >= 500) { // 특수 짐승을 500마리 죽였을 경우
				successAchiev(25);
			} else if (killCount >= 100) { // 특수 짐승을 100마리 죽였을 경우
				successAchiev(14);
			}	
		} break;
		}
	}
	
	/**
	 * 업적 리스트 반환
	 * @return
	 */
	public ArrayList<ZMDAchiev> getAchievList() 
	{
		return achievList;
	}

	/**
	 * 스테이지 클리어
	 */
	public void setClearStage(int chapter, int stage) 
	{
		// Stage 7 is treated as the chapter boss stage.
		if (stage == 1) {	// 0-1 스테이지일 경우
			if (chapter == 1)
				successAchiev(2);
		} else if (stage == 7) {	// 보스 클리어
			switch (chapter) {
			case 1: // 1-b 클리어
				successAchiev(3);
				successAchiev(37);
				break;
			case 2: // 2-b 클리어
				successAchiev(38);
				break;

			case 3: // 3-b 클리어
				successAchiev(39);
				break;

			case 4: // 4-b 클리어
				successAchiev(40);
				break;

			case 5: // 5-b 클리어
				successAchiev(41);
				break;

			case 6: // 6-b 클리어
				successAchiev(42);
				break;

			case 7: // 7-b 클리어
				successAchiev(43);
				successAchiev(46);
				break;
			}

		}
	}

	/**
	 * 캐릭터 클리어
	 */
	public void characterClear(int characterNum) {
		if (characterNum == 0) {	// 100-b 클리어  ( 마이클 )
			successAchiev(44);
			
		} else if (characterNum == 1) {		// 200-b 클리어( 스티브 )
			successAchiev(45);
		}
	}
	
	/**
	 * 무기 모두 구입
	 */
	public void buyAllGuns()
	{
		successAchiev(69);
	}
	
	/**
	 * 타워 모두 구입
	 */
	public void buyAllTowers()
	{
		successAchiev(70);
	}
	
	/**
	 * 안전창 모두 구입
	 */
	public void buyAllWindows()
	{
		successAchiev(71);
	}
	
	/**
	 * 별 획득 했을 경우
	 */
	public void obtainStars(int chapterIndex)
	{
		switch (chapterIndex) {
		case 1: {	// 1 스테이지 별 획득
			successAchiev(47);
		} break;

		case 2: {	// 2 스테이지 별 획득
			successAchiev(48);
		} break;
		
		case 3: {	// 3 스테이지 별 획득
			successAchiev(49);
		} break;
		
		case 4: {	// 4 스테이지 별 획득
			successAchiev(50);
		} break;
		
		case 5: {	// 5 스테이지 별 획득
			successAchiev(51);
		} break;
		
		case 6: {	// 6 스테이지 별 획득
			successAchiev(52);
		} break;
		
		case 7: {	// 7 스테이지 별 획득
			successAchiev(53);
		} break;

		}
		
		ZMUserDataManager dataManager = ZMUserDataManager.getInstance();
		
		// Walks achievements 47 to 53 in order and stops at the first one not yet achieved.
		// obtainAllStars runs only when every number in that range is achieved.
		for (int i=47; i < 54; i++)
		{
			if (dataManager.isSuccessAchiev(i))
			{
				if (i == 53)
				{
					// 이 경우 모든 별 획득 체크
					obtainAllStars();
				}
			}
			else
			{
				break;
			}
		}
	}
	
	/**
	 * 모든 스테이지 별 획득
	 */
	public void obtainAllStars()
	{
		successAchiev(54);
	}
	
	/**
	 * 안전창 500 수리
	 */
	public void repairWindow()
	{
		int count = ZMUserDataManager.getInstance().addRepairWinCount(1);
		
		if (count >= 500)
		{
			successAchiev(68);
		}
	}
	
	/**
	 * 부활 아이템 사용
	 */
	public void useResurrection()
	{
		int count = ZMUserDataManager.getInstance().addResurrectionCount(1);
		
		if (count >= 30)
		{
			successAchiev(63);
		} 
		else if (count >= 15)
		{	
			successAchiev(62);
		} 
		else if (count >= 1)
		{	
			successAchiev(61);
		}
	}

	/**
	 * 레벨업
	 */
	public void levelup(int level)
	{
		switch (level) {
		case 10:	// 레벨 10
			successAchiev(55);
			break;
		case 20:	// 레벨 20
			successAchiev(56);
			break;		
		case 30:	// 레벨 30
			successAchiev(57);
			break;		
		case 40:	// 레벨 40
			successAchiev(58);
			break;		
		case 50:	// 레벨 50
			successAchiev(59);
			break;
		case 60:	// 레벨 60
			successAchiev(60);
			break;
		}
	}
	
	/**
	 * 길드 생성
	 */
	public void createGuild()
	{
		// Creating a guild also grants the join achievement.
		successAchiev(72);
		
		joinGuild();
	}
	
	/**
	 * 길드 가입
	 */
	public void joinGuild()
	{
		successAchiev(73);
	}
	
	/**
	 * 업적 달성시 처리 부분
	 * @param num
	 */
	private void successAchiev(int num) 
	{
		ZMUserDataManager dataManager = ZMUserDataManager.getInstance();
		// clearAchiev returns true only the first time num is recorded, so points and the listener
		// fire once per achievement.
		boolean ret = dataManager.clearAchiev(num);

		if (ret)	// 처음 달성
		{	
			// Achievement numbers are 1-based; number 1 is at index 0.
			ZMDAchiev data = achievList.get(num - 1);
			
			dataManager.addOwnPoint(data.getPoint());	// 업적 포인트 추가
			
			if (listener != null)
				listener.obtainAchiev(data);
			
			// 94개 이상을 확인해 나머지 올 클리어 업적도 달성 시킨다.
			if (dataManager.getClearAchievCount() >= 94)	// 유일업적 및 올클리어 업적들을 제외한 업적들
			{
				for (ZMDAchiev achiev : achievList)
				{
					if (dataManager.isSuccessAchiev(achiev.getNum()))
					{
						// 업적 모두 클리어 처리
						successAchiev(94);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * 업적 달성 개수 반환
	 * @return
	 */
	public int getClearCount()
	{
		return ZMUserDataManager.getInstance().getClearAchievCount();
	}		
	
	/**
	 * 보유 포인트
	 * @return
	 */
	public int getOwnPoint()
	{
		return ZMUserDataManager.getInstance().getOwnPoint();
	}
}
