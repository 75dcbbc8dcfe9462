package ch.schiller.commons.extension;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Extension provider implementation that employs the {@link ServiceLoader}.
 * <p>
 * The extensions are loaded from all files ending with {@code .ext.jar} found in the given extension folder
 * and its subfolders.
 * <p>
 * To employ the extensions properly, first define a marker interface for all common extensions like
 * <br/>
 * {@code public interface IMyExtension extends IExtension {}}
 * <br/>
 * Next define the functionality that each extension must able to handle, like
 * <br/>
 * {@code public interface IMyLogExtension extends IMyExtension {}}
 * <br/>
 * Now you are able to use this {@link ServiceLoaderExtensionProvider} to search for all extensions that implement your
 * extension interface.
 * <br/>
 * If you are using modules, you also need to define your modules:
 * <p>
 * {@code
 * module myapp.extension.provider {
 * <p>
 * requires extension.framework;       // IExtension interface
 * <p>
 * exports com.example.myapp.extension.provider;
 * <p>
 * uses com.example.myapp.extension.provider.IMyExtension;
 * }
 * }
 * <br/>
 * and
 * <p>
 * {@code
 * module myapp.extension.provider.spi {
 * <p>
 * requires extension.framework;       // IExtension interface
 * requires myapp.extension.provider;
 * <p>
 * provides com.example.myapp.extension.provider.IMyExtension with com.example.myapp.extension.provider.spi.ConsoleExtension;
 * provides com.example.myapp.extension.provider.IMyExtension with com.example.myapp.extension.provider.spi.FileLogExtension;
 * provides com.example.myapp.extension.provider.IMyExtension with com.example.myapp.extension.provider.spi.DatabaseLogExtension;
 * }
 * }
 */
public final class ServiceLoaderExtensionProvider implements IExtensionProvider {

    private final Path extensionFolder;

    private final ClassLoader extensionClassLoader;

    public ServiceLoaderExtensionProvider(Path extensionFolder) throws IOException {
        this.extensionFolder = extensionFolder;
        this.extensionClassLoader = createExtensionClassLoader();
    }

    @Override
    public final <T extends IExtension> List<T> getExtensions(Class<T> extensionClass) {
        ServiceLoader<T> extensionLoader = ServiceLoader.load(extensionClass, extensionClassLoader);

        List<T> extensions = new ArrayList<>();
        for (T extension : extensionLoader) {
            extensions.add(extension);
        }

        return extensions;
    }

    private URLClassLoader createExtensionClassLoader() throws IOException {
        ExtensionVisitor extensionVisitor = new ExtensionVisitor();
        Files.walkFileTree(extensionFolder, extensionVisitor);

        List<URL> extensionFiles = extensionVisitor.getExtensionFiles();
        return new URLClassLoader(extensionFiles.toArray(new URL[extensionFiles.size()]));
    }
}
