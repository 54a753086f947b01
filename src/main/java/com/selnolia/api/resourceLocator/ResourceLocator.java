package com.selnolia.api.resourceLocator;

/**
 * Locates the resources of a service; handed to Initable.init by the init manager.
 */
public interface ResourceLocator {
}
