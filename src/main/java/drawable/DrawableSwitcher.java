package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Cross-fades from one drawable to the next: animate advances the fade by the time passed and
 * schedules the next step until the fade is done.
 */
public final class DrawableSwitcher extends Drawable implements Runnable {
    public Drawable current;
    public Drawable previous;
    public int fadeDuration = 250;
    public long fadeStart;
    public int alpha = 255;
    public float progress = 1.0f;

    /** Switches to the drawable, fading from the one shown. */
    public final void show(Drawable next) {
        previous = current;
        current = next;
        fadeStart = SystemClock.uptimeMillis();
        // With nothing to fade from, the new drawable shows at once, fully opaque.
        progress = previous == null ? 1.0f : 0.0f;
        animate(true);
        invalidateSelf();
    }

    /** Advances the fade; when schedule is set and the fade is not done, the next step is scheduled. */
    public final void animate(boolean schedule) {
        if (progress < 1.0f) {
            long elapsed = SystemClock.uptimeMillis() - fadeStart;
            // Example: 125 ms into a 250 ms fade gives progress 0.5.
            progress = Math.min(1.0f, elapsed / (float) fadeDuration);
            if (progress >= 1.0f) {
                // Once the fade is done, the old drawable is dropped so draw stops painting it.
                previous = null;
            }
        }
        if (schedule && progress < 1.0f) {
            // About one frame (16 ms) ahead; run() comes back here until the fade ends.
            scheduleSelf(this, SystemClock.uptimeMillis() + 16);
        }
    }

    @Override
    public void run() {
        animate(true);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (previous != null) {
            previous.setBounds(getBounds());
            // The two alphas split alpha between the drawables: at progress 0.5 and alpha 255,
            // each gets 127.
            previous.setAlpha((int) (alpha * (1.0f - progress)));
            previous.draw(canvas);
        }
        if (current != null) {
            current.setBounds(getBounds());
            current.setAlpha((int) (alpha * progress));
            current.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (current != null) {
            current.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Translucent, because during a fade the two drawables show through each other.
        return PixelFormat.TRANSLUCENT;
    }
}
