package ecutil;

import java.util.Hashtable;

import asn1.ObjectIdentifier;

/**
 * ANSI X9.62 prime curves by name (lower case) and by object identifier: prime256v1, the NIST
 * P-256 curve, which the payment encryption uses.
 */
public final class CurveNameTable {
    /**
     * Object identifier of prime256v1 in the X9.62 arc. Key encodings name the curve by it.
     */
    public static final ObjectIdentifier prime256v1Oid = new ObjectIdentifier("1.2.840.10045.3.1.7");

    /**
     * Values follow CurveEntry's order: p, a, b, base x, base y, order, cofactor. With cofactor 1,
     * isValid skips the subgroup check.
     */
    public static final CurveEntry prime256v1 = new CurveEntry(
            "FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF",
            "FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFC",
            "5AC635D8AA3A93E7B3EBBD55769886BC651D06B0CC53B0F63BCE3C3E27D2604B",
            "6B17D1F2E12C4247F8BCE6E563A440F277037D812DEB33A0F4A13945D898C296",
            "4FE342E2FE1A7F9B8EE7EB4A7C0F9E162BCE33576B315ECECBB6406837BF51F5",
            "FFFFFFFF00000000FFFFFFFFFFFFFFFFBCE6FAADA7179E84F3B9CAC2FC632551",
            "1");

    /**
     * oidsByName maps a name to its identifier, and entriesByOid maps that identifier to its
     * entry, so a lookup by name goes through both.
     */
    public static final Hashtable oidsByName = new Hashtable();
    public static final Hashtable entriesByOid = new Hashtable();

    static {
        oidsByName.put("prime256v1", prime256v1Oid);
        entriesByOid.put(prime256v1Oid, prime256v1);
    }

    private CurveNameTable() {
    }
}
