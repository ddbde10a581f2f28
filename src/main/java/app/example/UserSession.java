package app.example;

import android.graphics.Color;

/**
 * The signed-in user's look in the drawer.
 */
public class UserSession
{
	public static UserSession current = new UserSession();
	private final int color = Color.rgb(0x3F, 0x51, 0xB5);

	public int getColor()
	{
		return color;
	}
}
