/*
 * Stand-in for the cocos2d-android engine (org.cocos2d): not the engine, no drawing.
 * Turns the GL camera around the target; the stand-in has no camera, so it only takes its time.
 */
package org.cocos2d.actions.camera;

import org.cocos2d.actions.interval.CCIntervalAction;

public class CCOrbitCamera extends CCIntervalAction {
    private final float radius;
    private final float deltaRadius;
    private final float angleZ;
    private final float deltaAngleZ;
    private final float angleX;
    private final float deltaAngleX;

    public static CCOrbitCamera action(float duration, float radius, float deltaRadius, float angleZ,
            float deltaAngleZ, float angleX, float deltaAngleX) {
        return new CCOrbitCamera(duration, radius, deltaRadius, angleZ, deltaAngleZ, angleX, deltaAngleX);
    }

    protected CCOrbitCamera(float duration, float radius, float deltaRadius, float angleZ,
            float deltaAngleZ, float angleX, float deltaAngleX) {
        super(duration);
        this.radius = radius;
        this.deltaRadius = deltaRadius;
        this.angleZ = angleZ;
        this.deltaAngleZ = deltaAngleZ;
        this.angleX = angleX;
        this.deltaAngleX = deltaAngleX;
    }

    @Override
    public CCOrbitCamera copy() {
        return new CCOrbitCamera(duration, radius, deltaRadius, angleZ, deltaAngleZ, angleX, deltaAngleX);
    }

    /**
     * The six values only carry into copy(); update reads none of them, where the engine places
     * the target's camera from them at each t.
     */
    @Override
    public void update(float t) {
    }
}
