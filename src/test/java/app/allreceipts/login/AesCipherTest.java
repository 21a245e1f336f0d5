package app.allreceipts.login;

import static org.junit.Assert.assertEquals;

import android.util.Base64;
import javax.crypto.Cipher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    @Test
    public void encryptGivesOneLineOfBase64ThatDecryptsBack() throws Exception {
        AesCipher aes = AesCipher.INSTANCE;
        String text = "user@example.com:p\u00e4ss word that spans more than one block";
        // The text has a non-ASCII letter and spans more than 16 bytes, so both UTF-8 encoding and
        // multi-block CBC are covered.
        String out = aes.encrypt(text);
        // The output must be a single Base64 line.
        assertEquals(-1, out.indexOf('\n'));
        Cipher dec = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Decrypts on its own with the cipher's key and IV, so encrypt must use
        // AES/CBC/PKCS5Padding.
        dec.init(Cipher.DECRYPT_MODE, aes.secretKey, aes.iv);
        // Decoding with UTF-8 requires encrypt to encode the text as UTF-8.
        assertEquals(text, new String(dec.doFinal(Base64.decode(out, Base64.DEFAULT)), "UTF-8"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyTextIsRefused() {
        // An empty text is refused rather than encrypted.
        AesCipher.INSTANCE.encrypt("");
    }
}
