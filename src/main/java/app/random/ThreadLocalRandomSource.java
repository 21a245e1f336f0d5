/*
 * Returns the calling thread's own ThreadLocalRandom, so threads do not share one generator.
 */
package app.random;

import app.randombase.RandomSupplier;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends RandomSupplier
{
    @Override
    public final Random getRandom()
    {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        return current;
    }
}
