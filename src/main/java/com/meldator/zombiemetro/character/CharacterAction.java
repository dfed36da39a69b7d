/*
 * Static factories for the cocos2d actions that animate a character's body parts and weapons. Each
 * method except getFire builds a CCSequence of moves, rotations and delays and wraps it in
 * CCRepeatForever. The weapon methods take a time, the firing period, and pad the end of each
 * cycle with a delay derived from it. getFire returns a single CCMoveBy that is not repeated.
 */
package com.meldator.zombiemetro.character;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;

public class CharacterAction {

  /**
   * move action
   */
  public static CCAction getWalk(int type, int particle) {
    // Each half-step lasts 0.4 s, so one full walk cycle takes 0.8 s.
    float duration = 0.4f;
    CCSequence action = null;
    
    // Type Parts.UPPER_BODY (160) and type 161 give the same motions, except that the two legs
    // start in opposite directions.
    switch(type)
    {
    case  Parts.UPPER_BODY:
      // For any other type or particle, action stays null and is handed as null to
      // CCRepeatForever.
      switch(particle)
      {
      case Parts.LEG_RIGHT:
        action = CCSequence.actions(
            CCMoveBy.action(duration, CGPoint.ccp(-30f,0f)),
            CCMoveBy.action(duration, CGPoint.ccp(30f,0f))
            );
        break;
      case Parts.LEG_LEFT:
        action = CCSequence.actions(
            CCMoveBy.action(duration, CGPoint.ccp(30f,0f)),
            CCMoveBy.action(duration, CGPoint.ccp(-30f,0f)));
        break;
      case Parts.UPPER_BODY:
        // Rotating −35° and then +35° returns the part to its starting angle on every cycle.
        action = CCSequence.actions(
            CCRotateBy.action(duration, -35f),
            CCRotateBy.action(duration, 35f)
            );
        break;
      case Parts.HEAD:
        action = CCSequence.actions(CCMoveBy.action(duration, CGPoint.ccp(0.0f, +5.0f)),
            CCMoveBy.action(duration, CGPoint.ccp(0.0f,-5.0f)));
        break;
      }
        break;
    case 161:
      switch(particle)
      {
      case Parts.HEAD:
        action = CCSequence.actions(CCMoveBy.action(duration, CGPoint.ccp(0.0f, +5.0f)),
            CCMoveBy.action(duration, CGPoint.ccp(0.0f,-5.0f)));
        break;
      case Parts.LEG_LEFT:
        action = CCSequence.actions(
            CCMoveBy.action(duration, CGPoint.ccp(-30f,0f)),
            CCMoveBy.action(duration, CGPoint.ccp(30f,0f)));
        break;
      case Parts.LEG_RIGHT:
        action = CCSequence.actions(
            CCMoveBy.action(duration, CGPoint.ccp(30f,0f)),
            CCMoveBy.action(duration, CGPoint.ccp(-30f,0f)));
        break;
      case Parts.UPPER_BODY:
        action = CCSequence.actions(
            CCRotateBy.action(duration, -35f),
            CCRotateBy.action(duration, 35f)
            );
        break;
      }
        break;
    }
    return CCRepeatForever.action(action);
  }

  public static CCAction getShotgun(int particle){
    // Delegates with a firing period of 0.
    return getShotgun(particle,0);
  }
  
  public static CCAction getShotgun(int particle, float time){
    
    CCSequence action = null;
    // SHOTGUN_2 gives a 13 px kick, waits 0.6 s, then a smaller 8 px pump. One cycle is 0.9 +
    // (time − 0.6) = time + 0.3 s, so for a time of 2.0 it lasts 2.3 s.
    if(particle == Parts.SHOTGUN_2) {
      action = CCSequence.actions(CCMoveBy.action(0.05f,CGPoint.ccp(-13f,0)),
                         CCMoveBy.action(0.05f,CGPoint.ccp(13f,0)),
                         CCDelayTime.action(0.6f),
                         CCMoveBy.action(0.1f,CGPoint.ccp(-8f,0)),
                         CCMoveBy.action(0.1f,CGPoint.ccp(8f,0)),
                         CCDelayTime.action(time-0.6f)
                         );
    } else if(particle == Parts.SHOTGUN_1) {
      // For SHOTGUN_1, one cycle is 0.1 + (time − 1.4) = time − 1.3 s, so a time of 2.0 gives 0.7
      // s.
      action = CCSequence.actions(CCMoveBy.action(0.05f,CGPoint.ccp(-13f,0)),
                         CCMoveBy.action(0.05f,CGPoint.ccp(13f,0)),
                         CCDelayTime.action(time-1.4f)
                         );
    } else if(particle == Parts.UPPER_BODY)
    {
      // For the upper body, one cycle is 1.2 + (time − 0.3) = time + 0.9 s. Any other particle
      // leaves action null.
      action = CCSequence.actions(
          CCDelayTime.action(0.4f),
          CCRotateBy.action(0.2f, -35.0f),
          CCDelayTime.action(0.4f),
          CCRotateBy.action(0.2f, 35.0f),
          CCDelayTime.action(time-0.3f)
          );
    }
    return CCRepeatForever.action(action);
  }
  
