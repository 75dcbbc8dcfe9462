package ch.schiller.commons.extension;

import java.util.List;

/**
 * Interface to retrieve extensions.
 * <p>
 * Note: Whenever this interface is used it is expected that an appropriate {@link #getExtensions(Class)} method is
 * implemented that suits your applications needs.
 * <br/>
 * For simple and straightforward extensions the default {@link ServiceLoaderExtensionProvider} can be used.
 *
 * @see ServiceLoaderExtensionProvider
 */
@FunctionalInterface
public interface IExtensionProvider {

    <T extends IExtension> List<T> getExtensions(Class<T> extensionClass);
}
