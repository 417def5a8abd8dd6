/*
 * Encrypts a string into printable text. A key shorter than 8 UTF-8 bytes makes SecretKeySpec
 * throw IllegalArgumentException, and bytes past the eighth are ignored.
 */
package com.sollarix.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/ECB/PKCS5Padding with the first 8 UTF-8 bytes of the key; the cipher text is Base64 text
 * (no line breaks).
 */
public class DES {

	public static String encrypt(String plain, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), 0, 8, "DES"));
			byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Checked crypto errors become unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}
