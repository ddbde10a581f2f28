/*
 * Collects sign-up details, gets a verified phone number through Account Kit and registers the
 * user. Tapping the phone field starts the phone login, and onActivityResult and loadAccountPhone
 * then put the account's number into that field, which cannot be typed into. The button held in
 * loginButton checks the inputs and sends request code 1. handleResponse saves the returned user
 * to Prefs, marks the user logged in and opens MainActivity. Going back, including through
 * signupButton, returns to LoginActivity.
 */
package com.obleno.app.activity;

import app.example.ApiRequest;
import app.example.ApiEndpoints;
import app.example.NetworkUtil;
import app.example.Prefs;
import app.example.DeviceUtils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.loopj.android.http.RequestParams;
import com.loot.wallet.earn.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {
    TextView signupButton;
    LinearLayout loginButton;
    /**
     * Holds the password field's text from the last submit. It is sent as the password and saved
     * under "uuid" on success.
     */
    String uuid;
    TextView phoneView;
    EditText nameInput;
    EditText emailInput;
    EditText passwordInput;
    EditText referralInput;
    String name;
    String email;
    String phone;
    String referral;
    /**
     * Request code for the Account Kit screen, matched in onActivityResult.
     */
    private int accountKitRequestCode = 5;

    /**
     * Asks for the phone-state and external-storage write permissions under request code 1.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Fetches the current Account Kit account asynchronously and writes its phone number into
     * phoneView. On error it only logs, leaving the field as it was.
     */
    private void loadAccountPhone() {
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                String phoneNumber = account.getPhoneNumber().toString();
                phoneView.setText(phoneNumber);
            }

            @Override
            public void onError(final AccountKitError error) {
                Log.e("AccountKit", error.toString());
            }
        });
    }

    /**
     * Only request code 1, the sign-up reply, is handled here.
     */
    public void handleResponse(int requestCode, String response) {
        if (requestCode == 1) {
            try {
                JSONObject res = new JSONObject(response);
                Log.d("signup", response);
                String status = res.getString("status");
                // All four user fields are read before anything is saved, so a reply missing any
                // of them ends in the catch with nothing stored and no navigation.
                if (status.equals("1")) {
                    JSONObject userData = res.getJSONObject("data");
                    String userId = userData.getString("user_id");
                    String username = userData.getString("name");
                    String useremail = userData.getString("email");
                    String userphone = userData.getString("phone");

                    Prefs.putString(SignupActivity.this.getApplicationContext(), "user_id", userId);
                    Prefs.putString(SignupActivity.this.getApplicationContext(), "name", username);
                    Prefs.putString(SignupActivity.this.getApplicationContext(), "email", useremail);
                    Prefs.putString(SignupActivity.this.getApplicationContext(), "phone", userphone);
                    // uuid is the password text from the submit that produced this reply.
                    Prefs.putString(SignupActivity.this.getApplicationContext(), "uuid", uuid);
                    if (status.equals("1")) {
                        // Sets the logged-in flag and finishes this screen, so going back from
                        // MainActivity does not return here.
                        Prefs.putBoolean(getApplicationContext(), "isLogedIn", true);
                        Intent intent1 = new Intent(SignupActivity.this, MainActivity.class);
                        startActivity(intent1);
                        SignupActivity.this.finish();
                    }

                } else if (status.equals("0")) {
                    Toast.makeText(SignupActivity.this, "" + res.getString("msg"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the Account Kit screen are read. The phone is loaded only when the
        // login has no error, was not cancelled and has an access token.
        if (requestCode == accountKitRequestCode) {
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            if (loginResult.getError() == null && !loginResult.wasCancelled()
                    && loginResult.getAccessToken() != null) {
                loadAccountPhone();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity and LoginActivity is started in its place, so back leads to
        // the login screen.
        super.onBackPressed();
        startActivity(new Intent(SignupActivity.this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // On Android 6.0 and later, permissions are asked for when either storage permission is
        // missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (!hasStoragePermissions())
                requestPermission();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loginButton = findViewById(R.id.btn_login);
        signupButton = findViewById(R.id.btn_signup);
        nameInput = findViewById(R.id.edt_user_name);
        emailInput = findViewById(R.id.edt_user_email);
        phoneView = findViewById(R.id.edt_user_number);
        passwordInput = findViewById(R.id.edt_user_password);
        referralInput = findViewById(R.id.edt_user_referral);
        // The phone field takes no focus, so it is filled only by the verified number, and a tap
        // starts the phone login instead.
        phoneView.setFocusable(false);
        phoneView.setClickable(true);
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignupActivity.this, AccountKitActivity.class);
                // Configured for phone login returning an access token, which onActivityResult
                // checks for.
                AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                        new AccountKitConfiguration
                                .AccountKitConfigurationBuilder(LoginType.PHONE,
                                AccountKitActivity.ResponseType.TOKEN);

                intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
                startActivityForResult(intent, accountKitRequestCode);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A status of 0 from NetworkUtil is treated as no connection; any other value lets
                // the sign-up go ahead.
                int connectionStatus = NetworkUtil.getConnectivityStatus(getApplicationContext());
                if (connectionStatus != 0) {
                    // The phone text must be 10 to 13 characters long before trimming: a 10-digit
                    // number passes, 14 characters fail.
                    if (phoneView.getText().toString().length() < 10 || phoneView.getText().toString().length() > 13) {
                        Toast.makeText(SignupActivity.this, "Enter valid phone nuber", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A name or email made only of spaces counts as empty.
                    if (nameInput.getText().toString().trim().length() < 1 || emailInput.getText().toString().trim().length() < 1) {
                        Toast.makeText(SignupActivity.this, "Enter all detail", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Trimmed values are kept in fields. uuid must be set here because
                    // handleResponse saves it.
                    name = nameInput.getText().toString().trim();
                    email = emailInput.getText().toString().trim();
                    phone = phoneView.getText().toString().trim();
                    uuid = passwordInput.getText().toString().trim();
                    referral = referralInput.getText().toString().trim();
                    RequestParams params = new RequestParams();
                    params.put(DeviceUtils.nameKey(SignupActivity.this), name);
                    params.put(DeviceUtils.emailKey(), email);
                    params.put(DeviceUtils.phoneKey(), phone);
                    params.put(DeviceUtils.passwordKey(), uuid);
                    params.put(DeviceUtils.referralKey(), referral);
                    // The reply is handled in handleResponse under request code 1.
                    ApiRequest request = new ApiRequest(1, SignupActivity.this, true);
                    request.callApi(SignupActivity.this.getApplicationContext(), ApiEndpoints.SIGNUP, params);

                } else {
                    Toast.makeText(SignupActivity.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // This button goes back to LoginActivity through onBackPressed.
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * True only when both the read and the write external storage permissions are granted.
     */
    public boolean hasStoragePermissions() {
        int memoryPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int memoryWritePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasPermission = (memoryPermission == PackageManager.PERMISSION_GRANTED) &&
                (memoryWritePermission == PackageManager.PERMISSION_GRANTED);
        return hasPermission;
    }

}
