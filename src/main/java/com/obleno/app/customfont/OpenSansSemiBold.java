/*
 * TextView whose three constructors each call init to apply a semibold font loaded from the app
 * assets.
 */
package com.obleno.app.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class OpenSansSemiBold extends TextView{
	
	public OpenSansSemiBold(Context context) {
		super(context);
		this.init();
	}

	public OpenSansSemiBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public OpenSansSemiBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}
	
	public void init() {
		// Only outside edit mode; each new view creates its own Typeface from the asset file.
		if (!isInEditMode()) {
			setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/opensanssemibold.ttf"));
		}
	}
}
