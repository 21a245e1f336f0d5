package app.model;

/**
 * Placeholder for a numeric field of a card read that has not been filled from reader data.
 */
public final class FloatValue extends Reference {
    public final float value;

    /**
     * The value is fixed at construction.
     */
    public FloatValue(float value) {
        this.value = value;
    }
}
