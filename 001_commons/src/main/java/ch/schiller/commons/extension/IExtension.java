package ch.schiller.commons.extension;

/**
 * Marker interface for all extension services.
 */
public interface IExtension {
}
