// Stand-in for GigaSpaces XAP, which no registry serves: only what this project calls.
package org.openspaces.core;

import org.openspaces.core.space.SpaceServer;
import org.openspaces.core.space.UrlSpaceConfigurer;

/** Builds the proxy of the space that a UrlSpaceConfigurer names. */
public class GigaSpaceConfigurer {
    private final UrlSpaceConfigurer urlSpaceConfigurer;

    public GigaSpaceConfigurer(UrlSpaceConfigurer urlSpaceConfigurer) {
        this.urlSpaceConfigurer = urlSpaceConfigurer;
    }

    public GigaSpace create() {
        return gigaSpace();
    }

    public GigaSpace gigaSpace() {
        return SpaceServer.connect(urlSpaceConfigurer.getUrl());
    }
}
