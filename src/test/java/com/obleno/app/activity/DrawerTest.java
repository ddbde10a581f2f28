/*
 * Goes through the seven drawer rows of the dashboard in order, checking each title and what a tap
 * starts, including the rate row both with and without an app that can open its link.
 */
package com.obleno.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import app.example.PaymentTabsFragment;

import com.loot.wallet.earn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends AppTest {
    private static final String[] TITLES = {"Redeem", "Redeem history", "Rate Us", "Invite & Earn", "How To Earn",
            "Contact us", "Notification"};

    private void tapRow(MainActivity activity, int position) {
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        // Uses the bound holder for the position, which exists only for rows already laid out, and
        // clicks its inner item layout.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rel_drawer_item).performClick();
    }

    private String started(MainActivity activity) {
        // Each call consumes the next started intent, so every check must follow its own tap.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void sevenRowsEachStartWhatTheyName() throws Exception {
        loggedInUser("");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        for (int i = 0; i < TITLES.length; i++)
            assertEquals(TITLES[i], ((TextView) rows.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.tvdrawertitle)).getText().toString());

        tapRow(activity, 0);
        // The first row swaps a fragment into the main container instead of starting an activity,
        // so the test waits for it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_frame_container) instanceof PaymentTabsFragment);
        tapRow(activity, 1);
        assertEquals(ReddemHistoyActivity.class.getName(), started(activity));
        tapRow(activity, 2);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.loot.wallet.earn", store.getDataString());
        // With activity checking on, Robolectric fails intents that no activity can handle, so the
        // second tap on the rate row shows the fallback toast; checking is switched off again
        // before the later rows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapRow(activity, 2);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        tapRow(activity, 3);
        assertEquals(InviteandearnActivity.class.getName(), started(activity));
        tapRow(activity, 4);
        assertEquals(HowtoearnActivity.class.getName(), started(activity));
        tapRow(activity, 5);
        // The contact row wraps a mail intent in a chooser, so the mail intent is read back from
        // the chooser's extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertTrue(mail.getAction().equals(Intent.ACTION_SENDTO));
        tapRow(activity, 6);
        assertEquals(NotificationActivity.class.getName(), started(activity));
    }
}
