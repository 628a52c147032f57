// Stand-in for Minecraft's net.minecraft.util.Mth (NeroPower build host; not the real class).
package net.minecraft.util;

/** Math helpers. */
public final class Mth {
    public static final float TWO_PI = (float) (Math.PI * 2);
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    private Mth() {
    }

    /**
     * This stub uses exact Math.sin and Math.cos, while Minecraft reads a precomputed table, so
     * results differ slightly.
     */
    public static float sin(float value) { return (float) Math.sin(value); }

    public static float cos(float value) { return (float) Math.cos(value); }

    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }

    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
}
