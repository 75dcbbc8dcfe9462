/*
 * Builds two jars in a temporary folder, each holding only a service file that names a test class
 * already on the classpath. The provider must load the extension from the jar in a subfolder whose
 * name ends in ".ext.jar", and skip the plain ".jar" at the top.
 */
package ch.schiller.commons.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServiceLoaderExtensionProviderTest {

    /**
     * ServiceLoader can only instantiate public classes with a public no-argument constructor,
     * hence these public static nested classes.
     */
    public static class FoundExtension implements IExtension {
    }

    public static class IgnoredExtension implements IExtension {
    }

    @Test
    void findsExtensionsOnlyInExtJarsBelowFolder(@TempDir Path folder) throws IOException {
        // Placed one level down, so the provider must search subfolders as well.
        writeServiceJar(Files.createDirectory(folder.resolve("sub")).resolve("found.ext.jar"), FoundExtension.class);
        writeServiceJar(folder.resolve("ignored.jar"), IgnoredExtension.class);

        List<IExtension> extensions = new ServiceLoaderExtensionProvider(folder).getExtensions(IExtension.class);

        assertEquals(1, extensions.size());
        assertEquals(FoundExtension.class, extensions.get(0).getClass());
    }

    private static void writeServiceJar(Path jar, Class<?> implementation) throws IOException {
        try (JarOutputStream output = new JarOutputStream(Files.newOutputStream(jar))) {
            // The service file is named after the interface and lists the implementing class by
            // its binary name.
            output.putNextEntry(new ZipEntry("META-INF/services/" + IExtension.class.getName()));
            output.write(implementation.getName().getBytes(StandardCharsets.UTF_8));
        }
    }
}
