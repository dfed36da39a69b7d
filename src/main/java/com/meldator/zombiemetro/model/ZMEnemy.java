package com.meldator.zombiemetro.model;

import android.util.Log;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMAchievManager;
import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.data.ZMDEnemy;
import com.meldator.zombiemetro.data.ZMDUnitEffect;
import com.meldator.zombiemetro.data.ZMDUtil;
import com.meldator.zombiemetro.listener.ZMM2VEnemy;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.protocol.ZMTarget;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.type.ZMModelType;
import com.meldator.zombiemetro.type.ZMStageType;
import com.meldator.zombiemetro.util.MathUtil;
import com.meldator.zombiemetro.util.ZMGameUtil;

import java.util.ArrayList;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

/**
 * Enemy unit that chases a ZMTarget, detours around one blocking object by a vertex route, and on
 * death pays out items, soul, gold and experience.
 */
public class ZMEnemy extends ZMUnit implements ZMTarget {
	/** 디버그 테그 */
	private static final String DEBUG_TAG = "ZMEnemy";
	/** 이동/회전 갱신 주기 (프레임 수) */
	private static final int kRenewalFreq = 3;
	/** 마지막 갱신 이후 지난 프레임 수 */
	private int renewalCount = 0;

	/** 적과 월드의 데이터를 연결하는 인터페이스 */
	private final ZMModelWorldInterface modelWorld;
	/** 적 유닛 데이터 */
	private final ZMDEnemy enemyData;
	/** 적 유닛 리스너 */
	private ZMM2VEnemy listener;

	/** 현재 체력 */
	private float currHp;
	/** 다음 바리게이트의 번호*/
	private int index;
	/** 공격가능 여부 */
	private boolean isAttackable;
	/** 공격 제한 시간 */
	private float attackLatency;

	/** 타겟 */
	private ZMTarget target;
	
	
	private boolean isRemoveDeserved=false;
	

	/** 레이져 스킬 총알 회전각 */
	private float bulletRotaion;

	private int responeRange;
	private int idleRange;

	private boolean isIdleMoving = false;
	private boolean foundTarget = false;

	private CGPoint randomTarget;

	/** 방해물 */
	private ZMObject blockingObject;
	/** 이동 경로 리스트 */
	private final ArrayList<CGPoint> moveRouteList;
	/** 이동할 위치 */
	private CGPoint movePos;
	/** 방해물(바리게이트)의 꼭지점과 적의 거리의 차이저장값 */
	private static final float DIFF = 10.0f;
	private boolean isBarricadeTarget = false;
	private boolean isPlayerTarget = true;
	/**
	 * 타겟(PawleyArea)이 왼쪽에 있는지 여부
	 * 
	 * true: 왼쪽 / false: 오른쪽
	 */
	private boolean isTargetLeft;
	private float checkTargetSideLatency = 0.0f;
	private boolean isHitTarget = false;
	private float hitDelay = 0.0f;
	

	
	public ZMEnemy(ZMArea area, ZMDEnemy data, ZMModelWorldInterface modelWorld) {
		super(ZMModelType.ENEMY, area, data);
		area.setColor4f(new ccColor4F(1.0f, 0.0f, 0.0f, 0.9f));
		area.setVisibility(ZMArea.Visibility.INVISIBLE);

		renewalCount = 0;
		// Model World set
		this.modelWorld = modelWorld;
		// Enemy data set
		this.enemyData = data;
		// Current hp set
		this.currHp = data.getDefenceData().getMaxHp();
		// Current attackable state set
		this.isAttackable = true;
		// Current attack latency set
		this.attackLatency = 0.0f;


		this.moveRouteList = new ArrayList<CGPoint>();
	}

	public void setListener(ZMM2VEnemy listener) {
		this.listener = listener;
	}

	protected ZMM2VEnemy getListener() {
		return this.listener;
	}

