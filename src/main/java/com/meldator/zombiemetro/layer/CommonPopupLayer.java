/*
 * Abstract base for modal dialogs: a translucent color layer, by default dark grey at alpha 200,
 * with a centered background image. Callers add a title, body text and either YES/NO or OK
 * buttons. setTitle, setText and setButton each add new children, so calling one of them twice
 * stacks a second label or menu. YES and NO only remove the popup, while OK first re-enables touch
 * on a parent CCLayer.
 */
package com.meldator.zombiemetro.layer;

import com.meldator.zombiemetro.util.Util;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

public abstract class CommonPopupLayer extends CCColorLayer{
  
  public final static int BTN_YES_NO = 0;
  public final static int BTN_OK = 1;
  
  /**
   * These positions are computed per instance, from the screen size at construction time.
   */
  private final CGPoint BTN_POS = CGPoint.ccp(Util.getScreenSize().width/2, Util.revertY(450f));
  private final CGPoint TITLE_POS = CGPoint.ccp(390f, Util.revertY(265f));
  private final CGPoint TEXT_POS = CGPoint.ccp(410f, Util.revertY(300f));
  static final ccColor4B kDefaultColor = ccColor4B.ccc4(20, 20, 20, 200);

  public CommonPopupLayer(final ccColor4B color)
  {
    super(color);
    this._makeUI();
    // init runs from the base constructor, so a subclass override executes before that subclass's
    // own field initializers.
    init();
  }
  
  public void init(){}
  
  public CommonPopupLayer()
  {
    this(kDefaultColor);
  }
  
  private void _makeBtnLabel(final String text, CCNode parent)
  {
    CCLabel label = CCLabel.makeLabel(text, Util.getMainFontPath(), 30f);
    label.setAnchorPoint(0.5f, 0.5f);
    label.setPosition(parent.getContentSize().width/2, parent.getContentSize().height/2);
    parent.addChild(label);
  }
  
  private void _createTwoBtn()
  {
    CCMenuItem yes = CCMenuItemSprite.item(
        CCSprite.sprite(Util.getTex("common/btn_off.png")),
        CCSprite.sprite(Util.getTex("common/btn_on.png")), this, "onClickYes");
    CCMenuItem no = CCMenuItemSprite.item(
        CCSprite.sprite(Util.getTex("common/btn_off.png")),
        CCSprite.sprite(Util.getTex("common/btn_on.png")), this, "onClickNo");
    
    _makeBtnLabel("YES", yes);
    _makeBtnLabel("NO", no);
    
    CCMenu menu = CCMenu.menu(yes, no);
    menu.setPosition(BTN_POS);
    // A padding of -10 makes the two buttons overlap by 10 units around the menu's center.
    menu.alignItemsHorizontally(-10f);
    addChild(menu);
  }
  
  private void _createOneBtn()
  {
    CCMenuItem ok =  CCMenuItemSprite.item(
        CCSprite.sprite(Util.getTex("common/btn_off.png")),
        CCSprite.sprite(Util.getTex("common/btn_on.png")), this, "onClickOk");
    
    _makeBtnLabel("OK", ok);
    
    CCMenu menu = CCMenu.menu(ok);
    menu.setPosition(BTN_POS);
    addChild(menu);
  }
    
  /**
   * Any value other than BTN_YES_NO or BTN_OK adds no buttons.
   */
  public void setButton(int btnType)
  {
    if(btnType == BTN_YES_NO)
      this._createTwoBtn();
    else if(btnType == BTN_OK)
      this._createOneBtn();
  }
  
  private void _makeUI() {
      CCSprite bg = CCSprite.sprite(Util.getTex("common/common_popup_bg.png"));
      bg.setAnchorPoint(0.5f, 0.5f);
      bg.setPosition(Util.getScreenSize().width/2, Util.getScreenSize().height/2);
      addChild(bg);
  }
  
  public void setText(final String text)
  {
    // The body text wraps inside a 400 by 200 box whose top-left corner sits at TEXT_POS.
    CCLabel label = CCLabel.makeLabel(text, CGSize.make(400, 200), CCLabel.TextAlignment.LEFT, Util.getMainFontPath(), 30f);
    label.setAnchorPoint(0, 1);
    label.setPosition(TEXT_POS);
    addChild(label);
  }
  
  public void setTitle(final String title)
  {
    CCLabel label = CCLabel.makeLabel(title, Util.getMainFontPath(), 30f);
    label.setAnchorPoint(0, 0.5f);
    label.setPosition(TITLE_POS);
    addChild(label);
  }
  
  public void onClickYes(Object sender)
  {
    removeSelf();
  }
  
  public void onClickNo(Object sender)
  {
    removeSelf();
  }
  
  public void onClickOk(Object sender)
  {
    // Only OK restores parent touch. A parent that is not a CCLayer makes the cast throw, and a
    // null parent is skipped.
    CCLayer parent = (CCLayer) getParent();
    if(parent != null)
      parent.setIsTouchEnabled(true);
    
    removeSelf();
  }
}
