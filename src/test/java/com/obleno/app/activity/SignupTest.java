/*
 * Signs up through the form after the phone is verified on the sign-in screen. A valid form saves
 * the name, the password as "uuid" and the logged-in flag, then opens the dashboard. The new user
 * can then log in by email, and the referrer gets 50. A short number, an empty name and a phone
 * already taken are refused with toasts.
 */
package com.obleno.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import app.example.Prefs;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.loot.wallet.earn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SignupTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Taps the phone field, gives the number on the sign-in screen, and hands its result back. */
    private void verifyPhone(SignupActivity activity, String phone) {
        tap(activity, R.id.edt_user_number);
        // Tapping the phone field starts the sign-in screen for a result, and that request is
        // taken off the queue here.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountKitActivity.class.getName(), request.intent.getComponent().getClassName());
        AccountKitActivity signIn = Robolectric.buildActivity(AccountKitActivity.class, request.intent).setup().get();
        // The sign-in screen's content is one vertical layout holding the number field at index 0
        // and Continue at index 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(phone);
        form.getChildAt(1).performClick();
        // Continue set a result intent on the sign-in screen; passing it back here is how the
        // signup screen gets its result under Robolectric.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
    }

    private SignupActivity fill(String name, String phone, String referral) {
        SignupActivity activity = Robolectric.setupActivity(SignupActivity.class);
        verifyPhone(activity, phone);
        type(activity, R.id.edt_user_name, name);
        // The email is built from the phone, so each user gets a distinct one.
        type(activity, R.id.edt_user_email, phone + "@mail.example");
        type(activity, R.id.edt_user_password, "secret");
        type(activity, R.id.edt_user_referral, referral);
        tap(activity, R.id.btn_login);
        return activity;
    }

    @Test
    public void phoneFromSignInAndFormMakeTheUserAndOpenTheDashboard() throws Exception {
        User referrer = newUser("");
        SignupActivity activity = fill("Asha", "9812345678", referrer.id);
        assertEquals("9812345678", text(activity, R.id.edt_user_number));
        waitFor(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Asha", Prefs.getString(context, "name"));
        // The password is kept under "uuid", which DeviceUtils.getUniqueId returns.
        assertEquals("secret", Prefs.getString(context, "uuid"));
        assertTrue(Prefs.getBoolean(context, "isLogedIn"));
        assertEquals("Asha", get("/login", "username", "9812345678@mail.example", "password", "secret")
                .getJSONObject("data").getString("name"));
        assertEquals(50, balance(referrer));
    }

    @Test
    public void shortPhoneEmptyNameAndTakenPhoneAreRefused() throws Exception {
        // A five-digit number is refused with its own message.
        fill("Ravi", "98123", "");
        assertEquals("Enter valid phone nuber", ShadowToast.getTextOfLatestToast());
        fill("", "9800000001", "");
        assertEquals("Enter all detail", ShadowToast.getTextOfLatestToast());

        User taken = newUser("");
        // The server's refusal text for a taken phone, asked for directly with another email.
        String msg = get("/signup", "name", "Ravi", "email", "other@mail.example", "phone", taken.phone,
                "password", "secret", "referral", "").getString("msg");
        SignupActivity activity = fill("Ravi", taken.phone, "");
        waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, activity.isFinishing());
    }
}
