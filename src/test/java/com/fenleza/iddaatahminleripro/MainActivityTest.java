/*
 * Starts MainActivity against the panel stub for several accounts and checks what it shows and
 * stores. The checks cover credit or subscription time, the featured list, each button's screen,
 * the rewarded ad wait, the profile dialog and the push id sent to the panel. start signs in first
 * when given an id, then waits until both the credit text and adWaitMinutes are set, so each test
 * sees the loaded screen.
 */
package com.fenleza.iddaatahminleripro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleza.iddaatahminleripro.Database.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends PanelTest {

    MainActivity start(String userId) {
        // null starts with no signed-in account and skips the wait below, because no answer would
        // fill the credit text.
        if (userId != null) {
            signIn(userId);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView cash = main.findViewById(R.id.textCash);
        if (userId != null) {
            waitUntil(() -> cash.getText().length() > 0 && main.adWaitMinutes != null);
        }
        return main;
    }

    SharedPreferences prefs() {
        // The preferences file where the screen keeps isVip and credit.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
    }

    @Test
    public void showsTheStoredAccountsCredit() {
        MainActivity main = start("1");
        assertEquals("30 Kredi", main.textCash.getText().toString());
        assertEquals(30, AppUtils.Credit);
        // The default of true makes this check meaningful: isVip must really be stored as false,
        // not just missing.
        assertFalse(prefs().getBoolean("isVip", true));
        assertEquals(30, prefs().getInt("credit", 0));
    }

    @Test
    public void subscriberSeesDaysAndHoursLeft() {
        MainActivity main = start("2");
        // Account 2 is a subscriber, so instead of credit the screen shows the subscription's time
        // left in days and hours.
        assertEquals("8 gün 8 saat", main.textCash.getText().toString());
        assertTrue(prefs().getBoolean("isVip", false));
        main.findViewById(R.id.buyButton).performClick();
        waitForToast("Aboneliğiniz bulunduğu için ek satın alma yapamazsınız");
    }

    @Test
    public void unknownAccountClearsTheDatabaseAndOpensLogin() {
        // The panel stub has no account 99, so the screen clears the stored user and starts login.
        signIn("99");
        MainActivity main = start(null);
        waitForToast("Hesap bilgileri bulunamadı");
        assertNotNull(started(main, LoginActivity.class));
        assertEquals("", new Database(main).getUserId());
    }

    @Test
    public void failedCreditRequestClosesItsProgress() {
        // Requests fail from the start, so the credit request's error path must dismiss its
        // progress dialog.
        failRequests();
        signIn("1");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForProgressToClose();
    }

    @Test
    public void featuredPredictionsFillTheHorizontalList() {
        RecyclerView list = start("1").findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // A view holder is created and bound by hand at position 1, so its text can be checked
        // without laying out the list.
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(first, 1);
        assertEquals("Kayserispor", text(first.itemView, R.id.homeTitle));
        assertEquals("Antalyaspor", text(first.itemView, R.id.awayTitle));
        assertEquals("Ücretli Tahmin     ", text(first.itemView, R.id.title1));
    }

    @Test
    public void noFeaturedPredictionsShowsTheNotice() {
        // With no predictions on the panel, the list is hidden and the notice is shown instead.
        panel.predictions.clear();
        MainActivity main = start("1");
        waitUntil(() -> main.gosterilecekVeri.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, main.recyclerView.getVisibility());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = start("1");
        int[] buttons = {R.id.freeValuationButton, R.id.vipValuationButton, R.id.title2, R.id.cupponButton,
                R.id.newsButton, R.id.buyButton, R.id.text3};
        Class<?>[] screens = {ValuationActivity.class, ValuationActivity.class, FavoriteActivity.class,
                CouponActivity.class, NewsActivity.class, PurchasesActivity.class, SocialActivity.class};
        // Only the first two buttons, free and paid predictions, carry a type extra, "0" and "1"
        // in that order.
        String[] extras = {"0", "1"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            android.content.Intent intent = next(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (i < extras.length) {
                assertEquals(extras[i], intent.getStringExtra("type"));
            }
            if (screens[i] == CouponActivity.class) {
                // Account 1 isn't a subscriber, so the coupon screen receives isVip "0".
                assertEquals("0", intent.getStringExtra("isVip"));
            }
        }
    }

    @Test
    public void imageButtonsShowTheirWordsAndATapOnTheWordOpensTheirScreens() {
        MainActivity main = start("1");
        // tapWord touches the centre of the word drawn over the button, so this checks that a tap
        // on the word still opens the screen.
        tapWord(main, R.id.newsWord, "Haber");
        assertEquals(NewsActivity.class.getName(), next(main).getComponent().getClassName());
        tapWord(main, R.id.profileWord, "Profil");
        assertEquals("Bilgilerim", dialogText(androidx.appcompat.R.id.alertTitle));
    }

    @Test
    public void rewardedAdWaitsItsTurnThenRewardsThroughThePanel() {
        // Account 3 still has 45 minutes to wait, so the tap only reports the time left.
        MainActivity waiting = start("3");
        waiting.textCreditWin.performClick();
        waitForToast("Rekalm izlemek için henüz 45 dakikanız var.");
        waitForProgressToClose(); // its panel requests end before the stored account changes

        MainActivity due = start("1");
        due.textCreditWin.performClick();
        waitForToast("Reklam yükleniyor lütfen bekleyiniz.");
        // onRewarded is called directly, as a finished ad would call it, and the panel then adds 2
        // credits to account 1.
        due.onRewarded(null);
        waitUntil(() -> panel.users.get("1").credit == 30 + 2);
    }

    @Test
    public void profileShowsTheAccountsMail() {
        MainActivity main = start("1");
        main.myProfileButton.performClick();
        // Idling lets the dialog appear before its texts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Bilgilerim", dialogText(androidx.appcompat.R.id.alertTitle));
        assertEquals("E-Mail Adresim: ahmet@example.com", dialogText(android.R.id.message));
    }

    @Test
    public void pushIdsGoToThePanel() {
        start("1");
        String deviceId = RuntimeEnvironment.getApplication()
                .getSharedPreferences("OneSignal", Context.MODE_PRIVATE).getString("userId", null);
        // The push id kept in the OneSignal preferences must reach the panel as account 1's notId.
        assertEquals(deviceId, panel.users.get("1").notId);
    }

    @Test
    public void offlineShowsTheInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen shows the internet dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(null);
        assertEquals("Internet Erişimi", dialogText(androidx.appcompat.R.id.alertTitle));
    }
}