	/**
	 * 현재 유닛의 기본 정보 모델 반환
	 * 
	 * @return 현재 유닛의 기본 정보 모델 반환
	 */
	public ZMDEnemy getEnemyData() {
		return this.enemyData;
	}

	/**
	 * 적과 월드의 데이터를 연결하는 인터페이스 객체 반환
	 * 
	 * @return 적과 월드의 데이터를 연결하는 인터페이스 객체
	 */
	public ZMModelWorldInterface getModelWorld() {
		return this.modelWorld;
	}

	/**
	 * 두 벡터의 벡터각을 구함
	 * 
	 * @param vec1
	 *            기준축 벡터
	 * @param vec2
	 *            방향 벡터
	 * @return 기준축 벡터를 기준으로 한 방향 벡터의 벡터각
	 *         <p>
	 *         반시계 방향 양수, 시계 방향 음수
	 * 
	 *         <pre>
	 * 벡터vec1과 방향 벡터vec2와의 관계를 나타낸 그림이다.
	 * 
	 * [ΘvalueType]
	 * π/2
	 * ↑  vec1  ↗vec2
	 * ↑ ↗ ↑
	 * π  ←,→  0/2π 
	 * ↓   |  ↘
	 * ↓   | ↙
	 * 3π/2 
	 *         </pre>
	 */
	private float _getAngleOfVector(CGPoint vec1, CGPoint vec2) {
		// atan2(cross, dot) gives the signed angle from vec1 to vec2 in -π..π, counterclockwise
		// positive; e.g. vec1 (1,0), vec2 (0,1) gives π/2.
		float e = (float) Math.atan2(vec2.x * vec1.y - vec2.y * vec1.x, vec2.x * vec1.x + vec2.y * vec1.y);

		return e;
	}

	/**
	 * 타겟과 가장 근접한 위치에 있는 꼭지점의 인덱스 반환
	 * 
	 * @param index
	 *            타겟과 출발 위치의 방향벡터의 각도보다 큰 각도를 갖는 꼭지점의 인덱스 정보가 있는 배열
	 * @return 타겟과 가장 근접한 위치에 있는 꼭지점의 인덱스. 없을 경우-1 반환
	 */
	private int _getShortestDestIndexWithVertex(int index[]) {
		// 가장 근접한 꼭지점의 인덱스 정보 변수
		int nearIndex = -1;
		// 가증 짧은 변의 길이 변수
		float shortDist = -1.0f;

		// Equal first and second entries yield no choice and return -1, which makes makeRoute drop
		// the blocking object.
		if (index[0] != index[1]) {
			// [1] 타겟과 출발점과의 벡터를 구함
			CGPoint vecTarget = CGPoint.ccpSub(this.target.getPosition(), this.getPosition());

			// 충돌 변과 근접한 꼭지점 중 타겟과 가장 가까운 꼭지점을 구함
			for (int i = 0; i < index.length; i++) {
				// [2] 꼭지점과 출발점과의 벡터를 구함
				CGPoint vecRoute =
						CGPoint.ccpSub(this.blockingObject.getVertex(ZMObject.VERTICES.values()[index[i]]), this.getPosition());
				// [3] 두 벡터의 내각을 구함
				float e = this._getAngleOfVector(vecTarget, vecRoute);
				// [4] 변벡터를 타겟벡터에 정사영한 길이를 구함 삼각비 응용
				float dist = (float) (CGPoint.ccpDistance(CGPoint.zero(), vecRoute) * Math.cos(e));
				// Projecting each vertex onto the target direction keeps only vertices ahead of
				// the enemy and picks the one with the shortest forward distance.
				if ((dist > 0) && // 변벡터가 타겟벡터의 뒤에 있으면 안됨
						((shortDist < 0) || (shortDist > dist))) {
					// 가장 짧은 변의 길이 정보를 갱신함
					shortDist = dist;
					// 해당 변과 가장 가까운 꼭지점의 인덱스 정보를 조사함
					nearIndex = index[i];
				}
			}
			return nearIndex;
		} else {
			return nearIndex;
		}
	}

