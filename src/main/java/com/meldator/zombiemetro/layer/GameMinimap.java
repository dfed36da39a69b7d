/*
 * Minimap layer kept as one shared instance that clips its drawing to the display and keeps a
 * ZMMinimapScroller following the player. setUI2ViewListener must come before onFrame: it stores
 * the player source and starts the scroller at the player's position. onFrame then passes the
 * player's current position to the scroller. purge drops the instance, so the next instance() call
 * builds a new one.
 */
package com.meldator.zombiemetro.layer;

import com.meldator.zombiemetro.listener.ZMUI2ViewWorld;
import com.meldator.zombiemetro.util.ZMMinimapScroller;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGSize;

public class GameMinimap extends CCLayer  {

	private ZMUI2ViewWorld ui2viewListener;
	
	private ZMMinimapScroller scroller;
	
	private CGSize screenSize;
	
	private static volatile GameMinimap singleton;
	public static GameMinimap instance(){
		if(singleton == null){
			synchronized (GameMinimap.class) {
				if(singleton == null) singleton = new GameMinimap();
			}
		}
		return singleton;
	}
	
	private GameMinimap (){
		screenSize = CCDirector.sharedDirector().displaySize();
		
		scroller = new ZMMinimapScroller(this);
	}
	
	@Override
	public void visit(GL10 gl){
		// The scissor box covers the whole display size, so children are clipped to the screen;
		// the test is turned off again after drawing.
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		gl.glScissor( 0, 0, (int) screenSize.width, (int) screenSize.height);
		
		super.visit(gl);
		
		gl.glDisable(GL10.GL_SCISSOR_TEST);
	}
	
	public void purge(){
		singleton = null;
	}
	
	public void onFrame(float dt){
		if( scroller != null )
			scroller.follow( ui2viewListener.callbackGetPlayer().getPosition() );
	}
	@Override
	public void onExit(){
		super.onExit();
	}
	
	public void setUI2ViewListener(ZMUI2ViewWorld ui2viewListener) {
		this.ui2viewListener = ui2viewListener;
		
		scroller.start( ui2viewListener.callbackGetPlayer().getPosition() );
	}
}
