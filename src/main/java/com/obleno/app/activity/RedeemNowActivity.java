/*
 * Lets the user ask for a payout of an amount to a mobile number. onCreate loads two banner ads,
 * asks the server for the minimum amount under request code 14 and wires the buttons, and
 * handleResponse fills minAmount and the amount field from that reply. Submit checks the number
 * and the amount against minAmount, then sends request code 9. A successful reply opens a
 * non-cancelable dialog whose OK button goes to MainActivity and whose other button opens the
 * app's store page. An image picked from the layout is shown in the QR code view.
 */
package com.obleno.app.activity;

import app.example.ApiRequest;
import app.example.ApiEndpoints;
import app.example.Prefs;
import app.example.DeviceUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.RequestParams;
import com.loot.wallet.earn.R;

import org.json.JSONObject;

public class RedeemNowActivity extends AppCompatActivity {
    private Button submitButton;
    private EditText detailInput;
    private TextView amountInput;
    private ImageView qrCodeView;
    ImageView backButton;
    private Button historyButton;
    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    private int pickRequestCode = 1;
    private LinearLayout pickQrLayout;
    private String userId;
    private Button rateUsButton;
    private Button okButton;
    private TextView messageView;
    AlertDialog.Builder dialogBuilder;
    AlertDialog paymentDialog;
    private AdView adView;
    /**
     * Lowest amount that submit accepts; it stays 0 until the code 14 reply is parsed.
     */
    private int minAmount;
    private AdView secondAdView;

    /**
     * Handles both replies this screen asks for, chosen by request code: 14 for the minimum amount
     * and 9 for the redeem request.
     */
    public void handleResponse(int requestCode, String response) {
        if (requestCode == 14) {
            try {
                JSONObject res = new JSONObject(response);
                // status must be present even though its value is not checked. A missing key or a
                // non-integer amount lands in the catch and leaves minAmount and the field as they
                // were.
                String status = res.getString("status");
                minAmount = Integer.parseInt(res.getString("amount"));
                amountInput.setText("" + minAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 9) {
            try {
                JSONObject res = new JSONObject(response);
                String status = res.getString("status");
                // On status "1" the dialog shows a fixed message, but the reply's msg key must
                // still exist or getString throws and no dialog appears. Any other status shows
                // msg as a toast.
                if (status.equals("1")) {
                    String msg = res.getString("msg");
                    messageView.setText("Redeem Request Received. Will Process Payment Within 40 hours.");
                    // The show call is skipped when the dialog is already up.
                    if (paymentDialog != null) {
                        if (!paymentDialog.isShowing())
                            paymentDialog.show();
                    }
                } else {
                    Toast.makeText(this, res.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty pick returns no data, so the image is set only for a successful
        // pick that carries a URI.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            qrCodeView.setImageURI(data.getData());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_now);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        adView = findViewById(R.id.adView);
        secondAdView=findViewById(R.id.adView1);
        // One request object is used to load both ad views.
        AdRequest adRequest = new AdRequest.Builder().build();

        secondAdView.loadAd(adRequest);
        adView.loadAd(adRequest);

        userId = Prefs.getString(RedeemNowActivity.this, "user_id");
        RequestParams params = new RequestParams();
        params.put(DeviceUtils.userIdKey(), userId);
        // Asks for the minimum amount with the saved user id; the reply is handled in
        // handleResponse under code 14.
        ApiRequest request = new ApiRequest(14, this, false);
        request.callApi(RedeemNowActivity.this, ApiEndpoints.REDEEM_MIN_AMOUNT, params);
        submitButton = findViewById(R.id.btn_submit);
        detailInput = findViewById(R.id.edt_detail);
        amountInput = findViewById(R.id.edt_amount);
        qrCodeView = findViewById(R.id.iv_qecode);
        backButton = findViewById(R.id.iv_back);
        historyButton = findViewById(R.id.btn_reddemhistory);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The dialog is built once from payment_dialog and reused. Its views are found through
        // promptView, not through the activity layout.
        dialogBuilder = new AlertDialog.Builder(RedeemNowActivity.this);
        View promptView = getLayoutInflater().inflate(R.layout.payment_dialog, null);
        dialogBuilder.setView(promptView);
        paymentDialog = dialogBuilder.create();
        // Not cancelable, so back or an outside touch does not close it; only OK dismisses it.
        paymentDialog.setCancelable(false);

        rateUsButton = promptView.findViewById(R.id.btn_rate_us);
        okButton = promptView.findViewById(R.id.btn_ok);
        messageView = promptView.findViewById(R.id.txt_msg);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RedeemNowActivity.this, ReddemHistoyActivity.class);
                startActivity(intent);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog before leaving for MainActivity.
                paymentDialog.dismiss();
                Intent intent = new Intent(RedeemNowActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opening the store page fails when nothing handles the view intent, and the
                    // catch turns that into a toast.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.loot.wallet.earn"));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(RedeemNowActivity.this, "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, and the first failure shows a toast and returns without
                // sending anything: first an empty number, then an amount below minAmount.
                RequestParams params = new RequestParams();
                String detail = detailInput.getText().toString().trim();
                if (detail.length() == 0) {
                    Toast.makeText(RedeemNowActivity.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Amounts below minAmount are refused. The field shows the server's minimum, so 50
                // against a minimum of 50 passes. An empty or non-numeric amount is refused too.
                int amount;
                try {
                    amount = Integer.parseInt(amountInput.getText().toString());
                } catch (NumberFormatException e) {
                    // With minAmount still 0 before its reply, the -1 from a blank field is
                    // refused but an entered 0 passes.
                    amount = -1;
                }
                if (amount < minAmount) {
                    Toast.makeText(RedeemNowActivity.this, "Enter amount more then " + minAmount, Toast.LENGTH_SHORT).show();
                    return;
                }
                params.put(DeviceUtils.userIdKey(), userId);
                params.put(DeviceUtils.phoneKey(), detail);
                // The amount is sent as the field's text, not as the parsed int.
                params.put(DeviceUtils.amountKey(), "" + amountInput.getText().toString());
                ApiRequest request = new ApiRequest(9, RedeemNowActivity.this, true);
                request.callApi(RedeemNowActivity.this, ApiEndpoints.REDEEM_REQUEST, params);
            }
        });
        // Tapping this layout opens a chooser for any image app, and the result comes back through
        // onActivityResult with pickRequestCode.
        pickQrLayout = findViewById(com.facebook.R.id.image);
        pickQrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, "Choose QR code..."), pickRequestCode);
            }
        });
    }
}
