/*
 * Tower kinds after NONE, one constant each because kMAX_LEVEL is 1. The level helpers use the
 * same ordinal arithmetic as the gun type, but with a level size of one.
 */
package com.meldator.zombiemetro.type;

public enum ZMTowerType implements ZMType
{
    NONE,
    AGGRESSOR1,
	MARAUDER1,
	KEEPER1,
	EXECUTIONERS1,

	LASER,
	NUCLEAR,
	GRENADE,
	CROSSBOW,
	
	VACCINE,
	
	SWAMP,
	BLOOD,
	FIRE
    ;
	
    public static int kMAX_LEVEL = 1;
    
    
    public ZMTowerType getBaseType ()
    {
	if (NONE == this)
	{
	}
	return this;
    }
    
    
    public static ZMTowerType getBaseTypeFromKind (int baseZMTowerTypeOrdinal)
    {
	// Takes a zero-based kind: 0 gives AGGRESSOR1.
	return values()[baseZMTowerTypeOrdinal+1];
    }
    
    
    public int getKind ()
    {
	// Rounds up ordinal/kMAX_LEVEL; KEEPER1 (ordinal 3) gives (3+0)/1 = 3.
	return (ordinal() + kMAX_LEVEL-1) / kMAX_LEVEL;
    }
    
    
    public int getLevel ()
    {
	return (ordinal() == NONE.ordinal() ? 0 : (ordinal()-1) % kMAX_LEVEL + 1);
    }
    
    
    public ZMTowerType getNextLevelType ()
    {
	// Every tower other than NONE has level 1, which is the maximum, so it returns itself. NONE
	// has level 0 and steps to AGGRESSOR1.
	return (isMaxLevel() ? this : values()[ordinal()+1]);
    }
    
    
    public boolean isMaxLevel ()
    {
	return (getLevel() == kMAX_LEVEL);
    }
}