	/**
	 * 현재 타겟(PawleyArea)이 적의 왼쪽에 있는지 오른쪽에 있는지 조사하여 현재 적이 왼쪽을 바라보고 있는지 오른쪽을 바라보고 있는지 여부를 통보함
	 */
	private void _checkTargetSide() {
		// [1]이동 경로의 첫 꼭지점을 향하는 벡터를 구함
		CGPoint vecEye = CGPoint.ccpSub(this.moveRouteList.get(0), this.getPosition());

		// [2]타겟과 출발점과의 벡터를 구함
		CGPoint vecTarget = CGPoint.ccpSub(this.target.getPosition(), this.getPosition());

		// [3]기준축(바라보는 중일 때의 벡터)과 목표물과의 방향 벡터를 구한다.
		// (기준축 벡터를 회전시키면 목표물과의 벡터와 일치하는 방향과 각도 구하기)
		float e = this._getAngleOfVector(vecEye, vecTarget);

		// [4]타겟(pawleyArea)이 적의 왼쪽에 있는지 오른쪽에 있지 판단
		if (e > 0) {
			// 왼쪽
			this.isTargetLeft = true;
		} else {
			// 오른쪽
			this.isTargetLeft = false;
		}
	}

	/**
	 * 목표물에 접근하기 위해 임의의 이동 경로를 설정함
	 */
	public void makeRoute() {
		Log.d(DEBUG_TAG, "call ZMEnemy::makeRoute()");

		// With no blocking object the existing route is left untouched.
		if (this.blockingObject != null) {
			// 기존 경로 지우기
			this.moveRouteList.clear();

			// [1] 목표물과 장애물물 사이의 공간을 만들 수 있는 꼭지점들 조사한다.
			int[] verticesIndex = this.blockingObject.getCollisionLineVertexList(this.getPosition());

			// [2] 꼭지점의 인덱스 정보를 이용해 적과 타겟을 이을 수 있는 최적의 위치에 있는 꼭지점을 선택
			int index = this._getShortestDestIndexWithVertex(verticesIndex);

			if (index > -1) {
				// [3] 선택된 꼭지점(index)을 이동 경로에 추가
				this.moveRouteList.add(this.blockingObject.getVertex(ZMObject.VERTICES.values()[index]));

				// [4] 현재 타겟(PawleyArea)이 적의 왼쪽에 있는지 오른쪽에 있는지 조사
				this._checkTargetSide();
			} else {
				// 장애물 검색 초기화
				this.blockingObject = null;
			}
		}
	}

