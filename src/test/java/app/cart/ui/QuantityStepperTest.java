package app.cart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The quantity - / + buttons of the cart item dialogs (ItemDialogListener and StoreLoadCallbacks here, and
 * app.cart2's ItemDialogListener): 1 to 30, a pulse at the ends.
 */
@RunWith(RobolectricTestRunner.class)
public class QuantityStepperTest {

    private static TextView quantity(String text) {
        // Each check starts from a fresh TextView, so no animation carries over between tests.
        TextView t = new TextView(RuntimeEnvironment.getApplication());
        t.setText(text);
        return t;
    }

    private static void check(TextView t, View.OnClickListener down, View.OnClickListener up) {
        down.onClick(t);
        assertEquals("1", t.getText().toString());
        // A normal step does not pulse.
        assertNull(t.getAnimation());
        down.onClick(t);
        assertEquals("1", t.getText().toString());
        // Stepping down at 1 keeps 1 and starts the pulse instead.
        assertTrue(t.getAnimation() != null);
        t.setText("29");
        up.onClick(t);
        assertEquals("30", t.getText().toString());
        // The animation is cleared so that the next assert proves this click started a new pulse.
        t.clearAnimation();
        up.onClick(t);
        assertEquals("30", t.getText().toString());
        assertTrue(t.getAnimation() != null);
        // Unparsable text is reset to 1 by the next click.
        t.setText("x");
        up.onClick(t);
        assertEquals("1", t.getText().toString());
    }

    @Test
    public void quantityStepsBetweenOneAndThirty() {
        TextView t = quantity("2");
        // For these listeners, 0 steps down and 1 steps up.
        check(t, new QuantityClickListener(t, 0), new QuantityClickListener(t, 1));
    }

    @Test
    public void secondStepperKeepsTheSameBounds() {
        TextView t = quantity("2");
        // The second listener steps up with 5, not 1; the bounds stay the same.
        check(t, new QuantityClickListener2(t, 0), new QuantityClickListener2(t, 5));
    }

    @Test
    public void otherCartsStepperKeepsTheSameBounds() {
        TextView t = quantity("2");
        check(t, new app.cart2.QuantityClickListener(t, 0), new app.cart2.QuantityClickListener(t, 1));
    }

    @Test
    public void otherCartsSecondStepperKeepsTheSameBounds() {
        TextView t = quantity("2");
        check(t, new app.cart2.QuantityClickListener2(t, 0), new app.cart2.QuantityClickListener2(t, 5));
    }
}
