/*
 * Follows the redeem form from the dashboard's Redeem button. The amount starts at the server
 * minimum of 10, and a missing number or an amount under 10 is refused with a toast. An amount of
 * 60 gets the server's refusal because the balance is 50, and 20 is redeemed, leaving 30. The QR
 * picker and the history button are then checked.
 */
package com.obleno.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.loot.wallet.earn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class RedeemNowTest extends AppTest {
    private static String started(Activity activity) {
        // Each call takes the next started intent off the queue, so it checks the activity
        // launched by the latest tap.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensFromTheTabsShowsTheMinimumRefusesAndRedeems() throws Exception {
        User user = userWithBalance();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        tap(main, R.id.ll_reddem);
        waitFor(() -> main.findViewById(R.id.btn_redeem_now) != null);
        tap(main, R.id.btn_redeem_now);
        assertEquals(RedeemNowActivity.class.getName(), started(main));

        RedeemNowActivity activity = Robolectric.setupActivity(RedeemNowActivity.class);
        waitFor(() -> text(activity, R.id.edt_amount).equals("10"));
        tap(activity, R.id.btn_submit);
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_detail, "9876543210");
        // An empty amount is refused with the same message as one below the minimum.
        type(activity, R.id.edt_amount, "");
        tap(activity, R.id.btn_submit);
        assertEquals("Enter amount more then 10", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_amount, "5");
        tap(activity, R.id.btn_submit);
        assertEquals("Enter amount more then 10", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.edt_amount, "60");
        // The expected text is whatever the server answers for 60 against a balance of 50, asked
        // for directly.
        String overBalance = get("/redeem_request", "user_id", user.id, "uuid", user.password, "phone", "9876543210",
                "amount", "60").getString("msg");
        tap(activity, R.id.btn_submit);
        waitFor(() -> overBalance.equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.edt_amount, "20");
        tap(activity, R.id.btn_submit);
        assertEquals("Redeem Request Received. Will Process Payment Within 40 hours.", paymentDialogMessage());
        assertEquals(30, balance(user));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // OK on the payment dialog goes back to the dashboard.
        assertEquals(MainActivity.class.getName(), started(activity));

        ImageView qr = activity.findViewById(R.id.iv_qecode);
        Drawable placeholder = qr.getDrawable();
        // Picking an image replaces the placeholder QR drawable.
        tap(activity, R.id.image);
        pickImage(activity);
        assertNotNull(qr.getDrawable());
        assertNotSame(placeholder, qr.getDrawable());

        tap(activity, R.id.btn_reddemhistory);
        assertEquals(ReddemHistoyActivity.class.getName(), started(activity));
    }
}
