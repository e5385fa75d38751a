package com.fenleza.iddaatahminleripro;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends PanelTest {

    @Test
    public void showsTheStoredAccountsCredit() {
        signIn("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView cash = main.findViewById(R.id.textCash);
        waitUntil(() -> cash.getText().length() > 0);
        assertEquals("30 Kredi", cash.getText().toString());
        assertEquals(30, AppUtils.Credit);
    }
}
