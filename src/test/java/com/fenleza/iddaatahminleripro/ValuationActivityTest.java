package com.fenleza.iddaatahminleripro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.fenleza.iddaatahminleripro.Database.ValulationDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ValuationActivityTest extends PanelTest {

    ValuationActivity open(String type) {
        return Robolectric.buildActivity(ValuationActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    void assertRevealed(View row, String result) {
        assertEquals(View.VISIBLE, row.findViewById(R.id.tResult).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.openValuationButton).getVisibility());
        assertEquals(result, text(row, R.id.tResult));
    }

    @Test
    public void freePredictionOpensAndStaysOpen() {
        ValuationActivity free = openFromMain("1", R.id.freeValuationButton, ValuationActivity.class);
        assertEquals("Ücretsiz Tahminler", free.appText.getText().toString());
        View row = row(free.gridView, 1);
        assertEquals("Bursaspor", text(row, R.id.tHome));
        assertEquals("Trabzonspor", text(row, R.id.tAway));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tResult).getVisibility());
        row.findViewById(R.id.openValuationButton).performClick();
        assertRevealed(row, "KG Var");

        ValuationActivity again = open("0");
        assertRevealed(row(again.gridView, 1), "KG Var");
        assertEquals(View.VISIBLE, row(again.gridView, 0).findViewById(R.id.openValuationButton).getVisibility());
    }

    @Test
    public void paidPredictionTakesCreditOnlyWhenThereIsEnough() {
        signIn("1");
        AppUtils.Credit = 30;
        ValuationActivity paid = open("1");
        View row = row(paid.gridView, 0);
        row.findViewById(R.id.openValuationButton).performClick();
        assertRevealed(row, "MS 2");
        assertEquals(20, AppUtils.Credit);
        waitUntil(() -> panel.users.get("1").credit == 20);
        assertEquals("201", new ValulationDatabase(paid).getIdList().get(0).get("quiz_id"));

        View dear = row(paid.gridView, 1);
        AppUtils.Credit = 24;
        dear.findViewById(R.id.openValuationButton).performClick();
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertEquals("Yetersiz Kredi", dialogText(androidx.appcompat.R.id.alertTitle));
        assertEquals(View.INVISIBLE, dear.findViewById(R.id.tResult).getVisibility());
        assertEquals(24, AppUtils.Credit);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(started(paid, PurchasesActivity.class));
        assertEquals(20, panel.users.get("1").credit);
    }

    @Test
    public void failedRequestsCloseTheirProgress() {
        signIn("1");
        AppUtils.Credit = 30;
        View row = row(open("1").gridView, 0);
        failRequests();
        row.findViewById(R.id.openValuationButton).performClick();
        open("0");
        waitForProgressToClose();
    }

    @Test
    public void subscriberSeesEveryResult() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPref", Context.MODE_PRIVATE)
                .edit().putBoolean("isVip", true).commit();
        GridView grid = open("1").gridView;
        String[] results = {"MS 2", "İY 1", "MS X"};
        for (int i = 0; i < results.length; i++) {
            assertRevealed(row(grid, i), results[i]);
        }
        assertTrue(new ValulationDatabase(grid.getContext()).getIdList().isEmpty());
    }
}
