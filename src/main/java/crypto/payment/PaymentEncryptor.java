/*
 * Encrypts a non-empty payload for a merchant's elliptic-curve public key and returns the result
 * as a UTF-8 JSON document. encrypt creates a fresh ephemeral key pair on the prime256v1 curve and
 * runs ECDH with the merchant key. It then feeds the ephemeral public key encoding plus the shared
 * x coordinate into a digest-based KDF to get 32 key bytes. Those bytes key both the KeyDerivation
 * cipher and an HMAC over the input built by concatForKdf. Each call overwrites transactionId and
 * canonicalClassName before reading them, and returns null when derivation or packaging fails.
 */
package crypto.payment;

import aliases.CurveAliases;

import alternate.AlternateCurves;

import api.ApiConfig;

import asn1.ObjectIdentifier;

import core.StreamCipher;

import crypto.AeadBlock;
import crypto.KeyAgreementException;

import ecutil.CurveEntry;
import ecutil.CurveNameTable;
import ecutil.CurveParameters;

import derivation.KeyDerivation;

import digest.BaseDigest;
import digest.HashDigest;

import ec.Curve;
import ec.CurvePoint;
import ec.EcConstants;
import ec.PointMultiplier;

import emv.EmvTags;

import encoding.ByteEncoder;

import fallback.FallbackCurves;

import helpers.NumberUtils;
import helpers.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.UUID;

import keyparams.DomainParameters;
import keyparams.EncodedKey;
import keyparams.KdfParams;
import keyparams.KeyMaterial;
import keyparams.KeySlice;
import keyparams.PrivateKeyParams;
import keyparams.PublicKeyParams;

import mac.Hmac;

import org.json.JSONObject;

import params.DomainParamsBuilder;

import registry.CurveRegistry;

import standard.StandardCurves;

import util.DialogUtils;

public final class PaymentEncryptor {
    /**
     * Fixed second input to the KDF, so the derived key depends on this string as well as on the
     * shared secret.
     */
    public static final byte[] SDK_NAME_BYTES =
            "MobileSdk".getBytes(Charset.forName("UTF-8"));
    /**
     * Encoded merchant key, parsed by EmvTags.parsePublicKey both for the key agreement and for
     * the publicKeyHash fingerprint; null makes encrypt throw KeyAgreementException.
     */
    public final byte[] merchantPublicKey;
    /**
     * Per-call state: encrypt sets both fields before using them in the MAC input and the JSON
     * header.
     */
    public String canonicalClassName = null;
    public String transactionId = null;

    public PaymentEncryptor(byte[] encKeyData) {
        this.merchantPublicKey = encKeyData;
    }

