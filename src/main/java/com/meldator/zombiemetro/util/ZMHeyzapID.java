/*
 * Maps readable achievement names to short service codes and lists leaderboard codes. The
 * achievement map is built lazily on the first getAchievement call. STAGE_TIME_ID is indexed
 * [chapter][stage], with seven chapters of eight stages each, both zero-based. TOTAL_TIME is the
 * code for the summed score.
 */
package com.meldator.zombiemetro.util;

import java.util.HashMap;

public final class ZMHeyzapID {
    // Achievement code
    public static HashMap<String, String> achievHash;
    /**
     * Returns the code for an achievement name, building the table on first use; an unknown name
     * returns null.
     */
    public static String getAchievement(String achiev) {
        if (achievHash == null) {
            _makeAchievementHash();
        }
        
        return(achievHash.get(achiev));
    }
    
    /**
     * Replaces achievHash with a fresh map holding every known name; because achievHash is public,
     * a map assigned from outside skips this fill.
     */
    private static void _makeAchievementHash() {
        achievHash = new HashMap<String, String>();
        // C01
        achievHash.put("FirstZombie", "W43"); 
        achievHash.put("FirstStage", "W4i");
        achievHash.put("FirstField", "W4z");
        // C02
        achievHash.put("NoviceHunterTheZombies", "W4u");
        achievHash.put("NoviceHunterTheGhouls", "W42");
        achievHash.put("NoviceHunterTheArmed", "W4k");
        achievHash.put("NoviceHunterTheInfectedSpiders", "W44");
        achievHash.put("NoviceHunterTheButchers", "taN"); 
        achievHash.put("NoviceHunterTheBoomers", "taS");
        achievHash.put("NoviceHunterTheVomiters", "tap");
        achievHash.put("NoviceHunterTheBiters", "t3d");
        achievHash.put("NoviceHunterTheSirens", "t3Q");
        achievHash.put("NoviceHunterTheCreepers", "t3c");
        // Keys match exactly, case included: this group spells EXCreepers while the C03 group uses
        // ExCreepers.
        achievHash.put("NoviceHunterTheEXCreepers", "t3m");
        // C03
        achievHash.put("SpecialAgentTheZombies", "t3D");
        achievHash.put("SpecialAgentTheGhouls", "tWR");
        // Names differ between groups, such as Armed in C02 against ArmedZombies here, so callers
        // must pass the exact spelling for each.
        achievHash.put("SpecialAgentTheArmedZombies", "tW8");
        achievHash.put("SpecialAgentTheInfectedSpiders", "tN3");
        achievHash.put("SpecialAgentTheButchers", "tNi");
        achievHash.put("SpecialAgentTheBoomers", "tNu");
        achievHash.put("SpecialAgentTheVomiters", "tZo");
        achievHash.put("SpecialAgentTheBiters", "tZG");
        achievHash.put("SpecialAgentTheSirens", "tif");
        achievHash.put("SpecialAgentTheCreepers", "tid");
        achievHash.put("SpecialAgentTheExCreepers", "tiQ");
    }

    // Leaderboard code
    public static final String[][] STAGE_TIME_ID =
    {
        { "RSg", "R62", "R6k", "R64", "RzN", "RzS", "Rzp", "Rzk" }, // chapter 1
        { "Rzo", "RzG", "RJf", "RJd", "RJQ", "RJc", "RJm", "RJD" }, // chapter 2
        { "RUR", "RU8", "RU9", "RU7", "RUV", "RUC", "Rnt", "Rng" }, // chapter 3
        { "RnU", "Rnr", "RnM", "Rne", "R93", "R9i", "R9z", "R9u" }, // chapter 4
        { "R92", "R9k", "R94", "RwN", "RwS", "Rwp", "RwK", "Rwo" }, // chapter 5
        { "RwG", "RQf", "RQd", "RQQ", "RQc", "RQm", "RQD", "R5R" }, // chapter 6
        { "R58", "R59", "R57", "R5V", "R5C", "Rpt", "Rpg", "RpU" }, // chapter 7
    };
    // aggregate total score
    public static final String TOTAL_TIME = "RSt";
}
