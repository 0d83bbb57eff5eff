// Stand-in for Google Play Games' AchievementBuffer (com.google.android.gms.games.achievement).
package com.google.android.gms.games.achievement;

import java.util.Collections;
import java.util.List;

public final class AchievementBuffer {
    private List<Achievement> achievements;

    public AchievementBuffer(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    public int getCount() {
        return achievements.size();
    }

    public Achievement get(int position) {
        return achievements.get(position);
    }

    // Releasing drops the data; the buffer is empty from then on.
    public void release() {
        achievements = Collections.emptyList();
    }
}
