/*
 * Drives CouponActivity and InCouponActivity against the panel stub. It covers buying with credit,
 * refusing when credit is too low, closing progress dialogs when requests fail, and subscribers
 * opening any coupon. A purchase is checked in three places: the row's text, the coupon id kept in
 * CouponDatabase, and the account's credit on the panel.
 */
package com.fenleza.iddaatahminleripro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenleza.iddaatahminleripro.Database.CouponDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CouponActivityTest extends PanelTest {

    /**
     * Opens the coupon list directly, passing isVip as the string flag the screen reads.
     */
    CouponActivity open(String isVip) {
        return Robolectric.buildActivity(CouponActivity.class, new Intent().putExtra("isVip", isVip)).setup().get();
    }

    @Test
    public void buyingACouponTakesCreditAndShowsItsPredictions() {
        CouponActivity coupons = openFromMain("1", R.id.cupponButton, CouponActivity.class);
        // Waits until MainActivity's credit request has set AppUtils.Credit to 30, the amount the
        // coupon's price is compared with.
        waitUntil(() -> AppUtils.Credit == 30);

        View row = row(coupons.gridView, 0);
        assertEquals("Günün Kuponu", text(row, R.id.tMatchName));
        assertEquals("15 Kredi", text(row, R.id.tCreditAmount));
        row.findViewById(R.id.itemClick).performClick();
        // Tapping a row that hasn't been bought doesn't open it; it only shows a toast saying it
        // isn't bought yet.
        waitForToast("Henüz Satın Alınmadı");

        row.findViewById(R.id.openValuationButton).performClick();
        assertEquals("Satın Alındı.", text(row, R.id.tResult));
        assertEquals("1", new CouponDatabase(coupons).getIdList().get(0).get("quiz_id"));
        waitUntil(() -> shadowOf(coupons).peekNextStartedActivity() != null);
        Intent content = started(coupons, InCouponActivity.class);
        assertEquals("1", content.getStringExtra("type"));
        // The panel takes the row's 15-credit price from the account's 30.
        waitUntil(() -> panel.users.get("1").credit == 15);

        // Field 3 of prediction 1 is set to a name with two hyphens. The away text
        // "Trabzon-Akçaabat" shows the name is split at the first hyphen.
        panel.predictions.get(1)[3] = "Bursaspor-Trabzon-Akçaabat";
        InCouponActivity inCoupon = Robolectric.buildActivity(InCouponActivity.class, content).setup().get();
        assertEquals("KG Var", text(row(inCoupon.gridView, 0), R.id.tResult));
        assertEquals("Trabzon-Akçaabat", text(row(inCoupon.gridView, 0), R.id.tAway));
        assertEquals("MS 2", text(row(inCoupon.gridView, 1), R.id.tResult));
        assertEquals(2, inCoupon.gridView.getAdapter().getCount());

        // Reopened as a non-subscriber, the row now reads Göster because its id is stored in
        // CouponDatabase.
        View bought = row(open("0").gridView, 0);
        assertEquals("Göster", text(bought, R.id.tResult));
        bought.findViewById(R.id.itemClick).performClick();
        assertEquals("1", started(coupons, InCouponActivity.class).getStringExtra("type"));
    }

    @Test
    public void tooLittleCreditAsksToBuyMore() {
        signIn("1");
        // Credit is set by hand, and 30 is too little for the second coupon in the stub data.
        AppUtils.Credit = 30;
        CouponActivity coupons = open("0");
        View dear = row(coupons.gridView, 1);
        dear.findViewById(R.id.openValuationButton).performClick();
        assertEquals("Yetersiz Kredi", dialogText(androidx.appcompat.R.id.alertTitle));
        // The result stays hidden and no id is stored, so a refused purchase changes nothing.
        assertEquals(View.INVISIBLE, dear.findViewById(R.id.tResult).getVisibility());
        assertEquals(0, new CouponDatabase(coupons).getIdList().size());
    }

    @Test
    public void failedRequestsCloseTheirProgress() {
        signIn("1");
        AppUtils.Credit = 30;
        View row = row(open("0").gridView, 0);
        // The row is built before the URL is broken, so only the purchase, the list reload and the
        // coupon content requests fail.
        failRequests();
        row.findViewById(R.id.openValuationButton).performClick();
        open("0");
        Robolectric.buildActivity(InCouponActivity.class, new Intent().putExtra("type", "1")).setup();
        // Each failed request has to dismiss its own progress dialog for this wait to end.
        waitForProgressToClose();
    }

    @Test
    public void subscriberOpensEveryCoupon() {
        // With isVip "1", every coupon shows Göster without being bought, and each opens with its
        // id as the type extra.
        CouponActivity coupons = open("1");
        for (int i = 0; i < 2; i++) {
            View row = row(coupons.gridView, i);
            assertEquals("Göster", text(row, R.id.tResult));
            row.findViewById(R.id.itemClick).performClick();
            assertEquals(String.valueOf(i + 1), started(coupons, InCouponActivity.class).getStringExtra("type"));
        }
    }
}
