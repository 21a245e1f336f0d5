package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Base of the app's text fields. With copyPasteEnabled off, the cut, copy and paste actions of
 * the text menu do nothing.
 */
public class CompatEditText extends EditText {
    public boolean copyPasteEnabled = true;

    public CompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr == 0 ? android.R.attr.editTextStyle : defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Only cut, copy and the two paste items are blocked; select all and other items still
        // run.
        if (!copyPasteEnabled && (id == android.R.id.cut || id == android.R.id.copy
                || id == android.R.id.paste || id == android.R.id.pasteAsPlainText)) {
            // Returning true marks the item as handled, so the superclass never performs it.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