    /**
     * Joins the ephemeral key, the ciphertext, the UTF-8 transaction id and, when non-empty, the
     * UTF-8 class path, with no separators or length prefixes. Example: a 10-byte key, 20-byte
     * ciphertext, 36-character id and null class path give 66 bytes. A null transactionId throws
     * from getBytes.
     */
    public static byte[] concatForKdf(
            byte[] ephemeralPublicKeyData,
            byte[] encData,
            String transactionId,
            String classPathStr) {
        byte[] transactionIdBytes = transactionId.getBytes(Charset.forName("UTF-8"));
        byte[] byteData = null;

        if (classPathStr != null && !classPathStr.isEmpty()) {
            Charset charset = Charset.forName("UTF-8");
            byteData = classPathStr.getBytes(charset);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        out.write(ephemeralPublicKeyData, 0, ephemeralPublicKeyData.length);
        out.write(encData, 0, encData.length);
        out.write(transactionIdBytes, 0, transactionIdBytes.length);
        if (byteData != null) {
            out.write(byteData, 0, byteData.length);
        }

        return out.toByteArray();
    }

    /**
     * Picks private-key or public-key info encoding by isPrivate and returns its encoded bytes; an
     * IOException gives null, which encrypt reports as "Ephemeral Keys are null".
     */
    public static byte[] encodeKey(EncodedKey encodedKey) {
        try {
            return encodedKey.isPrivate ? DialogUtils.toPrivateKeyInfo(encodedKey).getEncoded()
                    : ApiConfig.toPublicKeyInfo(encodedKey).getEncoded();
        } catch (IOException e) {
            return null;
        }
    }

    public final byte[] encrypt(byte[] bytes) throws KeyAgreementException {
        // An empty payload is refused before any key work is done.
        if (bytes.length < 1) {
            throw new IllegalArgumentException("Invalid data");
        }
        if (this.merchantPublicKey == null) {
            throw new KeyAgreementException("Merchant Public Key is null");
        }
        // A new random UUID string on each call, so two encryptions of the same payload carry
        // different ids in both the MAC input and the header.
        transactionId = UUID.randomUUID().toString();
        canonicalClassName = PaymentEncryptor.class.getCanonicalName();

        // Look up prime256v1 in each curve table until one knows it
        CurveEntry entry = (CurveEntry) CurveRegistry.entriesByName.get(StringUtils.toLowerCase("prime256v1"));
        CurveParameters curveParameters;
        if (entry == null) {
            curveParameters = null;
        } else {
            curveParameters = entry.getParameters();
        }
        // Fallback order: the OID registry, then CurveNameTable, StandardCurves, CurveAliases,
        // AlternateCurves, FallbackCurves, and finally EmvTags. The first table that knows the
        // curve wins. IllegalArgumentException from ObjectIdentifier is swallowed so the search continues.
        if (curveParameters == null) {
            try {
                ObjectIdentifier oid = new ObjectIdentifier("prime256v1");
                CurveEntry oidEntry = (CurveEntry) CurveRegistry.entriesByOid.get(oid);
                if (oidEntry == null) {
                    curveParameters = null;
                } else {
                    curveParameters = oidEntry.getParameters();
                }
            } catch (IllegalArgumentException ignored) {
            }
            if (curveParameters == null) {
                ObjectIdentifier oid = (ObjectIdentifier) CurveNameTable.oidsByName.get(StringUtils.toLowerCase("prime256v1"));
                CurveEntry tableEntry;
                if (oid != null && (tableEntry = (CurveEntry) CurveNameTable.entriesByOid.get(oid)) != null) {
                    curveParameters = tableEntry.getParameters();
                } else {
                    curveParameters = null;
                }
                if (curveParameters == null) {
                    ObjectIdentifier standardOid = (ObjectIdentifier) StandardCurves.oidsByName.get(StringUtils.toLowerCase("prime256v1"));
                    if (standardOid != null) {
                        CurveEntry standardEntry = (CurveEntry) StandardCurves.entriesByOid.get(standardOid);
                        if (standardEntry != null) {
                            curveParameters = standardEntry.getParameters();
                        } else {
                            curveParameters = null;
                        }
                    } else {
                        curveParameters = null;
                    }
                }
                if (curveParameters == null) {
                    Hashtable aliases = CurveAliases.oidsByName;
                    // The alias table is keyed by upper-case names
                    char[] chars = "prime256v1".toCharArray();
                    int changed = 0;
                    // Letters a–z (97–122) drop by 32 to upper case while digits stay, so
                    // "prime256v1" becomes "PRIME256V1"; changed makes sure a new String is built
                    // only when some letter was converted.
                    for (int index = 0; index != chars.length; index++) {
                        int ch = chars[index];
                        if (97 <= ch && 122 >= ch) {
                            ch -= 32;
                            chars[index] = (char) ch;
                            changed = 1;
                        }
                    }
                    // Alias OIDs are resolved through StandardCurves.entriesByOid rather than a
                    // separate alias entry table.
                    ObjectIdentifier aliasOid = (ObjectIdentifier) aliases.get(changed != 0 ? new String(chars) : "prime256v1");
                    if (aliasOid != null) {
                        CurveEntry aliasEntry = (CurveEntry) StandardCurves.entriesByOid.get(aliasOid);
                        if (aliasEntry != null) {
                            curveParameters = aliasEntry.getParameters();
                        } else {
                            curveParameters = null;
                        }
                    } else {
                        curveParameters = null;
                    }
                }
                if (curveParameters == null) {
                    ObjectIdentifier alternateOid = (ObjectIdentifier) AlternateCurves.oidsByName.get(StringUtils.toLowerCase("prime256v1"));
                    if (alternateOid != null) {
                        CurveEntry alternateEntry = (CurveEntry) AlternateCurves.entriesByOid.get(alternateOid);
                        if (alternateEntry != null) {
                            curveParameters = alternateEntry.getParameters();
                        } else {
                            curveParameters = null;
                        }
                    } else {
                        curveParameters = null;
                    }
                }
                if (curveParameters == null) {
                    ObjectIdentifier fallbackOid = (ObjectIdentifier) FallbackCurves.oidsByName.get(StringUtils.toLowerCase("prime256v1"));
                    if (fallbackOid != null) {
                        CurveEntry fallbackEntry = (CurveEntry) FallbackCurves.entriesByOid.get(fallbackOid);
                        if (fallbackEntry != null) {
                            curveParameters = fallbackEntry.getParameters();
                        } else {
                            curveParameters = null;
                        }
                    } else {
                        curveParameters = null;
                    }
                }
                if (curveParameters == null) {
                    try {
                        curveParameters = EmvTags.findCurve(new ObjectIdentifier("prime256v1"));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        }

        DomainParamsBuilder domainParamsBuilder;
        if (curveParameters == null) {
            domainParamsBuilder = null;
        } else {
            // The generator is put in normal form before it is stored for the domain parameters.
            CurvePoint generator = curveParameters.generator.getPoint();
            domainParamsBuilder = new DomainParamsBuilder();
            domainParamsBuilder.curve = curveParameters.curve;
            domainParamsBuilder.generator = generator.normalize();
            domainParamsBuilder.order = curveParameters.order;
        }

        // Built with the default cofactor and a null last argument; domainParamsBuilder is
        // dereferenced here, so one of the tables above must have found the curve.
        DomainParameters domainParams = new DomainParameters(
                domainParamsBuilder.curve,
                domainParamsBuilder.generator,
                domainParamsBuilder.order,
                EcConstants.DEFAULT_COFACTOR,
                null);

        SecureRandom random = new SecureRandom();

        // Generate private key
        domainParams.order.bitLength();
        BigInteger order = domainParams.order;
        // Example: a 256-bit order gives candidates of up to 256 bits and a minimum weight of 64.
        int fieldSize = order.bitLength();
        int minWeight = fieldSize >>> 2;

        BigInteger D;
        // Draws again until D lies in [MIN_PRIVATE_KEY, order) and the bit count of (3·D xor D)
        // reaches minWeight, rejecting keys with too few nonzero signed digits.
        do {
            D = new BigInteger(fieldSize, random);
        } while (D.compareTo(EcConstants.MIN_PRIVATE_KEY) < 0 || D.compareTo(order) >= 0
                || (D.signum() == 0 ? 0 : D.shiftLeft(1).add(D).xor(D).bitCount()) < minWeight);

        // Generate ephemeral key pair
        CurvePoint ephemeralPublicPoint = new PointMultiplier(0).multiply(domainParams.generator, D);
        PublicKeyParams encodedPubKey = new PublicKeyParams(ephemeralPublicPoint, domainParams);

        // The generator times D gives the ephemeral public point; pubBytes is also the
        // ephemeralPublicKey header value and the start of both the KDF input and the MAC input.
        byte[] privBytes = encodeKey(new PrivateKeyParams(D, domainParams));
        byte[] pubBytes = encodeKey(encodedPubKey);

        if (privBytes == null || pubBytes == null) {
            throw new KeyAgreementException("Ephemeral Keys are null");
        }

        KeyMaterial ephemeralKey = null;
        try {
            // The private key is read back from its encoding. If parsing fails, ephemeralKey stays
            // null and reading its secret below throws. The catch then clears derivedKey, and
            // encrypt returns null.
            ephemeralKey = ApiConfig.parsePrivateKey(privBytes);
        } catch (IOException ignored) {
        }

        byte[] publicKey = this.merchantPublicKey;
        byte[] otherInfo = SDK_NAME_BYTES;
        if (publicKey == null) {
            throw new IllegalArgumentException("ephemeralKeyData");
        }
        for (int value : Arrays.copyOf(new int[]{1, 2, 3}, 4)) {
            System.out.println(value);
        }

        // Begin key derivation
        byte[] derivedKey;
        try {
            PrivateKeyParams ephemeralPrivateKey = (PrivateKeyParams) ephemeralKey;
            CurvePoint merchantPublicPoint = ((PublicKeyParams) EmvTags.parsePublicKey(publicKey)).point;
            BigInteger secret = ephemeralPrivateKey.secret;
            Curve curve = merchantPublicPoint.curve;
            PointMultiplier multiplier;
            // The curve's multiplier is created on first use under the curve's own lock, so
            // concurrent callers share one instance.
            synchronized (curve) {
                if (curve.multiplier == null) {
                    curve.multiplier = curve.createMultiplier();
                }
                multiplier = curve.multiplier;
            }
            // ECDH: the merchant point times the ephemeral secret, normalized so its affine x
            // coordinate can be read; infinity or a non-normal result is rejected.
            CurvePoint sharedPoint = multiplier.multiply(merchantPublicPoint, secret).normalize();
            if (sharedPoint.isInfinity()) {
                throw new IllegalStateException("Infinity is not a valid agreement value for ECDH");
            }

            if (!sharedPoint.isNormalized()) {
                throw new IllegalStateException("point not in normal form");
            }

            BigInteger sharedX = sharedPoint.x.toBigInteger();
            int flag = NumberUtils.FLAG;
            byte[] sharedBytes = sharedX.toByteArray();
            // toByteArray adds a leading zero sign byte when the top bit is set, and that byte is
            // removed: a 256-bit x with its top bit set goes from 33 bytes to 32. Smaller values
            // keep their shorter length, since nothing pads them.
            if (sharedBytes[0] == 0) {
                int length = sharedBytes.length - 1;
                byte[] trimmed = new byte[length];
                System.arraycopy(sharedBytes, 1, trimmed, 0, length);
                sharedBytes = trimmed;
            }

            // KDF input is pubBytes followed by the shared x bytes: copyOf grows the array with
            // zeros and arraycopy fills the tail.
            byte[] kdfInput = Arrays.copyOf(pubBytes, pubBytes.length + sharedBytes.length);
            System.arraycopy(sharedBytes, 0, kdfInput, kdfInput.length - sharedBytes.length, sharedBytes.length);

            HashDigest kdfDigest = new HashDigest();
            StreamCipher kdf = new StreamCipher(kdfDigest);
            // The output is 32 bytes, generated from kdfInput with SDK_NAME_BYTES as the second
            // KdfParams argument.
            kdf.init(new KdfParams(kdfInput, otherInfo));
            derivedKey = new byte[32];
            kdf.generate(derivedKey);
        } catch (Exception e) {
            derivedKey = null;
        }

        JSONObject headerObj = new JSONObject();
        JSONObject rootObj = new JSONObject();

        try {
            if (derivedKey == null) {
                throw new IllegalArgumentException("Derived Key Data is null");
            }
            AeadBlock cipher = KeyDerivation.createCipher(derivedKey);
            // The output buffer holds the payload plus the cipher's overhead; finish receives the
            // count that process returns.
            byte[] encrypted = new byte[bytes.length + cipher.overhead];
            cipher.finish(cipher.process(bytes.length, bytes, encrypted), encrypted);
            byte[] macInput = concatForKdf(pubBytes, encrypted, transactionId, canonicalClassName);

            // HMAC over the ephemeral key, ciphertext, transaction id and class name
            Hmac hmac = new Hmac(new HashDigest());
            // The HMAC key is a KeySlice of the derived key with arguments 16 and 16, while the
            // cipher is created from all 32 bytes.
            hmac.init(new KeySlice(derivedKey, 16, 16));
            byte[] sigData = new byte[hmac.macSize];
            int length = macInput.length;
            ((BaseDigest) hmac.digest).update(macInput, 0, length);
            hmac.doFinal(sigData);

            headerObj.put("applicationData", canonicalClassName);
            headerObj.put("transactionId", transactionId);
            headerObj.put(
                    "ephemeralPublicKey", ByteEncoder.encode(pubBytes));

            byte[] publicKeyData = this.merchantPublicKey;
            String fingerprint = null;

            // The fingerprint is SHA-256 of the merchant key re-encoded through toPublicKeyInfo.
            // On IOException or a missing algorithm it stays null, and org.json's put with a null
            // value leaves publicKeyHash out of the header.
            try {
                byte[] encodedKey =
                        ApiConfig.toPublicKeyInfo((PublicKeyParams) EmvTags.parsePublicKey(publicKeyData))
                                .getEncoded();

                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(encodedKey);
                fingerprint =
                        ByteEncoder.encode(digest.digest());
            } catch (IOException | NoSuchAlgorithmException exception) {
            }

            headerObj.put("publicKeyHash", fingerprint);

            // Ciphertext and MAC both go through ByteEncoder.encode; signatureAlgInfo and version
            // are fixed strings.
            rootObj.put("data", ByteEncoder.encode(encrypted));
            rootObj.put("signature", ByteEncoder.encode(sigData));

            rootObj.put("signatureAlgInfo", "HMACwithSHA256");
            rootObj.put("version", "1.0");
            rootObj.put("header", headerObj);
        } catch (Exception e) {
            return null;
        }

        // The whole JSON document, with header nested inside it, is returned as UTF-8 bytes.
        return rootObj
                .toString()
                .getBytes(Charset.forName("UTF-8"));
    }
}
