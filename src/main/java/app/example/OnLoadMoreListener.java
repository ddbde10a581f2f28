/*
 * Called by the notification adapter when its list is scrolled to the end.
 */
package app.example;

public interface OnLoadMoreListener
{
	void onLoadMore();
}
