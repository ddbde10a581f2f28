// Stand-in for the phone sign-in SDK's entry point: it answers with the account that the stand-in
// sign-in screen kept, or an error when there is none.
package com.facebook.accountkit;

public class AccountKit
{
	private static Account currentAccount;

	public static void setCurrentAccount(Account account)
	{
		currentAccount = account;
	}

	public static void getCurrentAccount(AccountKitCallback<Account> callback)
	{
		if(currentAccount != null)
			callback.onSuccess(currentAccount);
		else
			callback.onError(new AccountKitError("No account signed in"));
	}
}
