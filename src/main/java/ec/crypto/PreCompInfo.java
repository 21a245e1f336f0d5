package ec.crypto;

/**
 * Precomputed data a curve caches per point to speed up multiplications.
 */
public interface PreCompInfo {
}
