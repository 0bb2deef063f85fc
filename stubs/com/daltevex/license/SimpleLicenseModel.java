// Stand-in for the license key check, which cannot be had here: it refuses every key, so a plot
// always shows its license watermark.
package com.daltevex.license;

import com.daltevex.application.ApplicationModel;

/**
 * Stand-in license of a named licensee; every key is refused.
 */
public class SimpleLicenseModel implements LicenseModel {
    public SimpleLicenseModel(ApplicationModel application, String licenseeName, String licenseeKey) {
    }

    @Override
    public State verify() {
        return State.Invalid;
    }
}
