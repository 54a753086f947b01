package com.selnolia.api.initialization;

import com.selnolia.api.exception.SelnoliaException;

/**
 * Thrown when a service fails to initialize.
 */
public class InitManagerException extends SelnoliaException {
}
