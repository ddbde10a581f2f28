/*
 * Adds a bottom gap under each RecyclerView row. The Builder turns a dimension resource into whole
 * pixels and can mark that the final row gets no gap; build then fixes both values into the
 * decoration.
 */
package app.example;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between rows, none after the last when skipLast is set.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration
{
	private final int spacing;
	private final boolean skipLast;

	private DividerDecoration(int spacing, boolean skipLast)
	{
		this.spacing = spacing;
		this.skipLast = skipLast;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		// Compares the row's adapter position with the last index of the state's item count; with
		// 5 items only position 4 counts as last.
		boolean last = parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
		outRect.bottom = skipLast && last ? 0 : spacing;
	}

	public static class Builder
	{
		private final Context context;
		private int spacing;
		private boolean skipLast;

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder spacing(int dimenRes)
		{
			// If spacing is never called the gap stays 0 pixels.
			spacing = context.getResources().getDimensionPixelSize(dimenRes);
			return this;
		}

		public Builder skipLast()
		{
			skipLast = true;
			return this;
		}

		public DividerDecoration build()
		{
			return new DividerDecoration(spacing, skipLast);
		}
	}
}
