package com.daltevex.plot;

import com.daltevex.plot.guide.Guide;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A plot in the center with four axis containers around it. The top and bottom containers share
 * the plot's column and the left and right ones its row, so what they hold lines up with the plot.
 * A container shows its axis content: the X guide at the bottom, the Y guide on the left, the
 * added components at the top and on the right. The top and right containers start hidden.
 */
public class AxisPlotPanel extends JPanel {
    private final JPanel plot = new JPanel(new BorderLayout());
    private final JPanel top = new JPanel(new BorderLayout());
    private final JPanel bottom = new JPanel(new BorderLayout());
    private final JPanel left = new JPanel(new BorderLayout());
    private final JPanel right = new JPanel(new BorderLayout());
    private final Box topAxis = Box.createVerticalBox();
    private final Box rightAxis = Box.createHorizontalBox();
    private final Guide xGuide;
    private final Guide yGuide;

    private AxisPlotPanel(Guide xGuide, Guide yGuide) {
        super(new GridBagLayout());
        this.xGuide = xGuide;
        this.yGuide = yGuide;
        top.add(topAxis);
        bottom.add(xGuide);
        left.add(yGuide);
        right.add(rightAxis);
        top.setVisible(false);
        right.setVisible(false);
        place(plot, 1, 1, GridBagConstraints.BOTH);
        place(top, 1, 0, GridBagConstraints.HORIZONTAL);
        place(bottom, 1, 2, GridBagConstraints.HORIZONTAL);
        place(left, 0, 1, GridBagConstraints.VERTICAL);
        place(right, 2, 1, GridBagConstraints.VERTICAL);
    }

    /**
     * The X guide goes into the bottom container, the Y guide into the left one.
     */
    public static AxisPlotPanel create(Guide xGuide, Guide yGuide) {
        return new AxisPlotPanel(xGuide, yGuide);
    }

    // Only the plot's column and row grow, so the containers keep the plot's width or height.
    private void place(JComponent component, int x, int y, int fill) {
        add(component, new GridBagConstraints(x, y, 1, 1, x == 1 ? 1 : 0, y == 1 ? 1 : 0, GridBagConstraints.CENTER, fill, new Insets(0, 0, 0, 0), 0, 0));
    }

    public void addComponent(JComponent component) {
        plot.add(component);
    }

    /**
     * The container the plot component fills; the guides' pixels are counted from it.
     */
    public JComponent getPlotContainer() {
        return plot;
    }

    public JComponent getLeftYAxisContainer() {
        return left;
    }

    public JComponent getBottomTimeAxisContainer() {
        return bottom;
    }

    public void setShowTopTimeAxis(boolean show) {
        topAxis.setVisible(show);
    }

    public void setShowBottomTimeAxis(boolean show) {
        xGuide.setVisible(show);
    }

    public void setShowLeftYAxis(boolean show) {
        yGuide.setVisible(show);
    }

    public void setTopAxisVisible(boolean visible) {
        top.setVisible(visible);
    }

    public void setLeftAxisVisible(boolean visible) {
        left.setVisible(visible);
    }

    public void setRightAxisVisible(boolean visible) {
        right.setVisible(visible);
    }

    /**
     * Stacks the component below those added before.
     */
    public void addTopTimeAxisComponent(JPanel component) {
        topAxis.add(component);
    }

    /**
     * Puts the component right of those added before.
     */
    public void addRightYAxisComponent(JPanel component) {
        rightAxis.add(component);
    }
}
