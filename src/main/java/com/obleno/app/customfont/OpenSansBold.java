/*
 * TextView whose every constructor calls init, which sets its typeface from a bold font file in
 * the app assets.
 */
package com.obleno.app.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class OpenSansBold extends TextView{
	
	public OpenSansBold(Context context) {
		super(context);
		this.init();
	}

	public OpenSansBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public OpenSansBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}
	
	public void init() {
		// Edit mode, the layout preview, skips loading the asset, so the preview shows the default
		// typeface.
		if (!isInEditMode())
			setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/opensansbold.ttf"));
	}

}
