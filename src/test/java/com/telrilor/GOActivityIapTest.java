/*
 * Tests GOActivity's in-app billing. Connecting reports the product list and readiness to Engine.
 * Buying launches a purchase flow whose outcome reaches Engine as onBought, with token, sku, a
 * result number and an error name. Paid purchases stop counting as bought when Engine marks the
 * product consumable, and are kept otherwise. Failed setup or product queries are retried up to a
 * fixed count. setUp registers two products and clears the journal after the activity starts.
 */
package com.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.telrilor.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GOActivityIapTest {
    /**
     * The expected report of a cancelled flow: an empty token, the sku, result 1 and the name
     * RESULT_CANCELED.
     */
    private static final String CANCELED = "GOActivity.onBought(, gold, 1, RESULT_CANCELED)";
    private final ArrayList<String> skus = new ArrayList<>(Arrays.asList("gold", "noads"));
    private GOActivity activity;

    @Before
    public void setUp() {
        BillingClient.reset();
        BillingClient.addProduct("gold", "Gold", 990000);
        BillingClient.addProduct("noads", "No ads", 1990000);
        activity = Robolectric.buildActivity(GOActivity.class).setup().get();
        Engine.reset();
    }

    private void buyAndIdle(String sku) {
        // buy returns null once the flow is launched; its outcome arrives only after the main
        // looper is idled.
        assertNull(activity.buy(sku));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean isBought(String sku) throws Exception {
        // Runs activity.isBought on a separate thread and waits at most 5 seconds for the answer.
        FutureTask<Boolean> task = new FutureTask<>(() -> activity.isBought(sku));
        new Thread(task).start();
        return task.get(5, TimeUnit.SECONDS);
    }

    private static int heard(String call) {
        return Collections.frequency(Engine.journal(), call);
    }

    @Test
    public void connectIAPReportsBothProductsAndBecomesReady() {
        assertFalse(activity.isIAPReady());
        assertNull(activity.connectIAP(skus));
        assertEquals(Arrays.asList("GOActivity.onConnectIAP()", "GOActivity.onProductsUpdated([gold, noads])"),
                Engine.journal());
        assertTrue(activity.isIAPReady());
    }

    @Test
    public void buyLaunchesTheFlowAndACancelReachesTheEngine() {
        activity.connectIAP(skus);
        buyAndIdle("gold");
        assertEquals(1, heard(CANCELED));
    }

    @Test
    public void paidFlowIsConsumedForAConsumableAndAcknowledgedOtherwiseReportedOnce() throws Exception {
        Engine.markConsumable("gold");
        activity.connectIAP(skus);
        BillingClient.payNextFlow();
        buyAndIdle("gold");
        BillingClient.payNextFlow();
        buyAndIdle("noads");
        // Each paid flow is reported exactly once. Afterwards the consumable gold no longer counts
        // as bought, while noads does.
        assertEquals(1, heard("GOActivity.onBought(GPA.0000-0000-0000-00001, gold, 0, null)"));
        assertEquals(1, heard("GOActivity.onBought(GPA.0000-0000-0000-00002, noads, 0, null)"));
        assertFalse(isBought("gold"));
        assertTrue(isBought("noads"));
    }

    @Test
    public void isBoughtOnlyForAnOwnedAcknowledgedPurchase() throws Exception {
        // Only the purchase added with true counts as bought, and an unknown sku gives false.
        BillingClient.addPurchase("gold", false);
        BillingClient.addPurchase("noads", true);
        assertFalse(isBought("gold"));
        assertTrue(isBought("noads"));
        assertFalse(isBought("gems"));
    }

    @Test
    public void restorePurchasesProcessesWhatTheStoreOwnsOnce() throws Exception {
        activity.connectIAP(skus);
        BillingClient.addPurchase("gold", true);
        BillingClient.addPurchase("noads", false);
        // restorePurchases returns null, and calling it twice still reports noads only once. gold,
        // added with true, is never reported, while noads is reported and then counts as bought.
        assertNull(activity.restorePurchases());
        activity.restorePurchases();
        assertEquals(0, heard("GOActivity.onBought(GPA.0000-0000-0000-00001, gold, 0, null)"));
        assertEquals(1, heard("GOActivity.onBought(GPA.0000-0000-0000-00002, noads, 0, null)"));
        assertTrue(isBought("noads"));
    }

    @Test
    public void disconnectIAPTellsTheEngineAndIsNoLongerReady() {
        activity.connectIAP(skus);
        activity.disconnectIAP();
        assertEquals("GOActivity.onDisconnectIAP()", Engine.journal().get(2));
        assertFalse(activity.isIAPReady());
    }

    @Test
    public void buyErrorsAreReturnedAndTheEngineHearsNoOutcome() {
        activity.connectIAP(skus);
        // Errors come back as strings from buy and none reach Engine: the journal keeps only the
        // two connect reports.
        assertEquals("IAB: gems does not exist", activity.buy("gems"));
        BillingClient.reset();
        assertEquals("Product gold is not available for purchase.", activity.buy("gold"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Engine.journal().size());
    }

    @Test
    public void failedSetupAndFailedProductQueryAreRetried() throws Exception {
        // The first setup and the first product query fail, and nothing is reported at once. The
        // retries run on their own timing, so the loop waits up to 5 seconds (100 × 50 ms) without
        // idling the looper. It ends with two connect reports followed by one product list.
        BillingClient.failNextSetup();
        BillingClient.failNextProductQuery();
        activity.connectIAP(skus);
        assertTrue(Engine.journal().isEmpty());
        for (int i = 0; i < 100 && Engine.journal().size() < 3; i++) {
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("GOActivity.onConnectIAP()", "GOActivity.onConnectIAP()",
                "GOActivity.onProductsUpdated([gold, noads])"), Engine.journal());
        assertTrue(activity.isIAPReady());
    }

    @Test
    public void retriesStopAfterMaxRetryCount() {
        // With retryCount already at 3, delayedConnectBilling gives up: the count stays 3 and the
        // first BillingClient log entry names the 3 attempts.
        ReflectionHelpers.setField(activity, "retryCount", 3);
        activity.delayedConnectBilling(skus);
        assertEquals(3, (int) ReflectionHelpers.getField(activity, "retryCount"));
        assertEquals("Failed to connect to Google Play after 3 attempts.",
                ShadowLog.getLogsForTag("BillingClient").get(0).msg);
    }
}
