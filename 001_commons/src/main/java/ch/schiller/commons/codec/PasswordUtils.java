package ch.schiller.commons.codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

public final class PasswordUtils {

    public static final int DEFAULT_SALT_SIZE_BYTES = 8;

    public static final int DEFAULT_ITERATIONS = 1000;

    private PasswordUtils() {
    }

    /**
     * Hashes the given 'password' so that it can then be stored into any datastore.
     * <p>
     * It uses a salted and iterated MD5 hash.
     *
     * @param password
     *     clear text password
     * @return salt and hashed password as Base64 string
     */
    public static String encryptPassword(String password) {
        try {
            byte[] message = password.getBytes(StandardCharsets.UTF_8);
            byte[] salt = generateSalt(DEFAULT_SALT_SIZE_BYTES);

            return Base64.getEncoder().encodeToString(digest(message, salt));
        } catch (NoSuchAlgorithmException ex) {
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
            return Arrays.equals(digest(message, salt), digestBytes);
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Calculates the bytes for the given password using the {@link java.security.MessageDigest} binary hash.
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
