/*
 * Robolectric tests of the purchase flow: the purchase screen and home when billing set-up fails,
 * the signature check on owned purchases, and the mock store screen with its stored states and
 * result codes. The helpers run the main looper, pull started intents, cut the network, snapshot
 * the four unlock flags and count log lines. Purchases are built as JSON and signed with a
 * throwaway RSA key, and deliverOwnedPurchases forces home's billing helper past set-up so its
 * inventory callbacks can be fed by hand.
 */
package com.pririlia.area.fenrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.pririlia.area.fenrorio.free.release.R;
import com.pririlia.area.fenrorio.utils.iap.IAPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.gamemode.PurchaseHelper;
import app.support.UnlockPrefs;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private static final String NO_ADS = "sku_no_ads_and_offline_mode";
    private static final String ALL_MODES = "sku_all_game_modes_unlocked";

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted results, toasts and log lines happen
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(Activity activity) {
        // Takes the next started intent off the shadow's queue, so a second call returns the one
        // after it, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void setOffline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, connectivity checks such as NetworkUtils.isNetworkAvailable
        // answer false.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static boolean[] unlocks(Context c) {
        // A snapshot of the four unlock flags in a fixed order, for a before-and-after comparison
        // with Arrays.equals.
        return new boolean[] {UnlockPrefs.isAllGameModesUnlocked(c), UnlockPrefs.isNoAdsAndOfflineMode(c),
                UnlockPrefs.isGameModePackPer10Unlocked(c), UnlockPrefs.isGameModeChallengeUnlocked(c)};
    }

    private static long logCount(String tag, String message) {
        // Counts the entries under the tag whose message contains the text, so an event logged
        // twice counts 2.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(message)).count();
    }

    private static KeyPair testKeys() throws Exception {
        // A fresh 2048-bit pair is made on each run, so it cannot be the game's key and anything
        // it signs must be refused.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static String sign(String data, PrivateKey key) throws Exception {
        // SHA1withRSA over the data's bytes, encoded as Base64 without line breaks, the form the
        // signature string takes beside the purchase JSON.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(data.getBytes());
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    // An owned purchase as the billing library delivers it: JSON data and its signature ("" = unsigned)
    private static Purchase purchase(String sku, PrivateKey signer) throws Exception {
        // Purchase state 0, with a token built from the SKU, such as
        // "token-sku_all_game_modes_unlocked", so each test purchase has its own token.
        String json = "{\"productId\":\"" + sku + "\",\"purchaseState\":0,\"purchaseToken\":\"token-" + sku
                + "\",\"acknowledged\":true}";
        return new Purchase(json, signer == null ? "" : sign(json, signer));
    }

    // Home's inventory query as it runs once billing is set up, with the owned purchases fed behind the check
    private static void deliverOwnedPurchases(ActivityHome home, List<Purchase> owned) throws Exception {
        IAPHelper helper = home.getIapHelper();
        // setupDone is private, so reflection sets it to true; set-up fails in these tests, and
        // without this the query would not get past the set-up check.
        Field setupDone = IAPHelper.class.getDeclaredField("setupDone");
        setupDone.setAccessible(true);
        setupDone.setBoolean(helper, true);
        PurchaseHelper.queryInventory(home);
        // Both answers carry code 0, success, so only the signatures decide what stays unlocked.
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();
        helper.onQueryPurchasesResponse(ok, owned);
        helper.onSkuDetailsResponse(ok, Collections.singletonList(new SkuDetails(
                "{\"productId\":\"" + NO_ADS + "\",\"type\":\"inapp\",\"price\":\"1.99\"}")));
    }

    @Test
    public void purchaseScreenDisablesBothButtonsWhenBillingSetupFails() {
        // Home's cart button must start ActivityPurchase, and that intent is reused to build the
        // screen, as a real start would.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        home.findViewById(R.id.btnCart).performClick();
        Intent fromCart = nextStarted(home);
        assertEquals(ActivityPurchase.class.getName(), fromCart.getComponent().getClassName());

        ActivityPurchase purchase = Robolectric.buildActivity(ActivityPurchase.class, fromCart).setup().get();
        idle();
        // Set-up fails under Robolectric, so both purchase buttons stay disabled, a try-again
        // toast shows and exactly one set-up failure event is logged under the analytics tag.
        assertFalse(purchase.getIapHelper().isSetupDone());
        assertFalse(purchase.findViewById(R.id.btnPurchasePremium).isEnabled());
        assertFalse(purchase.findViewById(R.id.btnPurchaseAllGameModes).isEnabled());
        assertEquals(purchase.getString(R.string.fwk_please_try_again_later), ShadowToast.getTextOfLatestToast());
        assertEquals(1, logCount("FirebaseAnalytics", "ASG_IAP_Setup_Failure2"));

        // A locked game mode in the selection opens the same screen with its wished mode; offline it says so
        Intent selection = new Intent(home, ActivityGameSelection.class)
                .putExtra("com.pririlia.area.fenrorio.EXTRA_NUMBER_OF_PLAYER", 1);
        Activity selector = Robolectric.buildActivity(ActivityGameSelection.class, selection).setup().get();
        // Clicking the locked Challenge mode starts the purchase screen with GM_CHALLENGE named in
        // its extra.
        selector.findViewById(R.id.btnGameModeChallenge).performClick();
        Intent fromLockedMode = nextStarted(selector);
        assertEquals("GM_CHALLENGE", fromLockedMode.getStringExtra("EXTRA_WISHED_GAME_MODE_TO_UNLOCK"));

        // The network is cut before the screen is built, so its set-up sees no network and shows
        // the no-internet toast instead of the try-again one.
        setOffline(home);
        purchase = Robolectric.buildActivity(ActivityPurchase.class, fromLockedMode).setup().get();
        idle();
        assertFalse(purchase.findViewById(R.id.btnPurchasePremium).isEnabled());
        assertFalse(purchase.findViewById(R.id.btnPurchaseAllGameModes).isEnabled());
        assertEquals(purchase.getString(R.string.fwk_internet_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeRetriesBillingSetupOnResumeAndAFailureChangesNoUnlock() {
        Context context = RuntimeEnvironment.getApplication();
        // Two flags are set true beforehand, so the final comparison shows that a failed set-up
        // clears none of them.
        UnlockPrefs.setAllGameModesUnlocked(context, true);
        UnlockPrefs.setGameModePackPer10Unlocked(context, true);
        boolean[] before = unlocks(context);

        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        idle();
        assertEquals(1, logCount("ASG.Log.Analytics", "ASG_IAP_Setup_Failure1"));
        // Pausing and resuming home makes a fresh set-up attempt, which fails again and logs the
        // second failure event.
        controller.pause().resume();
        idle();
        assertEquals(2, logCount("ASG.Log.Analytics", "ASG_IAP_Setup_Failure1"));
        assertFalse(controller.get().getIapHelper().isSetupDone());
        assertTrue(Arrays.equals(before, unlocks(context)));
    }

    @Test
    public void ownedPurchasesCountOnlyWithASignatureFromTheGameKey() throws Exception {
        KeyPair otherKeys = testKeys();
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // Both flags start true, so the false results below show that the inventory turned them
        // off rather than never setting them.
        UnlockPrefs.setNoAdsAndOfflineMode(home, true);
        UnlockPrefs.setAllGameModesUnlocked(home, true);

        // Signed with a key other than BillingConfig's, or not signed at all: refused, nothing stays unlocked
        deliverOwnedPurchases(home, Arrays.asList(purchase(NO_ADS, otherKeys.getPrivate()), purchase(ALL_MODES, null)));
        assertFalse(UnlockPrefs.isNoAdsAndOfflineMode(home));
        assertFalse(UnlockPrefs.isAllGameModesUnlocked(home));
    }

    @Test
    public void iapMockStoresItsStatesAndAnswersEachButtonWithItsResponseCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityIAPMock.class)
                .putExtra("com.pririlia.area.fenrorio.EXTRA_MOCK_SELECTED_SKU_PRODUCT_ID", ALL_MODES);
        // The extra selects the all-game-modes product, which every result intent below must name.
        ActivityIAPMock mock = Robolectric.buildActivity(ActivityIAPMock.class, intent).setup().get();
        ((Spinner) mock.findViewById(R.id.spinnerAllGameModesPurchaseStateOnServer)).setSelection(0);
        ((Spinner) mock.findViewById(R.id.spinnerPremiumPurchaseStateOnServer)).setSelection(1);
        idle();
        // Each checkbox click writes its unlock flag at once, with no separate save step.
        mock.findViewById(R.id.checkboxAllGameModesStateOnDevice).performClick();
        mock.findViewById(R.id.checkboxPremiumStateOnDevice).performClick();
        assertTrue(UnlockPrefs.isAllGameModesUnlocked(mock));
        assertTrue(UnlockPrefs.isNoAdsAndOfflineMode(mock));

        // Reopened, the screen shows the stored states
        mock = Robolectric.buildActivity(ActivityIAPMock.class, intent).setup().get();
        // A fresh instance reads back the spinner positions and the checkbox state stored above.
        assertEquals(0, ((Spinner) mock.findViewById(R.id.spinnerAllGameModesPurchaseStateOnServer))
                .getSelectedItemPosition());
        assertEquals(1, ((Spinner) mock.findViewById(R.id.spinnerPremiumPurchaseStateOnServer))
                .getSelectedItemPosition());
        assertTrue(((CheckBox) mock.findViewById(R.id.checkboxPremiumStateOnDevice)).isChecked());

        // Each pair is a button and the RESPONSE_CODE it must return: 0, 1 and 7 are the billing
        // codes OK, User Canceled and Item Already Owned, as IAPResult names them.
        int[][] buttonsAndCodes = {{R.id.btnRESULT_OK, 0}, {R.id.btnRESULT_CANCELED, 1}, {R.id.btnRESULT_ALREADY_OWNED, 7}};
        for (int[] buttonAndCode : buttonsAndCodes) {
            // A new screen is built for each button, because each click finishes the screen it was
            // made on.
            mock = Robolectric.buildActivity(ActivityIAPMock.class, intent).setup().get();
            mock.findViewById(buttonAndCode[0]).performClick();
            Intent result = shadowOf(mock).getResultIntent();
            assertTrue(mock.isFinishing());
            // For every button the activity result is RESULT_OK; the outcome is carried by
            // RESPONSE_CODE, with the purchase data and a signature extra beside it.
            assertEquals(Activity.RESULT_OK, shadowOf(mock).getResultCode());
            assertEquals(buttonAndCode[1], result.getIntExtra("RESPONSE_CODE", -1));
            assertTrue(result.getStringExtra("INAPP_PURCHASE_DATA").contains("\"" + ALL_MODES + "\""));
            assertTrue(result.hasExtra("INAPP_DATA_SIGNATURE"));
        }

        mock = Robolectric.buildActivity(ActivityIAPMock.class, intent).setup().get();
        // Back counts as a cancel, so the screen finishes with code 1.
        mock.onBackPressed();
        assertTrue(mock.isFinishing());
        assertEquals(1, shadowOf(mock).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
    }
}
