/*
 * Draws a filled circle with a centred white letter. The Builder only passes its three values to
 * the private constructor, and draw works out the radius and text size from the current bounds on
 * every call, so one drawable fits whatever size it is given.
 */
package app.example;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A round avatar of one colour with a white letter in its middle.
 */
public class LetterDrawable extends Drawable
{
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final String letter;
	private final int color;
	private final int size;

	private LetterDrawable(String letter, int color, int size)
	{
		this.letter = letter;
		this.color = color;
		this.size = size;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public static Builder builder()
	{
		return new Builder();
	}

	@Override
	public void draw(Canvas canvas)
	{
		Rect bounds = getBounds();
		// Half the shorter side: in 100 by 60 bounds the radius is 30, and the text size below is
		// 30 too.
		float radius = Math.min(bounds.width(), bounds.height()) / 2f;
		paint.setColor(color);
		canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(radius);
		// Subtracting half of descent plus ascent shifts the baseline so the glyph's middle, not
		// its baseline, sits on the circle's centre.
		canvas.drawText(letter, bounds.exactCenterX(), bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
	}

	@Override
	public int getIntrinsicWidth()
	{
		return size;
	}

	@Override
	public int getIntrinsicHeight()
	{
		return size;
	}

	@Override
	public void setAlpha(int alpha)
	{
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter)
	{
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}

	public static class Builder
	{
		public LetterDrawable build(String letter, int color, int size)
		{
			return new LetterDrawable(letter, color, size);
		}
	}
}
