/*
 * Covers the ad task: the dashboard tap opens the impression screen, and closing an ad adds one
 * impression for the day. Visiting the ad for 20 seconds on the 25th impression sends a reward,
 * which the server either credits or refuses with a message the app shows.
 */
package com.obleno.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import app.example.ApiEndpoints;
import app.example.Prefs;

import com.loot.wallet.earn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

public class ImpressionTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the impression screen and lets the stand-in interstitial load and show. */
    private AlertDialog showAd() {
        // Idling the main looper after setup lets the ad load and appear as an alert dialog, whose
        // message is the ad unit id.
        Robolectric.setupActivity(ImpressionActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void taskOpensTheAdAndCloseCountsOneImpressionOnTheDashboard() throws Exception {
        loggedInUser("");
        MainActivity dashboard = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ApiEndpoints.todayDate.length() > 0 && ApiEndpoints.adId.length() > 0);
        tap(dashboard, R.id.ll_total_impressiontask);
        assertEquals(ImpressionActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        AlertDialog ad = showAd();
        assertEquals(ApiEndpoints.adId, ((TextView) ad.findViewById(android.R.id.message)).getText().toString());
        // The positive button closes the ad, and one second of looper time lets the close be
        // counted.
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, Prefs.getInt(context, "impression_count" + ApiEndpoints.todayDate));

        MainActivity back = Robolectric.setupActivity(MainActivity.class);
        assertEquals("1", text(back, R.id.txt_complete_impression));
    }

    @Test
    public void visitingThe25thAdFor20SecondsSendsTheReward() throws Exception {
        User user = loggedInUser("");
        ApiEndpoints.todayDate = LocalDate.now().toString();
        // Starting at 24 makes the next impression the 25th, the count these reward tests depend
        // on.
        Prefs.putInt(context, "impression_count" + ApiEndpoints.todayDate, 24);
        showAd().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Advances looper time by the 20 seconds the visit has to last before the reward goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // The task reward was set to 1 when the server started, so a credited reward moves a new
        // user's balance from 0 to 1.
        waitFor(() -> balance(user) == 1);
        assertEquals(25, Prefs.getInt(context, "impression_count" + ApiEndpoints.todayDate));
        assertEquals(1, Prefs.getInt(context, "complete_impression" + ApiEndpoints.todayDate));
    }

    @Test
    public void refusedRewardShowsTheServersMessage() throws Exception {
        User user = loggedInUser("");
        // A wrong uuid makes the server refuse the reward; asking the server directly first gives
        // the exact message to expect in the toast.
        Prefs.putString(context, "uuid", "not-the-password");
        String msg = get("/add_coin", "user_id", user.id, "uuid", "not-the-password").getString("msg");
        ApiEndpoints.todayDate = LocalDate.now().toString();
        Prefs.putInt(context, "impression_count" + ApiEndpoints.todayDate, 24);
        showAd().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(balance(user) == 0);
    }
}
