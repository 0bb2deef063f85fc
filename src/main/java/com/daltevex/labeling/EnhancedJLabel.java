package com.daltevex.labeling;

import java.awt.AlphaComposite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * A label whose centered text can be drawn with an effect in its background color.
 */
public class EnhancedJLabel extends JLabel {
    /**
     * An effect drawn behind the text.
     */
    public enum Effect {
        Outline
    }

    private Effect effect;
    private float effectOpacity = 1f;

    public void setEffect(Effect effect) {
        this.effect = effect;
        repaint();
    }

    public void setEffectOpacity(float effectOpacity) {
        this.effectOpacity = effectOpacity;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        final Graphics2D g2d = (Graphics2D) g.create();
        g2d.setFont(getFont());
        final FontMetrics metrics = g2d.getFontMetrics();
        final int x = (getWidth() - metrics.stringWidth(getText())) / 2;
        final int y = (getHeight() - metrics.getHeight()) / 2 + metrics.getAscent();
        if (effect == Effect.Outline) {
            // The text drawn shifted by a pixel each way gives an outline round the final text.
            g2d.setColor(getBackground());
            g2d.setComposite(AlphaComposite.SrcOver.derive(effectOpacity));
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    g2d.drawString(getText(), x + dx, y + dy);
                }
            }
            g2d.setComposite(AlphaComposite.SrcOver);
        }
        g2d.setColor(getForeground());
        g2d.drawString(getText(), x, y);
        g2d.dispose();
    }
}
