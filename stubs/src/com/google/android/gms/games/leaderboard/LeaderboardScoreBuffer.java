// Stand-in for Google Play Games' LeaderboardScoreBuffer (com.google.android.gms.games.leaderboard).
package com.google.android.gms.games.leaderboard;

import java.util.Collections;
import java.util.List;

public final class LeaderboardScoreBuffer {
    private List<LeaderboardScore> scores;

    public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        this.scores = scores;
    }

    public int getCount() {
        return scores.size();
    }

    public LeaderboardScore get(int position) {
        return scores.get(position);
    }

    // Releasing drops the data; the buffer is empty from then on.
    public void release() {
        scores = Collections.emptyList();
    }
}
