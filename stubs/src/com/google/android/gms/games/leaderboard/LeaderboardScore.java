// Stand-in for Google Play Games' LeaderboardScore (com.google.android.gms.games.leaderboard).
package com.google.android.gms.games.leaderboard;

/**
 * Play Games declares this as an interface, but here it is a class of fixed values.
 */
public final class LeaderboardScore {
    private final String holderName;
    private final long rawScore;
    private final long timestampMillis;

    public LeaderboardScore(String holderName, long rawScore, long timestampMillis) {
        this.holderName = holderName;
        this.rawScore = rawScore;
        this.timestampMillis = timestampMillis;
    }

    public String getScoreHolderDisplayName() {
        return holderName;
    }

    public long getRawScore() {
        return rawScore;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }
}
