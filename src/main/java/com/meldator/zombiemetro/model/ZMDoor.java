/*
 * Models one of four corner doors as a target whose open state is held in its area visibility.
 * open notifies the view listener and sets the visibility to GONE, which isDead reports as dead.
 * close notifies the listener and sets the visibility back to INVISIBLE, so the door counts as
 * alive again.
 */
package com.meldator.zombiemetro.model;

import android.util.Log;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.data.ZMDAttack;
import com.meldator.zombiemetro.listener.ZMM2VDoor;
import com.meldator.zombiemetro.protocol.ZMTarget;
import com.meldator.zombiemetro.type.ZMAttackerType;
import com.meldator.zombiemetro.type.ZMModelType;

public class ZMDoor extends ZMModel implements ZMTarget {

    private final DOOR_TYPE doorType;
    private ZMM2VDoor listener;

    public enum DOOR_TYPE {
        TOP_LEFT, TOP_RIGHT, BTM_LEFT, BTM_RIGHT
    }

    public ZMDoor(ZMArea area, DOOR_TYPE doorType) {
        super(ZMModelType.DOOR, area);
        area.setVisibility(ZMArea.Visibility.INVISIBLE);
        this.doorType = doorType;
    }

    public void setListener(ZMM2VDoor listener) {
        this.listener = listener;
    }

    public DOOR_TYPE getDoorType() {
        return doorType;
    }

    @Override
    protected void update(float dTime) {
    }

    @Override
    public void tpuAim() {
    }

    public void open() {
        if (listener != null) {
            listener.open();
        } else {
            Log.w("DEBUG", "ZMM2VDoor listener is not set");
        }
        // Visibility changes even when no listener is set, so the model state does not depend on
        // the view.
        this.setVisibility(ZMArea.Visibility.GONE);
    }

    public void close() {
        if (listener != null) {
            listener.close();
        } else {
            Log.w("DEBUG", "ZMM2VDoor listener is not set");
        }
        this.setVisibility(ZMArea.Visibility.INVISIBLE);
    }


    /**
     * True for the two TOP door types, false for the two BTM types.
     */
    public boolean isTop() {
        return (this.doorType == DOOR_TYPE.TOP_LEFT || this.doorType == DOOR_TYPE.TOP_RIGHT);
    }

    @Override
    public void attacked(ZMDAttack atkData, ZMAttackerType attackerType) {
    }

    @Override
    public boolean isDead() {
        return (getVisibility() == ZMArea.Visibility.GONE);
    }
}
