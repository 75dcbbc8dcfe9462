/*
 * Collects the URLs of files whose name ends with ".ext.jar" (case-sensitive) while
 * Files.walkFileTree visits them; every visit returns CONTINUE so the whole tree is walked.
 */
package ch.schiller.commons.extension;

import java.io.IOException;
import java.net.URL;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public class ExtensionVisitor extends SimpleFileVisitor<Path> {

    private final List<URL> extensionFiles = new ArrayList<>();

    private static final String EXTENSION_SUFFIX = ".ext.jar";

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attr)
            throws IOException {
        if (file.getFileName().toString().endsWith(EXTENSION_SUFFIX)) {
            extensionFiles.add(file.toUri().toURL());
        }
        return FileVisitResult.CONTINUE;
    }

    /**
     * Returns the internal list itself, so reusing one visitor for several walks adds to the same
     * list.
     */
    public List<URL> getExtensionFiles() {
        return extensionFiles;
    }
}
