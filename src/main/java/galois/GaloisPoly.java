/*
 * A polynomial with coefficients in a GaloisField, stored highest degree first. It is normalised
 * so that the leading coefficient is nonzero, except for the zero polynomial, which is the single
 * coefficient 0. addOrSubtract combines two polynomials over the same field instance. toString
 * prints each coefficient as a power of a, using the field's log table.
 */
package galois;

public final class GaloisPoly {
    public final int[] coefficients;
    public final GaloisField field;

    public GaloisPoly(GaloisField field, int[] coefficients) {
        // An empty array has no degree, so it is rejected.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int length = coefficients.length;
        // Leading zeros are stripped, so {0, 0, 3, 1} becomes {3, 1} and an array of all zeros
        // becomes {0}.
        if (length > 1 && coefficients[0] == 0) {
            int i = 1;
            while (i < length && coefficients[i] == 0) {
                i++;
            }
            if (i == length) {
                this.coefficients = new int[]{0};
            } else {
                int[] iArr = new int[length - i];
                this.coefficients = iArr;
                System.arraycopy(coefficients, i, iArr, 0, iArr.length);
            }
        } else {
            // Input that is already normalised is stored by reference, so later changes to the
            // caller's array also change this polynomial.
            this.coefficients = coefficients;
        }
    }

    public final GaloisPoly addOrSubtract(GaloisPoly other) {
        int i;
        GaloisField otherField = other.field;
        GaloisField field = this.field;
        // GaloisField does not override equals, so fields are compared by identity, and two
        // separately built identical fields are rejected.
        if (!field.equals(otherField)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        // Zero is the identity for addition, so the other operand is returned as it is.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] small = this.coefficients;
        int[] large = other.coefficients;
        // The arrays are swapped if needed so that small is the shorter one. Coefficients are
        // aligned at the low-degree end.
        if (small.length > large.length) {
            int[] temp = small;
            small = large;
            large = temp;
        }
        int[] sumDiff = new int[large.length];
        int lengthDiff = large.length - small.length;
        // Leading terms found only in the longer polynomial are copied unchanged, and the rest are
        // XORed, since addition and subtraction are the same here. For example, {1, 2, 3} + {3, 1}
        // gives {1, 2^3, 3^1} = {1, 1, 2}.
        System.arraycopy(large, 0, sumDiff, 0, lengthDiff);
        for (i = lengthDiff; i < large.length; i++) {
            sumDiff[i] = small[i - lengthDiff] ^ large[i];
        }
        // The result goes through the constructor, so leading terms that cancel to zero are
        // stripped.
        return new GaloisPoly(field, sumDiff);
    }

    public final int getDegree() {
        return this.coefficients.length - 1;
    }

    public final boolean isZero() {
        return this.coefficients[0] == 0;
    }

    public final String toString() {
        StringBuilder result = new StringBuilder(getDegree() * 8);
        // Walks from the highest degree down and prints only the nonzero terms.
        for (int degree = getDegree(); degree >= 0; degree--) {
            int coefficient = this.coefficients[(this.coefficients.length - 1) - degree];
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(" + ");
                }
                // A coefficient is printed as a power of a, except that a coefficient of 1 is
                // omitted on a non-constant term. In the 0x100 field, a coefficient of 4 at degree
                // 3 has log 2 and prints as a^2x^3.
                if (degree == 0 || coefficient != 1) {
                    GaloisField field = this.field;
                    if (coefficient == 0) {
                        field.getClass();
                        throw new IllegalArgumentException();
                    }
                    int alphaPower = field.logTable[coefficient];
                    if (alphaPower == 0) {
                        result.append('1');
                    } else if (alphaPower == 1) {
                        result.append('a');
                    } else {
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }
}
