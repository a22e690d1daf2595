/*
 * Lets a tester set simulated purchase states for two features and return a chosen purchase
 * response to the activity that launched it. For each feature, a spinner stores a server-side
 * state as a position in one four-item list, kept in shared preferences. A checkbox writes the
 * on-device unlock flag through UnlockPrefs. The result buttons read the product id from the
 * launching intent, attach purchase data and a signature from ThemeUtils, and finish with
 * RESULT_OK plus a RESPONSE_CODE extra. Back also finishes with RESULT_OK, using response code 1.
 */
package com.pririlia.area.fenrorio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.pririlia.area.fenrorio.free.release.R;

import base.BaseActivity;
import iap.ThemeUtils;
import app.support.NetworkUtils;
import app.support.UnlockPrefs;

public class ActivityIAPMock extends BaseActivity {

    // PRIVATE METHODS
    private void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back reports the same response code 1 as the cancel button, but with no purchase data or
        // signature. The outcome lives in RESPONSE_CODE, not in the activity result.
        Intent intentResult = new Intent();
        intentResult.putExtra("RESPONSE_CODE", 1);
        setResult(Activity.RESULT_OK, intentResult);
        close();
    }

    // OVERRIDDEN METHODS
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iap_mock);

        SharedPreferences sharedPreferences = NetworkUtils.getPreferences(this);
        // Spinner positions index this array and are stored as ints, so reordering the items
        // changes what stored values mean. The default 3 selects the last entry.
        String[] mockItems = new String[]{"PURCHASED", "CANCELED", "REFUNDED", "No transactions found"};

        // ALL GAME MODES FEATURE
        // SPINNER FOR SERVER PURCHASED STATE MOCK
        Spinner spinnerAllGameModesMockPurchaseServerState = findViewById(R.id.spinnerAllGameModesPurchaseStateOnServer);
        ArrayAdapter<String> mockSpinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mockItems);
        spinnerAllGameModesMockPurchaseServerState.setAdapter(mockSpinnerArrayAdapter);
        spinnerAllGameModesMockPurchaseServerState.setSelection(sharedPreferences.getInt("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_MOCK_ALL_GAME_MODES_UNLOCKED_ON_SERVER", 3));
        spinnerAllGameModesMockPurchaseServerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pPosition, long id) {
                SharedPreferences sharedPreferences = NetworkUtils.getPreferences(ActivityIAPMock.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Each pick replaces the stored position at once. apply() updates the in-memory
                // preferences now and writes to disk in the background.
                editor.putInt("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_MOCK_ALL_GAME_MODES_UNLOCKED_ON_SERVER", pPosition);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // CHECKBOX FOR MOCK PURCHASE STATE ON DEVICE.
        CheckBox checkboxAllGameModesMockPurchaseStateDevice = findViewById(R.id.checkboxAllGameModesStateOnDevice);
        // The checkbox shows and writes the device unlock flag directly, so toggling it changes
        // the unlock state for the rest of the app without any purchase flow.
        checkboxAllGameModesMockPurchaseStateDevice.setChecked(UnlockPrefs.isAllGameModesUnlocked(this));
        checkboxAllGameModesMockPurchaseStateDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UnlockPrefs.setAllGameModesUnlocked(ActivityIAPMock.this, isChecked);
            }
        });

        // NO ADS AND OFFLINE MODE FEATURE
        // SPINNER FOR SERVER PURCHASED STATE MOCK
        Spinner spinnerServerState = findViewById(R.id.spinnerPremiumPurchaseStateOnServer);
        // The second spinner gets its own adapter over the same items, so the two spinners share
        // no adapter state.
        mockSpinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mockItems);
        spinnerServerState.setAdapter(mockSpinnerArrayAdapter);
        spinnerServerState.setSelection(sharedPreferences.getInt("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_MOCK_NO_ADS_AND_OFFLINE_MODE_STATE_ON_SERVER", 3));
        spinnerServerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pPosition, long id) {
                SharedPreferences sharedPreferences = NetworkUtils.getPreferences(ActivityIAPMock.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("com.pririlia.area.fenrorio.EXTRA_PREFERENCE_MOCK_NO_ADS_AND_OFFLINE_MODE_STATE_ON_SERVER", pPosition);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // CHECKBOX FOR MOCK PURCHASE STATE ON DEVICE.
        CheckBox checkboxDevice = findViewById(R.id.checkboxPremiumStateOnDevice);
        // Like the first checkbox, this reads and writes the no-ads-and-offline flag directly, and
        // that flag also decides whether the home screen runs the consent check.
        checkboxDevice.setChecked(UnlockPrefs.isNoAdsAndOfflineMode(this));
        checkboxDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UnlockPrefs.setNoAdsAndOfflineMode(ActivityIAPMock.this, isChecked);
            }
        });

        // DIALOG BUTTONS
        Button btnRESULT_OK = findViewById(R.id.btnRESULT_OK);
        Button btnRESULT_CANCELED = findViewById(R.id.btnRESULT_CANCELED);
        Button btnRESULT_ALREADY_OWNED = findViewById(R.id.btnRESULT_ALREADY_OWNED);
        Button btnSendBroadcast = findViewById(R.id.btnSendBroadcast);

        // All four buttons get separate instances of one listener class, which picks its response
        // by view id.
        btnRESULT_OK.setOnClickListener(new ResultClickListener());

        btnRESULT_CANCELED.setOnClickListener(new ResultClickListener());

        btnRESULT_ALREADY_OWNED.setOnClickListener(new ResultClickListener());

        btnSendBroadcast.setOnClickListener(new ResultClickListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkUtils.setupWindow(getWindow());
    }

    // PRIVATE CLASSES
    // Result Click Listener
    private class ResultClickListener implements View.OnClickListener {

        @Override
        public void onClick(View pView) {
            final Intent iapMockActivityintent =
                    getIntent();
            // The product id comes from the extra the launcher put on this activity's intent. If
            // it is missing, getStringExtra returns null and that null is passed to
            // buildPurchaseJson.
            String skuProductId = iapMockActivityintent.getStringExtra(
                    "com.pririlia.area.fenrorio.EXTRA_MOCK_SELECTED_SKU_PRODUCT_ID");
            Intent intentResult = new Intent();
            // Purchase data and signature are attached before the branch, so every result button
            // returns them and only RESPONSE_CODE differs.
            intentResult.putExtra("INAPP_PURCHASE_DATA", ThemeUtils.buildPurchaseJson(skuProductId,
                    getPackageName(), 0));
            intentResult.putExtra("INAPP_DATA_SIGNATURE", ThemeUtils.getMockSignature());
            // Every branch sets RESULT_OK, so the caller must read RESPONSE_CODE to tell the cases
            // apart: 0 for OK, 1 for canceled, 7 for already owned.
            if (pView.getId() == R.id.btnRESULT_OK) {
                intentResult.putExtra("RESPONSE_CODE", 0);
                setResult(Activity.RESULT_OK, intentResult);
                close();
            } else if (pView.getId() == R.id.btnRESULT_CANCELED) {
                intentResult.putExtra("RESPONSE_CODE", 1);
                setResult(Activity.RESULT_OK, intentResult);
                close();
            } else if (pView.getId() == R.id.btnRESULT_ALREADY_OWNED) {
                intentResult.putExtra("RESPONSE_CODE", 7);
                setResult(Activity.RESULT_OK, intentResult);
                close();
            } else if (pView.getId() == R.id.btnSendBroadcast) {
                // The broadcast button has no action
            }
        }
    }
}
