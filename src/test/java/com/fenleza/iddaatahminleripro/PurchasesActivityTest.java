/*
 * Buys each store product through a billing client told to approve the next purchase, then checks
 * the panel. Subscriptions raise VipTime and credit packs add their credits. buy resets the
 * recorded toasts first, so each waitForToast waits for the new purchase's toast rather than an
 * earlier one.
 */
package com.fenleza.iddaatahminleripro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.android.billingclient.api.BillingClient;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PurchasesActivityTest extends PanelTest {

    PurchasesActivity open(String userId) {
        return openFromMain(userId, R.id.buyButton, PurchasesActivity.class);
    }

    void buy(PurchasesActivity store, int position) {
        ShadowToast.reset();
        BillingClient.approveNextPurchase();
        row(store.grid, position).findViewById(R.id.itemClick).performClick();
    }

    String vipHours() {
        // Reads VipTime in hours straight from the panel's userCredit.php answer with a regex.
        return panel.handle("userCredit.php", Map.of("UserId", "1")).replaceAll(".*\"VipTime\":\"(\\d+)\".*", "$1");
    }

    @Test
    public void eachProductAddsItsCreditOrSubscription() {
        PurchasesActivity store = open("1");
        assertEquals("Paket XS", text(row(store.grid, 3), R.id.tTitle));
        assertEquals(10, store.grid.getAdapter().getCount());

        // A tap without an approved purchase adds no credit and shows no toast.
        row(store.grid, 3).findViewById(R.id.itemClick).performClick();
        next(store);
        assertEquals(30, panel.users.get("1").credit);
        assertNull(ShadowToast.getTextOfLatestToast());

        // Rows 0 to 2 are subscriptions, and these are the VipTime values after each one is bought
        // in turn.
        String[] hours = {"168", "888", "9648"};
        for (int i = 0; i < hours.length; i++) {
            buy(store, i);
            waitForToast("Kredi başarıyla eklendi");
            assertEquals(hours[i], vipHours());
        }
        int[] credits = {10, 25, 50, 75, 100, 250, 500};
        // The running total starts from account 1's 30 credits, and each pack's amount is added to
        // it.
        int credit = 30;
        for (int i = 0; i < credits.length; i++) {
            buy(store, i + 3);
            waitForToast("Kredi başarıyla eklendi");
            credit += credits[i];
            assertEquals(credit, panel.users.get("1").credit);
        }
        assertNotNull(started(store, MainActivity.class));
    }

    @Test
    public void panelRefusalShowsTheError() {
        // Account 99 is unknown to the panel, so the panel refuses the purchase.
        PurchasesActivity store = open("99");
        buy(store, 3);
        waitForToast("Hata oluştu lütfen sistem yöneticisi ile görüşünüz.");
    }

    @Test
    public void failedRequestClosesItsProgress() {
        PurchasesActivity store = open("1");
        // The row is built while requests still work, so only the purchase request fails.
        row(store.grid, 3);
        failRequests();
        buy(store, 3);
        waitForProgressToClose();
    }
}
