// Stand-in for the phone sign-in SDK's screen: a phone number field and a button. The button keeps
// that number as the current account and returns a result with a token; Back returns a cancelled
// result.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;

import java.util.UUID;

public class AccountKitActivity extends Activity
{
	public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "account_kit_activity_configuration";
	private static final String RESULT_KEY = "account_kit_log_in_result";

	public enum ResponseType
	{
		TOKEN
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText phoneInput = new EditText(this);
		phoneInput.setHint("Phone number");
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		Button continueButton = new Button(this);
		continueButton.setText("Continue");
		continueButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The button accepts whatever number is typed, with no code sent or checked, and
				// ignores the configuration the caller passed; the SDK's own screen verifies the
				// number first.
				String token = UUID.randomUUID().toString();
				AccountKit.setCurrentAccount(new Account(token, phoneInput.getText().toString()));
				setResult(RESULT_OK, new Intent().putExtra(RESULT_KEY, new AccountKitLoginResult(token)));
				finish();
			}
		});
		layout.addView(phoneInput);
		layout.addView(continueButton);
		setContentView(layout);
	}

	@Override
	public void onBackPressed()
	{
		setResult(RESULT_CANCELED, new Intent().putExtra(RESULT_KEY, new AccountKitLoginResult(null)));
		finish();
	}
}
