package com.daltevex.slider.swing;

import com.daltevex.slider.BoundedIntervalRangeSliderAdapter;
import com.daltevex.transform.RangeModel;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The sliders as CartoPlotPanel joins them: range model, adapter, slider and controller.
 */
public class RangeSliderTest {
    private final RangeModel model = new RangeModel(-180, 180);

    private JRangeSlider slider(int orientation) {
        final JRangeSlider slider = new JRangeSlider(new BoundedIntervalRangeSliderAdapter(model, 0, 0), orientation);
        new SimpleRangeSliderController(slider, true);
        // One pixel per degree along the slider.
        slider.setSize(orientation == 0 ? 360 : 14, orientation == 0 ? 14 : 360);
        return slider;
    }

    private static void drag(JRangeSlider slider, int x0, int y0, int x1, int y1) {
        final MouseEvent press = new MouseEvent(slider, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x0, y0, 1, false, MouseEvent.BUTTON1);
        for (MouseListener listener : slider.getMouseListeners()) {
            listener.mousePressed(press);
        }
        final MouseEvent dragged = new MouseEvent(slider, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 0, false);
        for (MouseMotionListener listener : slider.getMouseMotionListeners()) {
            listener.mouseDragged(dragged);
        }
        final MouseEvent released = new MouseEvent(slider, MouseEvent.MOUSE_RELEASED, 0, 0, x1, y1, 1, false, MouseEvent.BUTTON1);
        for (MouseListener listener : slider.getMouseListeners()) {
            listener.mouseReleased(released);
        }
    }

    private void assertRange(double start, double extent) {
        assertEquals(start, model.getStart(), 1e-9);
        assertEquals(extent, model.getExtent(), 1e-9);
    }

    @Test
    public void draggingTheBodyMovesAndDraggingAnEndResizes() {
        final JRangeSlider slider = slider(0);
        model.setRange(-90, 90);
        // The thumb covers pixels 90 to 180.
        drag(slider, 135, 7, 165, 7);
        assertRange(-60, 90);
        drag(slider, 210, 7, 240, 7);
        assertRange(-60, 120);
        drag(slider, 120, 7, 100, 7);
        assertRange(-80, 140);
        // Past the maximum the body stops at the bound, keeping its extent.
        drag(slider, 150, 7, 400, 7);
        assertRange(40, 140);
        // An end cannot cross the other one.
        drag(slider, 360, 7, 0, 7);
        assertEquals(40, model.getStart(), 1e-9);
        assertEquals(8, model.getExtent(), 1e-9);
        // A press beside the thumb moves nothing.
        drag(slider, 10, 7, 50, 7);
        assertEquals(40, model.getStart(), 1e-9);
    }

    @Test
    public void verticalSliderHasTheMaximumAtTopAndFollowsTheModel() {
        final JRangeSlider slider = slider(1);
        assertEquals(0, slider.toPixel(180));
        assertEquals(360, slider.toPixel(-180));
        final int[] told = {0};
        slider.getAdapter().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                told[0]++;
            }
        });
        model.setRange(0, 90);
        assertEquals(1, told[0]);
        assertEquals(90, slider.toPixel(90));
        assertEquals(180, slider.toPixel(0));
        // The slider took the new interval: dragging its body up raises it.
        drag(slider, 7, 135, 7, 105);
        assertRange(30, 90);
        // The lower end sits at the bottom of the thumb.
        drag(slider, 7, 150, 7, 170);
        assertRange(10, 110);
    }
}
