/*
 * Builds a popup that lists every achievement as a scrollable, expandable row with a tier or lock
 * icon and a localized title. The constructor draws the static frame first, then creates the list
 * layer and fills it. Touching a row asks the listener for an expansion node built from the
 * description text, the clamped kill progress and, when the row is in the clear map, the time it
 * was obtained. While the popup is shown, onEnter disables touch on the parent layer and
 * deleteLayer enables it again before removal, so the two must stay paired.
 */
package com.meldator.zombiemetro.layer;

import android.util.Log;

import com.meldator.util.ui.layer.ExpandableListLayer;
import com.meldator.util.ui.layer.FlingListLayer;
import com.meldator.zombiemetro.data.ZMAchievManager;
import com.meldator.zombiemetro.data.ZMDAchiev;
import com.meldator.zombiemetro.guildpack.LayoutManager;
import com.meldator.zombiemetro.type.ZMEnemyType;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class AchievementLayer extends PopupLayer
{
  private final String TAG_LOG = getClass().getSimpleName();
  private final int TAG_CONTENT = 160;
  private static final String mainPath = "main/achievement/";
  ExpandableListLayer listLayer;

  /**
   * The tier image is chosen only when user data reports this achievement number as succeeded;
   * otherwise the lock image is used. A succeeded entry whose type matches none of the four cases
   * also falls through to the lock.
   */
  private String _getIconPath(ZMDAchiev data)
  {
    if (ZMUserDataManager.getInstance().isSuccessAchiev(data.getNum()) == true)
    {
      ZMDAchiev.TYPE type = data.getType();
      switch (type)
      {
      case BRONZE:
        return mainPath + "bronze.png";
      case SILVER:
        return mainPath + "silver.png";
      case GOLD:
        return mainPath + "gold.png";
      case PLATINUM:
        return mainPath + "platinum.png";
      }
    }

    return mainPath + "lock.png";
  }

  public AchievementLayer()
  {
    _makeUI();
    // The list is created after _makeUI so it is added later and draws above the background
    // sprites and header labels.
    listLayer = new ExpandableListLayer();
    addChild(listLayer);
    // Locking the scissor to this layer keeps the clip rectangle moving with the popup instead of
    // staying fixed on screen.
    listLayer.lockMoveScissorWithLayer(this);
    listLayer.setScissorRectMovable(true);

    setIsTouchEnabled(true);

    _addListItems();
  }

  private void _addListItems()
  {
    // The four collections are captured as finals so the touch listener can read them later. The
    // list order is also the row index idx that the listener receives.
    final ArrayList<ZMDAchiev> list = ZMAchievManager.getInstance().getAchievList();
    final HashMap<ZMEnemyType, Integer> killMap = ZMUserDataManager.getInstance().getEnemyKillMap();
    final HashMap<Integer, Boolean> clearMap = ZMUserDataManager.getInstance().getClearAchievMap();
    final HashMap<Integer, Long> obtainTimeMap = ZMUserDataManager.getInstance().getObtainTimeMap();

    listLayer.setItemStartPos(CGPoint.ccp(343f, 530f));
    listLayer.setScissorRect(340f, 100f, 520f, 440f);
    listLayer.setMargin(5f);

    listLayer.addListener(new FlingListLayer.TouchListener()
    {
      @Override
      public CCNode touchedItem(int idx, CCNode node)
      {
        Log.d(TAG_LOG, "Achiev Item Touched : " + idx);

        CCNode contentNode = null;

        // Tag 0 on the touched row selects the expand path, which builds content and switches to
        // the achieve_list2 texture. Any other tag restores achieve_list1 and returns null as the
        // content.
        if (node.getTag() == 0)
        {
          contentNode = CCNode.node();
          contentNode.setAnchorPoint(0, 1);
          contentNode.setContentSize(node.getContentSize());

          String strContent = list.get(idx).getContent(ZMOption.getInstance().getLanguage().ordinal());

          // Progress is clamped to the target: with a kill count of 50 and 73 recorded kills the
          // text ends in "count:50". An enemy missing from the kill map counts as 0, and a target
          // of 0 adds no count at all.
          int kill = 0;
          if (killMap.containsKey(list.get(idx).getEnemyType()))
            kill = killMap.get(list.get(idx).getEnemyType());

          if (kill > list.get(idx).getKillCount())
            kill = list.get(idx).getKillCount();

          if (list.get(idx).getKillCount() != 0)
          {
            strContent += (" count:" + kill);
          }

          CCLabel content = CCLabel.makeLabel(strContent, node.getContentSize(), CCLabel.TextAlignment.LEFT, "DroidSans", 25f);
          content.setAnchorPoint(0, 0);

          // Both the clear map and the obtain-time map are looked up by the row index idx, not by
          // getNum.
          if (clearMap.containsKey(idx))
          {
            Date date = new Date(obtainTimeMap.get(idx));

            SimpleDateFormat sdfNow = new SimpleDateFormat("MMM, d - HH:mm:ss", Locale.US);
            CCLabel time = CCLabel.makeLabel(sdfNow.format(date), "DroidSans", 25f);
            time.setAnchorPoint(0, 0);
            time.setPosition(0, 90f);

            contentNode.addChild(time);
            // The node grows by the time label's height so the expanded area has room for the
            // extra line placed at y 90 above the description.
            contentNode.setContentSize(CGSize.make(node.getContentSize().width, node.getContentSize().height + time.getContentSize().height));
          }

          contentNode.addChild(content);

          ((CCSprite)node).setTexture(Util.getTex(mainPath + "achieve_list2.png"));
        }
        else
        {
          ((CCSprite)node).setTexture(Util.getTex(mainPath + "achieve_list1.png"));
        }

        return contentNode;
      }
    });

    // Each row gets a background sprite, an icon at z 1 placed at (5, 5), and the title at z 2
    // placed at (100, 20).
    for (ZMDAchiev data : list)
    {
      CCSprite bg = CCSprite.sprite(Util.getTex(mainPath + "achieve_list1.png"));
      listLayer.addItem(bg);

      CCSprite icon = CCSprite.sprite(Util.getTex(_getIconPath(data)));
      icon.setAnchorPoint(0, 0);
      icon.setPosition(5, 5);
      bg.addChild(icon, 1);

      CCLabel title = CCLabel.makeLabel(data.getTitle(ZMOption.getInstance().getLanguage().ordinal()), "DroidSans", 35f);
      title.setAnchorPoint(0, 0);
      title.setPosition(100f, 20f);
      bg.addChild(title, 2);
    }
  }

  private void _makeUI()
  {
    CCSprite bg = CCSprite.sprite(Util.getTex(mainPath + "bg.png"));
    bg.setAnchorPoint(0.5f, 0.5f);
    bg.setPosition(Util.getScreenSize().width / 2, Util.getScreenSize().height / 2);
    addChild(bg);

    CCSprite bgTop = CCSprite.sprite(Util.getTex(mainPath + "bg_top.png"));
    bgTop.setAnchorPoint(0.5f, 0.5f);
    bgTop.setPosition(Util.getScreenSize().width / 2, Util.getScreenSize().height / 2);
    addChild(bgTop);

    CCLabel title = CCLabel.makeLabel("Achievement", Util.getMainFontPath(), 20f);
    title.setColor(ccColor3B.ccRED);
    title.setPosition(500f, 630f);
    addChild(title);

    // The success count and points are read once, when the popup is built, so they do not change
    // while it is open.
    CCLabel point = CCLabel.makeLabel("Success:"+ZMAchievManager.getInstance().getClearCount()+"      p:"+ZMAchievManager.getInstance().getOwnPoint(), Util.getMainFontPath(), 30f);
    point.setPosition(490f, 570f);
    addChild(point);

    CCMenuItemSprite menuBack = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex(mainPath + "btn_close_off.png"))
                                                    , CCSprite.sprite(Util.getTex(mainPath + "btn_close_on.png"))
                                                    , this, "onClickClose");
    menuBack.setPosition(230, 250);
    CCMenu menu = CCMenu.menu(menuBack);
    addChild(menu);
  }

  @Override
  public void onEnter()
  {
    // The parent must be a CCLayer, or the cast throws ClassCastException; its touch stays off
    // until deleteLayer runs.
    LayoutManager.instance().hideLoading();

    ((CCLayer)getParent()).setIsTouchEnabled(false);
    super.onEnter();
  }

  public void onClickClose(Object sender)
  {
    deleteLayer(sender);
  }


  /**
   * Parent touch is restored before removeSelf, while the parent is still reachable through
   * getParent.
   */
  public void deleteLayer(Object sender)
  {
    ((CCLayer)getParent()).setIsTouchEnabled(true);
    removeSelf();
  }
}
