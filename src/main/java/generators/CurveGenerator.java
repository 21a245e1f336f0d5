package generators;

/**
 * Endomorphism a curve may carry to speed up point multiplication (see CurveHolder).
 */
public interface CurveGenerator {
}
