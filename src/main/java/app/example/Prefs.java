/*
 * Reads and writes single values in one private preferences file named "app_prefs", opened afresh
 * through the context on each call. Each write uses its own editor and is applied asynchronously;
 * a missing boolean reads as false.
 */
package app.example;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values. A missing string reads as "", a missing number as 0.
 */
public class Prefs
{
	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key)
	{
		return prefs(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value)
	{
		// apply returns at once and writes to disk in the background, while a read straight after
		// already sees the new value in memory.
		prefs(context).edit().putString(key, value).apply();
	}

	public static int getInt(Context context, String key)
	{
		return prefs(context).getInt(key, 0);
	}

	public static void putInt(Context context, String key, int value)
	{
		prefs(context).edit().putInt(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key)
	{
		return prefs(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value)
	{
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static boolean contains(Context context, String key)
	{
		return prefs(context).contains(key);
	}
}
