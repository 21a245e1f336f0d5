package net.gartelix.sku;

import app.money.MerchantSession;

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

    // SKU API configuration: environment, session, the store the catalog calls address and the
    // status of the last call. coordSystem carries the store id into ApiRequest.getEndpoint.
    public SkuEnvironment environment;
    public MerchantSession merchantSession;
    public Object response;
    public int statusCode;
    public long storeId;
    public long accountId;
    public String token;
    public String value;
    public String endpoint;
    public String configurationContext;
    public String skuEndpointPath = "stores";

    /**
     * Points the catalog calls at this store: the id used in request paths and the store-scoped
     * endpoint.
     */
    public final void setStoreId(long id) {
        storeId = id;
        accountId = id;
        coordSystem = (int) id;
        endpoint = value = configurationContext = "stores/" + id;
    }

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
