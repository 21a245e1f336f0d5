package dsp;

/**
 * The last step of a direct form I IIR filter.
 */
public final class FilterMath {
    private FilterMath() {
    }

    /**
     * The output from the feed-forward sum and the feedback sum of the first terms, with the
     * oldest output and its coefficient still to be taken away: y = forward - (feedback + a * y8).
     */
    public static double combine(double oldest, double coefficient, double feedback, double forward) {
        // Example: forward 1.0, feedback 0.25, oldest 2.0 and coefficient 0.1 give 1.0 - 0.45 =
        // 0.55.
        return forward - (feedback + oldest * coefficient);
    }
}
