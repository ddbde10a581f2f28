package app.example;

import java.nio.charset.StandardCharsets;

/**
 * Addresses of the app's server, as the bytes ApiRequest.callApi and callApiPlain take. The base
 * address is the system property "api.base", by default this machine.
 */
public class ApiEndpoints
{
	public static final String BASE = System.getProperty("api.base", "http://localhost:8080");
	public static byte[] SIGNUP = url("/signup");
	public static byte[] loginUrl = url("/login");
	public static byte[] balanceUrl = url("/balance");
	public static byte[] addCoinUrl = url("/add_coin");
	public static byte[] notificationUrl = url("/notifications");
	public static byte[] REDEEM_HISTORY = url("/redeem_history");
	public static byte[] redeemEndpoint = url("/wallet_redeem");
	public static byte[] REDEEM_REQUEST = url("/redeem_request");
	public static byte[] balanceEndpoint = url("/wallet_balance");
	public static byte[] REDEEM_MIN_AMOUNT = url("/redeem_min_amount");
	public static byte[] impressionUrl = url("/today");
	public static byte[] configUrl = url("/config");
	/**
	 * The interstitial ad unit id from the config reply, and the server's date that keys the day's
	 * counters; both empty until their replies arrive.
	 */
	public static String adId = "";
	public static String todayDate = "";

	private static byte[] url(String path)
	{
		return (BASE + path).getBytes(StandardCharsets.UTF_8);
	}
}
