// Stand-in for Google Play Games' LeaderboardBuffer (com.google.android.gms.games.leaderboard).
package com.google.android.gms.games.leaderboard;

import java.util.Collections;
import java.util.List;

public final class LeaderboardBuffer {
    private List<Leaderboard> leaderboards;

    public LeaderboardBuffer(List<Leaderboard> leaderboards) {
        this.leaderboards = leaderboards;
    }

    public int getCount() {
        return leaderboards.size();
    }

    public Leaderboard get(int position) {
        return leaderboards.get(position);
    }

    // Releasing drops the data; the buffer is empty from then on.
    public void release() {
        leaderboards = Collections.emptyList();
    }
}
