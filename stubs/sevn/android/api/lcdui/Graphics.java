/*
 * Stand-in for the J2ME-style lcdui Graphics of the porting library the game was written against
 * (that library cannot be had here). It draws on an android.graphics.Canvas; anchors as in J2ME
 * (0 and 20 top left, 17 top centre).
 */
package sevn.android.api.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics
{
	private final Canvas canvas;
	private final Paint paint;
	private final int base;

	public Graphics(Canvas canvas, Font font)
	{
		this.canvas = canvas;
		paint = new Paint(font.paint);
		base = canvas.save();
	}

	public void setColor(int rgb)
	{
		paint.setColor(0xff000000 | rgb);
	}

	public void drawString(String s, int x, int y, int anchor)
	{
		paint.setStyle(Paint.Style.FILL);
		// Only centre bit 1 is read here, so J2ME's RIGHT, BOTTOM and BASELINE anchors are drawn
		// top left.
		if ((anchor & 1) != 0) {
			x -= (int) paint.measureText(s) / 2;
		}
		canvas.drawText(s, x, y - paint.getFontMetricsInt().ascent, paint);
	}

	public void setClip(int x, int y, int w, int h)
	{
		canvas.restoreToCount(base);
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
	}

	public void drawRect(int x, int y, int w, int h)
	{
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	public void fillRect(int x, int y, int w, int h)
	{
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	/** J2ME angles run counter-clockwise from three o'clock; Android's run clockwise. */
	public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle)
	{
		paint.setStyle(Paint.Style.FILL);
		canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, true, paint);
	}

	/** Draws the region (sx, sy, sw, sh) of the image into (dx, dy, dw, dh). */
	public void drawRegion(Bitmap img, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh)
	{
		canvas.drawBitmap(img, new Rect(sx, sy, sx + sw, sy + sh), new Rect(dx, dy, dx + dw, dy + dh), null);
	}
}
