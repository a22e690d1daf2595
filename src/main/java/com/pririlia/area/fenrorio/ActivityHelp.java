/*
 * Builds the help screen: the app name and version labels, an HTML line linking to more games, a
 * privacy-policy link, and the back, share, tutorial and reset-consent controls. All view setup
 * happens once in onCreate. onResume runs NetworkUtils.setupWindow and ShareHelper.handleResume
 * again each time the screen comes back. Clicks go to three small listener classes, each choosing
 * its action from the clicked view's id and reaching the activity through ActivityHelp.this or
 * close().
 */
package com.pririlia.area.fenrorio;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pririlia.area.fenrorio.free.release.R;
import com.google.ads.consent.ConsentInformation;

import base.BaseActivity;
import app.support.Analytics;
import app.support.BitmapHelper;
import app.support.ConsentManager;
import app.support.NetworkUtils;
import app.support.ShareHelper;

public class ActivityHelp extends BaseActivity {

    // PRIVATE METHODS
    private void close() {
        // Used by the back button and by the reset-consent link, so both end this screen and
        // return to whatever started it.
        finish();
    }

    // OVERRIDDEN METHODS
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        ImageButton btnBack = findViewById(R.id.btnBack);
        ImageButton btnCart = findViewById(R.id.btnCart);
        ImageButton btnHelp = findViewById(R.id.btnHelp);
        ImageButton btnHighScores = findViewById(R.id.btnHighScores);
        ImageButton btnShare = findViewById(R.id.btnShare);

        // Cart, help and high-score buttons are hidden on this screen. INVISIBLE, unlike GONE,
        // keeps the space they take, so the other buttons do not shift.
        btnCart.setVisibility(View.INVISIBLE);
        btnHelp.setVisibility(View.INVISIBLE);
        btnHighScores.setVisibility(View.INVISIBLE);

        // Each button gets its own NavClickListener. The listener holds no state and picks its
        // action from the clicked view's id.
        btnBack.setOnClickListener(new NavClickListener());

        btnHelp.setOnClickListener(new NavClickListener());

        btnShare.setOnClickListener(new NavClickListener());

        TextView txtAppName = findViewById(R.id.txtAppName);
        txtAppName.setText(getResources().getString(R.string.app_name));

        TextView txtVersionName = findViewById(R.id.txtVersionName);
        String versionNamePrefix = "v";
        // The label is built from a literal, not read from the package info, so it has to be kept
        // in step by hand.
        String versionName = versionNamePrefix + "1.2.29";
        txtVersionName.setText(versionName);

        // The pieces go in a fixed order: prefix, URL from ShareHelper.getOtherGamesUrl, middle,
        // link text, suffix. The resource strings must wrap the URL and text into one working
        // link.
        String aboutMoreGamesText = getResources().getString(R.string.fwk_other_games_from_pririlia_prefix)
                + ShareHelper.getOtherGamesUrl(this)
                + getResources().getString(R.string.fwk_other_games_from_pririlia_middle)
                + getResources().getString(R.string.fwk_other_games_from_pririlia_text)
                + getResources().getString(R.string.fwk_other_games_from_pririlia_suffix);
        TextView tvByPririLia = findViewById(R.id.tvByPririLia);
        tvByPririLia.setText(NetworkUtils.fromHtml(aboutMoreGamesText));
        // LinkMovementMethod is what makes links in the styled text respond to taps. Without it
        // the link is drawn but cannot be followed.
        tvByPririLia.setMovementMethod(LinkMovementMethod.getInstance());
        // This listener only logs an analytics event. Opening the link itself is left to the
        // movement method.
        tvByPririLia.setOnClickListener(new HelpLinkClickListener());

        final Button btnTutorial = findViewById(R.id.btnTutorial);
        btnTutorial.setOnClickListener(new TutorialClickListener());

        // ADS PRIVACY POLICY LINK
        TextView tvAboutPrivacyPolicy = findViewById(R.id.tvAboutPrivacyPolicy);
        String aboutPrivacyPolicyText = getResources().getString(R.string.fwk_about_privacy_policy);
        tvAboutPrivacyPolicy.setText(NetworkUtils.fromHtml(aboutPrivacyPolicyText));
        tvAboutPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        // Reset Consent Ad Privacy Policy
        TextView tvResetPrivacyConsent = findViewById(R.id.tvResetPrivacyConsent);
        // The reset link is offered only when the consent library reports the request location as
        // in the EEA or unknown. Elsewhere it is hidden and gets no listener, so the reset path
        // cannot run.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        Log.v("ASG.Log", "GDPR isRequestLocationInEeaOrUnknown() = " + consentInformation.isRequestLocationInEeaOrUnknown());
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            tvResetPrivacyConsent.setOnClickListener(new HelpLinkClickListener());
        } else {
            tvResetPrivacyConsent.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, not just after onCreate, so both calls are applied
        // again after another activity was on top.
        NetworkUtils.setupWindow(getWindow());
        ShareHelper.handleResume(this, "");
    }

    // PRIVATE CLASSES
    // Navigation Click Listener
    private class NavClickListener implements View.OnClickListener {

        @Override
        public void onClick(View pView) {
            // Actions are chosen by view id. An id that matches no branch is ignored.
            if (pView.getId() == R.id.btnBack) {
                close();
            } else if (pView.getId() == R.id.btnHelp) {
                // DO NOTHING
            } else if (pView.getId() == R.id.btnShare) {
                // The pressed state is cleared before the screenshot is taken, so the capture
                // shows the share button in its normal state.
                pView.setPressed(false);
                Bitmap bitmapShareImage = BitmapHelper.takeScreenshot(ActivityHelp.this);
                ShareHelper.share(ActivityHelp.this, bitmapShareImage,
                        "&referrer=utm_source%3DAppAreaFenrorio%26utm_campaign%3DShare");
            }
        }
    }

    // Link Click Listener
    private class HelpLinkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View pView) {
            if (pView.getId() == R.id.tvResetPrivacyConsent) {
                // After ConsentManager.resetConsent the help screen closes at once.
                ConsentManager.resetConsent(ActivityHelp.this);
                close();
            } else if (pView.getId() == R.id.tvByPririLia) {
                Analytics.logEvent(ActivityHelp.this, "ASG_OtherAppsLinkFHe");
            }
        }
    }

    private class TutorialClickListener implements View.OnClickListener {

        @Override
        public void onClick(View pView) {
            // The id check keeps this listener inert if it is ever attached to another view.
            if (pView.getId() == R.id.btnTutorial) {
                ShareHelper.startTutorial(ActivityHelp.this);
            }
        }
    }
}
