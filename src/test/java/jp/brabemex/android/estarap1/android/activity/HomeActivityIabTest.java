/*
 * Drives HomeActivity's in-app purchase and Google account handling through estar links sent to
 * its web view client. start() launches from the launcher intent and settles, follow() routes a
 * link and asserts the activity handled it, and dialog()/message() read the newest dialog.
 * BillingClient's test hooks decide whether the next purchase is paid and report what stays owned,
 * so each test can tell an unpaid flow from a completed one, and a purchase completed and consumed
 * from one still held.
 */
package jp.brabemex.android.estarap1.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import com.android.billingclient.api.BillingClient;
import java.net.URLEncoder;
import jp.brabemex.android.estarap1.inappbilling.util.IabHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityIabTest {
    private static final String SITE = "http://localhost:18080/.pc/";
    private static final String APP = "estar://jp.brabemex.android.estarap1/start?";
    /**
     * The message shown once a paid purchase has been completed with the server.
     */
    private static final String DONE = "アイテムをしました。購入したアイテムをご確認ください。";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Launching as the launcher does, then settling, lets startup requests to the server finish
     * before a test follows a link.
     */
    private HomeActivity start() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName())).setup().windowFocusChanged(true).get();
        SettingActivityTest.settle();
        return home;
    }

    private static void follow(HomeActivity a, String url) {
        assertTrue(HomeActivityTest.follow(a, url));
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    @Test
    public void aPurchaseLinkEndsUnpaidGrantingNothingAndOnlyAPaidFlowIsCompletedAndConsumed() throws Exception {
        HomeActivity home = start();
        // The confirm page is loaded first so the test can show that an unpaid purchase leaves the
        // web view on it.
        HomeActivityTest.web(home).loadUrl(SITE + "_payment_confirm?payment_id=p1");
        // The return page is URL-encoded so its own path does not break the link's query.
        String link = APP + "spc=purchase&g_product_id=portal_item_500&payment_id=p1&url="
                + URLEncoder.encode(SITE + "_payment_done", "UTF-8");
        follow(home, link);
        // With no payment arranged, the dialog shows IabHelper's description for the
        // BILLING_UNAVAILABLE code, nothing is owned and no page is loaded.
        assertEquals(IabHelper.getResponseDesc(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE), message());
        assertTrue(BillingClient.ownedPurchases().isEmpty());
        assertEquals(SITE + "_payment_confirm?payment_id=p1", shadowOf(HomeActivityTest.web(home)).getLastLoadedUrl());

        // the unpaid answer ended that flow: the next link starts one, paid by the test, completed on the confirm page
        BillingClient.payNextPurchaseForTest();
        follow(home, link);
        // A paid flow ends by calling the page's completion script, and the empty owned list shows
        // the purchase was consumed.
        assertEquals("javascript:estarCompletePayment()", shadowOf(HomeActivityTest.web(home)).getLastLoadedUrl());
        assertTrue(BillingClient.ownedPurchases().isEmpty());
    }

    @Test
    public void aPaidPurchaseLeftOwnedIsCompletedWithTheServerAtStartAndConsumed() {
        BillingClient.payNextPurchaseForTest();
        IabHelper store = new IabHelper(app);
        // Buying through IabHelper directly, before any activity exists, leaves a paid purchase
        // owned but never completed with the server.
        store.startSetup(r -> store.launchPurchaseFlow(null, "portal_item_500", 10001, (result, p) -> { }, "p2"));
        SettingActivityTest.settle();
        assertEquals(1, BillingClient.ownedPurchases().size());

        // Launch alone finds the owned purchase, completes it, shows the done message and consumes
        // it.
        start();
        assertEquals(DONE, message());
        assertTrue(BillingClient.ownedPurchases().isEmpty());
    }

    @Test
    public void googleAuthSendsTheChosenAccountsIdToThePageAndWithoutAnAccountShowsTheError() throws Exception {
        HomeActivity home = start();
        follow(home, APP + "spc=google_auth");
        // With no account on the device the link ends in this error dialog.
        assertEquals("Googleアカウントが設定されていません。端末の設定からアカウントを追加してください。", message());

        shadowOf(AccountManager.get(app)).addAccount(new Account("reader@example.com", "com.google"));
        follow(home, APP + "spc=google_auth");
        // Choosing the first entry of the account chooser sends that account's id to the page.
        dialog().getListView().performItemClick(null, 0, 0);
        SettingActivityTest.settle();
        // The page receives the id as a quoted hex string in a receiveGoogleID call.
        assertTrue(shadowOf(HomeActivityTest.web(home)).getLastLoadedUrl().matches("javascript:receiveGoogleID\\('\\p{XDigit}+'\\)"));
    }
}
