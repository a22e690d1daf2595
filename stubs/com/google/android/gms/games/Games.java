// Stand-in for Play Games' entry point (com.google.android.gms.games.Games).
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount googleSignInAccount) {
        // Context and account are ignored here.
        return new LeaderboardsClient();
    }
}
