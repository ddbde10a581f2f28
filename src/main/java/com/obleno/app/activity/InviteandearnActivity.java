package com.obleno.app.activity;

import app.example.Prefs;

import android.content.ClipData;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loot.wallet.earn.R;

public class InviteandearnActivity extends AppCompatActivity {

    ImageView backButton;
    ImageView shareButton;
    ImageView copyButton;
    TextView referralCodeView;
    private String userId;
    private AdView firstAdView;
    private AdView secondAdView;

    private void copyToClipboard(String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(text);
            Toast.makeText(InviteandearnActivity.this, "Referral code copied Successfully", Toast.LENGTH_SHORT).show();
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            ClipData clip = ClipData.newPlainText("Copied Text", text);

            clipboard.setPrimaryClip(clip);

            Toast.makeText(InviteandearnActivity.this, "Referral code copied Successfully", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inviteandearn);

        firstAdView = findViewById(R.id.adView);
        secondAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        secondAdView.loadAd(adRequest);
        firstAdView.loadAd(adRequest);


        shareButton = findViewById(R.id.img_share);
        copyButton = findViewById(R.id.img_copy);
        referralCodeView = findViewById(R.id.tv_referral_code);
        userId = Prefs.getString(InviteandearnActivity.this, "user_id");
        referralCodeView.setText(userId);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String body = "Loot Wallet Earn Daily Cash" + "\n\n" + "I am earning Paytm cash using Loot Wallet Earn Daily Cash app." + "\n" +
                        "You can earn money for refer your friend and complete simple task." + "\n\n" +
                        "Use my referral code " + userId + " on signup." +
                        "\n\n " + "https://play.google.com/store/apps/details?id=com.loot.wallet.earn";
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(shareIntent, "send via..."));

            }
        });


        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteandearnActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (referralCodeView.getText().toString().equals("")) {
                    Toast.makeText(InviteandearnActivity.this, "you have no Referral Code", Toast.LENGTH_SHORT).show();
                } else {
                    String referralCode = referralCodeView.getText().toString();
                    copyToClipboard(referralCode);
                }
            }
        });

    }
}
