/*
 * Follows a fresh install. MainActivity with no stored user finishes and starts LoginActivity. A
 * wrong password leaves login open with an error toast. The right password stores user 1, finishes
 * login and brings MainActivity back showing that account's 30 credits.
 */
package com.fenleza.iddaatahminleripro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.fenleza.iddaatahminleripro.Database.Database;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends PanelTest {

    @Test
    public void newInstallLogsInAndComesBackWithTheAccount() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> first.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(first, LoginActivity.class)).setup().get();

        Button button = login.findViewById(R.id.loginButton);
        assertEquals(login.getColor(R.color.colorAccent), button.getBackgroundTintList().getDefaultColor());
        assertEquals(0xFF272B33, button.getCurrentTextColor());

        ((EditText) login.findViewById(R.id.mail)).setText("ahmet@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("yanlis");
        button.performClick();
        waitForToast("E-Mail adresi veya şifre hatalı");
        // A failed login must leave the screen open so the user can try again.
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.password)).setText("ahmet123");
        button.performClick();
        waitUntil(() -> login.isFinishing());
        // The id the panel returned is now the one Database holds.
        assertEquals("1", new Database(login).getUserId());
        Intent back = started(login, MainActivity.class);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        waitUntil(() -> main.textCash.getText().length() > 0);
        assertEquals("30 Kredi", main.textCash.getText().toString());
    }
}
