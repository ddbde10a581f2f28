// Stand-in for the phone sign-in SDK's result: a token, or cancelled; the stand-in never errs.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitLoginResult implements Parcelable
{
	public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>()
	{
		@Override
		public AccountKitLoginResult createFromParcel(Parcel in)
		{
			return new AccountKitLoginResult(in.readString());
		}

		@Override
		public AccountKitLoginResult[] newArray(int size)
		{
			return new AccountKitLoginResult[size];
		}
	};
	private final String accessToken;

	/**
	 * A null token is a cancelled sign-in.
	 */
	public AccountKitLoginResult(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public AccountKitError getError()
	{
		return null;
	}

	public boolean wasCancelled()
	{
		return accessToken == null;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(accessToken);
	}
}
