package emv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECField;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import asn1.ObjectIdentifier;
import ecutil.CurveParameters;
import crypto.params.CurveRegistry;
import ec.Curve;
import ec.CurvePoint;
import ecutil.CurveEntry;
import keyparams.DomainParameters;
import keyparams.PublicKeyParams;

/**
 * Helpers around EMV tag maps, receipt bitmaps, JSON replies and key data.
 */
public final class EmvTags {
    private EmvTags() {
    }

    /** The value of an EMV tag (lower-case hex name such as "9f10") in a tag map, or null. */
    public static String getTag(HashMap tags, String tag) {
        if (tags == null || tag == null) {
            return null;
        }
        Object value = tags.get(tag);
        if (value == null) {
            // A lower-case tag also matches a key stored in upper case; the reverse is not tried.
            value = tags.get(tag.toUpperCase());
        }
        return value == null ? null : value.toString();
    }

    public static String getTagValue(HashMap tags, String tag) {
        return getTag(tags, tag);
    }

    public static Drawable loadDrawable(Context context, int id) {
        // Resolves against the context's theme. An unknown id throws Resources.NotFoundException.
        return context.getResources().getDrawable(id, context.getTheme());
    }

    public static boolean isJson(String text) {
        if (text == null) {
            return false;
        }
        try {
            // Text counts as JSON when it parses as an object or an array. Bare values such as
            // numbers are rejected.
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            try {
                new JSONArray(text);
                return true;
            } catch (JSONException e2) {
                return false;
            }
        }
    }

    /** Logs the exception under the step's name when logging is turned on. */
    public static void logError(Exception e, String step, boolean enabled) {
        if (enabled) {
            // An exception without a message logs "null"; a null exception logs an empty message.
            Log.e(step, e == null ? "" : String.valueOf(e.getMessage()), e);
        }
    }

    /** The receipt on a white background, so transparent parts print and show as paper. */
    public static Bitmap toBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        // Always ARGB_8888 at the source's size, whatever the source's config.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // White is painted first, so opaque pixels cover it and transparent ones show white.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(source, 0f, 0f, null);
        return out;
    }

    /** The bitmaps stacked top to bottom on one white bitmap as wide as the widest. */
    public static Bitmap mergeBitmaps(ArrayList bitmaps) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            return null;
        }
        int width = 0;
        int height = 0;
        for (Object item : bitmaps) {
            Bitmap bitmap = (Bitmap) item;
            // Width is that of the widest bitmap and height is the sum. For example, 384x100 and
            // 300x50 give 384x150.
            width = Math.max(width, bitmap.getWidth());
            height += bitmap.getHeight();
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Object item : bitmaps) {
            Bitmap bitmap = (Bitmap) item;
            // Bitmaps are left-aligned, so narrower ones leave white to their right.
            canvas.drawBitmap(bitmap, 0f, top, null);
            top += bitmap.getHeight();
        }
        return out;
    }

    /** The last curve lookup: the registry's curves by object identifier. */
    public static CurveParameters findCurve(ObjectIdentifier oid) {
        // Unknown identifiers give null. The entry builds its parameters on the first call.
        CurveEntry entry = (CurveEntry) CurveRegistry.curveParams.get(oid);
        return entry == null ? null : entry.getParameters();
    }

    /**
     * An EC public key from its X.509 (SubjectPublicKeyInfo) encoding, on a prime-field curve.
     */
    public static Object parsePublicKey(byte[] encoded) {
        try {
            ECPublicKey key = (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(encoded));
            ECParameterSpec spec = key.getParams();
            ECField field = spec.getCurve().getField();
            // Only a prime field maps onto the Curve constructor; binary-field keys are rejected.
            if (!(field instanceof ECFieldFp)) {
                throw new IllegalArgumentException("unsupported curve field");
            }
            BigInteger order = spec.getOrder();
            // getCofactor returns an int, widened here.
            BigInteger cofactor = BigInteger.valueOf(spec.getCofactor());
            Curve curve = new Curve(((ECFieldFp) field).getP(), spec.getCurve().getA(), spec.getCurve().getB(), order, cofactor);
            CurvePoint generator = curve.createPoint(spec.getGenerator().getAffineX(), spec.getGenerator().getAffineY(), false);
            CurvePoint point = curve.createPoint(key.getW().getAffineX(), key.getW().getAffineY(), false);
            // getSeed gives null when the key's parameters carry no seed.
            return new PublicKeyParams(point, new DomainParameters(curve, generator, order, cofactor, spec.getCurve().getSeed()));
        } catch (java.security.GeneralSecurityException e) {
            // An unknown algorithm and a bad encoding both surface as IllegalArgumentException,
            // with the cause kept.
            throw new IllegalArgumentException("invalid public key", e);
        }
    }
}
