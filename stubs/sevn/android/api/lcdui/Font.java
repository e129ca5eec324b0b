/*
 * Stand-in for the J2ME-style lcdui Font of the porting library the game was written against
 * (that library cannot be had here). It measures text with an android.graphics.Paint.
 */
package sevn.android.api.lcdui;

import android.graphics.Paint;

public class Font
{
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Font(int size)
	{
		paint.setTextSize(size);
	}

	public int getHeight()
	{
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return fm.descent - fm.ascent;
	}

	public int stringWidth(String s)
	{
		return (int) paint.measureText(s);
	}
}
