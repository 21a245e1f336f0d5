package app.settings;

/**
 * A numbered state constant.
 */
public final class StatusFlag {
    /**
     * Fixed at construction; a flag never changes its number.
     */
    public final int value;

    public StatusFlag(int value) {
        this.value = value;
    }
}
