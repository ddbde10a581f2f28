package com.obleno.app.activity;

import app.example.ApiEndpoints;
import app.example.ApiRequest;
import app.example.Prefs;
import app.example.DeviceUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.RequestParams;
import com.loot.wallet.earn.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionActivity extends AppCompatActivity {

    Button earnNowButton;
    int storedImpressionCount;
    TextView timerTextView;
    TextView impressionCountView;
    TextView clickCountView;
    private AdView firstAdView;
    private AdView secondAdView;
    private InterstitialAd interstitialAd;
    private String userId;
    private String uuid;
    private int impressionCount;
    private String transactionId;
    private String requestHash;
    private String timerCheckKey = "timerCheck";
    private CountDownTimer extraTimer = new CountDownTimer(20000, 1000) {

        public void onTick(long millisUntilFinished) {
            tickCount++;
            Log.d("******", "" + millisUntilFinished / 1000);
            timerTicking = true;
        }

        public void onFinish() {
            timerIdle = false;
            timerFinished = true;
            timerTicking = false;
            Toast.makeText(ImpressionActivity.this, "20 सेकंड पूरा हो गया है", Toast.LENGTH_SHORT).show();
            try {
                submitImpressionReward();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    boolean timerFinished = false;
    boolean timerIdle = true;
    boolean timerTicking = false;
    int tickCount = 0;
    boolean adLeaving;
    private boolean countdownActive = false;
    private CountDownTimer countdownTimer = new CountDownTimer(1000, 1000) {

        public void onTick(long millisUntilFinished) {
            Log.d("******", "" + millisUntilFinished / 1000);
            timerTextView.setText("" + millisUntilFinished / 1000);
        }

        public void onFinish() {
            countdownActive = false;
            timerTextView.setText("20");
            int adLoadingCount = Prefs.getInt(ImpressionActivity.this, "impression_count" + ApiEndpoints.todayDate);
            int next = adLoadingCount + 1;
            if (next % 25 == 0) {

            } else {
                updateImpressionCount();
            }

            Intent intent = new Intent(ImpressionActivity.this, MainActivity.class);
            startActivity(intent);
            ImpressionActivity.this.finish();

        }
    };
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog loadingDialog;

    private void callAddCoinApi(RequestParams requestParams) {
        Log.e("apiparam", "callAddCoinApi: " + requestParams);
        new ApiRequest(4, ImpressionActivity.this, false).callApi(ImpressionActivity.this, ApiEndpoints.addCoinUrl, requestParams);
    }

    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            Log.d("******", "showInterstitial");
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            interstitialAd.show();

            int adLoadingCount = Prefs.getInt(ImpressionActivity.this, "impression_count" + ApiEndpoints.todayDate);
            int next = adLoadingCount + 1;
            if (next % 25 == 0) {
                Toast.makeText(ImpressionActivity.this, "0.50₹ कमाने के लिए विज्ञापन पर क्लिक करें और 20 सेकंड के लिए वहां प्रतीक्षा करें", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {

                adLeaving = false;
                Log.d("******", "ad closed");

                int ad_clicked = Prefs.getInt(ImpressionActivity.this, "ad_clicked");

                if (ad_clicked != 25) {
                    int adLoadingCount = Prefs.getInt(ImpressionActivity.this, "impression_count" + ApiEndpoints.todayDate);
                    int next = adLoadingCount + 1;

                    if (next % 25 == 0) {
                        if (extraTimer != null) {
                            extraTimer.cancel();
                        }

                        if (timerFinished) {
                            submitImpressionReward();
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(ImpressionActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    ImpressionActivity.this.finish();
                                }
                            }, 1000);
                        }
                    } else if (!timerFinished) {
                        // After the reward the count has already moved on, so it is not counted again.
                        countdownActive = true;
                        countdownTimer.start();
                    }
                }

                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    Toast.makeText(ImpressionActivity.this, "Try again", Toast.LENGTH_SHORT).show();
                }
                Intent intent = new Intent(ImpressionActivity.this, MainActivity.class);
                startActivity(intent);
                ImpressionActivity.this.finish();
                Log.d("******", "fail to load" + errorCode);
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("******", "onAdLeftApplication");
                int adLoadingCount = Prefs.getInt(ImpressionActivity.this, "impression_count" + ApiEndpoints.todayDate);
                int next = adLoadingCount + 1;
                if (next % 25 == 0) {
                    if (!adLeaving) {
                        adLeaving = true;
                        timerFinished = false;
                        try {
                            extraTimer.start();
                            timerIdle = false;
                        } catch (Exception e) {
                            Log.d("TestError", "Error : " + e.getMessage() + " : " + e.getLocalizedMessage() + " : ");
                            e.printStackTrace();
                        }
                    }

                }
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {

                Log.d("******", "loaded");
                showInterstitial();

                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                Log.d("******", "open");
                super.onAdOpened();
            }
        });
    }

    private void submitImpressionReward() {
        try {
            Prefs.putBoolean(ImpressionActivity.this, timerCheckKey, true);
            updateImpressionCount();

            Random random = new Random();
            int randomNumber = random.nextInt(999 - 100) + 100;
            transactionId = userId + "_" + randomNumber + "_" + System.currentTimeMillis();
            requestHash = DeviceUtils.hash(userId + "-YOUR_SALT_HERE-" + transactionId);
            final RequestParams requestParams = new RequestParams();
            requestParams.put(DeviceUtils.userIdKey(), userId);
            requestParams.put(DeviceUtils.transactionIdKey(), transactionId);
            requestParams.put(DeviceUtils.hashKey(), requestHash);
            requestParams.put(DeviceUtils.extraParamKey(), DeviceUtils.extraParamValue());
            requestParams.put(DeviceUtils.descriptionKey(), "Task Bonus");
            try {
                callAddCoinApi(requestParams);

            } catch (Exception e) {
                e.printStackTrace();
            }

            Prefs.putInt(ImpressionActivity.this, "complete_impression" + ApiEndpoints.todayDate, Prefs.getInt(ImpressionActivity.this, "complete_impression" + ApiEndpoints.todayDate) + 1);
            int ad_clicked = Prefs.getInt(ImpressionActivity.this, "ad_clicked");
            ad_clicked = ad_clicked + 1;
            Prefs.putInt(ImpressionActivity.this, "ad_clicked", ad_clicked);
            clickCountView.setText("(" + ad_clicked + "/1)");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onApiResponse(int requestCode, String response) {
        if (requestCode == 4) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                if (status.equals("1")) {
                } else if (status.equals("0")) {
                    Toast.makeText(ImpressionActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impression);

        earnNowButton = findViewById(R.id.earn_now_button);

        dialogBuilder = new AlertDialog.Builder(ImpressionActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.login_dialog_layout, null);
        dialogBuilder.setView(dialogView);
        loadingDialog = dialogBuilder.create();
        loadingDialog.setCancelable(false);

        timerTextView = findViewById(R.id.timer_textview);

        userId = Prefs.getString(ImpressionActivity.this, "user_id");
        uuid = Prefs.getString(ImpressionActivity.this, "uuid");

        interstitialAd = new InterstitialAd(this);
        if (ApiEndpoints.adId != null && ApiEndpoints.adId.length() > 10) {
            interstitialAd.setAdUnitId(ApiEndpoints.adId);
        } else {
            interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_ad));
        }


        impressionCountView = findViewById(R.id.tv_impression_count);
        impressionCountView.setText("(" + Prefs.getInt(ImpressionActivity.this, "impression_count" + ApiEndpoints.todayDate) + "/20)");

        clickCountView = findViewById(R.id.tv_click_count);
        int ad_clicked = Prefs.getInt(ImpressionActivity.this, "ad_clicked");
        clickCountView.setText("(" + ad_clicked + "/1)");

        firstAdView = findViewById(R.id.adView);
        secondAdView = findViewById(R.id.adView1);

        // Load Ads into Banner Ad
        AdRequest adRequest = new AdRequest.Builder().build();
        firstAdView.loadAd(adRequest);
        secondAdView.loadAd(adRequest);

        loadInterstitialAd();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        Log.d(getClass().getName(), "onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Log.d(getClass().getName(), "onRestart");
        super.onRestart();
        if (extraTimer != null) {
            extraTimer.cancel();
        }

        if (timerFinished) {
            int adLoadingCount = Prefs.getInt(ImpressionActivity.this, "impression_count" + ApiEndpoints.todayDate);
            if (adLoadingCount % 25 == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ImpressionActivity.this, MainActivity.class);
                        startActivity(intent);
                        ImpressionActivity.this.finish();
                    }
                }, 1000);
            }
        }

    }

    @Override
    protected void onResume() {
        Log.d(getClass().getName(), "onResume");
        super.onResume();
        if (extraTimer != null) {
            extraTimer.cancel();
        }

        if (timerFinished) {
            int adLoadingCount = Prefs.getInt(ImpressionActivity.this, "impression_count" + ApiEndpoints.todayDate);
            if (adLoadingCount % 25 == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // onRestart has posted the same step; it runs first and finishes this screen.
                        if (isFinishing()) {
                            return;
                        }
                        Intent intent = new Intent(ImpressionActivity.this, MainActivity.class);
                        startActivity(intent);
                        ImpressionActivity.this.finish();
                    }
                }, 1000);
            }
        }

    }

    @Override
    protected void onPostResume() {
        Log.d(getClass().getName(), "onPostResume");
        super.onPostResume();

    }

    @Override
    protected void onPause() {
        Log.d(getClass().getName(), "onPause");
        super.onPause();

    }

    @Override
    protected void onStop() {
        Log.d(getClass().getName(), "onStop");
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        Log.d(getClass().getName(), "onDestroy");
        super.onDestroy();


    }


    public void updateImpressionCount() {
        if (!Prefs.contains(getApplicationContext(), "impression_count" + ApiEndpoints.todayDate)) {
            impressionCount = impressionCount + 1;
            Prefs.putInt(getApplicationContext(), "impression_count" + ApiEndpoints.todayDate, impressionCount);
            impressionCountView.setText("(" + impressionCount + "/20)");

        } else {

            if (Prefs.getInt(getApplicationContext(), "impression_count" + ApiEndpoints.todayDate) < 401) {
                storedImpressionCount = Prefs.getInt(getApplicationContext(), "impression_count" + ApiEndpoints.todayDate);
                storedImpressionCount = storedImpressionCount + 1;
                Prefs.putInt(getApplicationContext(), "impression_count" + ApiEndpoints.todayDate, storedImpressionCount);
                impressionCountView.setText("(" + storedImpressionCount + "/20)");
            }
        }
    }
}