  public static CCAction getRifle(int type, float time)
  {
    CCSequence action;
    // The 0.05 + 0.05 s of recoil plus the delay of time − 0.1 s make each cycle exactly time
    // long; for example, 0.5 s is 0.05 + 0.05 + 0.4.
    action = CCSequence.actions(CCMoveBy.action(0.05f,CGPoint.ccp(-7f,0)),
                       CCMoveBy.action(0.05f,CGPoint.ccp(7f,0)),
                       CCDelayTime.action(time-0.1f));
    return CCRepeatForever.action(action);
  }
  
  public static CCAction getRifle(int type)
  {
    return getRifle(type, 0);
  }
  
  public static CCAction getRifle(int type,int particle, float time) {
    CCAction action = null;
    if(particle == Parts.HEAD)
    {
      // The head starts 0.01 s later than the body, and its cycle is 0.01 + 0.1 + (time − 0.09) =
      // time + 0.01 s long.
      CCSequence sequence = CCSequence.actions(
          CCDelayTime.action(0.01f),
          CCMoveBy.action(0.05f,CGPoint.ccp(-7f,0)),
                        CCMoveBy.action(0.05f,CGPoint.ccp(7f,0)),
                        CCDelayTime.action(time-0.09f)
                        );
     action = CCRepeatForever.action(sequence);
    } else {
      // Any other particle gets the plain 7 px rifle recoil.
      action = getRifle(type, time);
    }
    return action;
  }
  
  public static CCAction getRifle(int type,int particle)
  {
    return getRifle(type, particle, 0);
  }
  
  public static CCAction getSaw(){
    CCSequence action = null;
      // Eight 0.02 s moves make a 0.16 s cycle; the x and y offsets each sum to 0, so the saw
      // jitters without drifting.
      action = CCSequence.actions(CCMoveBy.action(0.02f,CGPoint.ccp(2f,0)),
          CCMoveBy.action(0.02f,CGPoint.ccp(-2f,2f)),
          CCMoveBy.action(0.02f,CGPoint.ccp(0,-4f)),
          CCMoveBy.action(0.02f,CGPoint.ccp(-2f,2f)),
          CCMoveBy.action(0.02f,CGPoint.ccp(2f,2f)),
          CCMoveBy.action(0.02f,CGPoint.ccp(0,-4f)),
          CCMoveBy.action(0.02f,CGPoint.ccp(2f,2f)),
          CCMoveBy.action(0.02f,CGPoint.ccp(-2f,0f))
          );
    return CCRepeatForever.action(action);
  }
  
  /**
   * gun (pistol...)
   */
  public static CCAction getGun(int type, float time)
  {
    // One pistol cycle is 0.1 + (time − 0.5) = time − 0.4 s, so a time of 1.0 gives 0.6 s.
    CCSequence action = CCSequence.actions(CCMoveBy.action(0.05f,CGPoint.ccp(-4f,0)),
        CCMoveBy.action(0.05f,CGPoint.ccp(4f,0)),
        CCDelayTime.action(time-0.5f));
    return CCRepeatForever.action(action);
  }
  
  /**
   * gun (pistol...)
   */
  public static CCAction getGun(int type)
  {
    return getGun(type, 0);
  }
  
  public static CCAction getFire(int type)
  {
    // A single move of 10 px to the left over 2 s, not repeated.
    return CCMoveBy.action(2.0f, CGPoint.ccp(-10, 0));
  }
}
