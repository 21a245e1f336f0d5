/*
 * Describes a color by its CAM16 appearance values and converts between packed ARGB integers and
 * those values. fromArgb linearizes the sRGB channels, maps them through XYZ into CAM16 cone
 * responses, applies the adaptation and compression of the viewing conditions, and derives hue,
 * chroma, lightness and the polar M' coordinates. fromJch fills the same fields directly from
 * lightness, chroma and hue. toArgb runs the forward steps in reverse and hands the resulting XYZ
 * to Cam16Factory. Instances never change after construction.
 */
package app.color;

import android.graphics.Color;

import app.color.Cam16Factory;

public final class Cam16Color {
    /**
     * Hue in degrees; values produced by fromArgb lie in [0, 360).
     */
    public final float hue;
    public final float chroma;
    public final float lightness;
    /**
     * Derived as 1.7J / (1 + 0.007J); for J = 50 that is 85 / 1.35 ≈ 62.96.
     */
    public final float lightnessPrime;
    /**
     * Both factories store M' times the cosine and sine of the hue here, not the opponent a and b
     * computed inside fromArgb.
     */
    public final float aStar;
    public final float bStar;

    public Cam16Color(float hue, float chroma, float lightness, float lightnessPrime, float aStar, float bStar) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.lightnessPrime = lightnessPrime;
        this.aStar = aStar;
        this.bStar = bStar;
    }

    /**
     * Always uses ViewingConditions.DEFAULT, whereas toArgb takes its conditions as an argument.
     * Only the red, green and blue bytes are read, so alpha has no effect on the result.
     */
    public static Cam16Color fromArgb(int argb) {
        ViewingConditions vc = ViewingConditions.DEFAULT;

        float redL = ColorMath.linearized(Color.red(argb));
        float greenL = ColorMath.linearized(Color.green(argb));
        float blueL = ColorMath.linearized(Color.blue(argb));

        float[] xyz = {
            (ColorMath.SRGB_TO_XYZ[0][0] * redL) + (ColorMath.SRGB_TO_XYZ[0][1] * greenL) + (ColorMath.SRGB_TO_XYZ[0][2] * blueL),
            (ColorMath.SRGB_TO_XYZ[1][0] * redL) + (ColorMath.SRGB_TO_XYZ[1][1] * greenL) + (ColorMath.SRGB_TO_XYZ[1][2] * blueL),
            (ColorMath.SRGB_TO_XYZ[2][0] * redL) + (ColorMath.SRGB_TO_XYZ[2][1] * greenL) + (ColorMath.SRGB_TO_XYZ[2][2] * blueL)
        };

        float[] lms = {
            (ColorMath.XYZ_TO_CAM16RGB[0][0] * xyz[0]) + (ColorMath.XYZ_TO_CAM16RGB[0][1] * xyz[1]) + (ColorMath.XYZ_TO_CAM16RGB[0][2] * xyz[2]),
            (ColorMath.XYZ_TO_CAM16RGB[1][0] * xyz[0]) + (ColorMath.XYZ_TO_CAM16RGB[1][1] * xyz[1]) + (ColorMath.XYZ_TO_CAM16RGB[1][2] * xyz[2]),
            (ColorMath.XYZ_TO_CAM16RGB[2][0] * xyz[0]) + (ColorMath.XYZ_TO_CAM16RGB[2][1] * xyz[1]) + (ColorMath.XYZ_TO_CAM16RGB[2][2] * xyz[2])
        };

        float factor = vc.fl;
        float redAdapted = lms[0] * vc.rgbD[0];
        float greenAdapted = lms[1] * vc.rgbD[1];
        float blueAdapted = lms[2] * vc.rgbD[2];

        // The absolute value keeps the fractional power defined for negative adapted responses;
        // signum puts the sign back on the next lines.
        float redAdaptedFl = (float) Math.pow((Math.abs(redAdapted) * factor) / 100.0, 0.42);
        float greenAdaptedFl = (float) Math.pow((Math.abs(greenAdapted) * factor) / 100.0, 0.42);
        float blueAdaptedFl = (float) Math.pow((Math.abs(blueAdapted) * factor) / 100.0, 0.42);

        // The response saturates toward 400: an input of 0 gives 0, and a large input such as 1000
        // gives 400·1000/1027.13 ≈ 389.4.
        float redRes = (Math.signum(redAdapted) * 400.0f * redAdaptedFl) / (redAdaptedFl + 27.13f);
        float greenRes = (Math.signum(greenAdapted) * 400.0f * greenAdaptedFl) / (greenAdaptedFl + 27.13f);
        float blueRes = (Math.signum(blueAdapted) * 400.0f * blueAdaptedFl) / (blueAdaptedFl + 27.13f);

        // Opponent red-green (a) and yellow-blue (b) coordinates; the hue angle is taken from
        // these.
        float aStar = (float) (greenRes * -12.0 + redRes * 11.0 + blueRes) / 11.0f;
        float bStar = (float) (redRes + greenRes - blueRes * 2.0) / 9.0f;

        float greenRes20 = greenRes * 20.0f;
        float u = (21.0f * blueRes + (redRes * 20.0f + greenRes20)) / 20.0f;
        float p2 = ((40.0f * redRes) + greenRes20 + blueRes) / 20.0f;

        // Hue angle in degrees, wrapped into [0, 360)
        float degrees = (float) Math.atan2(bStar, aStar) * 180.0f / 3.1415927f;
        if (degrees < 0.0f) {
            degrees += 360.0f;
        } else if (degrees >= 360.0f) {
            degrees -= 360.0f;
        }
        float radians = 3.1415927f * degrees / 180.0f;

        // The achromatic response scaled by nbb, set against the white's response aw to give
        // lightness J.
        float ac = p2 * vc.nbb;
        float j = (float) Math.pow(ac / vc.aw, vc.z * vc.c) * 100.0f;
        Math.sqrt(j / 100.0f);

        float hPrime = degrees < 20.14 ? 360.0f + degrees : degrees;
        // Eccentricity factor: cos ranges over ±1, so eHue stays between 0.25·2.8 = 0.7 and
        // 0.25·4.8 = 1.2.
        float eHue = 0.25f * (float) (Math.cos(hPrime * 3.141592653589793 / 180.0 + 2.0) + 3.8);
        float p1 = (50000.0f / 13.0f) * eHue * vc.nc * vc.ncb * (float) Math.sqrt((aStar * aStar) + (bStar * bStar));
        float t = p1 / (u + 0.305f);
        float alpha = (float) Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73) * (float) Math.pow(t, 0.9);
        // Chroma is alpha scaled by sqrt(J/100), so at J = 100 chroma equals alpha, and at J = 0
        // it is 0.
        float c = alpha * (float) Math.sqrt(j / 100.0);

        float m = vc.flRoot * c;
        Math.sqrt((alpha * vc.c) / (vc.aw + 4.0f));
        float jPrime = (1.7f * j) / (1.0f + 0.007f * j);
        // 43.85965 is 1/0.0228, so M' = ln(1 + 0.0228·M) / 0.0228, a compressed colorfulness.
        float mPrime = (float) Math.log(m * 0.0228f + 1.0f) * 43.85965f;
        float aPrime = mPrime * (float) Math.cos(radians);
        float bPrime = mPrime * (float) Math.sin(radians);

        return new Cam16Color(degrees, c, j, jPrime, aPrime, bPrime);
    }

    /**
     * Takes lightness, chroma and hue as given and skips the color-space math; h is stored without
     * wrapping into [0, 360).
     */
    public static Cam16Color fromJch(float j, float c, float h) {
        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;

        Math.sqrt(j / 100.0);
        float m = c * viewingConditions.flRoot;
        Math.sqrt(c / (float) Math.sqrt(j / 100.0) * viewingConditions.c / (viewingConditions.aw + 4.0f));
        float jPrime = (1.7f * j) / (1.0f + 0.007f * j);
        float mPrime = (float) Math.log(m * 0.0228 + 1.0) * 43.85965f;
        float hueRadians = 3.1415927f * h / 180.0f;
        float aPrime = mPrime * (float) Math.cos(hueRadians);
        float bPrime = mPrime * (float) Math.sin(hueRadians);

        return new Cam16Color(h, c, j, jPrime, aPrime, bPrime);
    }

    public final int toArgb(ViewingConditions viewingConditions) {
        // Zero chroma or zero lightness forces alpha to 0, which also avoids dividing by sqrt(0).
        float alpha = chroma == 0.0 || lightness == 0.0 ? 0.0f : chroma / (float) Math.sqrt(lightness / 100.0);
        // Inverts the forward relation alpha = k·t^0.9, where k is the factor built from n, to
        // recover t.
        float t = (float) Math.pow((double) alpha / Math.pow(1.64 - Math.pow(0.29, viewingConditions.n), 0.73), 1.0 / 0.9);
        double hRad = hue * 3.1415927f / 180.0f;
        float eHue = (float) (Math.cos(2.0 + hRad) + 3.8) * 0.25f;
        // Inverts J = 100·(A/aw)^(c·z) to get the achromatic response A back from lightness.
        float ac = viewingConditions.aw * (float) Math.pow(lightness / 100.0, 1.0 / viewingConditions.c / viewingConditions.z);
        float p1 = eHue * (50000.0f / 13.0f) * viewingConditions.nc * viewingConditions.ncb;
        float p2 = ac / viewingConditions.nbb;
        // Solves for the opponent magnitude so that a and b follow from the hue direction and the
        // recovered p2.
        float ca = (23.0f * (p2 + 0.305f) * t) / (23.0f * p1 + 11.0f * t * (float) Math.cos(hRad) + 108.0f * t * (float) Math.sin(hRad));
        float a = ca * (float) Math.cos(hRad);
        float b = ca * (float) Math.sin(hRad);

        // Recovers the three compressed cone responses from p2, a and b.
        float rA = (460.0f * p2 + 451.0f * a + 288.0f * b) / 1403.0f;
        float gA = (460.0f * p2 - 891.0f * a - 261.0f * b) / 1403.0f;
        float bA = (460.0f * p2 - 220.0f * a - 6300.0f * b) / 1403.0f;

        // Undoes the 400·x/(x + 27.13) compression; Math.max clamps to 0 when |rA| exceeds 400 and
        // the denominator turns negative.
        float rCScaled = (float) Math.max(0.0, (27.13 * Math.abs(rA)) / (400.0 - Math.abs(rA)));
        float rF = Math.signum(rA) * (100.0f / viewingConditions.fl) * (float) Math.pow(rCScaled, 1 / 0.42);
        float gCScaled = (float) Math.max(0.0, (27.13 * Math.abs(gA)) / (400.0 - Math.abs(gA)));
        float gF = Math.signum(gA) * (100.0f / viewingConditions.fl) * (float) Math.pow(gCScaled, 1 / 0.42);
        float bCScaled = (float) Math.max(0.0, (27.13 * Math.abs(bA)) / (400.0 - Math.abs(bA)));
        float bF = Math.signum(bA) * (100.0f / viewingConditions.fl) * (float) Math.pow(bCScaled, 1 / 0.42);

        // Divides out the per-channel adaptation factors that fromArgb multiplied in.
        float rgb_r = rF / viewingConditions.rgbD[0];
        float rgb_g = gF / viewingConditions.rgbD[1];
        float rgb_b = bF / viewingConditions.rgbD[2];

        float x = (ColorMath.CAM16RGB_TO_XYZ[0][0] * rgb_r) + (ColorMath.CAM16RGB_TO_XYZ[0][1] * rgb_g) + (ColorMath.CAM16RGB_TO_XYZ[0][2] * rgb_b);
        float y = (ColorMath.CAM16RGB_TO_XYZ[1][0] * rgb_r) + (ColorMath.CAM16RGB_TO_XYZ[1][1] * rgb_g) + (ColorMath.CAM16RGB_TO_XYZ[1][2] * rgb_b);
        float z = (ColorMath.CAM16RGB_TO_XYZ[2][0] * rgb_r) + (ColorMath.CAM16RGB_TO_XYZ[2][1] * rgb_g) + (ColorMath.CAM16RGB_TO_XYZ[2][2] * rgb_b);

        return Cam16Factory.argbFromXyz(x, y, z);
    }
}