	/**
	 * 장애물 설정
	 * 
	 * @param obj : 장애물
	 */
	public void setBlockingObject(ZMObject obj) {
		// Rebuilds the route only when the obstacle changes, so repeated collisions with the same
		// object keep the current detour.
		if ((this.blockingObject == null) || !this.blockingObject.equals(obj)) {
			this.blockingObject = obj;
			this.makeRoute();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.meldator.zombiemetro.model.ZMUnit#update(float)
	 */
	@Override
	protected void update(float dt) {
		// On METRO, with no target, the enemy only moves freely while y is above 515 or below 200;
		// inside that band it waits for a target.
		if (this.modelWorld.getStageType() == ZMStageType.METRO) {
			if (this.target == null && (this.getPosition().y > 515 || this.getPosition().y < 200)) {
				this.updatePosition(dt);
				this.updateEffect(dt);
				this.updateRotation(dt);
			} else if (this.target != null) {
				// The y test is true for every position, so on METRO a dead target is always
				// cleared.
				if (this.target.isDead() && (this.getPosition().y <= 515 || this.getPosition().y >= 200)) {
					this.target = null;
				}
			}
		} else {
			this.checkTargetSideLatency += dt;
			if (this.target == null) {
				this.updatePosition(dt);
				this.updateEffect(dt);
				this.updateRotation(dt);
			} else if (this.target != null) {
				if (this.target.isDead()) {
					// A dead barricade target is not cleared; the flags switch back to the player
					// so the same target reference is kept and chased again.
					if (this.isPlayerTarget) {
						this.target = null;
					} else if (this.isBarricadeTarget) {
						this._setIsBarricadeTarget(false);
						this._setIsPlayerTarget(true);
					}
				}
			}
		}

		if (this.target != null) {
			// Movement and rotation are recalculated only once every kRenewalFreq + 1 frames, i.e.
			// every 4th frame, to limit work per frame.
			if (this.renewalCount > ZMEnemy.kRenewalFreq) {
				if (this.isRangeOfAttack(target)) {
					this.stop();
					this.rotate(this.target.getPosition());
				} else if (this.modelWorld.getStageType() == ZMStageType.FIELD) {
					// FIELD enemies roam idly until the target first enters the response range;
					// after that foundTarget keeps them chasing even out of range.
					if (this.isRangeOfRespone(this.target)) {
						this.move(this.target.getPosition());
						this.rotate(this.target.getPosition());
						this.foundTarget = true;
					} else {
						if (!this.foundTarget) {
							enemyIdle();
						} else {
							this.move(this.target.getPosition());
							this.rotate(target.getPosition());
						}
					}
				} else {
					this.move(this.target.getPosition());
					this.rotate(target.getPosition());
				}
				this.renewalCount = 0;
			} else {
				this.renewalCount++;
			}

			this.updateAttack(dt);
			// 이동좌표 업데이트
			this.updatePosition(dt);
			this.updateEffect(dt);
			// Attack starts only once updateRotation reports the turn is finished and the target
			// is still in range.
			if (this.updateRotation(dt) && this.isRangeOfAttack(target)) {
				this.attack(this.target);
			}
			
			// Damage is applied later in hit, after the hit delay, not when the attack animation
			// starts.
			hit(target,dt);
		}

	}

	/**
	 * 이동좌표 업데이트
	 */
	@Override
	protected boolean updatePosition(float dt) {

		if (!this.moveRouteList.isEmpty()) {
			// Within 3 units of the route vertex, the detour ends and the obstacle is forgotten so
			// direct chasing resumes.
			if (CGPoint.ccpDistance(this.getPosition(), this.moveRouteList.get(0)) < 3) {
				// 이동 경로 데이터 지우기
				this.moveRouteList.clear();
				// 장애물 데이터 삭제
				this.blockingObject = null;
			}
			// 이동 경로가 유무 찾기
			if (!this.moveRouteList.isEmpty()) {
				super.move(this.moveRouteList.get(0));
			}
		}

		if (this.target == null) {
			if (this.movePos != null) {
				this.rotate(this.movePos);
			}
		}

		return super.updatePosition(dt);
	}

	/**
	 * Compares the target side before and after re-checking; when the target has crossed sides the
	 * detour is dropped and the enemy heads straight for it.
	 */
	private void checkChangeTarget() {
		boolean newTargetSide = this.isTargetLeft;

		this._checkTargetSide();

		if (newTargetSide != this.isTargetLeft) {
			// 이동 경로 데이터 지우기
			this.moveRouteList.clear();
			// 장애물 데이터 삭제
			this.blockingObject = null;
			// 재설정
			super.move(this.target.getPosition());
			// 회전
			CGPoint v = CGPoint.ccpNormalize(CGPoint.ccpSub(this.target.getPosition(), CGPoint.zero()));
			super.rotate(v);
		}
	}

	@Override
	protected void move(CGPoint targetPos) {
		// While a detour route exists the requested position is ignored, and the side check runs
		// at most about once per second of elapsed time.
		if (this.moveRouteList.isEmpty()) {
			// 장애물 데이터 삭제
			this.blockingObject = null;
			this.movePos = targetPos;
			super.move(targetPos);
		} else {
			if (this.checkTargetSideLatency > 1) {
				this.checkTargetSideLatency = 0;
				this.checkChangeTarget();
			}
		}
	}

	@Override
	protected void rotate(CGPoint targetPos) {
		CGPoint v = CGPoint.zero();
		if (moveRouteList.isEmpty()) {
			v = CGPoint.ccpNormalize(CGPoint.ccpSub(targetPos, this.getPosition()));
		} else {
			v = CGPoint.ccpNormalize(CGPoint.ccpSub(moveRouteList.get(0), this.getPosition()));
		}
		// Normalizing a zero vector gives NaN; the rotation is skipped only when both components
		// are NaN.
		if (!Float.isNaN(v.x) || !Float.isNaN(v.y)) {
			super.rotate(v);
		}
	}

	/**
	 * 바리게이트 영역 체크
	 * 
	 * @param position
	 * @return
	 */
	private boolean isBarricadeArea(CGPoint position) {
		return this.modelWorld.isBarricadeArea(this, position);
	}

	/**
	 * 현재 유닛이 공격이 가능한지 여부를 반환함
	 * 
	 * @return 현재 유닛이 공격 가능하면 true, 아니면 false
	 */
	protected boolean isAttackable() {
		return this.isAttackable;
	}

	/**
	 * 현재 유닛의 공격 가능 여부를 설정함
	 * 
	 * @param isAttackable 현재 유닛의 공격 가능여부 설정
	 */
	protected void setAttackable(boolean isAttackable) {
		this.isAttackable = isAttackable;
	}

	/**
	 * 현재 유닛의 공격 대기시간을 갱신함
	 * 
	 * @param dt
	 */
	protected void updateAttack(float dt) {
		if (this.isAttackable == false) {
			this.attackLatency += dt;
			// Attack speed acts as the cooldown in seconds; attackLatency resets to 0 and any
			// remainder past the limit is discarded.
			if (this.attackLatency >= this.enemyData.getAttackData().getSpeed()) {
				this.attackLatency = 0.0f;
				this.isAttackable = true;
			}
		}
	}

	/**
	 * 공격 타겟 설정
	 * 
	 * @param target
	 *            타겟 (null이면 타겟 해제)
	 */
	public void setTarget(ZMTarget target) {
		this.target = target;
	}


	@Override
	protected void rotate(CGPoint targetPos, boolean isInstant) {
		CGPoint v = CGPoint.ccpNormalize(CGPoint.ccpSub(targetPos, this.getPosition()));
		if (!Float.isNaN(v.x) || !Float.isNaN(v.y)) {
			super.rotate(v, isInstant);
		}
	}

	
	protected boolean isWaitingForTarget() {
		return this.target == null;
	}

	

	public void setResponeRange(int responeRange) {
		this.responeRange = responeRange;
	}

	public void setIdleRange(int idleRange) {
		this.idleRange = idleRange;
	}

	protected boolean isRangeOfAttack(ZMTarget target) {
		// A barricade target always counts as in range; otherwise squared distances are compared
		// to avoid a square root.
		return this.isBarricadeTarget || MathUtil
				.distanceSq(this.getPosition(), target.getPosition())<= this.enemyData.getAttackData().getRange()*this.enemyData.getAttackData().getRange();
				
	}

	protected boolean isRangeOfRespone(ZMTarget target) {
		return MathUtil
				.distanceSq(this.getPosition(), target.getPosition()) < this.responeRange * this.responeRange;
	}
	
	protected void hit(ZMTarget target, float dt) {
		if (isHitTarget) {
			hitDelay -= dt;
			if (hitDelay < 0) {
				// The target is re-checked after the delay, so a target that has moved out of
				// range takes no damage.
				if (isRangeOfAttack(target)) {
					target.attacked(this.enemyData.getAttackData(), this.getShooterType());
				}
				isHitTarget = false;
			}
		}
	}

	protected void attack(ZMTarget target) {
		if (this.isAttackable) {
			// 공격 제한 시간 설정
			this.isAttackable = false;
			if (target.isDead()) {
				this.setTarget(null);
			} else {
				// 리스너가 설정 되었는 지 여부 체크
				if (this.listener != null) {
					// 공격 시작 callback
					isHitTarget = true;
					hitDelay = this.enemyData.getAttackData().getHitDelay();
					this.listener.callback_attack();
				} else {
					Log.w("DEBUG", "ZMM2VUnit listener is not set");
				}
			}
		}
	}


	public ZMAttackerType getShooterType() {
		return ZMAttackerType.ENEMY.setSubType(this.enemyData.getType().ordinal());
	}

	@Override
	public void attacked(ZMDAttack attackData, ZMAttackerType shooterType) {
		this.attacked(attackData, shooterType, false, 1.0f);
	}

	public void attacked(ZMDAttack attackData, ZMAttackerType shooterType, boolean isTPU, float damageRate) {
		if (this.isDead()) {
			Log.d("Attack", "Dead called");
			return;
		}

		float attackDamage = ZMDUtil.calcDamage(attackData, this.enemyData.getDefenceData());

		// The damage rate only scales tower hits flagged as TPU; e.g. 40 damage at rate 0.5 deals
		// 20.
		if (isTPU && (shooterType == ZMAttackerType.TOWER)) {
			attackDamage *= damageRate;
		}
		// HP can go below zero here; die resets it to exactly 0, which isDead relies on.
		this.currHp -= attackDamage;

		// Slow effects are only added to surviving units.
		if (this.currHp > 0) {
			// Unit Effect List update
			this.addUnitEffectList(new ZMDUnitEffect(attackData.getSlowRatio(), attackData.getSlowDuration()));
			
			// 리스너가 설정 되었는 지 여부 체크
			if (this.listener != null) {
				// 피격 시 호출되는 callback 매서드
				this.listener.callback_attacked(this.bulletRotaion, this.currHp / this.enemyData.getDefenceData().getMaxHp(), shooterType);
			} else {
				Log.w("DEBUG", "ZMM2VUnit listener is not set");
			}
		} else {
			if (this.listener != null) {
				// 피격 시 호출되는 callback 매서드
				this.listener.callback_attacked(this.bulletRotaion, this.currHp / this.enemyData.getDefenceData().getMaxHp(), shooterType);
			} else {
				Log.w("DEBUG", "ZMM2VUnit listener is not set");
			}
			this.die();
			ZMAchievManager achiev = ZMAchievManager.getInstance();
			switch (shooterType) {
				case TOWER:
					// A tower kill counts toward the tower achievement only when it is a TPU hit.
					if (isTPU) {
						achiev.killWithTower();
					}
					break;
				case SAW:
					achiev.killWithSaw();
					break;
				case ROBOT:
					achiev.killWithRobot();
					break;
				case SKILLBOMB:
					achiev.killWithBomb();
					break;
				default:
					break;
			}
			
			this.modelWorld.obtainItem(this.enemyData.getType(), this.getPosition());
			this.modelWorld.obtainSoul(this.enemyData.getKillCash());
			this.modelWorld.obtainGold(this.enemyData.getKillGold());
			this.modelWorld.updateGameUIGold(this.enemyData.getKillGold());
		}
	}

	@Override
	public boolean isDead() {
		// Exact comparison with 0 holds only after die has run; negative HP before that still
		// reads as alive.
		return this.currHp == 0;
	}

	protected void die() {
		// 업적을 위해 적을 처치한 횟수를 기록
		ZMAchievManager.getInstance().killEnemy(this.getEnemyData().getType());
		this.currHp = 0;
		Log.d("enemy","enemy currHp"+currHp);
		// 튜토리얼이 아닌 상태에서만 경험치 지급
		if (!ZMGameUtil.isTutorial()) {
			this.modelWorld.obtainPlayerExp(this.getEnemyData().getExp());
		}

		// 리스너가 설정 되었는 지 여부 체크
		if (this.listener != null) {
			// 사망 시 호출되는 callback 매서드
			this.listener.callback_die();
		} else {
			Log.w("DEBUG", "ZMM2VUnit listener is not set");
		}
		// BOOMER1 asks the world to respawn an enemy at its death position with the same target.
		if (this.getEnemyData().getType() == ZMEnemyType.BOOMER1) {
			this.modelWorld.respawnEnemy(this.getPosition(), this.getEnemyData().getType(), this.target);
		}
	}
	
	public boolean isRemoveDeserved(){
		return this.isRemoveDeserved;
	}

	/**
	 * 해당 위치로 이동 가능한지 여부 (바리게이트 영역이면 바리게이트를 타겟으로 전환)
	 * 
	 * @param pos
	 * @return 갈 수 있는 땅인가
	 */
	@Override
	public boolean isMovable(CGPoint pos){
		
		if (this.modelWorld.getStageType()== ZMStageType.METRO) {
			return true;
		} else {
			// Walking into a barricade area switches a player-targeting enemy to target the
			// barricade; movement is still decided by the barrier collision check.
			if (isBarricadeArea(pos)) {
				if (this.isPlayerTarget) {
					_setIsBarricadeTarget(true);
					_setIsPlayerTarget(false);
				}
			}
			return this.modelWorld.checkBarrierCollision(this, pos);
		}
	}
	
	
	public void setRemoveDeserved(){
		this.isRemoveDeserved =true;
	}
	
	public void remove(){
		this.modelWorld.reserveDestruction(this);
	}

	private void enemyIdle() {
		double roamX = 0.0f;
		double roamY = 0.0f;
		if (!this.isIdleMoving) {
			// Chooses either the positive or the negative quadrant, with each offset up to
			// idleRange.
			int direction = (int) (Math.random() * 2);

			if (direction == 0) {
				roamX = Math.random() * this.idleRange;
				roamY = Math.random() * this.idleRange;
			} else {
				roamX = -Math.random() * this.idleRange;
				roamY = -Math.random() * this.idleRange;
			}
			
			this.randomTarget =
					CGPoint.ccp((float) (this.getPosition().x + roamX), (float) (this.getPosition().y + roamY));
			if (isMovable(randomTarget)) {
				this.move(randomTarget);
				this.rotate(randomTarget);
				this.isIdleMoving = true;
			} else {
				// If the chosen point is blocked, the mirrored point is used without checking
				// whether it can be reached.
				randomTarget =
						CGPoint.ccp((float) (this.getPosition().x - roamX), (float) (this.getPosition().y - roamY));
				this.move(randomTarget);
				this.rotate(randomTarget);
				this.isIdleMoving = true;
			}
		}

		if (this.isIdleMoving) {
			// Idle roaming ends only on exact arrival at the random point.
			if (MathUtil.distanceSq(this.getPosition(), randomTarget) == 0) {
				this.isIdleMoving = false;
			}
		}

	}

	private void setIdleTarget(CGPoint randomTarget) {
		if (MathUtil.distanceSq(this.getPosition(), randomTarget) < this.idleRange * this.idleRange) {
			this.move(randomTarget);
			this.isIdleMoving = true;
		}
	}

	public void setTargetIsFound() {
		foundTarget = true;
	}



	private void _setIsBarricadeTarget(boolean value) {
		this.isBarricadeTarget = value;
	}

	public boolean getIsBarricadeTarget() {
		return this.isBarricadeTarget;
	}

	private void _setIsPlayerTarget(boolean value) {
		this.isPlayerTarget = value;
	}

	public boolean getIsPlayerTarget() {
		return this.isPlayerTarget;
	}
	
	public void setBarricadeTag(int index){
		this.index = index;	
	}
	
	public int getBarricadeIndex() {
		return this.index;
	}
	
	public void setBulletRotation(float rotation) {
		this.bulletRotaion = rotation;
	}

	@Override
	public void tpuAim() {
		listener.callback_tpuAnim();
	}

}
