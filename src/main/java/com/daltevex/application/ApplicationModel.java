package com.daltevex.application;

/**
 * Name, version, copyright and edition of an application.
 */
public class ApplicationModel {
    private final String name;
    private final String version;
    private final String copyright;
    private final String edition;

    /**
     * No argument is checked, so any of the four values may be null.
     */
    public ApplicationModel(String name, String version, String copyright, String edition) {
        this.name = name;
        this.version = version;
        this.copyright = copyright;
        this.edition = edition;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getEdition() {
        return edition;
    }
}
