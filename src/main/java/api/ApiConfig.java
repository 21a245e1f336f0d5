package api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import app.model.CartEntry;
import ec.CurvePoint;
import ec.EcConstants;
import ecutil.CurveNameTable;
import ecutil.CurveParameters;
import keyparams.DomainParameters;
import keyparams.EncodedKey;
import keyparams.KeyMaterial;
import keyparams.PrivateKeyParams;
import keyparams.PublicKeyParams;
import model.CartItem;

/**
 * Key encodings of the payment encryption on the P-256 (prime256v1) curve: an EC public key as
 * an X.509 SubjectPublicKeyInfo, and an EC private key read back from PKCS#8 (or bare SEC 1)
 * DER. Also converts a restored order's lines to totals lines.
 */
public final class ApiConfig {
    /** DER of OID 1.2.840.10045.2.1, id-ecPublicKey. */
    private static final byte[] EC_PUBLIC_KEY_OID = {0x06, 0x07, 0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x02, 0x01};
    /** DER of OID 1.2.840.10045.3.1.7, prime256v1. */
    private static final byte[] PRIME256V1_OID = {0x06, 0x08, 0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x03, 0x01, 0x07};

    private ApiConfig() {
    }

    /**
     * The totals line of an order line: its name, unit price, whole quantity and, from its tax
     * info, the tax per unit, rate and name; taxed unless exempt.
     */
    public static CartEntry toLineItem(CartItem item) {
        // Delegates to util.ApiConfig.toCartEntry.
        return util.ApiConfig.toCartEntry(item);
    }

    public static X509EncodedKeySpec toPublicKeyInfo(EncodedKey key) throws IOException {
        if (!(key instanceof PublicKeyParams)) {
            throw new IOException("Not an EC public key");
        }
        return toPublicKeyInfo((PublicKeyParams) key);
    }

    /** The SubjectPublicKeyInfo of key, with the point uncompressed. Only P-256 keys are known. */
    public static X509EncodedKeySpec toPublicKeyInfo(PublicKeyParams key) throws IOException {
        CurveParameters p256 = CurveNameTable.prime256v1.getParameters();
        // Only the group order is compared, against P-256's order.
        if (key.params == null || !p256.order.equals(key.params.order)) {
            throw new IOException("Unsupported curve");
        }
        CurvePoint point = key.point.normalize();
        // 256 bits round up to 32 bytes per coordinate.
        int size = (key.params.curve.q.bitLength() + 7) / 8;
        ByteArrayOutputStream encodedPoint = new ByteArrayOutputStream();
        // BIT STRING contents: a 0 count of unused bits, then 0x04 for an uncompressed point, then
        // X and Y at 32 bytes each (66 bytes in all).
        encodedPoint.write(0);
        encodedPoint.write(4);
        writeFixed(encodedPoint, point.x.toBigInteger(), size);
        writeFixed(encodedPoint, point.y.toBigInteger(), size);

        ByteArrayOutputStream algorithm = new ByteArrayOutputStream();
        algorithm.write(EC_PUBLIC_KEY_OID);
        algorithm.write(PRIME256V1_OID);

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // SEQUENCE { SEQUENCE { id-ecPublicKey, prime256v1 }, BIT STRING point }.
        writeTlv(body, 0x30, algorithm.toByteArray());
        writeTlv(body, 0x03, encodedPoint.toByteArray());
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        writeTlv(info, 0x30, body.toByteArray());
        return new X509EncodedKeySpec(info.toByteArray());
    }

    /**
     * The PKCS#8 PrivateKeyInfo of a P-256 private key, holding a SEC 1 ECPrivateKey (version 1,
     * the secret as 32 bytes); parsePrivateKey reads it back.
     */
    public static PKCS8EncodedKeySpec toPrivateKeyInfo(EncodedKey key) throws IOException {
        if (!(key instanceof PrivateKeyParams)) {
            throw new IOException("Not an EC private key");
        }
        PrivateKeyParams privateKey = (PrivateKeyParams) key;
        CurveParameters p256 = CurveNameTable.prime256v1.getParameters();
        if (privateKey.params == null || !p256.order.equals(privateKey.params.order)) {
            throw new IOException("Unsupported curve");
        }
        ByteArrayOutputStream secret = new ByteArrayOutputStream();
        // The secret is left-padded or trimmed to exactly 32 bytes.
        writeFixed(secret, privateKey.secret, (privateKey.params.order.bitLength() + 7) / 8);
        ByteArrayOutputStream ecKey = new ByteArrayOutputStream();
        // ECPrivateKey version 1 with the secret only; no curve parameters or public key are
        // included.
        writeTlv(ecKey, 0x02, new byte[]{1});
        writeTlv(ecKey, 0x04, secret.toByteArray());
        ByteArrayOutputStream ecPrivateKey = new ByteArrayOutputStream();
        writeTlv(ecPrivateKey, 0x30, ecKey.toByteArray());

        ByteArrayOutputStream algorithm = new ByteArrayOutputStream();
        algorithm.write(EC_PUBLIC_KEY_OID);
        algorithm.write(PRIME256V1_OID);

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // PrivateKeyInfo version 0, then the algorithm, then the ECPrivateKey wrapped in an OCTET
        // STRING.
        writeTlv(body, 0x02, new byte[]{0});
        writeTlv(body, 0x30, algorithm.toByteArray());
        writeTlv(body, 0x04, ecPrivateKey.toByteArray());
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        writeTlv(info, 0x30, body.toByteArray());
        return new PKCS8EncodedKeySpec(info.toByteArray());
    }

