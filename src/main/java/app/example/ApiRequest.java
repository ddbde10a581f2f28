/*
 * Sends GET requests to URLs that are stored DES-encrypted, decrypting each URL first, and hands
 * the raw response body to the screen that built the request. Each constructor stores one host and
 * builds a non-cancelable dialog from that host's activity, so an instance is tied to one screen.
 * While a request runs, the dialog is shown if showProgress is set, and every callback dismisses
 * it in a finally block. callApi adds a device-description string and, for most codes, a unique
 * id, and routes results by apiType. callApiPlain sends no parameters and routes a different set
 * of codes. Both share the response field, which the failure callbacks also pass on.
 */
package app.example;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loot.wallet.earn.R;
import com.obleno.app.activity.ImpressionActivity;
import com.obleno.app.activity.LoginActivity;
import com.obleno.app.activity.MainActivity;
import com.obleno.app.activity.NotificationActivity;
import com.obleno.app.activity.ReddemHistoyActivity;
import com.obleno.app.activity.RedeemNowActivity;
import com.obleno.app.activity.SignupActivity;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Class used to make API calls to encrypted endpoint URLs and provide results to the calling screens for further processing.
 */
public class ApiRequest
{
	/**
	 * Only the host field matching the constructor used is set; the others stay null. apiType
	 * picks the host in the callbacks (codes 9 and 14 go to whichever of paymentFragment and
	 * redeemNowActivity was built), so a code paired with the wrong constructor reaches a null
	 * host, and the NullPointerException is caught and logged.
	 */
	private FreechargeFragment freechargeFragment;
	private PaymentFragment paymentFragment;
	private ImpressionActivity impressionActivity;
	private LoginActivity loginActivity;
	private MainActivity mainActivity;
	private NotificationActivity notificationActivity;
	private ReddemHistoyActivity redeemHistoryActivity;
	private RedeemNowActivity redeemNowActivity;
	private SignupActivity signupActivity;
	/**
	 * Built once in the constructor and reused by both call methods. onStart shows it, and each
	 * callback's finally block dismisses it.
	 */
	AlertDialog.Builder dialogBuilder;
	AlertDialog dialog;
	/**
	 * Holds the body of the last successful response on this instance. The onFailure handlers pass
	 * this field, not the failure body, so a fresh instance passes null.
	 */
	private String response;
	/**
	 * Picks which host receives the callback. In callApi it also decides whether the uuid
	 * parameter is sent.
	 */
	private int apiType;
	/**
	 * Every constructor overwrites this default with its own argument.
	 */
	private boolean showProgress = true;

	/**
	 * fragmentHost.getActivity() must be non-null, so the fragment has to be attached, or the
	 * builder line throws a NullPointerException.
	 */
	public ApiRequest(int apiType, FreechargeFragment fragmentHost, boolean showProgress)
	{
		this.apiType = apiType;
		this.freechargeFragment = fragmentHost;
		this.showProgress = showProgress;
		dialogBuilder = new AlertDialog.Builder(fragmentHost.getActivity());
		View dialogView = fragmentHost.getActivity().getLayoutInflater().inflate(R.layout.login_dialog_layout, null);
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.setCancelable(false);
	}

	public ApiRequest(int apiType, PaymentFragment fragmentHost, boolean showProgress)
	{
		this.apiType = apiType;
		this.paymentFragment = fragmentHost;
		this.showProgress = showProgress;
		dialogBuilder = new AlertDialog.Builder(fragmentHost.getActivity());
		View dialogView = fragmentHost.getActivity().getLayoutInflater().inflate(R.layout.login_dialog_layout, null);
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.setCancelable(false);
	}

	public ApiRequest(int apiType, ImpressionActivity activity, boolean showProgress)
	{
		this.apiType = apiType;
		this.impressionActivity = activity;
		this.showProgress = showProgress;
		dialogBuilder = new AlertDialog.Builder(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.login_dialog_layout, null);
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.setCancelable(false);
	}

	public ApiRequest(int apiType, LoginActivity activity, boolean showProgress)
	{
		this.apiType = apiType;
		this.loginActivity = activity;
		this.showProgress = showProgress;
		dialogBuilder = new AlertDialog.Builder(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.login_dialog_layout, null);
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.setCancelable(false);
	}

	public ApiRequest(int apiType, MainActivity activity, boolean showProgress)
	{
		this.apiType = apiType;
		this.mainActivity = activity;
		this.showProgress = showProgress;
		dialogBuilder = new AlertDialog.Builder(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.login_dialog_layout, null);
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.setCancelable(false);
	}

