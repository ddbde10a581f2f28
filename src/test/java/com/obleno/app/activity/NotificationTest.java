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
    @Test
    public void firstPageThenTheNextThroughLoadMoreUntilAnEmptyPage() throws Exception {
        User user = loggedInUser("");
        for (int i = 0; i < 11; i++)
            newUser(user.id);
        NotificationActivity activity = Robolectric.setupActivity(NotificationActivity.class);
        RecyclerView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        RecyclerView.Adapter firstPage = list.getAdapter();
        assertEquals(get("/notifications", "user_id", user.id, "uuid", user.password, "page", "0").getJSONArray("data")
                .getJSONObject(0).getString("text"), ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.txt_notification)).getText().toString());

        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> list.getAdapter() != firstPage);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Welcome", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.txt_notification)).getText().toString().substring(0, 7));

        RecyclerView.Adapter secondPage = list.getAdapter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> "No more Data Avilable".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(secondPage, list.getAdapter());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
