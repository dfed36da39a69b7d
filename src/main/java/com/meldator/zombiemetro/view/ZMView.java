/*
 * Base for views that keep one model, matched by identity in isModelEqual; after destroy clears
 * it, no non-null model matches.
 */
package com.meldator.zombiemetro.view;

import com.meldator.zombiemetro.model.ZMModel;

public abstract class ZMView {

    private ZMModel model;

    public ZMView(ZMModel model) {
    	this.model = model;
    }
    
    public abstract void update();
    public abstract void updatePosition();
    public abstract void updateRotation();

    public boolean isModelEqual(ZMModel model) {
    	return this.model == model;
    }
    
    public void destroy() {
    	model = null;
    }
    
}
