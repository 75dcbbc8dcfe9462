package ch.schiller.commons.io;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Simple {@link java.io.InputStream} that supports reopening the stream on a URL when the stream ends.
 * <p>
 *     Reading will always be possible, unless there's an {@link IOException} while reopening the stream.
 * </p>
 *
 */
public final class RestartingURLInputStream extends InputStream {

    private final URL dataFileURL;

    private InputStream input;

    /**
     * Creates an InputStream that reopens the given URL if the end of file is reached.
     * <p>
     *     Use this for URLs that can always be reopened. The stream is open as soon as the construction is finished.
     * </p>
     *
     * @param dataFileURL URL to be read from
     * @throws IOException if the initial URL cannot be opened
     */
    public RestartingURLInputStream(URL dataFileURL) throws IOException {
        this.dataFileURL = dataFileURL;
        input = new BufferedInputStream(dataFileURL.openStream());
    }

    @Override
    public int read() throws IOException {
        int readValue = input.read();
        // At end of stream the URL is reopened and its first byte is read. -1 comes back only if
        // the reopened resource is empty.
        if (readValue == -1) {
            reopenStream();
            readValue = input.read();
        }
        return readValue;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // As in read(), the URL is reopened only at end of stream, not while data is still on its way.
        int readCount = input.read(b, off, len);
        if (readCount == -1) {
            reopenStream();
            readCount = input.read(b, off, len);
        }
        return readCount;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    @Override
    public void close() throws IOException {
        input.close();
    }

    private void reopenStream() throws IOException {
        // The old stream is closed before the URL is opened again.
        input.close();
        input = new BufferedInputStream(dataFileURL.openStream());
    }
}
