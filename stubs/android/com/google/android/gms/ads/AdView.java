// Stand-in for the ad SDK's banner view: a plain grey box with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView
{
	public AdView(Context context)
	{
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.LTGRAY);
		setMinHeight((int)(50 * getResources().getDisplayMetrics().density));
	}

	public void loadAd(AdRequest request)
	{
	}
}
