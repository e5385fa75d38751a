package com.fenleza.iddaatahminleripro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SocialActivityTest extends PanelTest {

    SocialActivity open(String userId) {
        return openFromMain(userId, R.id.text3, SocialActivity.class);
    }

    /** Opens the share dialog and types the date; the other fields are filled. */
    static Dialog shareDialog(SocialActivity social, String typedDate) {
        social.floatingActionButton.performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.homeTeam)).setText("Ordu");
        ((EditText) dialog.findViewById(R.id.awayTeam)).setText("Giresun");
        ((EditText) dialog.findViewById(R.id.result)).setText("MS 1");
        ((EditText) dialog.findViewById(R.id.rate)).setText("1.90");
        ((EditText) dialog.findViewById(R.id.tDate)).setText(typedDate);
        return dialog;
    }

    static void share(SocialActivity social, String typedDate, String toast) {
        share(social, typedDate, "Giresun", toast);
    }

    static void share(SocialActivity social, String typedDate, String away, String toast) {
        ShadowToast.reset();
        Dialog dialog = shareDialog(social, typedDate);
        ((EditText) dialog.findViewById(R.id.awayTeam)).setText(away);
        dialog.findViewById(R.id.buttonShare).performClick();
        waitForToast(toast);
    }

    static String daysFromToday(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        return new SimpleDateFormat("ddMMyyyy").format(day.getTime());
    }

    @Test
    public void sharingAPredictionAddsItToTheList() {
        SocialActivity social = open("1");
        GridView grid = social.gridView;
        assertEquals("Ahmet *******", text(row(grid, 0), R.id.tLigName));
        assertEquals("17 Ara 2026", text(row(grid, 0), R.id.tDate));
        assertEquals("Elif Ş******", text(row(grid, 1), R.id.tLigName));

        share(social, "123", "Lütfen geçerli bir tarih giriniz");
        share(social, daysFromToday(1), "Tahmininiz başarıyla eklendi");
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        assertEquals("Ordu", text(row(grid, 0), R.id.tHome));
        assertEquals("Giresun", text(row(grid, 0), R.id.tAway));
        assertEquals("MS 1", text(row(grid, 0), R.id.tResult));

        signIn("4"); // another account, so the daily limit is not reached
        share(social, daysFromToday(1), "Yeni-Malatya", "Tahmininiz başarıyla eklendi");
        waitUntil(() -> grid.getAdapter().getCount() == 4);
        assertEquals("Yeni-Malatya", text(row(grid, 0), R.id.tAway));
        share(social, daysFromToday(1), "", "Tahmininiz başarıyla eklendi");
        waitUntil(() -> grid.getAdapter().getCount() == 5);
        assertEquals("", text(row(grid, 0), R.id.tAway));
    }

    @Test
    public void tapOnTheShareWordOpensTheShareDialog() {
        SocialActivity social = open("1");
        tapWord(social, R.id.shareWord, "Paylaş");
        assertTrue(social.findViewById(R.id.shareWord).getZ() > social.floatingActionButton.getZ());
        assertTrue(latestDialog().isShowing() && latestDialog().findViewById(R.id.buttonShare) != null);
    }

    @Test
    public void dateMaskKeepsPlaceholdersAndClampsTheDate() {
        SocialActivity social = open("1");
        String[][] typed = {{"123", "12/3A/YYYY"}, {"31022023", "28/02/2023"}, {"15132200", "15/12/2100"},
                {"29021800", "28/02/1900"}};
        for (String[] t : typed) {
            EditText date = shareDialog(social, t[0]).findViewById(R.id.tDate);
            assertEquals(t[1], date.getText().toString());
        }
    }

    @Test
    public void failedRequestsCloseTheirProgress() {
        SocialActivity social = open("1");
        waitUntil(() -> social.gridView.getAdapter() != null);
        failRequests();
        shareDialog(social, daysFromToday(1)).findViewById(R.id.buttonShare).performClick();
        waitForProgressToClose();
        open("1");
        Robolectric.buildActivity(Leader.class).setup();
        waitForProgressToClose();
    }

    @Test
    public void panelAnswersShowTheirToasts() {
        share(open("3"), daysFromToday(1), "Paylaşım yapma kısıtlamanız bulunmaktadır.");
        SocialActivity social = open("5");
        share(social, daysFromToday(-1), "Lütfen güncel bir tarih giriniz.");
        for (int i = 0; i < 3; i++) {
            share(social, daysFromToday(0), "Tahmininiz başarıyla eklendi");
        }
        share(social, daysFromToday(0), "Günlük paylaşım limitini doldurdunuz");
    }

    @Test
    public void leaderboardShowsTheTopAndTheCallersRank() {
        SocialActivity social = open("3");
        panel.users.get("4").name = "";
        social.findViewById(R.id.leaderButton).performClick();
        Leader leader = Robolectric.buildActivity(Leader.class, started(social, Leader.class)).setup().get();
        ListView list = leader.list;
        assertEquals("Ahmet *******", text(row(list, 0), R.id.tVName));
        assertEquals("Zeynep*******", leader.tVLeaderName.getText().toString());
        assertEquals("210", leader.tVLeaderScore.getText().toString());
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("2", text(row(list, 0), R.id.tVNumber));
        assertEquals("140", text(row(list, 0), R.id.tVScore));
        assertEquals("5", text(row(list, 3), R.id.tVNumber));
        assertEquals("Can Öz******", text(row(list, 2), R.id.tVName));
        assertEquals("", text(row(list, 1), R.id.tVName));
        assertEquals("5", leader.tEndNumber.getText().toString());
        assertEquals("Mehmet*******", leader.tEndName.getText().toString());
        assertEquals("35", leader.tEndScore.getText().toString());
    }
}
