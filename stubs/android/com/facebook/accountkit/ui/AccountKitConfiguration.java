// Stand-in for the phone sign-in SDK's screen configuration: the stand-in screen only asks for a
// phone number, so it holds nothing.
package com.facebook.accountkit.ui;

import java.io.Serializable;

public class AccountKitConfiguration implements Serializable
{
	public static class AccountKitConfigurationBuilder
	{
		public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType)
		{
		}

		public AccountKitConfiguration build()
		{
			return new AccountKitConfiguration();
		}
	}
}
