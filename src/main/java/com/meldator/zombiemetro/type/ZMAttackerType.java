package com.meldator.zombiemetro.type;

/**
 * Attacker 종류
 * 
 */
public enum ZMAttackerType implements ZMType {
    PLAYER, // same index as gun type
    TOWER, // same index as tower type
    
    ENEMY, // same index as enemy type
    
    SAW
    
    , 
    
    ROBOT
    
    ,
    

    
    SKILLBOMB
    
    ;
    
    
    private int subType;
    
    
    /**
     * Stores the index into the matching gun, tower or enemy enum and returns this, so calls can
     * be chained. The constant is shared, so a later call for another shooter replaces it.
     */
    public ZMAttackerType setSubType (int realType)
    {
        subType = realType;
        return this;
    }
    
    public int getSubType ()
    {
        return subType;
    }
    

    
    /**
     * Only valid on PLAYER; subType is read as a ZMGunType ordinal.
     */
    public ZMGunType getGunType ()
    {
        if (ordinal() != PLAYER.ordinal())
            throw new AssertionError ("Current Type is Not a Gun Type");
        return ZMGunType.values()[subType];
    }
    
    
    /**
     * Only valid on TOWER; subType is read as a ZMTowerType ordinal.
     */
    public ZMTowerType getTowerType ()
    {
        if (ordinal() != TOWER.ordinal())
            throw new AssertionError ("Current Type is Not a Tower Type");
        return ZMTowerType.values()[subType];
    }
    
    
    /**
     * Only valid on ENEMY; subType is read as a ZMEnemyType ordinal.
     */
    public ZMEnemyType getEnemyType ()
    {
        if (ordinal() != ENEMY.ordinal())
            throw new AssertionError ("Current Type is Not a Tower Type");
        return ZMEnemyType.values()[subType];
    }
}
