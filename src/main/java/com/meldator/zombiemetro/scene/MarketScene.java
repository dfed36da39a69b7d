package com.meldator.zombiemetro.scene;

import com.meldator.zombiemetro.layer.MarketLayer;

import org.cocos2d.layers.CCScene;

public class MarketScene{
	
	/**
	 * @return 메인상점씬 얻어오기
	 */
	public static CCScene getScene(){
		CCScene MarketScene = CCScene.node();
		// The true flag is passed to MarketLayer; its meaning is defined in that layer. Tag 2 lets a
		// finished gem purchase (PurchaseActivity.addItem) find it.
		MarketScene.addChild(new MarketLayer(true), 0, 2);
		return MarketScene;
	}
}
