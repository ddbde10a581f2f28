// Stand-in for the ad SDK's full-screen ad: loadAd reports loaded on the main looper; show()
// opens a plain dialog naming the ad unit id, with "Close" (the ad is closed) and "Visit" (the ad
// is clicked and the user leaves the app; the ad stays up until closed).
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class InterstitialAd
{
	private final Context context;
	private String adUnitId;
	private AdListener listener = new AdListener()
	{
	};
	private boolean loaded;

	public InterstitialAd(Context context)
	{
		this.context = context;
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				loaded = true;
				listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		loaded = false;
		listener.onAdOpened();
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("Ad")
				.setMessage(adUnitId)
				.setCancelable(false)
				.setPositiveButton("Close", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						listener.onAdClosed();
					}
				})
				.setNegativeButton("Visit", null)
				.show();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onAdClicked();
				listener.onAdLeftApplication();
			}
		});
	}
}
