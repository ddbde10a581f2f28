/*
 * Holds one notification's text, date and url as plain strings that the adapter shows and opens;
 * each stays null until set.
 */
package app.example;

public class NotificationItem
{
	private String text;
	private String date;
	private String url;

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
