package net.gartelix.sku;

import net.gartelix.sku.result.Result;

import api.RequestSender;

import ec.Curve;

import generators.CurveGenerator;

import ec.PointMultiplier;

/**
 * Holds settings that are applied to a fresh copy of the curve, never to the stored one.
 */
public final class CurveHolder {
    public Object curve;
    public int coordSystem;
    public Object generator;
    public Object ops;

    public final Curve configuredCurve() {
        // The coordinate system is checked before copying, so an unsupported value never produces
        // a copy.
        if (!((Curve) this.curve).supportsCoordinateSystem(this.coordSystem)) {
            throw new IllegalStateException("unsupported coordinate system");
        } else {
            Curve configured = ((Curve) this.curve).copy();
            // A copy that returns the same instance is rejected, because the setup below must not
            // change the shared curve.
            if (configured == (Curve) this.curve) {
                throw new IllegalStateException("implementation returned current curve");
            } else {
                synchronized (configured) {
                    configured.coordinateSystem = this.coordSystem;
                    configured.generator = (CurveGenerator) this.generator;
                    configured.ops = (PointMultiplier) this.ops;
                    return configured;
                }
            }
        }
    }

    /**
     * Sends the request and wraps the raw response together with the request that produced it.
     */
    public static Result toResult(ApiRequest request) {
        return Result.createResult(request, RequestSender.send(request));
    }
}
