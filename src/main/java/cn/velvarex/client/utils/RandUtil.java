/*
 * Produces pseudo-random ints from a new Random on each call: a base value from 0 to 32766, and
 * values within an inclusive range.
 */
package cn.velvarex.client.utils;

import java.util.Random;

public class RandUtil {
	public static int rand() {
		return new Random().nextInt(Short.MAX_VALUE);
	}

	public static int randfromto(float f, float t) {
		return randfromto((int) f, (int) t);
	}

	public static int randfromto(int f, int t) {
		if (t != f) {
			// E.g. f=2, t=5 gives 2 + r % 4, which is 2 to 5; float bounds are first truncated
			// toward zero.
			return f + rand() % (t - f + 1);
		}
		return f;
	}

}
