/*
 * Drives the login form. A user made on the server logs in by phone and password, and the activity
 * then finishes, starts the dashboard and saves the user's fields, with the password kept as uuid.
 * A wrong password leaves the screen open and shows the server's message, and with no active
 * network the form shows its no-connection toast.
 */
package com.obleno.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import app.example.Prefs;

import com.loot.wallet.earn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private LoginActivity login(String userName, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Fills both fields and taps login in one step; the reply lands later on the main looper.
        type(activity, R.id.login_edt_user_name, userName);
        type(activity, R.id.login_edt_user_password, password);
        tap(activity, R.id.btn_login);
        return activity;
    }

    @Test
    public void signedUpUserLogsInAndIsSaved() throws Exception {
        User user = newUser("");
        LoginActivity activity = login(user.phone, user.password);
        waitFor(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(user.id, Prefs.getString(context, "user_id"));
        assertEquals(user.name, Prefs.getString(context, "name"));
        assertEquals(user.phone, Prefs.getString(context, "phone"));
        assertEquals(user.email, Prefs.getString(context, "email"));
        assertEquals(user.password, Prefs.getString(context, "uuid"));
        assertTrue(Prefs.getBoolean(context, "isLogedIn"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndNoConnectionTheToast() throws Exception {
        User user = newUser("");
        // The expected refusal text is taken from the server itself, so it doesn't have to be
        // written into the test.
        String msg = get("/login", "username", user.phone, "password", "wrong").getString("msg");
        LoginActivity activity = login(user.phone, "wrong");
        waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network a connection check such as NetworkUtil's reads 0; the toast is
        // asserted straight after the tap, with no wait.
        shadowOf(manager).setActiveNetworkInfo(null);
        login(user.phone, user.password);
        assertEquals("No intenet Connection", ShadowToast.getTextOfLatestToast());
    }
}
