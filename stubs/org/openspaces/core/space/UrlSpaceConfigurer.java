// Stand-in for GigaSpaces XAP, which no registry serves: only what this project calls.
package org.openspaces.core.space;

/** The URL of a space; its host and port are where the SpaceServer listens (jini://host:port/...). */
public class UrlSpaceConfigurer {
    private final String url;

    public UrlSpaceConfigurer(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The stand-in holds no connection open between calls, so there is nothing to close. */
    public void close() {
    }
}
