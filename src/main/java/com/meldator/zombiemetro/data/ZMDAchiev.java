package com.meldator.zombiemetro.data;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMEnemyType;

import java.util.HashMap;

/**
 * 업적 데이터 정보 저장용
 * 
 */
public class ZMDAchiev extends ZMSerializable {
	private static final long serialVersionUID = 1L;
	private final int num;				// 업적번호
	/**
	 * Keyed by language type, 0 for Korean and 1 for English. Any other key returns null.
	 */
	private final HashMap<Integer, String> titleMap;		// 업적 타이들 명칭[한글, 영어]
	private final HashMap<Integer, String> contentMap;	// 업적 내용 [한글, 영어]
	private final int point;			// 업적 달성 포인트
	private final TYPE type;			// 업적 구분 타입
	/**
	 * Kill threshold for kill-based achievements.
	 */
	private final int killCount;  	// 적 죽인 횟수
	/**
	 * When the value is unknown, this achievement has no related enemy.
	 */
	private final ZMEnemyType enemyType; // 업적 관련 적 유형 (unknown일 경우 비 해당)
	
	/**
	 * constructor
	 * @param title_kor		제목(한글)
	 * @param title_eng		제목(영어)
	 * @param content_kor	내용(한글)
	 * @param content_eng	내용(영어)
	 * @param type		업적 타입
	 */
	public ZMDAchiev(int		num,
					 String		title_kor,
					 String		title_eng,
					 String		content_kor,
					 String		content_eng, 
					 TYPE 		type,
					 int		point,
					 int		killCount,
					 ZMEnemyType enemyType)
	{
		this.num 		= num;
		this.point 		= point;
		titleMap		= new HashMap<Integer, String>();
		contentMap		= new HashMap<Integer, String>();
		titleMap.put(0, title_kor);
		titleMap.put(1, title_eng);
		contentMap.put(0, content_kor);
		contentMap.put(1, content_eng);
		this.type 		= type;	
		this.killCount 	= killCount;
		this.enemyType 	= enemyType;
	}
	
	/**
	 * 업적 타이틀 반환
	 * @return
	 */
	public String getTitle(int langType)
	{
		// Returns null for any langType other than 0 or 1.
		return titleMap.get(langType);
	}
	
	/**
	 * 업적 내용 반환
	 * @return
	 */
	public String getContent(int langType)
	{
		return contentMap.get(langType);
	}

	/**
	 * 적을 죽인 횟수에 따라 부여 될 경우
	 * @return
	 */
	public int getKillCount() {
		return killCount;
	}
	
	/**
	 * 업적 포인트
	 * @return
	 */
	public int getPoint()
	{
		return point;
	}

	/**
	 * 업적 타입
	 * @return
	 */
	public TYPE getType() {
		return type;
	}

	/**
	 * 업적 번호
	 * @return
	 */
	public int getNum() {
		return num;
	}
	
	/**
	 * 적 유형을 반환(unknown일 경우 비해당)
	 * @return
	 */
	public ZMEnemyType getEnemyType()
	{
		return enemyType;
	}
	
	/**
	 * 업적 타입
	 */
	public static enum TYPE {
		BRONZE,
		SILVER,
		GOLD,
		PLATINUM,
	}
}
