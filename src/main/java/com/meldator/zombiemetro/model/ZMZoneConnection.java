/*
 * Holds an area that leads to a zone. The constructor hides the area and stores the zone data,
 * update does nothing, and the getter exposes the zone data.
 */
package com.meldator.zombiemetro.model;

import com.meldator.zombiemetro.collision.ZMArea;
import com.meldator.zombiemetro.field.ZMDZone;
import com.meldator.zombiemetro.type.ZMModelType;

public class ZMZoneConnection extends ZMModel {
    private final ZMDZone zoneData;
    public ZMZoneConnection(ZMArea area, ZMDZone zoneData) {
        super(ZMModelType.ZONECONNECTION, area);
        area.setVisibility(ZMArea.Visibility.INVISIBLE);
        this.zoneData = zoneData;
    }

    @Override
    protected void update(float delta) {

    }

    public ZMDZone getZoneData() { return zoneData; }
}
