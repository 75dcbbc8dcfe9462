/*
 * Lets a service report whether it sits behind a service boundary.
 */
package ch.schiller.commons.service;

public interface ISchillerService {
    EServiceType getServiceType();
}
