package app.example;

/**
 * A drawer row: its title and icon.
 */
public class NavItem
{
	private final String title;
	private final int iconRes;

	public NavItem(int id, String title, int iconRes)
	{
		this.title = title;
		this.iconRes = iconRes;
	}

	public String getTitle()
	{
		return title;
	}

	public int getIconRes()
	{
		return iconRes;
	}
}
