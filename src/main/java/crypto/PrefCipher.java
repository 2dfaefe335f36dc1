/*
 * Turns preference values into Base64 text of their AES form and back again. The key comes only
 * from the package name, so every install of the same package uses the same key.
 */
package crypto;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values kept in the app's preferences with AES, keyed by the package name.
 */
public final class PrefCipher {

    private final SecretKeySpec key;

    public PrefCipher(Context context) {
        try {
            // The key is the first 16 bytes of the package name's SHA-256 hash, which makes it an
            // AES-128 key.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(hash, 0, 16, "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String value) {
        // null or empty input gives "" without encrypting; NO_WRAP keeps the output on a single
        // line.
        return value == null || value.isEmpty() ? "" : Base64.encodeToString(run(Cipher.ENCRYPT_MODE, value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * An empty or unreadable value decrypts to "".
     */
    public String decrypt(String value) {
        try {
            // Bad Base64 or a failed decryption both raise a RuntimeException, and either one
            // gives "".
            return value == null || value.isEmpty() ? "" : new String(run(Cipher.DECRYPT_MODE, Base64.decode(value, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Checked cipher exceptions are wrapped so that decrypt's RuntimeException catch also
            // covers them.
            throw new IllegalArgumentException(e);
        }
    }
}
