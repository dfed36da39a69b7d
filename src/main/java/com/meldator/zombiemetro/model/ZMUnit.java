package com.meldator.zombiemetro.model;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMDUnit;
import com.meldator.zombiemetro.data.ZMDUnitEffect;
import com.meldator.zombiemetro.type.ZMModelType;
import com.meldator.zombiemetro.util.MathUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.util.CGPointUtil;

public abstract class ZMUnit extends ZMModel{

	private final ZMDUnit unitData;
	
	// move
	private CGPoint vLook;
	private final CGPoint moveVelocity;
	private float rotationVelocity;
	private final CGPoint targetPos;
	private float targetRotation;
	private boolean isMoving;
	private boolean isInfiniteMove;
	private boolean isRotating;
	
	// effect
	private ArrayList<ZMDUnitEffect> unitEffectList;
	
	// calculation
	private CGPoint currPos;
	
	
	
	
	public ZMUnit( ZMModelType type, ZMArea area, ZMDUnit unitData){
		super(type, area);
		
		this.unitData = unitData;
		
		this.vLook = CGPoint.ccp(1, 0);
		
		this.moveVelocity = CGPoint.zero();
		
		this.rotationVelocity = 0f;
		this.targetPos = CGPoint.zero();
		this.targetRotation = 0f;
		this.isMoving = false;
		this.isInfiniteMove = false;
		
		this.unitEffectList = new ArrayList<ZMDUnitEffect>();
		
		this.isRotating = false;
	}
	
	
	protected boolean updatePosition(float dt){
		if( ! isMoving ) return false;
		
		CGPoint currPos = CGPoint.make(this.getPosition().x, this.getPosition().y);
		
		// slow effect
		float slowTotal = 0;
		for( ZMDUnitEffect unitEffect : unitEffectList ) 
			slowTotal += unitEffect.getRatio();
		if( slowTotal < -1.0f) slowTotal = -1.0f;
		
		// Slow ratios are added together and the total is floored at -1, so the speed factor never
		// goes below zero; two effects of -0.3 give a factor of 0.4. The factor is applied to
		// this frame's step only, so moveVelocity itself keeps its full speed.
		float slowFactor = 1.0f + slowTotal;
		// slow effect ends here
		
		currPos.set( currPos.x + moveVelocity.x * slowFactor * dt, currPos.y + moveVelocity.y * slowFactor * dt );
		this.currPos = currPos;
		
		/**
		 * 벽이 가로막고 있다면 접촉점을 잡아 준다.
		 * 
		 * 해당 이동위치에서 벽을 당는지 체크
		 * 이전 위치에서 x축으로 이동 위치가 가능하다면, x 이동 적용
		 * 이전 위치에서 y축으로 이동 위치가 가능하다면, y 이동 적용
		 * 둘다 불가능하면, 이동을 멈추고 현재 위치로 되돌린다
		 */
		
		if( isMovable(currPos) ){
			/**
			 * 목표 지점을 지나쳤다면 목표 지점에 멈춘다
			 */
			if( ! isInfiniteMove ){
				// A sign flip between the remaining distance and the velocity on either moving
				// axis means the target was passed this step, so the unit snaps onto it and stops.
				if( moveVelocity.x != 0.0f && ! MathUtil.isSameSign(targetPos.x - currPos.x, moveVelocity.x) || 
						moveVelocity.y != 0.0f && ! MathUtil.isSameSign(targetPos.y - currPos.y, moveVelocity.y) ){
					currPos.set(targetPos);
					isMoving = false;
				}
			}
		}else{
			// When the full step is blocked, the unit tries sliding along x alone, then y alone,
			// before it stops and goes back.
			if( isMovable( CGPoint.ccp(currPos.x, getPosition().y) ) ){
				currPos.set(currPos.x, getPosition().y);
			}else if( isMovable( CGPoint.ccp(getPosition().x, currPos.y) ) ){
				currPos.set(getPosition().x, currPos.y);
			}else{
				isMoving = false;
				setGoBackPos();
			}
		}
		
		if( ! CGPoint.equalToPoint(currPos, this.getPosition()) ){
			this.setPosition(currPos);
		}
		
		// Returns true only on the frame the unit stops, including a stop caused by being blocked.
		if( ! isMoving ) return true;
		return false;
	}
	
	
	protected boolean updateRotation(float dt){
		if( ! isRotating) return false;
		
		float currRotation = this.getRotation();
		
		currRotation += rotationVelocity * dt;
		if( rotationVelocity < 0 ){
			// Clamps so the turn never goes past the target, whichever direction it runs.
			if( currRotation < targetRotation ){
				currRotation = targetRotation;
				isRotating = false;
			}
		}else{
			if( currRotation > targetRotation ){
				currRotation = targetRotation;
				isRotating = false;
			}
		}
		this.setRotation(currRotation);
		CGPointUtil.rotateByAngle(CGPoint.ccp(1, 0), CGPoint.zero(), currRotation, vLook);

		return ! isRotating;
	}