    /**
     * The P-256 private key in encoded: a PKCS#8 PrivateKeyInfo, or a bare SEC 1 ECPrivateKey.
     * Throws IOException for anything else.
     */
    public static KeyMaterial parsePrivateKey(byte[] encoded) throws IOException {
        Der outer = new Der(encoded, 0).expect(0x30);
        Der version = new Der(encoded, outer.start).expect(0x02);
        Der next = new Der(encoded, version.end);
        Der ecPrivateKey;
        // After the version INTEGER, PKCS#8 continues with the algorithm SEQUENCE, while SEC 1
        // continues with the secret's OCTET STRING.
        if (next.tag == 0x30) {
            // PKCS#8: version, algorithm, OCTET STRING holding the ECPrivateKey.
            Der octets = new Der(encoded, next.end).expect(0x04);
            ecPrivateKey = new Der(encoded, octets.start).expect(0x30);
        } else {
            // A bare SEC 1 key: the outer SEQUENCE is itself the ECPrivateKey.
            ecPrivateKey = outer;
        }
        Der ecVersion = new Der(encoded, ecPrivateKey.start).expect(0x02);
        Der secret = new Der(encoded, ecVersion.end).expect(0x04);
        byte[] d = new byte[secret.end - secret.start];
        System.arraycopy(encoded, secret.start, d, 0, d.length);
        // The result is always on P-256, whatever curve the input names. Fields after the secret
        // are not read.
        CurveParameters p256 = CurveNameTable.prime256v1.getParameters();
        DomainParameters params = new DomainParameters(p256.curve, p256.generator.getPoint().normalize(), p256.order,
                EcConstants.DEFAULT_COFACTOR, null);
        // Signum 1 reads the bytes as unsigned, so a leading byte of 0x80 or more stays positive.
        return new PrivateKeyParams(new BigInteger(1, d), params);
    }

    /** A DER element at offset: its tag and where its contents start and end. */
    private static final class Der {
        final int tag;
        final int start;
        final int end;

        Der(byte[] data, int offset) throws IOException {
            if (offset + 2 > data.length) {
                throw new IOException("Truncated DER");
            }
            tag = data[offset] & 0xff;
            int length = data[offset + 1] & 0xff;
            int position = offset + 2;
            // Long form: the low seven bits give how many length bytes follow, at most 3 (lengths
            // up to 0xFFFFFF). For example, 0x82 0x01 0x00 gives 256.
            if (length > 0x80) {
                int count = length & 0x7f;
                if (count > 3 || position + count > data.length) {
                    throw new IOException("Bad DER length");
                }
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = (length << 8) | (data[position++] & 0xff);
                }
            } else if (length == 0x80) {
                // 0x80 is the indefinite length, which DER does not allow.
                throw new IOException("Indefinite DER length");
            }
            start = position;
            end = position + length;
            if (end > data.length) {
                throw new IOException("Truncated DER");
            }
        }

        Der expect(int expectedTag) throws IOException {
            if (tag != expectedTag) {
                throw new IOException("Unexpected DER tag " + tag);
            }
            return this;
        }
    }

    /**
     * toByteArray is signed, so a 32-byte value with its top bit set comes out as 33 bytes with a
     * leading 0. Taking the last size bytes drops that byte, and shorter values get zeros in
     * front.
     */
    private static void writeFixed(ByteArrayOutputStream out, BigInteger value, int size) throws IOException {
        byte[] bytes = value.toByteArray();
        if (bytes.length > size) {
            out.write(bytes, bytes.length - size, size);
        } else {
            for (int i = bytes.length; i < size; i++) {
                out.write(0);
            }
            out.write(bytes);
        }
    }

    /**
     * DER definite length: short form below 128, 0x81 nn up to 255, 0x82 hi lo up to 65535. For
     * example, 300 becomes 82 01 2C.
     */
    private static void writeTlv(ByteArrayOutputStream out, int tag, byte[] contents) throws IOException {
        out.write(tag);
        int length = contents.length;
        if (length < 0x80) {
            out.write(length);
        } else if (length < 0x100) {
            out.write(0x81);
            out.write(length);
        } else {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length & 0xff);
        }
        out.write(contents);
    }
}
