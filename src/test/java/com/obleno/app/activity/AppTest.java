/*
 * Base for the app's Robolectric tests. It starts the local server once per JVM, but only when no
 * base address is set yet, then points the app at it; before each test it grants storage and
 * phone-state permissions and clears the static date and ad id. Helpers drive views, run the main
 * looper until replies land, call the server directly and make users whose saved values match a
 * login.
 */
package com.obleno.app.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.example.ApiEndpoints;
import app.example.Prefs;

import com.loot.wallet.earn.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import server.ApiServer;

/**
 * Starts the stub server once for the test JVM on port 18080 and points the app's base-address
 * setting at it; waits for its replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String BASE = "http://localhost:18080";
    private static int users;

    @BeforeClass
    public static void startServer() throws Exception {
        // The property doubles as a started flag, so later test classes skip the start. It has to
        // be set before ApiEndpoints is first loaded, because BASE is read only when that class
        // initialises.
        if (System.getProperty("api.base") == null) {
            ApiServer.start("18080", "min_redeem=10", "task_reward=1", "referral_bonus=50");
            System.setProperty("api.base", BASE);
        }
    }

    @Before
    public void resetDay() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Both fields are static and outlive a test, so clearing them makes each test wait for
        // fresh replies.
        ApiEndpoints.todayDate = "";
        ApiEndpoints.adId = "";
    }

    /** Runs the main looper, where the server's replies arrive, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds in all. Each pass first runs queued main-looper work, such as a server
        // reply, then checks; the 20 ms sleep gives other threads time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits for the payment dialog to show; its message. */
    static String paymentDialogMessage() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
    }

    /** Answers the image picker the activity started with one of the app's images. */
    static void pickImage(Activity activity) {
        // Takes the next activity started for a result and answers it with an image resource uri
        // inside this package, as a gallery pick would.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Uri image = Uri.parse("android.resource://com.loot.wallet.earn/" + R.drawable.ic_reddem);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
    }

    /** GET on the stub server; the JSON reply. */
    static JSONObject get(String path, String... params) throws Exception {
        // Params come as name, value pairs; each value is URL-encoded, names are sent as given.
        StringBuilder url = new StringBuilder(BASE + path + "?device_info=test");
        for (int i = 0; i < params.length; i += 2)
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        try (InputStream in = new URL(url.toString()).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static class User {
        String id, name, phone, email, password;
    }

    /** A new user made on the server, as signup makes one. */
    static User newUser(String referral) throws Exception {
        User user = new User();
        user.name = "User " + ++users;
        // nanoTime modulo a billion added to 9000000000 gives ten digits that differ between users
        // in one run; a remainder of 123456789 yields 9123456789.
        user.phone = String.valueOf(9000000000L + System.nanoTime() % 1000000000L);
        user.email = user.phone + "@mail.example";
        user.password = "pw" + users;
        user.id = get("/signup", "name", user.name, "email", user.email, "phone", user.phone,
                "password", user.password, "referral", referral).getJSONObject("data").getString("user_id");
        return user;
    }

    /** A new user, saved in Prefs as login saves it. */
    static User loggedInUser(String referral) throws Exception {
        User user = newUser(referral);
        Context context = RuntimeEnvironment.getApplication();
        Prefs.putString(context, "user_id", user.id);
        Prefs.putString(context, "name", user.name);
        Prefs.putString(context, "phone", user.phone);
        // The password is stored under "uuid", which is also what balance sends to the server.
        Prefs.putString(context, "uuid", user.password);
        return user;
    }

    /** A logged-in user whose balance is one referral bonus (50). */
    static User userWithBalance() throws Exception {
        User user = loggedInUser("");
        // Signing up a second user with this user's id as referral credits the referral bonus, set
        // to 50 when the server starts.
        newUser(user.id);
        return user;
    }

    static int balance(User user) throws Exception {
        return get("/balance", "user_id", user.id, "uuid", user.password).getInt("balance");
    }
}
