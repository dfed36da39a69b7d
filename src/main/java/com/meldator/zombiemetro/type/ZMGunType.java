/*
 * Weapon kinds. Each leveled weapon is declared as five consecutive constants after NONE, and
 * single weapons follow from LASER_RIFLE on. The methods derive base, kind, level and next level
 * from ordinals, so the declaration order must stay as it is.
 */
package com.meldator.zombiemetro.type;

/**
 * 
 * GunType은 무기 단위로 표현한다. Level 별로도 표현한다.
 *
 */
public enum ZMGunType implements ZMType
{
    NONE,
    PISTOL1, PISTOL2, PISTOL3, PISTOL4, PISTOL5,
    RIFLE1, RIFLE2, RIFLE3, RIFLE4, RIFLE5,
    SHOTGUN1, SHOTGUN2, SHOTGUN3, SHOTGUN4, SHOTGUN5,
    
    FLAME_THROWER1,
    FLAME_THROWER2,
    FLAME_THROWER3,
    FLAME_THROWER4,
    FLAME_THROWER5,
    
    LASER_RIFLE,
    NUCLEAR,
    LASER_LAUNCHER,
    
    GRENADE,
    
    ELEC_PISTOL, // electric pistol
    RPG,
    BOW,
    GGUEN,
    BOW_BIG,
    
    VACCINE,
    
    ;
    
    
    public static int kMAX_LEVEL = 5;
    
    
    public ZMGunType getBaseType ()
    {
        // RIFLE3 (ordinal 8) gives (7/5)*5+1 = 6, which is RIFLE1.
        return (ordinal() == NONE.ordinal() || ordinal() >= LASER_RIFLE.ordinal() ? this
            : values()[((ordinal()-1) / kMAX_LEVEL) * kMAX_LEVEL + 1]);
    }
    
    
    public static ZMGunType getBaseTypeFromKind (int baseZMGunTypeOrdinal)
    {
        // Takes a zero-based kind: 0 gives PISTOL1, and 1 gives RIFLE1.
        return values()[kMAX_LEVEL * baseZMGunTypeOrdinal + 1];
    }
    
    
    public int getKind ()
    {
        // Rounds ordinal/5 up: NONE gives 0, PISTOL5 (ordinal 5) gives 1, and RIFLE1 (ordinal 6)
        // gives 2.
        return (ordinal() + kMAX_LEVEL-1) / kMAX_LEVEL;
    }
    
    
    public int getLevel ()
    {
        return (ordinal() == NONE.ordinal() ? 0 : (ordinal()-1) % kMAX_LEVEL + 1);
    }
    
    
    public ZMGunType getNextLevelType ()
    {
        return (isMaxLevel() ? this : values()[ordinal()+1]);
    }
    
    
    public boolean isMaxLevel ()
    {
        return (getLevel() == kMAX_LEVEL);
    }
    
}
