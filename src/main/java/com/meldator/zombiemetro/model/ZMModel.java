/*
 * Base for every model object. It pairs a fixed model type with a collision area and passes
 * position, rotation, visibility, colour, containment and intersection queries straight to that
 * area. Subclasses supply the per-tick update step, and destroy releases the area.
 */
package com.meldator.zombiemetro.model;

import android.util.Log;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.type.ZMModelType;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

abstract public class ZMModel
{
    private final ZMModelType   type;
    /**
     * Both fields are final, so the area reference never changes; moving or hiding the model
     * changes that area object itself.
     */
    private final ZMArea        area;

    /**
     * 모델 타입과 영역을 이용해 해당 객체를 정의한다.
     *
     * @param   pType   모델 타입
     * @param   pArea   객체의 영역
     */
    protected ZMModel(ZMModelType pType, ZMArea pArea)
    {
        this.type               = pType;
        this.area               = pArea;
    }

    public ZMModelType getType()
    {
        return type;
    }

    public boolean contain(CGPoint pPoint) {
        return area.contain(pPoint);
    }

    public boolean contain(ZMModel pModel) {
        // This reads the other model's private area directly, which Java allows within the same
        // class; it compares area against area.
        return area.containArea(pModel.area);
    }

    public boolean intersect(ZMModel pModel) {
        return area.intersect(pModel.area);
    }

    /**
     * A segment test between two points against this model's area, used for beam hits in ZMLaser.
     */
    public boolean intersectLine(CGPoint pStart, CGPoint pEnd) {
        return area.intersectLineWithRect(pStart, pEnd);
    }

    public CGPoint getPosition()
    {
        return area.getPosition();
    }

    public void setPosition(CGPoint pPos)
    {
        area.setPosition(pPos);
    }

    public float getRotation()
    {
        return area.getRotation();
    }

    public void setRotation(float pRot)
    {
        area.setRotation(pRot);
    }

    public ZMArea.Visibility getVisibility() {
        return area.getVisibility();
    }

    public void setVisibility(ZMArea.Visibility pVisibility) {
        area.setVisibility(pVisibility);
    }

    protected void setColor4f(ccColor4F pColor) {
        area.setColor4f(pColor);
    }

    abstract protected void update(float fTick);

    public void destroy()
    {
        area.destroy();
    }

    @Override
    protected void finalize() throws Throwable {
        // Logs each time the garbage collector finalises a model, then runs the superclass
        // finalizer.
        Log.d("DEBUG", "ZMModel finalize");
        super.finalize();
    }
}
