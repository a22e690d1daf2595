// Stand-in for Play Games' leaderboards (com.google.android.gms.games.LeaderboardsClient):
// the player's best score per leaderboard is kept in memory and answered back.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {

    private static final Map<String, Long> bestScores = new HashMap<>();

    LeaderboardsClient() {
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId));
    }

    public void submitScore(String leaderboardId, long score) {
        // Higher always wins here; a real leaderboard can rank lower scores first.
        bestScores.merge(leaderboardId, score, Math::max);
    }

    // span (daily, weekly, all-time) and collection (public, friends) are one here: the player's best score
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection) {
        Long best = bestScores.get(leaderboardId);
        return Tasks.forResult(new AnnotatedData<LeaderboardScore>(best == null ? null : () -> best));
    }
}
