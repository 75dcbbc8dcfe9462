package ch.schiller.commons.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Similar to the utility tee from GNU coreutils.
 * <p>
 *     Uses everything written to the target stream as well as a branch stream.
 * </p>
 *
 */
public final class TeeOutputStream extends OutputStream {

    private final OutputStream targetStream;
    private final OutputStream branchStream;

    public TeeOutputStream(OutputStream targetStream, OutputStream branchStream) {
        this.targetStream = targetStream;
        this.branchStream = branchStream;
    }

    @Override
    public void write(int b) throws IOException {
        // The branch is written first. If it throws, the target does not receive these bytes.
        branchStream.write(b);
        targetStream.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        branchStream.write(b, off, len);
        targetStream.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        branchStream.flush();
        targetStream.flush();
    }

    @Override
    public void close() throws IOException {
        // The target is closed first. If that throws, the branch stays open.
        targetStream.close();
        branchStream.close();
    }
}
