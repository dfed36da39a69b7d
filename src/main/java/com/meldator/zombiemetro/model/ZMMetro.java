/*
 * Holds the windows, doors and floors of a metro train, registering each one with the model world
 * as it is added, and opens or closes doors by side. openDoor records which side it opened, so
 * that closeDoor later closes the same doors. destroy empties the local lists and drops the world
 * reference.
 */
package com.meldator.zombiemetro.model;

import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;
import com.meldator.zombiemetro.type.ZMDirectionType;

import java.util.ArrayList;

public class ZMMetro
{
    public static final int kWindowCntOfCar = 6;
    public static final int kDoorCntOfCar   = 4;
    public static final int kChairCntOfCar  = 6;

    private ZMModelWorldInterface   modelWorld;
    private ArrayList<ZMWindow>     windowList;
    private ArrayList<ZMDoor>       doorList;
    private ArrayList<ZMFloor>      floorList;
    private ZMDirectionType         openedDirection;

    public ZMMetro(int pNumberOfCar, ZMModelWorldInterface pModelWorld)
    {
        this.modelWorld     = pModelWorld;
        // Initial capacities are the car count times the per-car constants, and floors are sized
        // by the chair count. Example: 3 cars reserve room for 18 windows and 12 doors.
        this.windowList     = new ArrayList<ZMWindow>(pNumberOfCar * kWindowCntOfCar);
        this.doorList       = new ArrayList<ZMDoor>(pNumberOfCar * kDoorCntOfCar);
        this.floorList      = new ArrayList<ZMFloor>(pNumberOfCar * kChairCntOfCar);
    }

    public void addWindow(ZMWindow pWindow)
    {
        windowList.add(pWindow);
        // Each piece is kept locally for the door and list handling, and is also handed to the
        // world.
        modelWorld.addWindow(pWindow);
    }

    public void addDoor(ZMDoor pDoor)
    {
        doorList.add(pDoor);
        modelWorld.addDoor(pDoor);
    }

    public void addFloor(ZMFloor pFloor)
    {
        floorList.add(pFloor);
        modelWorld.addFloor(pFloor);
    }

    public void destroy()
    {
        windowList.clear();
        doorList.clear();
        floorList.clear();

        // After this, any add call throws, because the world reference is null.
        modelWorld  = null;
    }

    public void openDoor(ZMDirectionType pDirect)
    {
        // UP opens only doors whose isTop is true and DOWN only the others. Any other direction
        // opens nothing but is still recorded. A null direction throws at the switch.
        switch (pDirect) {
        case BOTH:
            for (ZMDoor door : doorList)
                door.open();
            break;

        case DOWN:
            for (ZMDoor door : doorList) {
                if (door.isTop() == false)
                    door.open();
            }
            break;

        case UP:
            for (ZMDoor door : doorList) {
                if (door.isTop() == true)
                    door.open();
            }
            break;

        default:
        }

        // Only the latest direction is kept: openDoor(UP) followed by openDoor(DOWN) leaves
        // closeDoor closing only the bottom doors, and the top doors stay open.
        openedDirection = pDirect;
    }

    public void closeDoor()
    {
        // With nothing recorded, closeDoor does nothing. The record is cleared afterwards, so a
        // second call is also a no-op.
        if (openedDirection != null) {
            switch (openedDirection) {
            case BOTH:
                for (ZMDoor door : doorList)
                    door.close();
                break;

            case DOWN:
                for (ZMDoor door : doorList) {
                    if (door.isTop() == false)
                        door.close();
                }
                break;

            case UP:
                for (ZMDoor door : doorList) {
                    if (door.isTop() == true)
                        door.close();
                }
                break;

            default:
            }

            openedDirection = null;
        }
    }

}
