/*
 * Arithmetic in a binary finite field of the given size, built from a primitive polynomial. The
 * constructor fills exponent and logarithm tables for the powers of 2, and multiply adds
 * logarithms modulo size - 1. GaloisPoly stores coefficients in such a field and uses its log
 * table to print them.
 */
package galois;

public final class GaloisField {
    public static final GaloisField QR_CODE_FIELD_256;
    public final int generatorBase;
    public final int[] expTable;
    public final int[] logTable;
    public final GaloisPoly zero;
    public final int primitive;
    public final int size;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        this.expTable = new int[size];
        this.logTable = new int[size];
        // Each step doubles x, and once x reaches size it is reduced by XOR with the primitive and
        // masked to the field's bits. For example, with size 0x100 and primitive 0x11D, 128
        // doubles to 256, which gives (256 ^ 0x11D) & 0xFF = 0x1D.
        int x = 1;
        for (int i = 0; i < size; i++) {
            this.expTable[i] = x;
            x *= 2;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        // The loop stops at size - 2 because, for a primitive polynomial, expTable[size - 1] wraps
        // back to 1 and would overwrite logTable[1] = 0. logTable[0] is left at 0, since zero has
        // no logarithm.
        for (int i = 0; i < size - 1; i++) {
            this.logTable[this.expTable[i]] = i;
        }
        this.zero = new GaloisPoly(this, new int[]{0});
    }

    static {
        new GaloisField(0x1069, 0x1000, 1);
        new GaloisField(0x409, 0x400, 1);
        new GaloisField(0x43, 0x40, 1);
        new GaloisField(0x13, 0x10, 1);
        QR_CODE_FIELD_256 = new GaloisField(0x11D, 0x100, 0);
        new GaloisField(0x12D, 0x100, 1);
    }

    public final int multiply(int i, int b) {
        // Zero has no logarithm, so a zero in either operand gives 0.
        if (i == 0 || b == 0) {
            return 0;
        }
        int[] iArr = this.logTable;
        // Example in the 0x100 field: 2 * 2 is expTable[(1 + 1) % 255], which is expTable[2] = 4.
        return this.expTable[(iArr[i] + iArr[b]) % (this.size - 1)];
    }

    public final String toString() {
        return "GF(0x" + Integer.toHexString(this.primitive) + ',' + this.size + ')';
    }
}