	public ApiRequest(int apiType, NotificationActivity activity, boolean showProgress)
	{
		this.apiType = apiType;
		this.notificationActivity = activity;
		this.showProgress = showProgress;
		dialogBuilder = new AlertDialog.Builder(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.login_dialog_layout, null);
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.setCancelable(false);
	}

	public ApiRequest(int apiType, ReddemHistoyActivity activity, boolean showProgress)
	{
		this.apiType = apiType;
		this.redeemHistoryActivity = activity;
		this.showProgress = showProgress;
		dialogBuilder = new AlertDialog.Builder(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.login_dialog_layout, null);
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.setCancelable(false);
	}

	public ApiRequest(int apiType, RedeemNowActivity activity, boolean showProgress)
	{
		this.apiType = apiType;
		this.redeemNowActivity = activity;
		this.showProgress = showProgress;
		dialogBuilder = new AlertDialog.Builder(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.login_dialog_layout, null);
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.setCancelable(false);
	}

	public ApiRequest(int apiType, SignupActivity activity, boolean showProgress)
	{
		this.apiType = apiType;
		this.signupActivity = activity;
		this.showProgress = showProgress;
		dialogBuilder = new AlertDialog.Builder(activity);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.login_dialog_layout, null);
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.setCancelable(false);
	}

	/**
	 * Builds a string of the form
	 * device_name=…||model=…||imei=…||serial_number=…||version=…||udid=…. callApi sends it as the
	 * device_info parameter. A null or empty manufacturer, model, version or serial becomes
	 * "unknown". The imei and udid values are not checked, so a null device id appears as the text
	 * "null".
	 */
	public static String getDeviceInfo(Context context)
	{
		String uuidValue = "";
		if(uuidValue.equals(""))
			uuidValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String device_name = Build.MANUFACTURER;
		String model = Build.MODEL;
		String imei = "";
		String serial_number = Build.SERIAL;
		try
		{
			// If the telephony lookup throws, for example without the phone-state permission, imei
			// takes the fixed value in the catch block instead.
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
		}
		catch(Exception e)
		{
			imei = "3481156846581195";
			e.getMessage();
		}
		// This literal stays as the version only if the package lookup below throws. Otherwise it
		// is replaced by the installed versionName.
		String version = "2.4.4";
		try
		{
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
		}
		catch(Exception e)
		{
		}
		if(device_name == null || device_name.equals(""))
			device_name = "unknown";
		if(model == null || model.equals(""))
			model = "unknown";
		if(version == null || version.equals(""))
			version = "unknown";
		if(serial_number == null || serial_number.equals(""))
			serial_number = "unknown";
		String deviceInfo = "";
		deviceInfo += "";

		deviceInfo += "device_name=" + device_name;
		deviceInfo += "||model=" + model;
		deviceInfo += "||imei=" + imei;
		deviceInfo += "||serial_number=" + serial_number;
		deviceInfo += "||version=" + version;
		deviceInfo += "||udid=" + uuidValue;
		Log.e("aaaa", "Device Info Without Ncrypt : " + deviceInfo);
		return deviceInfo;
	}

	/**
	 * Decrypts a Base64 DES-encrypted string; returns the input unchanged if decryption fails.
	 */
	private String decrypt(String keyString, String encrypted)
	{
		try
		{
			// DESKeySpec reads the first 8 bytes of the key and throws if there are fewer. That
			// exception is caught below, so a short key makes the method return its input
			// unchanged.
			DESKeySpec keySpec = new DESKeySpec(keyString.getBytes("UTF8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(keySpec);
			byte[] encrypedPwdBytes = Base64.decode(encrypted, Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] decrypt = cipher.doFinal(encrypedPwdBytes);
			// The decrypted bytes are turned into text with the platform default charset.
			encrypted = new String(decrypt);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return encrypted;
	}

	/**
	 * Methods that makes API call and returns result on the same caller activity.
	 *
	 * @param data
	 * encrypted URL to call
	 * @param params
	 * request parameters
	 */
	public void callApi(Context context, byte[] data, RequestParams params)
	{
		// Every request sent through callApi carries device_info. It is added to the caller's
		// params object, so that object is changed.
		params.put("device_info", getDeviceInfo(context));
		String str = null;
		// Codes 1 and 2, which route to the signup and login hosts, are sent without the uuid
		// parameter.
		if(apiType != 1 && apiType != 2)
		{
			params.put("uuid", DeviceUtils.getUniqueId(context));
		}

		try
		{
			str = new String(data, "UTF-8");
			// If decryption fails, the undecrypted text is used as the URL.
			str = decrypt("YOUR_DES_KEY", str);
		}
		catch(UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}

		AsyncHttpClient client = new AsyncHttpClient();
		// Only spaces are percent-encoded. Every other character in the decrypted URL is sent as
		// it is.
		String url = str.replace(" ", "%20");
		Log.e("apiparam", "callAddCoinApi: " + url);
		// Timeout is in milliseconds, so 60000 allows 60 seconds.
		client.setTimeout(60000);
		// Sends the platform's default HTTP agent string from the http.agent system property as
		// the User-Agent.
		client.setUserAgent(System.getProperty("http.agent"));
		client.get(url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				// The isShowing check keeps a reused instance from calling show on a dialog that
				// is already open.
				if(showProgress && !dialog.isShowing())
					dialog.show();
			}

			@Override
			public void onSuccess(int responseCode, Header[] headers, byte[] responseBody)
			{
				// Stored in the field before routing, so a later failure on this instance passes
				// this body to its host.
				response = new String(responseBody);
				try
				{
					// Codes with no case get no callback, but the dialog is still dismissed. Codes
					// 9 and 14 go to the payment host that was built.
					switch(apiType)
					{
						case 1:
						signupActivity.handleResponse(apiType, response);
						break;
						case 2:
						loginActivity.onApiResponse(apiType, response);
						break;
						case 3:
						mainActivity.onResponse(apiType, response);
						break;
						case 4:
						Log.e("apiparam", "callAddCoinApi: " + response);
						impressionActivity.onApiResponse(apiType, response);
						break;
						case 5:
						notificationActivity.onResponse(apiType, response);
						break;
						case 7:
						redeemHistoryActivity.handleResponse(apiType, response);
						break;
						case 9:
						case 14:
						if(paymentFragment != null)
							paymentFragment.handleResponse(apiType, response);
						else
							redeemNowActivity.handleResponse(apiType, response);
						break;
						case 18:
						freechargeFragment.handleResponse(apiType, response);
						break;
						case 19:
						freechargeFragment.handleResponse(apiType, response);
						break;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// The dismiss sits in finally, so the dialog closes even when the host
					// callback throws or apiType has no case.
					if(dialog.isShowing())
						dialog.dismiss();
				}
			}

			@Override
			public void onFailure(int responseCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				try
				{
					// Only codes 2, 5, 7 and 14 are told about failures. Code 14 goes to
					// redeemNowActivity here, so it reaches a host only if built with the
					// RedeemNowActivity constructor.
					switch(apiType)
					{
						case 2:
						loginActivity.onApiResponse(apiType, response);
						break;
						case 5:
						notificationActivity.onResponse(apiType, response);
						break;
						case 7:
						redeemHistoryActivity.handleResponse(apiType, response);
						break;
						case 14:
						redeemNowActivity.handleResponse(apiType, response);
						break;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if(dialog.isShowing())
						dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Methods that makes API call without parameters and returns result on the same caller activity.
	 *
	 * @param data
	 * encrypted URL to call
	 */
	public void callApiPlain(Context context, byte[] data)
	{
		// Unlike callApi, this method adds neither device_info nor uuid.
		String str = null;
		try
		{
			str = new String(data, "UTF-8");
			str = decrypt("YOUR_DES_KEY", str);
		}
		catch(UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		String url = str.replace(" ", "%20");
		client.setTimeout(60000);
		client.setUserAgent(System.getProperty("http.agent"));
		client.get(url, new AsyncHttpResponseHandler()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				if(showProgress && !dialog.isShowing())
					dialog.show();
			}

			@Override
			public void onSuccess(int responseCode, Header[] headers, byte[] responseBody)
			{
				response = new String(responseBody);
				try
				{
					// Only codes 11 and 13, both going to mainActivity, and 14 are routed. Code 14
					// here always goes to redeemNowActivity, whichever constructor was used.
					switch(apiType)
					{
						case 11:
						mainActivity.onResponse(apiType, response);
						break;
						case 13:
						mainActivity.onResponse(apiType, response);
						break;
						case 14:
						redeemNowActivity.handleResponse(apiType, response);
						break;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if(dialog.isShowing())
						dialog.dismiss();
				}
			}

			@Override
			public void onFailure(int responseCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				try
				{
					// On failure, code 11 only calls setError. Code 13 first passes the stored
					// response field, then calls setError.
					switch(apiType)
					{
						case 11:
						mainActivity.setError();
						break;
						case 13:
						mainActivity.onResponse(apiType, response);
						mainActivity.setError();
						break;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if(dialog.isShowing())
						dialog.dismiss();
				}
			}
		});
	}
}
