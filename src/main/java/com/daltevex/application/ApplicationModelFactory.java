package com.daltevex.application;

/**
 * The applications that licenses are issued for.
 */
public class ApplicationModelFactory {
    public static final ApplicationModel HIGH_D_API_V1 = new ApplicationModel("High-D API", "1.0", "2026 Daltevex", "Standard Edition");
}
