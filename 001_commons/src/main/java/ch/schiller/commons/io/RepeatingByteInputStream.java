package ch.schiller.commons.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Simple input stream wrapper around a byte array that repeats the byte array for an infinite amount of time.
 * <p>
 *     Mock version of {@link java.io.ByteArrayInputStream} that repeats the given input.
 * </p>
 *
 */
@ParametersAreNonnullByDefault
public class RepeatingByteInputStream extends InputStream {

    private final byte[] data;
    private int offset;

    public RepeatingByteInputStream(byte[] data) {
        // Empty data is refused because read() and the modulo in both read methods need at least
        // one byte.
        if (data.length == 0) {
            throw new IllegalArgumentException("Byte sequence cannot be empty");
        }

        this.data = Arrays.copyOf(data, data.length);
    }

    @Override
    public int available() {
        // This reports one full cycle as available, even though the stream never ends.
        return this.data.length;
    }

    @Override
    public int read() throws IOException {
        int value = data[offset] & 0xFF;
        offset = (offset + 1) % data.length;
        return value;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int remainingBytes = len;
        int currentOffset = off;

        while (remainingBytes > 0) {
            // The copy runs up to the end of data, then wraps. With 3 bytes, offset 2 and len 4,
            // it copies 1 byte, then 3 from the start, leaving offset at 0.
            int bytesToCopy = Math.min(remainingBytes, data.length - offset);
            System.arraycopy(data, offset, b, currentOffset, bytesToCopy);

            offset = (offset + bytesToCopy) % data.length;
            remainingBytes -= bytesToCopy;
            currentOffset += bytesToCopy;
        }

        // The buffer is always filled with len bytes. -1 is never returned.
        return len;
    }
}
