package com.fenleza.iddaatahminleripro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenleza.iddaatahminleripro.Database.Database;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import panel.PanelServer;

/** Starts the panel replacement on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PanelTest {

    PanelServer panel;

    @Before
    public void startPanel() throws Exception {
        panel = PanelServer.start(0, "stubs/panel/panel-data.txt");
        AppUtils.BaseUrl = panel.baseUrl();
    }

    @After
    public void stopPanel() {
        panel.stop();
    }

    static void signIn(String userId) {
        new Database(RuntimeEnvironment.getApplication()).addUser(userId);
    }

    /** Idles the main looper until the condition holds, so Volley's answers arrive. */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the screen's list to fill, then makes its row through the screen's own adapter. */
    static View row(AdapterView<?> list, int position) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String dialogText(int id) {
        return text(latestDialog().getWindow().getDecorView(), id);
    }

    /** Signs the account in, starts MainActivity and opens the screen that the button starts. */
    static <T extends Activity> T openFromMain(String userId, int button, Class<T> screen) {
        signIn(userId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, started(main, screen)).setup().get();
    }

    static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next started screen of that class, passing over others started before it. */
    static Intent started(Activity activity, Class<?> screen) {
        for (Intent intent = next(activity); intent != null; intent = next(activity)) {
            if (intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Taps the screen at the centre of the word shown over a button, so the touch lands on the word first. */
    static void tapWord(Activity activity, int wordId, String word) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = activity.findViewById(wordId);
        assertEquals(word, label.getText().toString());
        assertTrue(label.isShown() && label.getWidth() > 0);
        int[] at = new int[2];
        label.getLocationInWindow(at);
        float x = at[0] + label.getWidth() / 2f, y = at[1] + label.getHeight() / 2f;
        View screen = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Points the app at a panel path that answers 404, so every request fails. */
    void failRequests() {
        AppUtils.BaseUrl = panel.baseUrl() + "missing/";
    }

    /** Waits until no progress dialog that was shown is still showing. */
    static void waitForProgressToClose() {
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
