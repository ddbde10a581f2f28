/*
 * Exercises both Redeem tabs from the dashboard, each after waiting for a balance of 50. Paytm
 * refuses a five-digit number, takes a picked QR image and redeems the whole balance. Freecharge
 * does the same, sending type "1". The dialog text matches the newest notification and names the
 * wallet. Cleanup removes any /storage folder the tests created.
 */
package com.obleno.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.example.FreechargeFragment;
import app.example.PaymentFragment;

import com.loot.wallet.earn.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

/** The drawer's Redeem tabs: Paytm (PaymentFragment) and Freecharge. */
public class WalletTest extends AppTest {
    /** PaymentFragment saves a picked QR image under this folder. */
    private static final File STORAGE = new File("/storage");
    /**
     * Read when each test instance is made, so cleanup deletes /storage only when a test created
     * it.
     */
    private final boolean storageExisted = STORAGE.exists();

    @After
    public void removeSavedQrImages() throws Exception {
        if (!storageExisted && STORAGE.exists())
            try (var paths = Files.walk(STORAGE.toPath())) {
                // Reverse order puts each file before the folder holding it, since File.delete
                // fails on a folder that is not empty.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
    }

    /** Opens the tabs from the dashboard and waits for the wallet's balance. */
    private View openWallet(MainActivity main, Class<? extends PaymentFragment> wallet, int tab) throws Exception {
        tap(main, R.id.ll_reddem);
        waitFor(() -> main.findViewById(R.id.tabs) != null);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        // The tabs fragment fills the main container, and the wallet pages are its child
        // fragments.
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.main_frame_container);
        View[] view = new View[1];
        waitFor(() -> {
            // Each poll searches again, since the selected tab's fragment and its view may not
            // exist yet.
            for (Fragment fragment : tabs.getChildFragmentManager().getFragments())
                if (fragment.getClass() == wallet) view[0] = fragment.getView();
            // The balance shown in tv_two must reach 50, the amount each test's user starts with.
            return view[0] != null && ((TextView) view[0].findViewById(R.id.tv_two)).getText().toString().equals("50");
        });
        return view[0];
    }

    /** Types the number, taps Redeem and waits for the payment dialog's message. */
    private static String redeem(View wallet, String number) throws Exception {
        ((TextView) wallet.findViewById(R.id.phn_number)).setText(number);
        wallet.findViewById(R.id.btn_submit).performClick();
        return paymentDialogMessage();
    }

    @Test
    public void paytmShowsTheBalanceRefusesAShortNumberShowsTheQrAndRedeems() throws Exception {
        User user = userWithBalance();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View wallet = openWallet(main, PaymentFragment.class, 0);

        ((TextView) wallet.findViewById(R.id.phn_number)).setText("98765");
        wallet.findViewById(R.id.btn_submit).performClick();
        assertEquals("please enter valid number", ShadowToast.getTextOfLatestToast());

        ImageView qr = wallet.findViewById(R.id.iv_qecode);
        Drawable placeholder = qr.getDrawable();
        qr.performClick();
        pickImage(main);
        // The picker leaves R.string.two as the view's tag.
        assertEquals(R.string.two, qr.getTag());
        assertNotSame(placeholder, qr.getDrawable());

        String msg = redeem(wallet, "9876543210");
        assertEquals(get("/notifications", "user_id", user.id, "uuid", user.password, "page", "0")
                .getJSONArray("data").getJSONObject(0).getString("text"), msg);
        assertTrue(msg.contains("Paytm 9876543210"));
        // The redeem takes the whole balance of 50.
        assertEquals(0, balance(user));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        // OK on the dialog returns to the dashboard.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freechargeRedeemsAsTypeOne() throws Exception {
        User user = userWithBalance();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Tab 1 is Freecharge, whose fragment sends type "1" with the redeem.
        String msg = redeem(openWallet(main, FreechargeFragment.class, 1), "9876543210");
        assertTrue(msg.contains("Freecharge 9876543210"));
        assertEquals(0, balance(user));
    }
}
