// Stand-in for the phone sign-in SDK's login types.
package com.facebook.accountkit.ui;

public enum LoginType
{
	PHONE
}
