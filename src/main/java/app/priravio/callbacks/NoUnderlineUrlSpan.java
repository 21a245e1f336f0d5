package app.priravio.callbacks;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link that is drawn without an underline.
 */
public final class NoUnderlineUrlSpan extends URLSpan {
    public NoUnderlineUrlSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        // Runs after super, which sets the link colour and underline; only the underline is turned
        // off.
        paint.setUnderlineText(false);
    }
}