	protected void updateEffect(float dt) {
		Iterator<ZMDUnitEffect> effectIT = unitEffectList.iterator();
		while( effectIT.hasNext() ){
			ZMDUnitEffect unitEffect = effectIT.next();
			unitEffect.addElapsedTime(dt);
			
			// remove unit effect
			if( unitEffect.getElapsedTime() > unitEffect.getDuration() ){
				effectIT.remove();
			}
		}
	}
	
	
	/**
	 * 목표 위치 방향으로 이동속도를 설정하고 이동을 시작한다.
	 */
	protected void move(CGPoint targetPos) {
		CGPointUtil.sub(targetPos, this.getPosition(), moveVelocity);
		CGPointUtil.normalize(moveVelocity, moveVelocity);
		CGPointUtil.mult(moveVelocity, unitData.getMoveSpeed());
		this.targetPos.set(targetPos);
		
		isMoving = true;
	}
	
	protected void stop() {
		isMoving = false;
	}

	
	protected void setInfiniteMove(boolean isInfiniteMove){
		this.isInfiniteMove = isInfiniteMove;
	}
	
	
	
	/**
	 * the rotation coming from a Cocos2D returns the angle in Objective-C's coordinate system, 
	 * which is upside down from the standard Cartesian coordinate system you're probably used to.
	 * The result is that, the y-axis is reversed,  그래서 양수는 시계방향 회전.
	 * 
	 */
	protected void rotate(CGPoint targetPos){
		float currRotation = getRotation();
		
		// change range current angle -360 ~ 0
		currRotation %= 360f;
		if( currRotation > 0 ){
			currRotation -= 360f; 
		}
		this.setRotation(currRotation);

		// target angle in cocos system
		targetRotation =  - MathUtil.calcAngle(CGPoint.zero(), targetPos);
		
		// difference between current and target
		float delta = targetRotation - currRotation;
		rotationVelocity = unitData.getRotationSpeed();
		// Moves the target by a full turn when the gap is over 180 degrees so the unit takes the
		// shorter way; current -10 and target 200 become target -160, turning negative.
		if( delta >  180f){
			targetRotation -= 360f;
			rotationVelocity *= -1.0f;
		}else if( delta < -180f){
			targetRotation += 360f;
			rotationVelocity *= 1.0f;
		}else if( delta < 0 ){
			rotationVelocity *= -1.0f;
		}else{
			rotationVelocity *= 1.0f;
		}
		
		isRotating = true;
	}
	
	
	protected void rotate(float angle){
		float currRotation = getRotation();
		
		// change range current angle -360 ~ 0
		currRotation %= 360f;
		if( currRotation > 0 ){
			currRotation -= 360f; 
		}
		this.setRotation(currRotation);

		// target angle in cocos system
		targetRotation =  - angle;
		
		
		rotationVelocity = unitData.getRotationSpeed();
		// Angle 0 and any positive angle turn negative; no shortest-path correction is done here.
		if( angle >= 0 ){
			rotationVelocity *= -1.0f;
		}else if( angle < 0 ){
			rotationVelocity *= 1.0f;
		}
		
		isRotating = true;
	}
		

	/**
	 * isInstance 이면 목표 각도로 즉시 회전
	 * @param targetPos
	 * @param isInstance
	 */
	protected void rotate(CGPoint targetPos, boolean isInstance){
		if( isInstance ){
			rotate(targetPos);
			// The target angle set by rotate(targetPos) is applied at once and the turn is
			// cleared, so updateRotation does nothing for it.
			this.setRotation(targetRotation);
			CGPointUtil.rotateByAngle(CGPoint.ccp(1, 0), CGPoint.zero(), targetRotation, vLook);
			this.isRotating = false;
		}else{
			rotate(targetPos);
		}
	}
	
	
	public void addUnitEffectList(ZMDUnitEffect unitEffect) {
		this.unitEffectList.add(unitEffect);
	}
	
	
	@Override
	public void destroy(){
		super.destroy();
		unitEffectList.clear();
	}
	
	
	/**
	 * [계산	완료] 현 이동 위치. 해당 포지션이 isMovable 판정에 사용된다.
	 */
	protected CGPoint getCurrentPos(){
		// This is null until updatePosition has run once, and setGoBackPos needs it to be set.
		return currPos;
	}
	
	
	public CGPoint getLook(){
		return vLook;
	}
	
	
	public boolean isRotating() {
		return isRotating;
	}
	
	
	public boolean isMovable(CGPoint pos){
		return true;
	}
	
	public void setGoBackPos(){
		currPos.set(getPosition());
	}

	public void mulMoveSpeed(float mul) {
		unitData.mulMoveSpeed(mul);
	}
	
	public float getMoveSpeed(){
		return unitData.getMoveSpeed(); 
	}
}
