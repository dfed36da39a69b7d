/*
 * Stand-in for the Heyzap SDK (com.heyzap.sdk): no Heyzap service, nothing remote.
 * Records the achievements unlocked and the scores submitted, in call order.
 */
package com.heyzap.sdk;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.Log;

public final class HeyzapLib {
    private static final String TAG = "HeyzapLib";
    private static final List<String> unlockedAchievements = new ArrayList<String>();
    private static final List<String> submittedScores = new ArrayList<String>();

    private HeyzapLib() {
    }

    /**
     * The context is unused, and the id is only kept and logged, never sent.
     */
    public static synchronized void unlockAchievement(Context context, String achievementId) {
        unlockedAchievements.add(achievementId);
        Log.d(TAG, "unlockAchievement " + achievementId);
    }

    public static synchronized void submitScore(Context context, String score, String displayScore, String levelId) {
        submittedScores.add(levelId + " " + score + " " + displayScore);
        Log.d(TAG, "submitScore " + levelId + " " + score + " (" + displayScore + ")");
    }

    /** The ids given to unlockAchievement, in order. */
    public static synchronized List<String> getUnlockedAchievements() {
        return new ArrayList<String>(unlockedAchievements);
    }

    /** One "levelId score displayScore" per submitScore, in order. */
    public static synchronized List<String> getSubmittedScores() {
        return new ArrayList<String>(submittedScores);
    }
}
