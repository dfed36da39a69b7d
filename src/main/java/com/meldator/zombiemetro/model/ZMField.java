/*
 * Forwards field pieces into the model world as they are placed, with each add method handing its
 * argument straight to the world. Barricades, item boxes and NPCs are also registered through
 * addBarrier before going into their own world lists. Floors, zone connections and crows go only
 * to their own lists.
 */
package com.meldator.zombiemetro.model;

import com.meldator.zombiemetro.protocol.ZMModelWorldInterface;

import java.util.ArrayList;

public class ZMField
{
    public static final int kWindowCntOfCar = 6;
    public static final int kDoorCntOfCar   = 4;
    public static final int kChairCntOfCar  = 6;

    private ZMModelWorldInterface   modelWorld;
    private ArrayList<ZMObject>     barrierList;
    private ArrayList<ZMFloor>      floorList;
    private ArrayList<ZMZoneConnection> zoneConnectionList;

    /**
     * Every add method forwards to this world, so a null world makes each of them throw.
     */
    public ZMField(ZMModelWorldInterface pModelWorld)
    {
        this.modelWorld         = pModelWorld;
        this.barrierList        = new ArrayList<ZMObject>();
        this.floorList          = new ArrayList<ZMFloor>();
        this.zoneConnectionList = new ArrayList<ZMZoneConnection>();
    }

    public void addBarrier(ZMObject pObject)
    {
        modelWorld.addBarrier(pObject);
    }

    public void addBarricade(ZMBarricade pBarricade)
    {
        // Barrier registration comes first and the barricade list second, so the same object ends
        // up in both.
        modelWorld.addBarrier(pBarricade);
        modelWorld.addBarricade(pBarricade);
    }

    public void addFloor(ZMFloor pFloor)
    {
        modelWorld.addFloor(pFloor);
    }

    public void addZoneConnection(ZMZoneConnection pZone)
    {
        modelWorld.addZoneConnection(pZone);
    }

    public void addCrow(ZMCrow pCrow)
    {
        modelWorld.addCrow(pCrow);
    }

    public void addItemBox(ZMItemBox pItemBox) {
        // The box is registered both as a barrier and as an item box.
        modelWorld.addBarrier(pItemBox);
        modelWorld.addItemBox(pItemBox);
    }

    public void addNpc(ZMNpc pNpc) {
        modelWorld.addBarrier(pNpc);
        modelWorld.addNpc(pNpc);
    }
}
