package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import app.color.Cam16Factory;

/**
 * Holds the paths, paints and colors used to draw shadows.
 */
public final class ShadowPaints {
  /**
   * Each stops array has one entry per color in its matching colors array: three for shadowColors,
   * four for ambientColors.
   */
  public static final int[] shadowColors = new int[3];
  public static final float[] shadowStops = new float[]{0f, 0.5f, 1.0f};
  public static final int[] ambientColors = new int[4];
  public static final float[] ambientStops = new float[]{0f, 0f, 0.5f, 1.0f};

  public final Path shadowPath = new Path();
  public final Paint transparentPaint = new Paint();
  // Drawn with the current penumbra color.
  public final Paint penumbraPaint = new Paint();
  public final Paint fillPaint;
  // A copy of |fillPaint|.
  public final Paint backupPaint;
  // The current penumbra color.
  public int penumbraColor;
  // The current umbra color.
  public int umbraColor;
  // The current spot color.
  public int spotColor;


  public ShadowPaints() {
    // penumbraPaint is a field initializer, so it already exists here. fillPaint is assigned only
    // below, so updateColors must not touch it.
    updateColors(Color.BLACK);
    transparentPaint.setColor(Color.TRANSPARENT);

    fillPaint = new Paint(Paint.DITHER_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);
    // The copy is taken after the FILL style is set, so backupPaint starts with the same dither
    // flag and style.
    backupPaint = new Paint(fillPaint);
  }


  // Derives the three shadow colors from the given base color.
  public final void updateColors(final int shadowColor) {
    // Alphas out of 255: penumbra 0x44 = 68 (about 27%), umbra 0x14 = 20 (about 8%), spot 0x00
    // (fully transparent).
    penumbraColor = Cam16Factory.withAlpha(shadowColor, 0x44);
    umbraColor = Cam16Factory.withAlpha(shadowColor, 0x14);
    spotColor = Cam16Factory.withAlpha(shadowColor, 0x00);
    penumbraPaint.setColor(penumbraColor);
  }
}
