/*
 * Returns 1 when the system has an active, connected network and 0 otherwise, including when there
 * is no active network at all.
 */
package app.example;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil
{
	/**
	 * 0 when there is no connection, else 1.
	 */
	public static int getConnectivityStatus(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected() ? 1 : 0;
	}
}
