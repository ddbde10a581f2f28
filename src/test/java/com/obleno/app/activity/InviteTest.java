/*
 * Checks that the invite screen shows the user id as the referral code, copies it to the clipboard
 * and shares it through a chooser, and that the back button on the earning guide starts the
 * dashboard.
 */
package com.obleno.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.loot.wallet.earn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InviteTest extends AppTest {
    @Test
    public void referralCodeIsTheUserIdToCopyAndShare() throws Exception {
        User user = loggedInUser("");
        InviteandearnActivity activity = Robolectric.setupActivity(InviteandearnActivity.class);
        assertEquals(user.id, text(activity, R.id.tv_referral_code));
        // The copy has to put exactly the id on the primary clip.
        tap(activity, R.id.img_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(activity, R.id.img_share);
        // The started intent is a chooser, and the share intent is its EXTRA_INTENT extra; its
        // text must contain the code inside the full sentence.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Use my referral code " + user.id + " on signup."));
    }

    @Test
    public void howToEarnBackOpensTheDashboard() {
        HowtoearnActivity activity = Robolectric.setupActivity(HowtoearnActivity.class);
        tap(activity, R.id.iv_back);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
