/*
 * Checks paging in the notification list: the first ten rows come from page 0, scrolling to the
 * end adds a loading row and then the next page below, and an empty page ends paging with a toast
 * while the rows stay.
 */
package com.obleno.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.loot.wallet.earn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class NotificationTest extends AppTest {
    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
     * scroll to the position and idle the looper first.
     */
    private static String text(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_notification))
                .getText().toString();
    }

    @Test
    public void firstPageThenTheNextBelowItThroughLoadMoreUntilAnEmptyPage() throws Exception {
        User user = loggedInUser("");
        for (int i = 0; i < 11; i++)
            newUser(user.id);
        NotificationActivity activity = Robolectric.setupActivity(NotificationActivity.class);
        RecyclerView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        String first = text(list, 0);
        assertEquals(get("/notifications", "user_id", user.id, "uuid", user.password, "page", "0").getJSONArray("data")
                .getJSONObject(0).getString("text"), first);

        // The loading row shows at the end, then the next page is added below the first.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, list.getAdapter().getItemCount());
        // Position 10 is the extra row after the ten notifications, and view type 1 marks it as
        // the loading row.
        assertEquals(1, list.getAdapter().getItemViewType(10));
        // idleFor moves the paused main looper's clock on three seconds, so work posted there with
        // a delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Welcome", text(list, 11).substring(0, 7));
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, text(list, 0));

        list.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A third page comes back empty, so the toast appears and the count stays at 12.
        waitFor(() -> "No more Data Avilable".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
