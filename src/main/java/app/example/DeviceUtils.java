package app.example;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The device's id for the server, the request hash, and the request parameter names the server
 * reads.
 */
public class DeviceUtils
{
	/**
	 * The "uuid" saved in Prefs at login or signup.
	 */
	public static String getUniqueId(Context context)
	{
		return Prefs.getString(context, "uuid");
	}

	/**
	 * Lowercase hex SHA-256 of the text's UTF-8 bytes; the server checks it the same way.
	 */
	public static String hash(String text)
	{
		try
		{
			StringBuilder hex = new StringBuilder();
			for(byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch(Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static String userIdKey()
	{
		return "user_id";
	}

	public static String userNameKey()
	{
		return "username";
	}

	public static String passwordKey()
	{
		return "password";
	}

	public static String nameKey(Context context)
	{
		return "name";
	}

	public static String emailKey()
	{
		return "email";
	}

	public static String phoneKey()
	{
		return "phone";
	}

	public static String referralKey()
	{
		return "referral";
	}

	public static String amountKey()
	{
		return "amount";
	}

	public static String transactionIdKey()
	{
		return "transaction_id";
	}

	public static String hashKey()
	{
		return "hash";
	}

	public static String descriptionKey()
	{
		return "description";
	}

	public static String extraParamKey()
	{
		return "source";
	}

	public static String extraParamValue()
	{
		return "impression";
	}
}
