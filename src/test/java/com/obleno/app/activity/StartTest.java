/*
 * Checks the launcher screen: without the logged-in flag it shows the login form, and with the
 * flag set it opens the dashboard and finishes.
 */
package com.obleno.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.example.Prefs;

import com.loot.wallet.earn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {
    @Test
    public void launcherShowsTheLoginForm() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(activity.findViewById(R.id.login_edt_user_name) instanceof EditText);
        assertTrue(activity.findViewById(R.id.login_edt_user_password) instanceof EditText);
        assertTrue(activity.findViewById(R.id.btn_login) instanceof LinearLayout);
        assertTrue(activity.findViewById(R.id.btn_signup) instanceof TextView);
        // isShown also needs every parent to be visible, so this checks that the form is on screen
        // and not just inflated.
        assertTrue(activity.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void launcherOpensTheDashboardOnceLoggedIn() {
        // The flag must be in Prefs before setupActivity, which runs the launcher through create,
        // start and resume.
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "isLogedIn", true);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // getNextStartedActivity gives null if nothing was started, so reading its component shows
        // that the launcher moved on.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
