/*
 * Screen for redeeming a balance to a phone number. When the view is built it requests the current
 * balance with code 14 and shows the returned amount. The submit button sends a redeem request
 * with code 9, carrying the user id, wallet type, number and displayed amount. ApiRequest calls
 * handleResponse with the code, and the method parses a status/msg JSON reply. Tapping the QR
 * image opens an image picker. The chosen image is re-encoded as PNG into a fixed folder on
 * external storage and shown in the view. The success dialog's OK button and the back icon both
 * open MainActivity and finish the host activity.
 */
package app.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.RequestParams;
import com.loot.wallet.earn.R;
import com.obleno.app.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends Fragment
{
	/**
	 * Points at the latest saved PNG copy. It is deleted again if writing the copy fails.
	 */
	File qrFile;
	EditText numberEdit;
	Button submitButton;
	private TextView amountText;
    /**
     * Passed to the picker intent and matched in onActivityResult, so only the picker's result is
     * handled there.
     */
    private int requestCode = 1;
    ImageView qrImageView;
	AlertDialog.Builder dialogBuilder;
	AlertDialog dialog;
	Button okButton;
	TextView messageText;
	ImageView backImageView;
	private AdView adView;
	private String userId;
	/**
	 * The wallet type sent with a redeem; FreechargeFragment sends its own.
	 */
	String walletType = "0";

	/**
	 * Builds a request with this fragment as host and the progress dialog on. ApiRequest routes
	 * codes 9 and 14 back to handleResponse here.
	 */
	ApiRequest newRequest(int apiType)
	{
		return new ApiRequest(apiType, this, true);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing happens unless the result comes from this fragment's picker, the user confirmed
		// it, and the result carries a Uri.
		if(requestCode == this.requestCode)
			if(resultCode == Activity.RESULT_OK)
				if((data != null) && (data.getData() != null))
				{
					Bitmap bitmap = null;
					Uri uri = data.getData();
					try(InputStream istream = getActivity().getContentResolver().openInputStream(uri))
					{
						// A missing stream or undecodable image leaves bitmap null. compress then
						// throws, which is caught below, so no copy is kept but the preview still
						// updates.
						bitmap = BitmapFactory.decodeStream(istream);
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
					File folder = new File("/storage/emulated/0/.Cashworld");

					if(!folder.exists())
						folder.mkdirs();
					// The name is the current time in milliseconds, so each pick writes a new file
					// and older copies are left in place.
					qrFile = new File("/storage/emulated/0/.Cashworld/" + System.currentTimeMillis() + ".png");
					try
					{
						qrFile.createNewFile();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
					FileOutputStream ostream = null;
					try
					{
						ostream = new FileOutputStream(qrFile);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
						ostream.flush();
						ostream.close();
						// Scanning the new file lets other apps see it. The completion listener
						// does nothing.
						MediaScannerConnection.scanFile(getActivity(), new String[ ] {qrFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener()
						{
							@Override
							public void onScanCompleted(String path, Uri uri)
							{
							}
						});
					}
					catch(Exception e)
					{
						e.printStackTrace();
						// On any failure while writing, the stream is closed and the partial file
						// removed. The preview below is still updated.
						try
						{
							if(ostream != null)
								ostream.close();
						}
						catch(IOException ignored)
						{
						}
						qrFile.delete();
					}
					// The preview is loaded from the picked Uri, not the saved copy. The tag
					// changes from R.string.one, set in initViews, to R.string.two.
					qrImageView.setImageURI(uri);
					qrImageView.setTag(R.string.two);
				}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.activity_paytm, container, false);
		initViews(view);
		return view;

	}

	private void initViews(View view)
	{

		amountText = view.findViewById(R.id.tv_two);
		qrImageView = view.findViewById(R.id.iv_qecode);
		submitButton = view.findViewById(R.id.btn_submit);
		numberEdit = view.findViewById(R.id.phn_number);

		qrImageView.setTag(R.string.one);
		qrImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_PICK);
				startActivityForResult(Intent.createChooser(i, "Choose QR code..."), requestCode);
			}
		});

		// Shown only after a successful redeem. It is non-cancelable, so the OK button is the only
		// way out, and that leaves the screen.
		dialogBuilder = new AlertDialog.Builder(getActivity());
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.payment_dialog, null);

		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();

		dialog.setCancelable(false);
		okButton = dialogView.findViewById(R.id.btn_ok);
		messageText = dialogView.findViewById(R.id.txt_msg);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
		// Read once when the view is built and reused for both the balance and redeem requests.
		userId = Prefs.getString(getActivity(), "user_id");
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only the length is checked, not the characters. For example, "98765" has 5
				// characters and shows the toast, while any 10 or more characters pass.
				if(numberEdit.getText().toString().length() < 10)
				{
					Toast.makeText(getActivity(), "please enter valid number", Toast.LENGTH_LONG).show();
				}
				else
				{
					RequestParams param = new RequestParams();
					param.put("user_id", userId);
					param.put("type", walletType);
					param.put("number", numberEdit.getText().toString());
					// Sends whatever amountText shows: the balance set by the code 14 reply, or
					// the layout's initial text if that reply has not arrived.
					param.put("amount", amountText.getText().toString());
					ApiRequest apiRequest = newRequest(9);
					apiRequest.callApi(getActivity(), ApiEndpoints.redeemEndpoint, param);
				}
			}
		});
		backImageView=view.findViewById(R.id.paytm_iv_back);
    	adView = view.findViewById(R.id.adView);
		backImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		// The balance is fetched again each time the view is created.
		ApiRequest apiRequest = newRequest(14);
		apiRequest.callApi(getActivity(), ApiEndpoints.balanceEndpoint,params);
	}

	/**
	 * The requestCode parameter is the apiType passed by ApiRequest, not the picker's request code
	 * field.
	 */
	public void handleResponse(int requestCode, String response)
	{
		if(requestCode == 14)
			try
			{
				JSONObject jsonResponse = new JSONObject(response);
				String status = jsonResponse.getString("status");
				// Status "1" puts the amount in amountText, and "0" shows msg as a toast. Any
				// other status does nothing. A missing key throws JSONException, which is caught
				// and logged.
				if(status.equals("1"))
				{
					String amount = jsonResponse.getString("amount");
					amountText.setText(amount);
				}
				else if(status.equals("0"))
				{
					String msg = jsonResponse.getString("msg");
					Toast.makeText(getActivity(), msg + "", Toast.LENGTH_SHORT).show();
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		else
			if(requestCode == 9)
				try
				{
					JSONObject jsonResponse = new JSONObject(response);
					String status = jsonResponse.getString("status");
					// On status "1" the server's msg fills the dialog text before the dialog is
					// shown. The isShowing check avoids a second show call if the dialog is
					// already open.
					if(status.equals("1"))
					{
						String msg = jsonResponse.getString("msg");
						messageText.setText(msg);
						if(!dialog.isShowing())
							dialog.show();
					}
					else
						if(status.equals("0"))
						{
							String msg = jsonResponse.getString("msg");
							Toast.makeText(getActivity(), msg + "", Toast.LENGTH_SHORT).show();
						}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
	}
}
