/*
 * Shows up to two timed cash buffs, drop and exp, as scaled icons with a minutes-remaining label,
 * and counts their time down. The constructor and setItemBuff build icons from the buff times
 * stored in the current user data. update, called with the elapsed seconds dt, reads each buff's
 * time, refreshes its label, removes expired icons, repacks the rest, and writes the reduced time
 * back. Icons are found by a tag equal to the item type's ordinal, and their labels by LABEL_TAG.
 */
package com.meldator.zombiemetro.layer;

import com.meldator.zombiemetro.type.ZMItemType;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;

import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class CashItemEffectLayer extends CCLayer
{

 

  private static final int LABEL_TAG = 3;
  private static final int MAX_ITEM_BUFF = 2;
  /**
   * Order matters: _loadItemBuff reads the first MAX_ITEM_BUFF entries, and update walks the same
   * entries.
   */
  private ZMItemType[] itemTyes = { ZMItemType.CASH_BUF_DROP,
      ZMItemType.CASH_BUF_EXP, };
  private CCSprite intro;
  private CCNode moveNode;

  public CashItemEffectLayer()
  {
    _loadItemBuff();
  }

  public void update(float dt)
  {
    

    for (int i = 0; i < itemTyes.length; i++)
    {
      CCSprite child = (CCSprite) getChildByTag(itemTyes[i].ordinal());
      if (child != null)
      {
        float time = ZMUserDataManager.getInstance().getCurrUserData().getBufTime(itemTyes[i]);
        // The label rounds up to whole minutes: a time of 1799 gives minute 29 and shows "30 M",
        // and a time of 59 shows "1 M".
        int minute = (int) (time / 60f);
        ((CCLabel) child.getChildByTag(LABEL_TAG)).setString(minute + 1 + " M");
        // A buff expires once its time reaches 0 or below. Its icon and its user-data buff are
        // removed, and the remaining icons are repacked into the free slot.
        if (time <= 0)
        {
          child.removeSelf();
          ZMUserDataManager.getInstance().getCurrUserData().removeBuf(itemTyes[i]);
          _resortBuff();
        }
        ZMUserDataManager.getInstance().getCurrUserData().setBufTime(itemTyes[i], time - dt);
      }
    }

  }

 

  private CGPoint _buffPos(int index)
  {
    // Slots sit 104 units apart starting at x 747, so slot 0 is at 747 and slot 1 is at 851, with
    // the top edge at revertY(0).
    CGPoint point = CGPoint.ccp(747+104*index, Util.revertY(0));
    return point;
  }

  private void _resortBuff()
  {
    // Slots are reassigned by child order, so if the first icon is removed the second one slides
    // from 851 to 747.
    List<CCNode> children = getChildren();
    for (int i = 0; i < children.size(); i++)
    {
      CCNode child = children.get(i);
      child.setPosition(_buffPos(i));
    }
  }

  private void _loadItemBuff()
  {
    // Only buffs with positive time get an icon. The slot is the buff index i, so an exp buff on
    // its own sits in slot 1 until a repack.
    for (int i = 0; i < MAX_ITEM_BUFF; i++)
    {
      if (ZMUserDataManager.getInstance().getCurrUserData().getBufTime(itemTyes[i]) > 0f)
      {
        CCSprite itemEff = CCSprite.sprite(Util.getTex(getSprite(itemTyes[i])));
        itemEff.setAnchorPoint(0, 1);
        itemEff.setTag(itemTyes[i].ordinal());
        itemEff.setPosition(_buffPos(i));
        addChild(itemEff);
        itemEff.setScale(0.35f);
        CCLabel minuteLabel = CCLabel.makeLabel(" ",
            Util.getMainFontPath(), 40f);
        minuteLabel.setAnchorPoint(0.5f, 1);
        minuteLabel.setPosition(105f, -20f);
        itemEff.addChild(minuteLabel);
        minuteLabel.setTag(LABEL_TAG);
      }

    }
  }
  
  private String getSprite(ZMItemType type){
    
    // The 50 image is used only when the rate equals exactly 1.5f; any other rate uses the 30
    // image. Every type other than CASH_BUF_DROP gets the exp images.
    if(type ==  ZMItemType.CASH_BUF_DROP)
      return(ZMUserDataManager.getInstance().getCurrUserData().getDropRate()==1.5f?"market/image/luck_50.png":"market/image/luck_30.png");
    else
      return(ZMUserDataManager.getInstance().getCurrUserData().getExpRate()==1.5f?"market/image/exp_50.png":"market/image/exp_30.png");
      
        
  }

  /* 아이템 버프 설정 */
  public void setItemBuff(ZMItemType itemType)
  {
    /* 유저 데이터 연산 */
    ZMUserDataManager.getInstance().getCurrUserData().setBufTime(itemType, 1800f);
    /* 아이템 갱신 */
    removeAllChildren(true);
    // Granting a buff sets its time to 1800 seconds, shown as 30 minutes, then clears every icon
    // and rebuilds from user data. This returns each active buff to its index slot.
    _loadItemBuff();

  }

  @Override
  public void onEnter()
  {

    super.onEnter();
  }

  @Override
  public void onExit()
  {
  

    super.onExit();

  }

}
