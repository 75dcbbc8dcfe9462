package ch.schiller.commons.codec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class PasswordUtils {

    public static final int DEFAULT_SALT_SIZE_BYTES = 8;

    /**
     * Iterations of the MD5 hashes stored in the earlier form, which are still checked.
     */
    public static final int DEFAULT_ITERATIONS = 1000;

    private static final int MD5_DIGEST_SIZE_BYTES = 16;

    private static final int PBKDF2_ITERATIONS = 600_000;

    private static final int PBKDF2_KEY_SIZE_BITS = 256;

    private PasswordUtils() {
    }

    /**
     * Hashes the given 'password' so that it can then be stored into any datastore.
     * <p>
     * It uses a salted PBKDF2 hash with HMAC-SHA256.
     *
     * @param password
     *     clear text password
     * @return salt and hashed password as Base64 string
     */
    public static String encryptPassword(String password) {
        try {
            byte[] salt = generateSalt(DEFAULT_SALT_SIZE_BYTES);

            return Base64.getEncoder().encodeToString(pbkdf2(password, salt));
        } catch (GeneralSecurityException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Verify both passwords.
     *
     * @param plainPassword
     *     the plain text password to check
     * @param encryptedPassword
     *     the encrypted password string to compare against
     * @return true if passwords are matching
     */
    public static boolean checkPassword(String plainPassword, String encryptedPassword) {
        try {
            byte[] digestBytes = Base64.getDecoder().decode(encryptedPassword);
            byte[] message = plainPassword.getBytes(StandardCharsets.UTF_8);
            byte[] salt = Arrays.copyOf(digestBytes, DEFAULT_SALT_SIZE_BYTES);
            // A password stored in the earlier form, salt and iterated MD5 digest, is still checked.
            byte[] expected = digestBytes.length == DEFAULT_SALT_SIZE_BYTES + MD5_DIGEST_SIZE_BYTES
                    ? digest(message, salt) : pbkdf2(plainPassword, salt);
            return Arrays.equals(expected, digestBytes);
        } catch (GeneralSecurityException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Calculates the bytes for the given password with PBKDF2 and HMAC-SHA256.
     *
     * @param password
     *     to be hashed
     * @param salt
     *     to be added to the password
     * @return Byte array of the salt, and the derived key
     * @throws GeneralSecurityException
     *     Usually happens if the algorithm is missing
     */
    private static byte[] pbkdf2(String password, byte[] salt) throws GeneralSecurityException {
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, PBKDF2_ITERATIONS, PBKDF2_KEY_SIZE_BITS);
        return join(salt, SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(keySpec).getEncoded());
    }

    /**
     * Calculates the bytes for the given password using the iterated MD5 hash of the earlier form.
     *
     * @param message
     *     to be hashed
     * @param salt
     *     to be added to the message
     * @return Byte array of the salt, and the digest
     * @throws NoSuchAlgorithmException
     *     Usually happens if the algorithm is wrong
     */
    private static byte[] digest(byte[] message, byte[] salt) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(salt);
        messageDigest.update(message);
        byte[] digest = messageDigest.digest();

        for (int i = 0; i < DEFAULT_ITERATIONS - 1; i++) {
            messageDigest.reset();
            digest = messageDigest.digest(digest);
        }

        return join(salt, digest);
    }

    private static byte[] join(byte[] firstArray, byte[] secondArray) {
        byte[] result = new byte[firstArray.length + secondArray.length];
        System.arraycopy(firstArray, 0, result, 0, firstArray.length);
        System.arraycopy(secondArray, 0, result, firstArray.length, secondArray.length);

        return result;
    }

    /**
     * Generates a salt that has to be stored with the hashed password.
     *
     * @param length
     *     of the salt to be generated
     * @return newly generated salt
     */
    private static byte[] generateSalt(int length) {
        byte[] salt = new byte[length];
        SecureRandom random = new SecureRandom();
        random.nextBytes(salt);
        return salt;
    }
}
