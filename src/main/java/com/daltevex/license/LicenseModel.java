package com.daltevex.license;

/**
 * Checks a license.
 */
public interface LicenseModel {
    /**
     * The outcome of a check; its text is what an unlicensed view shows.
     */
    enum State {
        Valid("Licensed"), Invalid("Unlicensed: invalid license key");

        private final String text;

        State(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    State verify();
}
