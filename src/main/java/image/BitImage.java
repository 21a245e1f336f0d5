package image;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.printer.model.ImageScale;

/**
 * A picture reduced to black and white dots for a receipt printer: a pixel prints when it is
 * mostly opaque and darker than mid grey.
 */
public final class BitImage {
    public final int width;
    public final int height;
    private final boolean[] dots;

    public BitImage(Bitmap bitmap, ImageScale scale) {
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        // One dot per pixel, stored row by row.
        this.dots = new boolean[width * height];
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Luma weights in thousandths; e.g. pure red gives 255 * 299 / 1000 = 76, which is
            // dark, so it prints.
            int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
            // Pixels with alpha 127 or less count as white; mid grey, luminance 128, does not
            // print.
            dots[i] = Color.alpha(pixel) > 127 && luminance < 128;
        }
    }

    /**
     * Whether the dot at x, y prints; dots outside the picture do not.
     */
    public final boolean getPixel(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return false;
        }
        // Row-major index that matches the layout from getPixels.
        return dots[y * width + x];
    }
}
