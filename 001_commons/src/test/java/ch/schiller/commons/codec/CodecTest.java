package ch.schiller.commons.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CodecTest {

    @Test
    void hexEncodesLowerCaseAndDecodesBack() {
        byte[] data = {0x00, 0x7f, (byte) 0x80, (byte) 0xff, 0x0a};
        assertEquals("007f80ff0a", Hex.encodeHexString(data));
        assertArrayEquals(data, Hex.decodeHexString("007F80FF0a"));
    }

    @Test
    void hexRefusesOddLengthAndNonHexDigits() {
        assertThrows(IllegalArgumentException.class, () -> Hex.decodeHexString("abc"));
        assertThrows(IllegalArgumentException.class, () -> Hex.decodeHexString("0g"));
    }

    @Test
    void passwordHashIsSaltedAndChecked() {
        String hash = PasswordUtils.encryptPassword("secret");
        assertTrue(PasswordUtils.checkPassword("secret", hash));
        assertFalse(PasswordUtils.checkPassword("Secret", hash));
        assertNotEquals(hash, PasswordUtils.encryptPassword("secret"));
    }
}
