/*
 * Checks the hex codec and the salted password hashing. The password test derives the key again
 * with the JDK's PBKDF2 factory to pin the stored format: Base64 of the salt bytes followed by a
 * 256-bit PBKDF2-HMAC-SHA256 key over 600 000 iterations. A hash in the earlier format must still
 * verify.
 */
package ch.schiller.commons.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.jupiter.api.Test;

class CodecTest {

    @Test
    void hexEncodesLowerCaseAndDecodesBack() {
        byte[] data = {0x00, 0x7f, (byte) 0x80, (byte) 0xff, 0x0a};
        // Encoding yields lower case; decoding accepts upper and mixed case, as in "7F" and "0a".
        assertEquals("007f80ff0a", Hex.encodeHexString(data));
        assertArrayEquals(data, Hex.decodeHexString("007F80FF0a"));
    }

    @Test
    void hexRefusesOddLengthAndNonHexDigits() {
        // Three digits leave half a byte over and 'g' is no hex digit; both are refused.
        assertThrows(IllegalArgumentException.class, () -> Hex.decodeHexString("abc"));
        assertThrows(IllegalArgumentException.class, () -> Hex.decodeHexString("0g"));
    }

    @Test
    void passwordHashIsSaltedAndChecked() throws GeneralSecurityException {
        String hash = PasswordUtils.encryptPassword("secret");
        assertTrue(PasswordUtils.checkPassword("secret", hash));
        assertFalse(PasswordUtils.checkPassword("Secret", hash));
        // A fresh salt per call makes two hashes of the same password differ, so hashes can only
        // be compared through checkPassword.
        assertNotEquals(hash, PasswordUtils.encryptPassword("secret"));

        // The salt is followed by a PBKDF2 key, not a fast MD5 digest.
        byte[] stored = Base64.getDecoder().decode(hash);
        // The first DEFAULT_SALT_SIZE_BYTES bytes are the salt; the rest is the derived key.
        byte[] salt = Arrays.copyOf(stored, PasswordUtils.DEFAULT_SALT_SIZE_BYTES);
        PBEKeySpec keySpec = new PBEKeySpec("secret".toCharArray(), salt, 600_000, 256);
        assertArrayEquals(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(keySpec).getEncoded(),
                Arrays.copyOfRange(stored, salt.length, stored.length));
        // A password stored in the earlier MD5 form is still checked.
        assertTrue(PasswordUtils.checkPassword("secret", "hZGDK02jDCpVwVrufAuYfD+UJHEojHJ7"));
        assertFalse(PasswordUtils.checkPassword("Secret", "hZGDK02jDCpVwVrufAuYfD+UJHEojHJ7"));
    }
}
