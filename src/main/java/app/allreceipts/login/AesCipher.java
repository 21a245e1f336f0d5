/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns Base64 text. It uses one
 * shared instance whose key, IV and Cipher are built once in the constructor. If construction
 * fails, the fields stay null and every encrypt call throws IllegalStateException. Otherwise each
 * call re-initializes the shared Cipher before encrypting.
 */
package app.allreceipts.login;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
	public static final AesCipher INSTANCE = new AesCipher();

	public Cipher cipher = null;
	public IvParameterSpec iv = null;
	public SecretKeySpec secretKey  = null;

	private AesCipher() {
		this.cipher = null;
		this.iv = null;
		this.secretKey = null;

		try {

			byte[] key = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER".getBytes("UTF-8");
			this.secretKey  = new SecretKeySpec(key, "AES");
			byte[] ivBase64Value = "918237hiuc2oi2ey".getBytes("UTF-8");
			// The IV is the raw UTF-8 bytes of the literal and is not Base64-decoded. CBC needs
			// exactly 16 bytes, or init in encrypt throws and encrypt returns null.
			this.iv = new IvParameterSpec(ivBase64Value);
			this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		} catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}

	public final String encrypt(String baseString) {
		String encrypt = null;

		if (baseString.length() == 0) {
			throw new java.lang.IllegalArgumentException("baseString.length() is 0");
		}

		if ((this.cipher == null) || (this.secretKey  == null) || (this.iv == null)) {
			throw new java.lang.IllegalStateException();
		}

		try {

			byte[] rawChar = baseString.getBytes("UTF-8") ;

			// Re-initializing before every doFinal resets the CBC state. With a fixed key and IV,
			// the same input always gives the same output, so encrypted key names work as stable
			// preference names.
			this.cipher.init(Cipher.ENCRYPT_MODE, this.secretKey , this.iv);
			byte[]  rawEncrypt = this.cipher.doFinal(rawChar);

			// Base64-encode as a single printable line
			encrypt = Base64.encodeToString(rawEncrypt, Base64.NO_WRAP);

		} catch (InvalidAlgorithmParameterException | UnsupportedEncodingException | InvalidKeyException
					| BadPaddingException | IllegalBlockSizeException e) {
				// After any caught failure the trace is printed and null is returned.
				e.printStackTrace();
		}

		return encrypt;
	}
}
