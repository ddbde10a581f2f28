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
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loot.wallet.earn.R;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    TextView signupButton;
    EditText userNameInput;
    EditText passwordInput;
    LinearLayout loginButton;
    String userName;
    String password;

    private void requestPermission() {
        ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public void onApiResponse(int requestCode, String response) {
        if (requestCode == 2) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                if (status.equals("1")) {

                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String userId = dataObject.getString("user_id");
                    String name = dataObject.getString("name");
                    String email = dataObject.getString("email");
                    String phone = dataObject.getString("phone");

                    Prefs.putString(getApplicationContext(), "user_id", userId);
                    Prefs.putString(getApplicationContext(), "name", name);
                    Prefs.putString(getApplicationContext(), "phone", phone);
                    Prefs.putString(getApplicationContext(), "email", email);
                    Prefs.putString(getApplicationContext(), "uuid", password);

                    if (status.equals("1")) {
                        Prefs.putBoolean(getApplicationContext(), "isLogedIn", true);
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        LoginActivity.this.finish();
                    }

                } else if (status.equals("0")) {
                    Toast.makeText(LoginActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, "Try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Prefs.getBoolean(this, "isLogedIn")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions()) {
                requestPermission();
            }
        }

        signupButton = findViewById(R.id.btn_signup);
        loginButton = findViewById(R.id.btn_login);
        userNameInput = findViewById(R.id.login_edt_user_name);
        passwordInput = findViewById(R.id.login_edt_user_password);

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(intent);
                LoginActivity.this.finish();

            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int status = NetworkUtil.getConnectivityStatus(getApplicationContext());

                // 0 means no network connection
                if (status != 0) {
                    userName = userNameInput.getText().toString().trim();
                    password = passwordInput.getText().toString().trim();

                    RequestParams requestParams = new RequestParams();
                    requestParams.put(DeviceUtils.userNameKey(), userName);
                    requestParams.put(DeviceUtils.passwordKey(), password);
                    new ApiRequest(2, LoginActivity.this, true).callApi(LoginActivity.this, ApiEndpoints.loginUrl, requestParams);
                } else {
                    Toast.makeText(LoginActivity.this, "No intenet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public boolean hasPermissions() {
        int res = 0;
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String perms : permissions) {
            res = ContextCompat.checkSelfPermission(getApplicationContext(), perms);
            if (!(res == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }
        return true;
    }
}
