/*
 * Checks that the dashboard shows the saved name and phone, the server's balance, and the day's
 * counters kept under keys ending in the date; that a closed dashboard stops refreshing the
 * balance; and that an unreachable server brings up the network toast.
 */
package com.obleno.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.example.ApiEndpoints;
import app.example.Prefs;

import com.loot.wallet.earn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

public class DashboardTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsUserBalanceTheDaysCountersAndTheAdUnit() throws Exception {
        User user = userWithBalance();
        String today = LocalDate.now().toString();
        // Counters are stored per day under a name plus the ISO date, which has to match the date
        // the server sends back.
        Prefs.putInt(context, "impression_count" + today, 7);
        Prefs.putInt(context, "complete_impression" + today, 2);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(user.name, text(activity, R.id.txt_name));
        assertEquals(user.phone, text(activity, R.id.txt_mobileno));
        waitFor(() -> text(activity, R.id.txt_balance).equals("Rs.50") && today.equals(ApiEndpoints.todayDate)
                && ApiEndpoints.adId.length() > 0);
        assertEquals("7", text(activity, R.id.txt_complete_impression));
        assertEquals("2", text(activity, R.id.txt_completeclick));
        assertEquals("ca-app-pub-0000000000000000/1111111111", ApiEndpoints.adId);
    }

    @Test
    public void aClosedDashboardNoLongerRefreshesTheBalance() throws Exception {
        loggedInUser("");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> text(controller.get(), R.id.txt_balance).equals("Rs.0"));
        controller.pause().stop().destroy();
        // -1 acts as a marker: the test passes only if nothing writes a balance after destroy,
        // across 90 seconds of looper time and a short real wait.
        Prefs.putInt(context, "balance", -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, Prefs.getInt(context, "balance"));
    }

    @Test
    public void serverDownShowsTheNetworkToast() throws Exception {
        loggedInUser("");
        byte[] impressionUrl = ApiEndpoints.impressionUrl;
        // Port 1 has nothing listening, and the finally block restores the real address so later
        // tests in the same JVM see it.
        ApiEndpoints.impressionUrl = "http://localhost:1/today".getBytes();
        try {
            Robolectric.setupActivity(MainActivity.class);
            waitFor(() -> "Please check network connection.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ApiEndpoints.impressionUrl = impressionUrl;
        }
    }
}
