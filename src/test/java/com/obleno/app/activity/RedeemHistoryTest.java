package com.obleno.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loot.wallet.earn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

public class RedeemHistoryTest extends AppTest {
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
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 2 && list.getVisibility() == View.VISIBLE);
        assertEquals("10", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.all_coin_list_amount_tv)).getText().toString());
    }

    @Test
    public void emptyHistoryShowsTheNoDataText() throws Exception {
        loggedInUser("");
        ReddemHistoyActivity activity = Robolectric.setupActivity(ReddemHistoyActivity.class);
        waitFor(() -> activity.findViewById(R.id.no_more_data_tv).getVisibility() == View.VISIBLE);
    }
}
