package com.daltevex.utils;

import java.awt.event.InputEvent;

/**
 * Swing input helpers.
 */
public class SwingUtils {
    private static final boolean MAC = System.getProperty("os.name", "").startsWith("Mac");

    /**
     * @return whether the platform's menu shortcut key (Command on a Mac, Control elsewhere) is down
     */
    public static boolean isMenuShortcutKeyDown(InputEvent e) {
        return MAC ? e.isMetaDown() : e.isControlDown();
    }
}
