/*
 * Drives the redeem history screen against the server. Rows show the number, amount, date and
 * status of redeems made through /wallet_redeem, and a pull reloads page 0. A refused reply stops
 * the spinner and shows the no-data text. Drawing the last row fetches the next page of ten once,
 * and asks again after a refusal.
 */
package com.obleno.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.example.Prefs;

import com.loot.wallet.earn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

public class RedeemHistoryTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** What a pull on the list does: SwipeRefreshLayout calls its refresh listener. */
    private static void refresh(SwipeRefreshLayout swipe) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /**
     * Redeems straight through the server rather than through the screen, always as type 0 to the
     * same number.
     */
    private static void redeem(User user, String amount) throws Exception {
        get("/wallet_redeem", "user_id", user.id, "uuid", user.password, "type", "0", "number", "9876543210",
                "amount", amount);
    }

    @Test
    public void rowsShowTheRedeemJustMadeAndRefreshReloadsPageZero() throws Exception {
        User user = userWithBalance();
        redeem(user, "20");
        ReddemHistoyActivity activity = Robolectric.setupActivity(ReddemHistoyActivity.class);
        ListView list = activity.findViewById(R.id.all_coin_list_fragment_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("9876543210", ((TextView) row.findViewById(R.id.all_coin_list_type_tv)).getText().toString());
        assertEquals("20", ((TextView) row.findViewById(R.id.all_coin_list_amount_tv)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.all_coin_list_date_tv)).getText().toString()
                .startsWith(LocalDate.now().toString()));
        assertEquals("pending", ((TextView) row.findViewById(R.id.txt_status)).getText().toString());

        redeem(user, "10");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swip_coin_list_id);
        // Reloading page 0 replaces the rows rather than adding to them: two redeems give a count
        // of 2, and the newer one, of 10, comes first.
        refresh(swipe);
        waitFor(() -> list.getAdapter().getCount() == 2 && list.getVisibility() == View.VISIBLE);
        assertEquals("10", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.all_coin_list_amount_tv)).getText().toString());

        // A refused refresh stops the spinner and shows the empty-state text.
        Prefs.putString(context, "uuid", "not-the-password");
        // Set first, so the wait below proves that the refused reply turned the spinner off.
        swipe.setRefreshing(true);
        refresh(swipe);
        waitFor(() -> !swipe.isRefreshing() && activity.findViewById(R.id.no_more_data_tv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void eachPageIsAskedForOnceAndARefusedPageAgain() throws Exception {
        User user = userWithBalance();
        // With four newUser calls first, the 21 redeems of 10 fill two pages of ten and one row on
        // a third.
        for (int i = 0; i < 4; i++)
            newUser(user.id);
        for (int i = 0; i < 21; i++)
            redeem(user, "10");
        ReddemHistoyActivity activity = Robolectric.setupActivity(ReddemHistoyActivity.class);
        ListView list = activity.findViewById(R.id.all_coin_list_fragment_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        ListAdapter adapter = list.getAdapter();

        // A refused next page is asked for again.
        Prefs.putString(context, "uuid", "not-the-password");
        // Drawing row 9, the last of the page, asks for page 1; the wrong uuid gets it refused,
        // and the loading view hides.
        adapter.getView(9, null, list);
        waitFor(() -> activity.findViewById(R.id.loding_view).getVisibility() == View.GONE);
        // Restoring the password lets the same page be asked for again below.
        Prefs.putString(context, "uuid", user.password);

        // The last row drawn twice before the reply asks for the next page once.
        adapter.getView(9, null, list);
        adapter.getView(9, null, list);
        waitFor(() -> adapter.getCount() >= 20);
        // The pause and idle give a second request for page 1 time to land; a duplicate would push
        // the count past 20.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, adapter.getCount());
        // Row 19 asks for page 2, which holds the one remaining redeem.
        adapter.getView(19, null, list);
        waitFor(() -> adapter.getCount() == 21);
    }

    @Test
    public void emptyHistoryShowsTheNoDataText() throws Exception {
        // A user with no redeems gets an empty first page.
        loggedInUser("");
        ReddemHistoyActivity activity = Robolectric.setupActivity(ReddemHistoyActivity.class);
        waitFor(() -> activity.findViewById(R.id.no_more_data_tv).getVisibility() == View.VISIBLE);
    }
}
