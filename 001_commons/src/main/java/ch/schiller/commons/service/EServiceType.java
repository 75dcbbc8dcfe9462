package ch.schiller.commons.service;

/**
 * Necessary to identify if the service is behind a service-boundary or not.
 */
public enum EServiceType {
    /**
     * Callers may rely on name() and valueOf(), so renaming a constant changes those results.
     */
    Local,
    /**
     * This services is part of a web-service or hidden behind a service-endpoint to another system
     * within the same process. No "real" remote communication.
     */
    Remote,
    /**
     * This service is installed on a remote system and is being accessed remote.
     */
    System
}
