/*
 * Shows the revive-purchase popup: the player's gem total, an offer to spend gems on one pendant,
 * and a one-time reward of 10 gems for opening the game's Facebook page. Yes buys the pendant if
 * the gems cover its price and swaps this layer for the use-resurrection popup; otherwise it opens
 * the in-app purchase screen. No, or the Back key, ends the stage through modelWorld. The Facebook
 * button opens the page and grants the reward only while the 'FacebookLike' preference lacks
 * TAKEN=YES. It then replaces this layer with a fresh copy so the new label and gem count show.
 */
package com.meldator.zombiemetro.layer.SystemAlertLayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;

import com.meldator.zombiemetro.data.ZMDCashItem;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.data.ZMItem;
import com.meldator.zombiemetro.inapp.PurchaseActivity;
import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.type.ZMItemType;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class PurchaseResurrectionSystemAlertLayer extends CCLayer {
	private CCLabel gemCount;
	/**
	 * Each text array is indexed by the ordinal of the language option, so its entries must follow
	 * that enum's order; index 0 holds the Korean text and index 1 the English text.
	 */
	private final String[] label1 = {"패이스북 '좋아요'하고 10Gem 받기", "Get 10 Gems by Facebook Like"};
	private final String[] label1_2 = {"이미 무료 10Gem을 획득하셨습니다.", "Already Got 10 Gems"};
	private final String[] label2 = {"팬던트 1개를 구입합니다.", "Do you want to buy 1 Pendant?"};
	private ZMModelWorldInterface modelWorld;
	
	/**
	 * Pendant cash item fetched in the constructor; callBackYes takes the two name strings for the
	 * granted item from it.
	 */
	private ZMDCashItem cashItem;
	
	private final String[] warning = {"GEM 부족합니다", "You don't have enough gems"};
	
	public PurchaseResurrectionSystemAlertLayer(ZMModelWorldInterface in_modelWorld) {
		// Key input is enabled so ccKeyUp receives the Back key.
		setIsKeyEnabled(true);

		CCNode bgNode = CCNode.node();
		addChild(bgNode);
		
		modelWorld = in_modelWorld;
		
		CCSprite bg = CCSprite.sprite(Util.getTex("gameover/dead_popup_bg.png"));
		bg.setPosition(Util.getScreenSize().width / 2, Util.getScreenSize().height / 2);
		bgNode.addChild(bg);
		
		
		// The gem total is read once, at construction; the label only changes afterwards through
		// updateGem or a rebuild of the whole layer.
		gemCount = CCLabel.makeLabel(ZMUserDataManager.getInstance().getOwnGem() + "", Util.getMainFontPath(), 40);
		gemCount.setAnchorPoint(0f, 1f);
		gemCount.setPosition(593, Util.revertY(bg.getContentSizeRef().height, 24));
		bg.addChild(gemCount);
		
		
		CCSprite resurrectionImg = CCSprite.sprite(Util.getTex("status/item/revive_inven.png"));
		resurrectionImg.setAnchorPoint(0, 1f);
		resurrectionImg.setPosition(40, Util.revertY(bg.getContentSizeRef().height, 82));
		bg.addChild(resurrectionImg);
		
		CCLabel ownCount = CCLabel.makeLabel("1", Util.getMainFontPath(), 50);
		ownCount.setAnchorPoint(0.5f, 0.5f);
		ownCount.setPosition(193, Util.revertY(bg.getContentSizeRef().height, 241));
		bg.addChild(ownCount);
		
		// The 'FacebookLike' preference under key TAKEN is the only record of the one-time reward;
		// callBackFB writes YES once the gems are granted.
		SharedPreferences fbSp = CCDirector.sharedDirector().getActivity().getApplicationContext().getSharedPreferences("FacebookLike", Context.MODE_PRIVATE);
		String takenStr = fbSp.getString("TAKEN", "NO");
		
		CCLabel label1;
		// Only the exact value YES counts as taken; the default NO, or any other value, shows the
		// offer text.
		if (takenStr.equals("YES")) {
			label1 = CCLabel.makeLabel(label1_2[ZMOption.getInstance().getLanguage().ordinal()], CGSize.make(444, 127), CCLabel.TextAlignment.LEFT,
					Util.getMainFontPath(), 30);
		} else {
			label1 = CCLabel.makeLabel(this.label1[ZMOption.getInstance().getLanguage().ordinal()], CGSize.make(444, 127), CCLabel.TextAlignment.LEFT,
					Util.getMainFontPath(), 30);
		}
		
		label1.setAnchorPoint(0f, 1f);
		label1.setPosition(280, Util.revertY(bg.getContentSizeRef().height, 90));
		bg.addChild(label1);
		
		
		CCMenuItemSprite fbBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("gameover/clear_btn_off.png")),
				CCSprite.sprite(Util.getTex("gameover/clear_btn_on.png")), this, "callBackFB");
		fbBtn.setAnchorPoint(0f, 1.5f);
		// The button takes label1's y, so moving that label moves the button with it.
		fbBtn.setPosition(458, label1.getPosition().y);
		CCLabel fbLabel = CCLabel.makeLabel("Facebook", Util.getMainFontPath(), 20);
		fbLabel.setAnchorPoint(0.5f, 0.5f);
		fbLabel.setPosition(fbBtn.getContentSizeRef().width / 2, fbBtn.getContentSizeRef().height / 2);
		fbBtn.addChild(fbLabel);
		
		CCLabel label2 = CCLabel.makeLabel(this.label2[ZMOption.getInstance().getLanguage().ordinal()], CGSize.make(444, 127), CCLabel.TextAlignment.LEFT,
				Util.getMainFontPath(), 25);		
		label2.setAnchorPoint(0f, 1f);
		label2.setPosition(label1.getPosition().x, Util.revertY(bg.getContentSizeRef().height, 224));
		bg.addChild(label2);
		label2.setColor(ccColor3B.ccYELLOW);
		
		CCSprite gemImg = CCSprite.sprite(Util.getTex("market/image/gem0.png"));
		gemImg.setAnchorPoint(0f, 1f);
		gemImg.setPosition(335, Util.revertY(bg.getContentSizeRef().height, 250));
		gemImg.setScale(0.25f);
		bg.addChild(gemImg);
		
		// 펜던트 가격 정보를 가져온다.
		cashItem = ZMDataManager.instance().getCashItem(6, 0);
		
		CCLabel price = CCLabel.makeLabel("3", Util.getMainFontPath(), 50);
		price.setAnchorPoint(0f, 1f);
		price.setPosition(473, Util.revertY(bg.getContentSizeRef().height, 258));
		bg.addChild(price);
		
		
		
		CCMenuItemSprite yesBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("gameover/dead_popup_btn_off.png")),
				CCSprite.sprite(Util.getTex("gameover/dead_popup_btn_on.png")), this, "callBackYes");
		yesBtn.setAnchorPoint(0f, 1f);
		yesBtn.setPosition(300, Util.revertY(bg.getContentSizeRef().height, 303));
		CCLabel yesLabel = CCLabel.makeLabel("YES", Util.getMainFontPath(), 20);
		yesLabel.setAnchorPoint(0.5f, 0.5f);
		yesLabel.setPosition(yesBtn.getContentSizeRef().width / 2, yesBtn.getContentSizeRef().height / 2);
		yesBtn.addChild(yesLabel);
		
		CCMenuItemSprite noBtn = CCMenuItemSprite.item(CCSprite.sprite(Util.getTex("gameover/dead_popup_btn_off.png")),
				CCSprite.sprite(Util.getTex("gameover/dead_popup_btn_on.png")), this, "callBackNo");
		noBtn.setAnchorPoint(0, 1f);
		noBtn.setPosition(500, yesBtn.getPosition().y);
		CCLabel noLabel = CCLabel.makeLabel("NO", Util.getMainFontPath(), 20);
		noLabel.setAnchorPoint(0.5f, 0.5f);
		noLabel.setPosition(noBtn.getContentSizeRef().width / 2, noBtn.getContentSizeRef().height / 2);
		noBtn.addChild(noLabel);
		
		// All three buttons share one menu placed at the background's origin, so the item
		// positions set above are in the background's own coordinates.
		CCMenu alertMenu = CCMenu.menu(yesBtn, noBtn, fbBtn);
		alertMenu.setAnchorPoint(0, 0);
		alertMenu.setPosition(0, 0);
		bg.addChild(alertMenu);
	}
	
	/**
	 * Back is treated like pressing No, so it ends the stage; it returns true to consume the key,
	 * and every other key returns false.
	 */
	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		boolean procced = false;
    	switch(keyCode) {
    		case KeyEvent.KEYCODE_BACK:
    			this.callBackNo(null);
    			procced = true;
    			break;
    	}
    	
    	return procced;
	}

	
	public void callBackYes(Object obj) {
		// The name strings come from the field fetched in the constructor, while the price check
		// below uses a freshly fetched copy of the same (6, 0) entry.
		String itemNameStr = cashItem.getName(0);
		String itemDescStr = cashItem.getName(1);
		ZMItem currOwnItem = new ZMItem(ZMItemType.CASH_RESURRECTION, new String[]{itemNameStr, itemDescStr}, 1);
		
		ZMDCashItem cashItem = ZMDataManager.instance().getCashItem(6, 0);
		// A price equal to the balance is enough. With price 3 and 3 gems the purchase goes
		// through and leaves 0. With 2 gems the purchase screen opens and this popup stays.
		if (cashItem.getPrice() <= ZMUserDataManager.getInstance().getOwnGem()) {
			ZMUserDataManager.getInstance().consumeGem(cashItem.getPrice());
			ZMUserDataManager.getInstance().getCurrUserData().addOwnItem(currOwnItem);
			// Saved right after the gem deduction and the item grant, so both changes are
			// persisted together.
			ZMUserDataManager.getInstance().save();
			
			UseResurrectionSystemAlertLayer useLayer = new UseResurrectionSystemAlertLayer(modelWorld);
			// The use popup is attached to the same parent at z 6, tag 6 before removeSelf
			// detaches this layer.
			getParent().addChild(useLayer, 6, 6);
			
			this.removeSelf();
		} else {
			Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
			Intent intent = new Intent(context, PurchaseActivity.class);
			intent.putExtra("itemValue", 0);
			// Starting an activity from the application context rather than an activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	public void callBackNo(Object obj) {
		// Declining ends the stage through the model world first, then removes the parent's child
		// tagged 4, if there is one, and finally this popup.
		modelWorld.callback_stageOver();
		
		CCNode child = this.getParent().getChildByTag(4);
		if (child != null) {
			child.removeSelf();
		}
		

		this.removeSelf();
	}
	
	public void callBackFB(Object obj) {
		SharedPreferences fbSp = CCDirector.sharedDirector().getActivity().getApplicationContext().getSharedPreferences("FacebookLike", Context.MODE_PRIVATE);
		SharedPreferences.Editor fbSpEditor = fbSp.edit();
		
		String takenStr = fbSp.getString("TAKEN", "NO");
		if (takenStr.equals("NO")) {
			Util.sendUserPattern("Facebook BTN Initial");
			
			final Context CONTEXT = CCDirector.sharedDirector().getActivity().getApplicationContext();
			final String FACEBOOK_URL = "https://www.facebook.com/examplegamestudio";
			final String FACEBOOK_PAGE_ID = "000000000000000";
			
			Intent intent = null;
	        try {
	            CONTEXT.getPackageManager().getPackageInfo("com.facebook.katana", 0);
	            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + FACEBOOK_PAGE_ID));
	        } catch (Exception e) {
	            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
	        }
	        
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.addCategory(Intent.CATEGORY_DEFAULT);
	        CONTEXT.startActivity(intent);
			
			// Only this branch grants gems and sets TAKEN to YES, using a synchronous commit, so
			// the reward is paid once per stored preference.
			ZMUserDataManager.getInstance().obtainGem(10);
			fbSpEditor.putString("TAKEN", "YES");
			fbSpEditor.commit();
	
			// A new copy of this popup replaces the current one at z 5, tag 5 so its constructor
			// re-reads the flag and the gem total. It is added before removeSelf because the call
			// needs this layer's parent.
			PurchaseResurrectionSystemAlertLayer purchaseResurrectionLayer = new PurchaseResurrectionSystemAlertLayer(modelWorld);
			this.getParent().addChild(purchaseResurrectionLayer, 5, 5);
			this.removeSelf();
		} else {
			// This is the already-rewarded path: the page still opens and the popup is rebuilt the
			// same way, but no gems are granted.
			Util.sendUserPattern("Facebook BTN Already");
			
			final Context CONTEXT = CCDirector.sharedDirector().getActivity().getApplicationContext();
			final String FACEBOOK_URL = "https://www.facebook.com/examplegamestudio";
			final String FACEBOOK_PAGE_ID = "000000000000000";
			
			Intent intent = null;
	        try {
	            CONTEXT.getPackageManager().getPackageInfo("com.facebook.katana", 0);
	            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + FACEBOOK_PAGE_ID));
	        } catch (Exception e) {
	            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
	        }
	        
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.addCategory(Intent.CATEGORY_DEFAULT);
	        CONTEXT.startActivity(intent);
			
			PurchaseResurrectionSystemAlertLayer purchaseResurrectionLayer = new PurchaseResurrectionSystemAlertLayer(modelWorld);
			this.getParent().addChild(purchaseResurrectionLayer, 5, 5);
			this.removeSelf();
		}
	}
	
	/**
	 * Lays out one sprite per decimal digit of price, using texture
	 * market/soul_number/<digit>.png, left to right from the node's origin; e.g. 120 gives digits
	 * 1, 2, 0 at x = 0, w, 2w when each digit sprite is w wide.
	 */
	public CCNode makePriceImgInt(int price) {
		CCNode node = CCNode.node();
		
		String priceStr = Integer.toString(price);
		for (int i = 0; i < priceStr.length(); i++) {
			CCSprite numberSprite = CCSprite.sprite(Util.getTex("market/soul_number/" + Character.toString(priceStr.charAt(i)) + ".png"));
			numberSprite.setAnchorPoint(0f, 0f);
			numberSprite.setPosition(i * numberSprite.getContentSizeRef().width, 0);
			node.addChild(numberSprite);
		}
		
		return node;
	}
	
	
	

	
	public void onEnter() {
		super.onEnter();
	}
	
	public void onExit() {
		super.onExit();
	}
	
	/**
	 * Rereads the current gem total into the header label.
	 */
	public void updateGem() {
		this.gemCount.setString(ZMUserDataManager.getInstance().getOwnGem() + "");
	}
}
