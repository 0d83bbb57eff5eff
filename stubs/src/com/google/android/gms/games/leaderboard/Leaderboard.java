// Stand-in for Google Play Games' Leaderboard (com.google.android.gms.games.leaderboard).
package com.google.android.gms.games.leaderboard;

/**
 * Play Games declares this as an interface, but here it is a class of fixed values.
 */
public final class Leaderboard {
    private final String id;
    private final String displayName;

    public Leaderboard(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getLeaderboardId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
