/*
 * Shows a confirmation popup for deleting one saved game slot; confirming deletes it through
 * ZMUserDataManager and tells the SelectGameLayer parent to refresh, while either answer
 * re-enables touch on that parent.
 */
package com.meldator.zombiemetro.layer.SystemAlertLayer;

import com.meldator.zombiemetro.layer.CommonPopupLayer;
import com.meldator.zombiemetro.layer.SelectGameLayer;
import com.meldator.zombiemetro.user.ZMUserDataManager;

import org.cocos2d.types.ccColor4B;

public class DeleteSystemAlertLayer extends CommonPopupLayer {
		
	private final String label = 
			"Are you sure delete \nthis data?";
	private int selectedGameIndex = 0;

	public DeleteSystemAlertLayer(int selectedGameIndex) {
		// Translucent dark backdrop, alpha 100 of 255.
		super(ccColor4B.ccc4(10, 10, 10, 100));
		
		this.selectedGameIndex = selectedGameIndex;
		
		setTitle("DELETE");
		setText(label);
		setButton(0);

	}
	
	@Override
	public void onClickYes(Object sender)
	{
		// The parent is read before removal, because after removeFromParentAndCleanup getParent no
		// longer returns the SelectGameLayer.
		SelectGameLayer pCategoryLayer=(SelectGameLayer) this.getParent();
		ZMUserDataManager.getInstance().delete(selectedGameIndex);
		removeAllChildren(true);
		removeFromParentAndCleanup(true);
		
		pCategoryLayer.callbackDeleteGame();
		pCategoryLayer.setIsTouchEnabled(true); 
		
		super.onClickYes(sender);
	}
	
	@Override
	public void onClickNo(Object sender)
	{
		((SelectGameLayer) this.getParent()).setIsTouchEnabled(true);
		super.onClickNo(sender);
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
		this.stopAllActions();
	}
}
