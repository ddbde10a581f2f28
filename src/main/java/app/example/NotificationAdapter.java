/*
 * Binds a list of notification entries held by reference from the caller, so the caller's later
 * additions show once the adapter is notified; a null entry is drawn as a bare progress bar. A
 * scroll listener set up in the constructor fires the load-more callback when the last row comes
 * into view, and the loading flag keeps it from firing again until the caller calls setLoaded
 * after adding the next page.
 */
package app.example;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loot.wallet.earn.R;

import java.util.ArrayList;

/**
 * Notification rows: text and date, a tap opens the url. A null entry is the loading row.
 * Scrolling to the end calls the load-more listener once, until setLoaded.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_LOADING = 1;
	private final Context context;
	private final ArrayList<NotificationItem> items;
	private OnLoadMoreListener onLoadMoreListener;
	private boolean loading;

	public NotificationAdapter(Context context, ArrayList<NotificationItem> items, RecyclerView recyclerView)
	{
		this.context = context;
		this.items = items;
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy)
			{
				LinearLayoutManager layoutManager = (LinearLayoutManager)view.getLayoutManager();
				// The end is on screen when the last visible position reaches the final index,
				// e.g. position 9 of 10 rows; with no listener set nothing happens and the flag
				// stays clear.
				if(!loading && onLoadMoreListener != null
						&& layoutManager.findLastVisibleItemPosition() >= getItemCount() - 1)
				{
					// Set before the callback, so scroll events that arrive while the page is
					// loading are ignored.
					loading = true;
					onLoadMoreListener.onLoadMore();
				}
			}
		});
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
	{
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public void setLoaded()
	{
		loading = false;
	}

	@Override
	public int getItemViewType(int position)
	{
		return items.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if(viewType == TYPE_LOADING)
			return new RecyclerView.ViewHolder(new ProgressBar(context))
			{
			};
		return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.row_notification, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// Only item rows are bound; the loading holder has nothing to fill in.
		if(holder instanceof ItemHolder)
		{
			final NotificationItem item = items.get(position);
			((ItemHolder)holder).textView.setText(item.getText());
			((ItemHolder)holder).dateView.setText(item.getDate());
			holder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The url is parsed as given, and a tap starts whatever activity can view it.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
				}
			});
		}
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	static class ItemHolder extends RecyclerView.ViewHolder
	{
		TextView textView;
		TextView dateView;

		ItemHolder(View itemView)
		{
			super(itemView);
			textView = itemView.findViewById(R.id.txt_notification);
			dateView = itemView.findViewById(R.id.txt_date);
		}
	}
}
