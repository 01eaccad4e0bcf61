/*
 * One float helper. For a=5, b=3, scale=2, offset=1 it returns 5.
 */
package com.dradanex;

public class MathUtils {

    /** Returns (a - b) * scale + offset. */
    public static float scaleAndOffset(float a, float b, float scale, float offset) {
        return (a - b) * scale + offset;
    }
}
