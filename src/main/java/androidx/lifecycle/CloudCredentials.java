package androidx.lifecycle;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.allreceipts.login.AesCipher;
import app.allreceipts.login.ReceiptPrefKey;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * The AllReceipts cloud credentials (retailer and device keys, ids, sessions and names), as read
 * from the "AllReceiptsParameters" preferences, where each key and value is stored encrypted with
 * AesCipher, or as taken from a login or device response.
 */
public final class CloudCredentials {
    public final EnumMap<ReceiptPrefKey, String> values = new EnumMap<>(ReceiptPrefKey.class);

    public CloudCredentials() {
    }

    /** The stored value for key, or null. */
    public final String a(ReceiptPrefKey key) {
        return values.get(key);
    }

    /** Takes over the values of a parsed response (ReceiptPrefKey to String). */
    public final void b(HashMap fields) {
        if (fields == null) {
            return;
        }
        for (Object entry : fields.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            values.put((ReceiptPrefKey) e.getKey(), (String) e.getValue());
        }
    }

    /** True while any credential is missing or empty, so nothing complete can be used or saved. */
    public final boolean c() {
        for (ReceiptPrefKey key : ReceiptPrefKey.values()) {
            String value = values.get(key);
            if (value == null || value.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Loads the saved credentials of context's app. */
    public final void d(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AllReceiptsParameters", 0);
        AesCipher aes = AesCipher.INSTANCE;
        for (ReceiptPrefKey key : ReceiptPrefKey.values()) {
            String stored = prefs.getString(aes.encrypt(key.getKey()), null);
            if (stored != null) {
                String value = decrypt(aes, stored);
                if (value != null) {
                    values.put(key, value);
                }
            }
        }
    }

    /** Reverses AesCipher.encrypt; null when the text does not decrypt. */
    public static String decrypt(AesCipher aes, String encrypted) {
        if (aes.cipher == null || aes.secretKey == null || aes.iv == null) {
            throw new IllegalStateException();
        }
        try {
            synchronized (aes) {
                aes.cipher.init(Cipher.DECRYPT_MODE, aes.secretKey, aes.iv);
                byte[] raw = aes.cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
                return new String(raw, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
