// Stand-in for Google Play Games' Achievement (com.google.android.gms.games.achievement); a snapshot of one achievement.
package com.google.android.gms.games.achievement;

public final class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    private final String id;
    private final String name;
    private final int totalSteps;
    private final int currentSteps;
    private final long xp;

    public Achievement(String id, String name, int totalSteps, int currentSteps, long xp) {
        this.id = id;
        this.name = name;
        this.totalSteps = totalSteps;
        this.currentSteps = currentSteps;
        this.xp = xp;
    }

    public String getAchievementId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The type is derived from the total steps here, so 5 total steps gives TYPE_INCREMENTAL and 0
     * gives TYPE_STANDARD, while Play Games reports the type on its own.
     */
    public int getType() {
        return totalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public long getXpValue() {
        return xp;
    }
}
