package ch.schiller.commons.io;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Simple CVS Writer for logging purposes. Use only with trusted input.
 *
 */
public final class CVSWriter implements Closeable {

    private final BufferedWriter writer;

    /**
     * Create a CVS writer instance for the given file.
     * <p>
     * Use only for logging purposes and trusted input.
     * </p>
     *
     * @param cvsPath path where the CVS file should be written, will be overwritten if it exists
     * @param columnNames names of the columns for the header
     * @throws IOException if the file cannot be written
     */
    public CVSWriter(Path cvsPath, String... columnNames) throws IOException {
        // Files.newBufferedWriter truncates an existing file and writes UTF-8. The header row is
        // written and flushed before the constructor returns.
        writer = Files.newBufferedWriter(cvsPath);
        writeRow(columnNames);
    }

    /**
     * Writes a row to the CVS. Content should be trusted.
     * <p>
     * Will flush the content to the file after writing.
     *
     * @param columns strings to be added as column data
     * @throws IOException if the data cannot be written
     */
    public void writeRow(String... columns) throws IOException {
        // Values are joined with commas without quoting or escaping, so a comma or line break
        // inside a value lands in the file as is. Flushing after each row keeps the file current.
        writer.append(String.join(",", columns)).append("\n");
        writer.flush();
    }

    @Override
    public void close() throws IOException {
        writer.close();
    }
}
