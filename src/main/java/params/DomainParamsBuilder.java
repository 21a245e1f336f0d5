package params;

import java.math.BigInteger;

import ec.Curve;
import ec.CurvePoint;

/**
 * Collects a curve, base point and order before they become DomainParameters.
 */
public final class DomainParamsBuilder {
    /**
     * All null until assigned; nothing here checks that they are set.
     */
    public Curve curve;
    public CurvePoint generator;
    public BigInteger order;

    public DomainParamsBuilder() {
    }
}
