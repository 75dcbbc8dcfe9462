/*
 * Converts bytes to lowercase hexadecimal text and back, two digits per byte with the high nibble
 * first; decoding accepts either letter case because toDigit uses Character.digit with radix 16.
 */
package ch.schiller.commons.codec;

public final class Hex {

    private static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
    };

    private Hex() {
    }

    public static String encodeHexString(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);

        // The mask after the shift drops sign-extended bits, so byte -1 (0xff) gives index 15 for
        // both nibbles, producing "ff".
        for (byte dataByte : data) {
            // high nibble
            builder.append(HEX_DIGITS[(dataByte >> 4) & 0x0F]);
            // low nibble
            builder.append(HEX_DIGITS[dataByte & 0x0F]);
        }

        return builder.toString();
    }

    public static byte[] decodeHexString(String data) {
        // An odd length would leave the last digit without a partner.
        if ((data.length() & 1) != 0) {
            throw new IllegalArgumentException("Input string contains odd number of digits: " + data);
        }

        byte[] bytes = new byte[data.length() / 2];

        for (int idx = 0, byteIdx = 0; idx < data.length(); idx += 2, byteIdx++) {
            // For "7f": 7 shifted left gives 0x70, then OR with 0x0f yields 0x7f.
            byte value = (byte) (toDigit(data.charAt(idx)) << 4);
            value |= toDigit(data.charAt(idx + 1)) & 0x0F;

            bytes[byteIdx] = value;
        }

        return bytes;
    }

    private static byte toDigit(char digit) {
        int value = Character.digit(digit, 16);
        if (value == -1) {
            throw new IllegalArgumentException("Not a hex digit: " + digit);
        }

        return (byte) value;
    }
}
