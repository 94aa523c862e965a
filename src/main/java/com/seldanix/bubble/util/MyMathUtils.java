package com.seldanix.bubble.util;

import com.badlogic.gdx.math.Vector2;

public class MyMathUtils {

	/** Angle in degrees of the vector from b to a. */
	public static float getAngle(Vector2 a, Vector2 b) {
		return getAngle(a.x, a.y, b.x, b.y);
	}

	/** Angle in degrees of the vector from (x2, y2) to (x1, y1). */
	public static float getAngle(float x1, float y1, float x2, float y2) {
		return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
	}

	public static float getDis(float x1, float y1, float x2, float y2) {
		return Vector2.dst(x1, y1, x2, y2);
	}

	/** Rounds to two decimals, so that nearly equal values compare equal. */
	public static float conversionPoint(float value) {
		return Math.round(value * 100) / 100f;
	}
}
