package app.range;

/**
 * Arithmetic progression of ints from first towards last by step; last is the last value the
 * progression reaches.
 */
public class Progression implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public Progression(int first, int last, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        // Negating MIN_VALUE overflows, and the descending branch below uses -step.
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = first;
        // last is moved back to the value the steps really reach. For example, 1..10 step 3 keeps
        // 10, and 1..9 step 3 gives 7.
        this.last = lastElement(first, last, step);
        this.step = step;
    }

    private static int lastElement(int start, int end, int step) {
        if (step > 0) {
            // When start is at or past end, end is kept unchanged.
            return start >= end ? end : end - mod(mod(end, step) - mod(start, step), step);
        }
        return start <= end ? end : end + mod(mod(start, -step) - mod(end, -step), -step);
    }

    private static int mod(int a, int b) {
        int m = a % b;
        // Java's % keeps the sign of a; this returns 0..b-1 instead, e.g. mod(-1, 3) is 2.
        return m >= 0 ? m : m + b;
    }

    public boolean isEmpty() {
        // The progression is empty when first is already past last in the step's direction, e.g.
        // 5..1 step 1.
        return step > 0 ? first > last : first < last;
    }

    @Override
    public java.util.Iterator<Integer> iterator() {
        final RangeIterator it = new RangeIterator(first, last, step);
        return new java.util.Iterator<Integer>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public Integer next() {
                return it.nextInt();
            }
        };
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Progression)) {
            return false;
        }
        Progression p = (Progression) other;
        // All empty progressions are equal, whatever their bounds.
        return isEmpty() && p.isEmpty() || first == p.first && last == p.last && step == p.step;
    }

    @Override
    public int hashCode() {
        // Every empty one hashes to -1, matching equals.
        return isEmpty() ? -1 : 31 * (31 * first + last) + step;
    }

    @Override
    public String toString() {
        // A negative step prints as downTo with a positive step, e.g. "10 downTo 1 step 2".
        return step > 0 ? first + ".." + last + " step " + step : first + " downTo " + last + " step " + -step;
    }
}
