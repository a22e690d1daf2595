/*
 * Shows the game-mode selection screen: onCreate builds a GameModeSelector on this activity, hides
 * the help, high-score and share icons, moves the cart button to the right edge, and wires back
 * and cart. Each onResume refreshes the window, claims any share reward, runs the share resume
 * handling and updates the video buttons.
 */
package com.pririlia.area.fenrorio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.pririlia.area.fenrorio.free.release.R;

import app.gamemode.GameModeSelector;

import app.support.NetworkUtils;
import app.support.ShareHelper;

import base.BaseActivity;

/**
 * Game selection screen. Hides the help, high scores and share icons and
 * keeps the back and cart buttons.
 */
public class ActivityGameSelection extends BaseActivity {

    /**
     * Back finishes this screen, returning to whatever started it; cart opens the purchase screen
     * on top.
     */
    private class SelectionButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnBack) {
                close();
            } else if (v.getId() == R.id.btnCart) {
                Intent i = new Intent(ActivityGameSelection.this, ActivityPurchase.class);
                startActivity(i);
            }
        }
    }

    /**
     * Close this screen.
     */
    private void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_selection);
        new GameModeSelector(this);
        ImageButton btnBack = findViewById(R.id.btnBack);
        ImageButton btnCart = findViewById(R.id.btnCart);
        ImageButton btnHelp = findViewById(R.id.btnHelp);
        ImageButton btnBestScore = findViewById(R.id.btnHighScores);
        ImageButton btnShare = findViewById(R.id.btnShare);
        btnHelp.setVisibility(View.INVISIBLE);
        btnBestScore.setVisibility(View.INVISIBLE);
        btnShare.setVisibility(View.INVISIBLE);
        // Adds ALIGN_PARENT_RIGHT to the cart button's existing rules, and setLayoutParams applies
        // the change.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                btnCart.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnCart.setLayoutParams(layoutParams);

        btnBack.setOnClickListener(new SelectionButtonClickListener());
        btnCart.setOnClickListener(new SelectionButtonClickListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("ASG.Log","Marcel Begin of ActivityGameSelection.onResume()" );
        NetworkUtils.setupWindow(getWindow());
        // The share reward is claimed before the video buttons are updated, so they reflect any
        // reward just granted.
        GameModeSelector.claimShareReward(this);
        ShareHelper.handleResume(this, "_GridSize");
        GameModeSelector.updateVideoButtons(this);
    }
}
