// Stand-in for the ad SDK's AdRequest (the real SDK is not served for android.support and needs
// its ad service): a request with nothing in it.
package com.google.android.gms.ads;

public class AdRequest
{
	public static final int ERROR_CODE_INTERNAL_ERROR = 0;

	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
