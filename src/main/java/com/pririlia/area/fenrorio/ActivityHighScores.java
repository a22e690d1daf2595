/*
 * Runs the high-scores screen and keeps its sign-in controls in step with the games sign-in state.
 * onResume checks whether the last signed-in account holds the games scopes, and
 * updateSignInButtons then shows either the sign-in button or the sign-out text, with the matching
 * leaderboard icons. Tapping sign-in launches the sign-in intent. onActivityResult then either
 * marks the user signed in and opens the leaderboard if an id is pending, or clears the id and
 * shows the failure message. leaderboardId is the shared state: other code can reach it through
 * the public accessors, and both sign-out and a failed sign-in reset it to null.
 */
package com.pririlia.area.fenrorio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pririlia.area.fenrorio.free.release.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;

import base.BaseActivity;
import app.gamemode.LeaderboardHelper;
import app.support.Analytics;
import app.support.BitmapHelper;
import app.support.NetworkUtils;
import app.support.ShareHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class ActivityHighScores extends BaseActivity implements View.OnClickListener {

    /**
     * Pairs the startActivityForResult call in startSignIn with the branch in onActivityResult.
     * Any value works as long as both read this field.
     */
    private int signInRequestCode = 1973;
    /**
     * Id of a leaderboard waiting to be opened after sign-in. Null means nothing is pending.
     */
    private String leaderboardId = null;

    // PRIVATE METHODS
    private void close() {
        finish();
    }

    /**
     * true shows the sign-out text and the normal leaderboard icon. false shows the sign-in button
     * and the disabled-but-clickable icon.
     */
    private void updateSignInButtons(boolean hasAccounts) {
        if (hasAccounts) {
            findViewById(R.id.signInButton).setVisibility(View.INVISIBLE);
            findViewById(R.id.tvGoogleSignOut).setVisibility(View.VISIBLE);
            LeaderboardHelper.setButtonImages(this, R.drawable.fwk_material_icon_leaderboard);
        } else {
            findViewById(R.id.signInButton).setVisibility(View.VISIBLE);
            findViewById(R.id.tvGoogleSignOut).setVisibility(View.INVISIBLE);
            LeaderboardHelper.setButtonImages(this, R.drawable.fwk_material_icon_leaderboard_disabled_clickable);
        }
    }

    private void signOut() {

        // Sign-out is asynchronous. The pending id is cleared only once the task completes, and
        // onComplete does not check whether it succeeded.
        GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        setLeaderboardId(null);
                    }
                });
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public void setLeaderboardId(String leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    public void startSignIn() {

        GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        // Uses the same DEFAULT_GAMES_SIGN_IN options that onResume checks, so after a successful
        // sign-in hasPermissions passes on the next resume.
        Intent signInIntent = GoogleSignIn.getClient(this, gso).getSignInIntent();
        startActivityForResult(signInIntent, signInRequestCode);
    }

    // OVERRIDDEN METHODS
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes get only the superclass handling above.
        if (requestCode == signInRequestCode) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                Analytics.logEvent(this, "ASG_Google_Signed_In_from_HS");
                updateSignInButtons(true);
                // This carries on a request stored in leaderboardId before sign-in started. With
                // no id, the user just stays on this screen with the signed-in controls.
                if (leaderboardId != null)
                    LeaderboardHelper.openLeaderboard(this);
            } else {
                setLeaderboardId(null);
                String message = result.getStatus().getStatusMessage();

                // A null or empty status message is replaced by the generic try-again string, so
                // the dialog never shows blank.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.fwk_please_try_again_later);
                }

                // The OK button has no listener, so dismissing the dialog does nothing more.
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.signInButton) {
            startSignIn();
        } else if (v.getId() == R.id.tvGoogleSignOut) {
            signOut();
            // The controls switch to signed-out at once, without waiting for the sign-out task
            // that clears leaderboardId.
            updateSignInButtons(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_scores);

        ImageButton btnExit = findViewById(R.id.btnExit);
        ImageButton btnBack = findViewById(R.id.btnBack);
        ImageButton btnHelp = findViewById(R.id.btnHelp);
        ImageButton btnCart = findViewById(R.id.btnCart);
        ImageButton btnHighScores = findViewById(R.id.btnHighScores);
        ImageButton btnShare = findViewById(R.id.btnShare);

        SignInButton signInButton = findViewById(R.id.signInButton);
        TextView tvGoogleSignOut = findViewById(R.id.tvGoogleSignOut);

        // Back is the only navigation button here. Exit, help, cart and high scores are hidden.
        btnExit.setVisibility(View.INVISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        btnHelp.setVisibility(View.INVISIBLE);
        btnCart.setVisibility(View.INVISIBLE);
        btnHighScores.setVisibility(View.INVISIBLE);

        btnShare.setOnClickListener(new ShareNavClickListener());

        btnBack.setOnClickListener(new ShareNavClickListener());

        signInButton.setOnClickListener(this);
        tvGoogleSignOut.setOnClickListener(this);

        // The helper is created only for what its constructor does with this activity. No
        // reference to it is kept.
        new LeaderboardHelper(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkUtils.setupWindow(getWindow());
        ShareHelper.handleResume(this, "");
        // The account may be null when nobody has signed in. The hasPermissions result alone
        // decides which sign-in controls show.
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (GoogleSignIn.hasPermissions(googleSignInAccount, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN.getScopeArray())) {
            updateSignInButtons(true);
        } else {
            updateSignInButtons(false);
        }
    }

    // PRIVATE CLASSES
    // Share and Back Click Listener
    private class ShareNavClickListener implements View.OnClickListener {

        @Override
        public void onClick(View pView) {
            if (pView.getId() == R.id.btnBack) {
                close();
            } else if (pView.getId() == R.id.btnShare) {
                // The pressed state is cleared before the screenshot, so the capture shows the
                // share button unpressed.
                pView.setPressed(false);
                Bitmap bitmapShareImage = BitmapHelper.takeScreenshot(ActivityHighScores.this);
                ShareHelper.share(ActivityHighScores.this, bitmapShareImage,
                        "&referrer=utm_source%3DAppAreaFenrorio%26utm_campaign%3DShare");
            }
        }
    }
}
