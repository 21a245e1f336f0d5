package solver;

/**
 * Pool of reusable objects holding up to maxSize released instances.
 */
public final class ObjectPool {
    public final int kind;
    private final Object[] pool;
    private int size;

    public ObjectPool(int maxSize, int kind) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.pool = new Object[maxSize];
        this.kind = kind;
    }

    /** An instance from the pool, or null when it is empty. */
    public final Object acquire() {
        if (size == 0) {
            return null;
        }
        // Takes the most recently released instance and clears its slot, so the pool keeps no
        // reference to it.
        Object instance = pool[--size];
        pool[size] = null;
        return instance;
    }

    /** Returns an instance to the pool; false when the pool is full. */
    public final boolean release(Object instance) {
        // Identity scan: releasing an instance already in the pool throws rather than letting two
        // acquires share it.
        for (int i = 0; i < size; i++) {
            if (pool[i] == instance) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        // A full pool keeps nothing and returns false.
        if (size == pool.length) {
            return false;
        }
        pool[size++] = instance;
        return true;
    }
}
