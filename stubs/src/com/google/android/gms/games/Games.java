// Stand-in for Google Play Games services (com.google.android.gms.games); one signed-in player, the game's data kept locally.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Achievements Achievements = new LocalAchievements();
    public static final Leaderboards Leaderboards = new LocalLeaderboards();

    public static final String PLAYER_NAME = "Player";

    private static final Map<String, Achievement> achievementsById = new LinkedHashMap<>();
    private static final Set<String> unlockedIds = new HashSet<>();
    private static final Map<String, Leaderboard> leaderboardsById = new LinkedHashMap<>();
    private static final Map<String, List<LeaderboardScore>> scoresByLeaderboard = new HashMap<>();

    private Games() {
    }

    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }

    // Test hook: forget all achievements, leaderboards, scores and the player's progress.
    public static void reset() {
        achievementsById.clear();
        unlockedIds.clear();
        leaderboardsById.clear();
        scoresByLeaderboard.clear();
    }

    // Test hook: define one of the game's achievements (totalSteps 0 = standard, else incremental).
    public static void addAchievement(String id, String name, int totalSteps, long xp) {
        achievementsById.put(id, new Achievement(id, name, totalSteps, 0, xp));
    }

    // Test hook: define one of the game's leaderboards.
    public static void addLeaderboard(String id, String name) {
        leaderboardsById.put(id, new Leaderboard(id, name));
        scoresByLeaderboard.put(id, new ArrayList<>());
    }

    // Test hook: another player's score on a leaderboard.
    public static void addScore(String leaderboardId, String playerName, long score) {
        scoresByLeaderboard.get(leaderboardId).add(new LeaderboardScore(playerName, score, System.currentTimeMillis()));
    }

    // Test hook: the player's current steps on an achievement.
    public static int getCurrentSteps(String id) {
        return achievementsById.get(id).getCurrentSteps();
    }

    // Test hook: whether the player has unlocked an achievement.
    public static boolean isUnlocked(String id) {
        return unlockedIds.contains(id);
    }

    /**
     * The player's score is found by display name alone, so a score added through addScore under
     * PLAYER_NAME counts as the player's own.
     */
    private static LeaderboardScore playerScore(List<LeaderboardScore> scores) {
        for (LeaderboardScore score : scores) {
            if (score.getScoreHolderDisplayName().equals(PLAYER_NAME)) {
                return score;
            }
        }
        return null;
    }

    private static final class LocalAchievements implements Achievements {
        @Override
        public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
            final AchievementBuffer buffer = new AchievementBuffer(new ArrayList<>(achievementsById.values()));
            return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
                @Override
                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }

                @Override
                public AchievementBuffer getAchievements() {
                    return buffer;
                }
            });
        }

        /**
         * Steps are capped at totalSteps, e.g. 3 of 5 plus 4 gives 5 and unlocks; a standard
         * achievement (0 steps) unlocks on any positive increment.
         */
        @Override
        public void increment(GoogleApiClient client, String id, int numSteps) {
            Achievement old = achievementsById.get(id);
            int steps = Math.min(old.getTotalSteps(), old.getCurrentSteps() + numSteps);
            achievementsById.put(id, new Achievement(id, old.getName(), old.getTotalSteps(), steps, old.getXpValue()));
            if (steps == old.getTotalSteps()) {
                unlockedIds.add(id);
            }
        }

        @Override
        public void unlock(GoogleApiClient client, String id) {
            unlockedIds.add(id);
        }

        @Override
        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    private static final class LocalLeaderboards implements Leaderboards {
        @Override
        public PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient client,
                boolean forceReload) {
            final LeaderboardBuffer buffer = new LeaderboardBuffer(new ArrayList<>(leaderboardsById.values()));
            return new PendingResult<LeaderboardMetadataResult>(new LeaderboardMetadataResult() {
                @Override
                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }

                @Override
                public LeaderboardBuffer getLeaderboards() {
                    return buffer;
                }
            });
        }

        /**
         * Span and collection are ignored here, so one score list serves every time span and
         * collection; the score is null if the player has none.
         */
        @Override
        public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
                String leaderboardId, int span, int leaderboardCollection) {
            final LeaderboardScore score = playerScore(scoresByLeaderboard.get(leaderboardId));
            return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
                @Override
                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }

                @Override
                public LeaderboardScore getScore() {
                    return score;
                }
            });
        }

        @Override
        public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span,
                int leaderboardCollection, int maxResults) {
            List<LeaderboardScore> sorted = new ArrayList<>(scoresByLeaderboard.get(leaderboardId));
            // Scores are sorted highest first with no ranks given, e.g. 50, 90, 70 with maxResults
            // 2 gives 90 then 70.
            sorted.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
            final LeaderboardScoreBuffer buffer =
                    new LeaderboardScoreBuffer(sorted.subList(0, Math.min(maxResults, sorted.size())));
            return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
                @Override
                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }

                @Override
                public LeaderboardScoreBuffer getScores() {
                    return buffer;
                }
            });
        }

        @Override
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            List<LeaderboardScore> scores = scoresByLeaderboard.get(leaderboardId);
            LeaderboardScore best = playerScore(scores);
            // Only a strictly higher score replaces the player's entry, so each leaderboard keeps
            // one best score for the player; an equal score keeps the old timestamp.
            if (best == null || score > best.getRawScore()) {
                scores.remove(best);
                scores.add(new LeaderboardScore(PLAYER_NAME, score, System.currentTimeMillis()));
            }
        }

        @Override
        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }
    }
}
