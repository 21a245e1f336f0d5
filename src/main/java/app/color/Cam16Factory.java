package app.color;

/**
 * Colour helpers for the CAM16 colour and the shadow paints: XYZ to ARGB and alpha replacement.
 */
public final class Cam16Factory {
    /** Per-thread scratch array for colour conversions. */
    public static final ThreadLocal<float[]> cache = new ThreadLocal<float[]>() {
        @Override
        protected float[] initialValue() {
            // Seven floats per thread, so conversions on different threads never share scratch
            // space.
            return new float[7];
        }
    };

    private Cam16Factory() {}

    /** The opaque sRGB colour of an XYZ (D65, Y 0..100) colour. */
    public static int argbFromXyz(float x, float y, float z) {
        float[][] m = ColorMath.XYZ_TO_SRGB;
        float r = m[0][0] * x + m[0][1] * y + m[0][2] * z;
        float g = m[1][0] * x + m[1][1] * y + m[1][2] * z;
        float b = m[2][0] * x + m[2][1] * y + m[2][2] * z;
        // delinearized clamps each channel to 0..255, so the shifts cannot spill into a
        // neighbouring channel.
        return 0xFF000000 | ColorMath.delinearized(r) << 16 | ColorMath.delinearized(g) << 8 | ColorMath.delinearized(b);
    }

    /** The colour with its alpha replaced (0..255). */
    public static int withAlpha(int color, int alpha) {
        // Alpha is masked to 8 bits before shifting, so 300 becomes 44 rather than corrupting
        // other bits.
        return (color & 0x00FFFFFF) | (alpha & 0xFF) << 24;
    }
}
