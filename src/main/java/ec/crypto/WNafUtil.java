/*
 * Static helpers for width-w NAF recoding and for cached precomputation of odd point multiples.
 * tnafDigits turns k into signed digits, least significant first, using a 3k-xor-k path for width
 * 2 and a sliding window for widths 3 to 8. precompute loads the WNafPreCompInfo cached on the
 * curve under "bc_wnaf" (asWNafInfo supplies an empty one if absent). It grows preComp to 2 to the
 * power (minWidth - 2) points p, 3p, 5p and so on, normalizes only the new entries, extends
 * preCompNeg with their negations, and stores the record back.
 */
package ec.crypto;

import java.math.BigInteger;

import ec.Curve;
import ec.CurvePoint;
import ec.TaskBase;

public abstract class WNafUtil {
    public static final int[] DEFAULT_WINDOW_SIZE_CUTOFFS = new int[] {13, 41, 121, 337, 897, 2305};

    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final int[] EMPTY_INTS = new int[0];
    public static final CurvePoint[] EMPTY_PRECOMP = new CurvePoint[0];

    public static byte[] tnafDigits(int width, BigInteger k) {
        byte[] res = EMPTY_BYTES;
        if (width == 2) {
            // Zero has an empty representation.
            if (k.signum() != 0) {
                // Bits where 3k and k differ mark nonzero NAF digits. Example: k=7, 3k=21, digLen
                // 4, diff 18 has bit 1 set, so res[0]=-1, and the top digit is 1: -1+8=7.
                BigInteger k3 = k.shiftLeft(1).add(k);
                int digLen = k3.bitLength() - 1;
                res = new byte[digLen];
                BigInteger diff = k3.xor(k);

                for (int i = 1; i < digLen; i++)
                {
                    if (diff.testBit(i))
                    {
                        // res[i-1] holds the digit for 2 to the power (i-1); the digit is -1 when
                        // k has bit i set, otherwise +1.
                        res[i - 1] = (byte) (k.testBit(i) ? -1 : 1);
                        // After a nonzero digit the next position is skipped, because NAF never
                        // has two adjacent nonzero digits.
                        ++i;
                    }
                }
                // The highest digit is written as 1 without testing any bit.
                res[digLen - 1] = 1;
            }
            return res;
        }
        // The range check applies only to widths other than 2, which returned above.
        if (width < 2 || width > 8)
        {
            throw new IllegalArgumentException("'width' must be in the range [2, 8]");
        }
        // Zero has an empty representation.
        if (k.signum() == 0) {
            return res;
        }
        // bitLength+1 is an upper bound on the digit count; the array is trimmed at the end.
        int digLen = k.bitLength() + 1;
        res = new byte[digLen];
        int pow = 1 << width;
        int length = 0;

        int digit = 0;
        boolean negNext = false;
        int i = 0;
        while (i <= k.bitLength()) {
            // Bits equal to the pending carry produce a zero digit and are skipped.
            if (k.testBit(i) == negNext) {
                i++; continue;
            }

            k = k.shiftRight(i);

            // The window is the low width bits plus the carry. Example at width 3: a window of 7
            // has bit 4 set, so the digit becomes -1 and a carry goes to the next window.
            digit = k.intValue() & (pow - 1);
            if (negNext) {
                ++digit;
            }

            negNext = (digit & (pow >>> 1)) != 0;
            if (negNext) {
                digit -= pow;
            }

            // k was shifted past the previous digit, which sits at position length-1, so
            // i-1+length gives this digit's absolute position.
            if (length > 0) {
                --i;
            }
            int pos = i + length;
            length = pos + 1;
            res[pos] = (byte) digit;
            // The next nonzero digit lies at least width bits higher, so scanning restarts at bit
            // width of the shifted k.
            i = width;
        }

        // Reduce the WNAF array to its actual length
        if (digLen > length) {
            // Trims the array to one past the last digit written.
            byte[] temp = new byte[length];
            System.arraycopy(res, 0, temp, 0, length);
            res = temp;
        }
        return res;

    }

    public static WNafPreCompInfo asWNafInfo(PreCompInfo ni) {
        if (ni != null && ni instanceof WNafPreCompInfo) {
            return (WNafPreCompInfo) ni;
        }

        // A fresh, empty record is not cached here; only precompute stores it through
        // setPreCompInfo.
        WNafPreCompInfo wd = new WNafPreCompInfo();
        wd.preComp = null;
        wd.preCompNeg = null;
        wd.twicePoint = null;
        return wd;
    }

