// Stand-in for the ad SDK's AdListener: the callbacks an interstitial makes, each doing nothing
// unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdClicked()
	{
	}

	public void onAdClosed()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}

	public void onAdImpression()
	{
	}

	public void onAdLeftApplication()
	{
	}

	public void onAdLoaded()
	{
	}

	public void onAdOpened()
	{
	}
}
