package app.color;

/**
 * Colour-space matrices and the sRGB transfer function used by the CAM16 colour model.
 */
public final class ColorMath {
    public static final float[][] SRGB_TO_XYZ = {
            {0.41233895f, 0.35762064f, 0.18051042f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.95034478f}};
    public static final float[][] XYZ_TO_SRGB = {
            {3.2413774792388685f, -1.5376652402851851f, -0.49885366846268053f},
            {-0.9691452513005321f, 1.8758853451067872f, 0.04156585616912061f},
            {0.05562093689691305f, -0.20395524564742123f, 1.0571799111220335f}};
    public static final float[][] XYZ_TO_CAM16RGB = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}};
    public static final float[][] CAM16RGB_TO_XYZ = {
            {1.86206786f, -1.01125463f, 0.14918677f},
            {0.38752654f, 0.62144744f, -0.00897398f},
            {-0.01584150f, -0.03412294f, 1.04996444f}};

    private ColorMath() {}

    /** An 8-bit sRGB channel as linear light, 0..100. */
    public static float linearized(int component) {
        float normalized = component / 255.0f;
        // Below the sRGB knee the curve is linear.
        if (normalized <= 0.04045f) {
            return normalized / 12.92f * 100.0f;
        }
        // Example: channel 128 gives 0.502 normalized and about 21.6 linear.
        return (float) Math.pow((normalized + 0.055f) / 1.055f, 2.4f) * 100.0f;
    }

    /** Linear light, 0..100, as an 8-bit sRGB channel. */
    public static int delinearized(float linear) {
        float normalized = linear / 100.0f;
        float v = normalized <= 0.0031308f ? normalized * 12.92f
                : 1.055f * (float) Math.pow(normalized, 1.0f / 2.4f) - 0.055f;
        // Out-of-gamut input is clamped, so negative light gives 0 and 120 gives 255.
        return Math.max(0, Math.min(255, Math.round(v * 255.0f)));
    }

    /** The Y (relative luminance, 0..100) of an L* lightness. */
    public static float yFromLstar(float lstar) {
        float ke = 8.0f;
        // Above L* 8 the cube law applies; L* 50 gives Y of about 18.42.
        if (lstar > ke) {
            return (float) Math.pow((lstar + 16.0) / 116.0, 3.0) * 100.0f;
        }
        // Below it the linear segment applies; L* 8 gives about 0.886.
        return lstar / (24389.0f / 27.0f) * 100.0f;
    }
}
