/*
 * PointF that measures the signed angle in degrees from vector a to vector b, normalizing both
 * arguments in place first.
 */
package com.ralrodor.newyear.fireworks.collage;

import android.graphics.PointF;

public class Vector2D extends PointF {

	public static float angleBetween(Vector2D a , Vector2D b) {
		a.normalize();
		b.normalize();
		return (float) ((Math.atan2(b.y , b.x) - Math.atan2(a.y , a.x)) * 57.29577951308232);
	}

	private void normalize() {
		float magnitude = (float) Math.sqrt((x * x) + (y * y));
		x /= magnitude;
		y /= magnitude;
	}
}
