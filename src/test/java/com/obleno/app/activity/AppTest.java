package com.obleno.app.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.example.ApiEndpoints;
import app.example.Prefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        if (System.getProperty("api.base") == null) {
            ApiServer.start("18080", "min_redeem=10", "task_reward=1", "referral_bonus=50");
            System.setProperty("api.base", BASE);
        }
    }

    @Before
    public void resetDay() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ApiEndpoints.todayDate = "";
        ApiEndpoints.adId = "";
    }

    /** Runs the main looper, where the server's replies arrive, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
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

    /** GET on the stub server; the JSON reply. */
    static JSONObject get(String path, String... params) throws Exception {
        StringBuilder url = new StringBuilder(BASE + path + "?device_info=test");
        for (int i = 0; i < params.length; i += 2)
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        try (InputStream in = new URL(url.toString()).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A new user on the server, saved in Prefs as login saves it; its user_id. */
    static String loggedInUser(String referral) throws Exception {
        int n = ++users;
        String phone = String.valueOf(9000000000L + n * 7919L + System.nanoTime() % 1000000);
        JSONObject data = get("/signup", "name", "User " + n, "email", phone + "@mail.example", "phone", phone,
                "password", "pw" + n, "referral", referral).getJSONObject("data");
        Context context = RuntimeEnvironment.getApplication();
        Prefs.putString(context, "user_id", data.getString("user_id"));
        Prefs.putString(context, "name", data.getString("name"));
        Prefs.putString(context, "phone", data.getString("phone"));
        Prefs.putString(context, "uuid", "pw" + n);
        return data.getString("user_id");
    }
}
