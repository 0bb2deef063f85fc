package com.daltevex.helper;

import com.daltevex.utils.SwingUtils;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Swing helpers of the plots.
 */
public class SwingHelper {
    /**
     * The key that adds rows to a selection is the menu shortcut key.
     */
    public static boolean isMultipleSelectionKey(MouseEvent e) {
        return SwingUtils.isMenuShortcutKeyDown(e);
    }

    /**
     * Places the panel at the bottom center of its parent, whose layout is an overlay layout.
     */
    public static void centerBottom(JComponent parent, JPanel panel) {
        panel.setAlignmentX(Component.CENTER_ALIGNMENT);
        panel.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        parent.revalidate();
    }
}
