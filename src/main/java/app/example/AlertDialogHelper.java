package app.example;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * The app's dialog: an AlertDialog showing one custom view.
 */
public class AlertDialogHelper extends AlertDialog
{
	protected AlertDialogHelper(Context context)
	{
		super(context);
	}

	public static class AppDialogBuilder
	{
		private final Context context;
		private View view;

		public AppDialogBuilder(Context context)
		{
			this.context = context;
		}

		public void setView(View view)
		{
			this.view = view;
		}

		public AlertDialogHelper create()
		{
			AlertDialogHelper dialog = new AlertDialogHelper(context);
			dialog.setView(view);
			return dialog;
		}
	}
}
