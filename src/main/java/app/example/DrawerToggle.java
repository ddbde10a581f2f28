package app.example;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;

/**
 * The main screen's drawer toggle.
 */
public class DrawerToggle extends ActionBarDrawerToggle
{
	public DrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription)
	{
		super(activity, drawerLayout, openDescription, closeDescription);
	}
}
