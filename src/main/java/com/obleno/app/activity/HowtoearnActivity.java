package com.obleno.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loot.wallet.earn.R;

public class HowtoearnActivity extends AppCompatActivity {

    ImageView backButton;
    private AdView firstAdView;
    private AdView secondAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howtoearn);

        firstAdView = findViewById(R.id.adView);
        secondAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        secondAdView.loadAd(adRequest);
        firstAdView.loadAd(adRequest);


        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HowtoearnActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }
}
