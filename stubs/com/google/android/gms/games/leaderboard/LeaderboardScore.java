// Stand-in for Play Games' leaderboard entry (com.google.android.gms.games.leaderboard.LeaderboardScore).
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {
    long getRawScore();
}
