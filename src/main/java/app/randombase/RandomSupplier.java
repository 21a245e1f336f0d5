package app.randombase;

import java.util.Random;

/**
 * Source of the Random used for random numbers.
 */
public abstract class RandomSupplier {
    public RandomSupplier() {
    }

    public abstract Random getRandom();

    public int nextInt(int bound) {
        // bound must be positive, or Random.nextInt throws IllegalArgumentException.
        return getRandom().nextInt(bound);
    }
}
