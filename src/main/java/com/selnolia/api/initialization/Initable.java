package com.selnolia.api.initialization;

import com.selnolia.api.resourceLocator.ResourceLocator;

import java.util.List;

/**
 * A service that the platform's init manager starts with its init parameters and config fragments.
 */
public interface Initable {
    /**
     * A service that cannot start reports it by throwing InitManagerException.
     */
    public void init(List initParams, List configFragments, ResourceLocator resourceLocator) throws InitManagerException;
}
