/*
 * Builds the layout around a SwingCartoPlot: an axis plot panel centered in a border layout with
 * the plot's native component inside it. A horizontal range slider runs across the top and a
 * vertical one down the right, and an adapter binds each to the view's X or Y range model. The
 * constructor does all the wiring once, so the view's guides and range models must already exist
 * when it runs.
 */
package com.daltevex.cartoplot.swing;

import com.daltevex.cartoplot.CartoPlotModel;
import com.daltevex.plot.AxisPlotPanel;
import com.daltevex.slider.BoundedIntervalRangeSliderAdapter;
import com.daltevex.slider.swing.JRangeSlider;
import com.daltevex.slider.swing.SimpleRangeSliderController;
import com.daltevex.slider.swing.TrapezoidRangeSlider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A {@link JPanel} that holds a {@link SwingCartoPlot} instance.
 */
public class CartoPlotPanel extends JPanel {
    private final SwingCartoPlot cartoPlot;
    private final AxisPlotPanel axisPlotPanel;

    public CartoPlotPanel(final SwingCartoPlot cartoPlot) {
        this.cartoPlot = cartoPlot;

        setLayout(new BorderLayout());

        axisPlotPanel = AxisPlotPanel.create(cartoPlot.getView().getXGuide(), cartoPlot.getView().getYGuide());

        // The guides get a reference to the panel only after the panel has been created from them.
        cartoPlot.getView().getXGuide().setPanel(axisPlotPanel);
        cartoPlot.getView().getYGuide().setPanel(axisPlotPanel);

        add(axisPlotPanel, BorderLayout.CENTER);
        axisPlotPanel.addComponent(cartoPlot.getNativeComponent());

        axisPlotPanel.getLeftYAxisContainer().setBackground(new Color(250, 250, 247));
        axisPlotPanel.getBottomTimeAxisContainer().setBackground(new Color(250, 250, 247));
        
        // A background colour is set, but opacity is turned off, so Swing does not fill these
        // containers with that colour unless they are made opaque again.
        axisPlotPanel.getLeftYAxisContainer().setOpaque(false);
        axisPlotPanel.getBottomTimeAxisContainer().setOpaque(false);
        
        // Only the top axis is shown for X, and it hosts the slider panel that is added below.
        axisPlotPanel.setShowTopTimeAxis(true);
        axisPlotPanel.setTopAxisVisible(true);
        axisPlotPanel.setShowBottomTimeAxis(false);
        
        // The adapter lets the slider read and change the view's X range model.
        final BoundedIntervalRangeSliderAdapter xRangeSliderAdapter = new BoundedIntervalRangeSliderAdapter(cartoPlot.getView().getXRangeModel(), 0, 0);
        final JRangeSlider xRangeSlider = new JRangeSlider(xRangeSliderAdapter, SwingConstants.HORIZONTAL);
        JComponent xCompositeRangeSlider = new TrapezoidRangeSlider(xRangeSlider);
        xCompositeRangeSlider.setOpaque(true);
        xCompositeRangeSlider.setForeground(new Color(223, 223, 220));
        
        final JPanel topTimeAxisPanel = new JPanel();
        topTimeAxisPanel.setLayout(new BorderLayout());
        topTimeAxisPanel.add(xRangeSlider, BorderLayout.NORTH);
        xCompositeRangeSlider.setMinimumSize(new Dimension(12, 12));
        topTimeAxisPanel.add(xCompositeRangeSlider, BorderLayout.SOUTH);
        final SimpleRangeSliderController xController = new SimpleRangeSliderController(xRangeSlider, true);
        axisPlotPanel.addTopTimeAxisComponent(topTimeAxisPanel);
        // The left Y axis is hidden so that only the right axis shows, and the right axis receives
        // the vertical slider.
        axisPlotPanel.setLeftAxisVisible(false);
        axisPlotPanel.setRightAxisVisible(true);
        axisPlotPanel.setShowLeftYAxis(false);

        final BoundedIntervalRangeSliderAdapter yRangeSliderAdapter = new BoundedIntervalRangeSliderAdapter(cartoPlot.getView().getYRangeModel(), 0, 0);
        final JRangeSlider yRangeSlider = new JRangeSlider(yRangeSliderAdapter, SwingConstants.VERTICAL);
        JComponent yCompositeRangeSlider = new TrapezoidRangeSlider(yRangeSlider);
        yCompositeRangeSlider.setOpaque(true);
        yCompositeRangeSlider.setForeground(new Color(223, 223, 220));

        final JPanel rightYAxisPanel = new JPanel();
        rightYAxisPanel.setLayout(new BorderLayout());
        yCompositeRangeSlider.setMinimumSize(new Dimension(12, 12));
        // This mirrors the top layout: the trapezoid strip sits on the side next to the plot
        // (WEST) and the slider sits on the outer edge (EAST).
        rightYAxisPanel.add(yCompositeRangeSlider, BorderLayout.WEST);
        rightYAxisPanel.add(yRangeSlider, BorderLayout.EAST);
        final SimpleRangeSliderController yController = new SimpleRangeSliderController(yRangeSlider, true);
        axisPlotPanel.addRightYAxisComponent(rightYAxisPanel);

    }

    /**
     * Only the plot's model changes here. The sliders stay bound to the range models that the view
     * returned when this panel was constructed.
     */
    public void setModel(CartoPlotModel model) {
        cartoPlot.setModel(model);
    }

    public SwingCartoPlot getCartoPlot() {
        return cartoPlot;
    }

    public AxisPlotPanel getAxisPlotPanel() {
        return axisPlotPanel;
    }

}