    public static WNafPreCompInfo precompute(CurvePoint p, int minWidth) {
        Curve curve = p.curve;
        WNafPreCompInfo driverWNafInfo = asWNafInfo(curve.getPreCompInfo(p, "bc_wnaf"));

        // Example: minWidth 4 needs 4 points (p, 3p, 5p, 7p); minWidth 2 or less needs 1.
        int reqPreCompLen = 1 << Math.max(0, minWidth - 2);
        CurvePoint[] preComp = driverWNafInfo.preComp;
        if (preComp == null) {
            preComp = EMPTY_PRECOMP;
        }
        int depth = preComp.length;
        // An array that is already long enough is left untouched; only the negations may still be
        // extended.
        if (depth < reqPreCompLen) {
            preComp = expandPreComp(preComp, reqPreCompLen);
            if (reqPreCompLen == 1) {
                // With a single point required, that point is the normalized p.
                preComp[0] = p.normalize();
            } else {
                int pos;
                // An empty array is seeded with p at index 0, and filling starts at index 1.
                if (depth == 0) {
                    preComp[0] = p;
                    pos = 1;
                } else {
                    pos = depth;
                }
                TaskBase zCurves = null;
                if (reqPreCompLen == 2) {
                    // Two points means p and 3p, so 3p comes from threeTimes rather than from an
                    // addition.
                    preComp[1] = p.threeTimes();
                } else {
                    CurvePoint twiceP = driverWNafInfo.twicePoint;
                    CurvePoint last = preComp[pos - 1];
                    // 2p is computed only once and cached in the record for later calls.
                    if (twiceP == null) {
                        twiceP = preComp[0].twice();
                        driverWNafInfo.twicePoint = twiceP;
                        // Make the doubled point affine and rescale the last point by the same Z
                        if (curve.field.getDimension() == 1 && curve.getFieldSize() >= 64
                                && (curve.coordinateSystem == 2 || curve.coordinateSystem == 3 || curve.coordinateSystem == 4)) {
                            TaskBase isoZ = twiceP.getZCoord();
                            twiceP = curve.createPoint(twiceP.x.toBigInteger(), twiceP.getYCoord().toBigInteger(), false);
                            TaskBase iso2 = isoZ.square();
                            TaskBase iso3 = iso2.multiply(isoZ);
                            last = last.scaleX(iso2).scaleY(iso3);
                            if (depth == 0) {
                                // When preComp[0] is the seed itself, it is replaced by its scaled
                                // form so that it matches the points built from it.
                                preComp[0] = last;
                            }
                            zCurves = isoZ;
                        }
                    }
                    while (pos < reqPreCompLen) {
                        // Each step adds 2p, giving 3p, 5p and so on in order.
                        last = last.add(twiceP);
                        preComp[pos++] = last;
                    }
                }
                // Only the range from depth to reqPreCompLen is normalized; entries from earlier
                // calls keep their state.
                curve.normalizeAll(preComp, depth, reqPreCompLen - depth, zCurves);
            }
            driverWNafInfo.preComp = preComp;
        }
        CurvePoint[] preCompNeg = driverWNafInfo.preCompNeg;
        int negDepth = 0;
        if (preCompNeg == null) {
            preCompNeg = new CurvePoint[reqPreCompLen];
        } else {
            negDepth = preCompNeg.length;
            if (negDepth < reqPreCompLen) {
                preCompNeg = expandPreComp(preCompNeg, reqPreCompLen);
            }
        }
        // Negations are computed only for indices not already present, starting at negDepth.
        for (int i = negDepth; i < reqPreCompLen; ++i) {
            preCompNeg[i] = preComp[i].negate();
        }
        driverWNafInfo.preCompNeg = preCompNeg;
        // The record is written back under "bc_wnaf" even when nothing was added.
        curve.setPreCompInfo(p, "bc_wnaf", driverWNafInfo);

        return driverWNafInfo;
    }

    private static CurvePoint[] expandPreComp(CurvePoint[] preComp, int size) {
        // Old entries are copied to the front, and the rest stay null until the caller fills them.
        CurvePoint[] c4Points = new CurvePoint[size];
        System.arraycopy(preComp, 0, c4Points, 0, preComp.length);
        return c4Points;
    }

}
