package com.yc;

import android.graphics.Point;

public class MathUtils
{
	/** Direction from a to b in radians, in screen axes (y grows downwards): -PI..PI. */
	public static float getRadian(Point a, Point b)
	{
		return (float) Math.atan2(b.y - a.y, b.x - a.x);
	}

	public static double getLength(int x1, int y1, int x2, int y2)
	{
		// Casting to double before multiplying keeps large coordinate differences from overflowing
		// int.
		return Math.sqrt((double) (x2 - x1) * (x2 - x1) + (double) (y2 - y1) * (y2 - y1));
	}
}
