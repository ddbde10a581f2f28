// Stand-in for the phone sign-in SDK's Account: the id and phone number a sign-in kept.
package com.facebook.accountkit;

public class Account
{
	private final String id;
	private final String phoneNumber;

	public Account(String id, String phoneNumber)
	{
		this.id = id;
		this.phoneNumber = phoneNumber;
	}

	public String getId()
	{
		return id;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}
}
