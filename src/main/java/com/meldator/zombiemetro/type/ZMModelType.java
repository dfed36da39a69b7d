/*
 * Model kinds for game objects, from players and enemies to items.
 */
package com.meldator.zombiemetro.type;

public enum ZMModelType {
    
    PLAYER, TOWER, ENEMY, BULLET, LASER, 
    DOOR, WINDOW, FLOOR, WALL, DECEPTIVETARGET, OBJECT, ZONECONNECTION, 
    BARRICADE, BOMB, YOAROBOT,
    
    ITEM;
}
