/*
 * Keeps an elliptic-curve point as encoded octets and, lazily, as a decoded CurvePoint. The
 * CurvePoint constructor encodes eagerly and stores the normalized point. The byte-based
 * constructors keep the curve and octets and leave decoding to decodePoint, which checks the
 * length against the field size, validates the point and caches its normalized form.
 * toAsn1Primitive returns the octet string whether or not it was decoded.
 */
package ecutil;

import asn1.Asn1Container;
import asn1.Asn1Encodable;
import asn1.Asn1OctetString;
import asn1.Asn1Writer;
import ec.TaskBase;
import ec.CurvePoint;
import ec.Curve;
import numbers.BigIntegers;
import utils.DialogUtils;

import java.math.BigInteger;

/**
 * Elliptic-curve point held as its ASN.1 octet-string encoding: a single zero byte for the point
 * at infinity, otherwise 0x04 followed by the x and y coordinates.
 */
public final class EcPoint extends Asn1Encodable {
    /**
     * This is the form toAsn1Primitive emits, and every constructor sets it exactly once.
     */
    public final Asn1OctetString encodedPoint;
    public Curve curve;
    public CurvePoint point;

    /**
     * point stays null here, so the first getPoint call parses the octets against curve.
     */
    public EcPoint(Curve curve, byte[] encodedPoint) {
        super();
        this.curve = curve;
        this.encodedPoint = new Asn1OctetString(DialogUtils.cloneBytes(encodedPoint));
    }

    /**
     * curve is not set on this path; the point carries its own curve, which supplies the field
     * size below.
     */
    public EcPoint(CurvePoint point) {
        super();
        this.point = point.normalize();
        byte[] encoded;
        if (point.isInfinity()) {
            encoded = new byte[1];
        } else {
            point = point.normalize();
            final TaskBase x = point.x;
            // Coordinate length comes from the field size, e.g. a 255-bit field gives (255
            // + 7) / 8 = 32 bytes.
            final byte[] X = BigIntegers.toUnsignedBytes((point.curve.getFieldSize() + 7) / 8, x.toBigInteger());
            final TaskBase y = point.getY();
            final byte[] Y = BigIntegers.toUnsignedBytes((point.curve.getFieldSize() + 7) / 8, y.toBigInteger());
            // Example: a 256-bit field gives 32-byte coordinates and 1 + 32 + 32 = 65 bytes in
            // all.
            encoded = new byte[1 + X.length + Y.length];
            encoded[0] = 4;
            System.arraycopy(X, 0, encoded, 1, X.length);
            System.arraycopy(Y, 0, encoded, 1 + X.length, Y.length);
        }
        this.encodedPoint = new Asn1OctetString(encoded);
    }

    public EcPoint(Curve curve, Asn1Container from) {
        this(curve, from.getOctets());
    }

    public final CurvePoint decodePoint() {
        if (point == null) {
            byte[] p = encodedPoint.octets;
            // Bytes per coordinate: a 256-bit field gives 32, so compressed input must be 33 bytes
            // and uncompressed or hybrid input 65 bytes.
            int expectedLength = (this.curve.getFieldSize() + 7) / 8;
            CurvePoint point;
            // An empty octet string fails here with ArrayIndexOutOfBoundsException before any
            // length check.
            switch (p[0]) {
                case 0x00: { // infinity
                    if (p.length != 1) {
                        throw new IllegalArgumentException("Incorrect length for infinity encoding");
                    }
                    point = this.curve.getInfinity();
                    break;
                }
                case 0x02: // compressed
                case 0x03: {
                    if (p.length != (expectedLength + 1)) {
                        throw new IllegalArgumentException("Incorrect length for compressed encoding");
                    }
                    // The low bit of the prefix is passed on as yTilde: 0x02 gives 0 and 0x03
                    // gives 1.
                    int yTilde = p[0] & 1;
                    BigInteger X1 = BigIntegers.fromUnsignedBytes(1, p, expectedLength);
                    point = this.curve.decompressPoint(yTilde, X1);
                    if (!point.isValidCompressed()) {
                        throw new IllegalArgumentException("Invalid point");
                    }
                    break;
                }
                case 0x04: { // uncompressed
                    if (p.length != (2 * expectedLength + 1)) {
                        throw new IllegalArgumentException("Incorrect length for uncompressed encoding");
                    }
                    BigInteger X2 = BigIntegers.fromUnsignedBytes(1, p, expectedLength);
                    BigInteger Y1 = BigIntegers.fromUnsignedBytes(1 + expectedLength, p, expectedLength);
                    point = this.curve.createPoint(X2, Y1, false);
                    if (!point.isValid()) {
                        throw new IllegalArgumentException("Invalid point coordinates");
                    }
                    break;
                }
                case 0x06: // hybrid one
                case 0x07: {// hybrid two
                    if (p.length != (2 * expectedLength + 1)) {
                        throw new IllegalArgumentException("Incorrect length for hybrid encoding");
                    }
                    BigInteger X = BigIntegers.fromUnsignedBytes(1, p, expectedLength);
                    BigInteger Y = BigIntegers.fromUnsignedBytes(1 + expectedLength, p, expectedLength);
                    // The hybrid prefix must agree with Y's parity: 0x06 needs an even Y, and 0x07
                    // an odd one.
                    int bit0 = Y.testBit(0) ? 1 : 0;
                    if (bit0 != (p[0] & 1)) {
                        throw new IllegalArgumentException("Inconsistent Y coordinate in hybrid encoding");
                    }
                    point = this.curve.createPoint(X, Y, false);
                    if (!point.isValid()) {
                        throw new IllegalArgumentException("Invalid point coordinates");
                    }
                    break;
                }
                default: // unsupported
                    throw new IllegalArgumentException("Invalid point encoding 0x" + Integer.toString(p[0], 16));
            }
            if (p[0] != 0x00)
            {
                // Explicitly check for identity, since it is specified in exactly one way.
                if (point.isInfinity()) {
                    throw new IllegalArgumentException("Invalid infinity encoding");
                }
            }
            // Caching the normalized point lets later calls skip parsing. The return below reads
            // this field, because the local point is out of scope there.
            this.point = point.normalize();
        }
        return point;
    }

    /**
     * The point itself, decoded against curve on first use (see decodePoint).
     */
    public final CurvePoint getPoint() {
        return decodePoint();
    }

    @Override
    public Asn1Writer toAsn1Primitive() {
        // The stored encoding is returned as is; decodePoint never rewrites it.
        return encodedPoint;
    }
}
