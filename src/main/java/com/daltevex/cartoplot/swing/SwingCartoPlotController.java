/*
 * Turns mouse and key input on a Swing plot component into changes to the plot's selection, its
 * probing selection and its visible range. setView moves one shared key listener and one shared
 * MouseHandler from the old view's native component to the new one, and every handler first checks
 * that a view is attached. The current Mode decides what a left or middle drag does. Holding S, Z,
 * P or Space switches the mode until a key is released. Panning and zooming both compute a new
 * viewport from the range models, keep it inside the world bounds, and pass it to view.zoom.
 */
package com.daltevex.cartoplot.swing;

import com.daltevex.cartoplot.CartoPlotController;
import com.daltevex.cartoplot.CartoPlotView;
import com.daltevex.helper.SwingHelper;
import com.daltevex.utils.SwingUtils;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class SwingCartoPlotController<R, C> implements CartoPlotController<JComponent, Color, R, C> {
    /**
     * Can be null. Every handler checks this before touching the component or model.
     */
    private CartoPlotView<JComponent, Color, R, C> view;

    /**
     * Read by mouseDragged on each drag event, and switched for a while by keyHandler.
     */
    private Mode mode = Mode.Selection;

    public SwingCartoPlotController(CartoPlotView view) {
        setView(view);
    }

    /**
     * Listeners are taken off the old component before the field changes, so a detached view no
     * longer drives this controller. The new component is made focusable because otherwise it
     * would not receive the key events that switch the mode.
     */
    public void setView(CartoPlotView<JComponent, Color, R, C> newView) {
        if (view != null) {
            view.getNativeComponent().removeKeyListener(keyHandler);
            view.getNativeComponent().removeMouseListener(mouseHandler);
            view.getNativeComponent().removeMouseMotionListener(mouseHandler);
            view.getNativeComponent().removeMouseWheelListener(mouseHandler);
        }

        view = newView;

        if (view != null) {
            view.getNativeComponent().setFocusable(true);
            view.getNativeComponent().addKeyListener(keyHandler);
            view.getNativeComponent().addMouseListener(mouseHandler);
            view.getNativeComponent().addMouseMotionListener(mouseHandler);
            view.getNativeComponent().addMouseWheelListener(mouseHandler);
        }
    }

    /**
     * One instance is registered as mouse, motion and wheel listener, so its fields carry drag
     * state between press, drag and release events.
     */
    private class MouseHandler implements MouseListener, MouseMotionListener, MouseWheelListener {
        /**
         * Previous drag position used to compute pan and zoom deltas. It is null until the first
         * drag event and is reset on release.
         */
        private Point lastPoint;
        /**
         * A row that was already selected when dragged over. Its single selection is applied on
         * release rather than at once.
         */
        private R pendingRow = null;
        private Point anchorPoint = null;
        /**
         * pressPoint is the corner a rubber band starts from.
         */
        private Point clickPoint = null;
        private Point pressPoint = null;

        public void mouseEntered(MouseEvent e) {
            if (view != null) {
                // Taking focus on entry lets the mode keys work without a click first.
                view.getNativeComponent().requestFocusInWindow();

                if (view.getModel() != null) {
                    Point p = e.getPoint();
                    view.getModel().getProbing().setSelected(view.getClosestRow(p.x, p.y));
                }
            }
        }

        public void mouseExited(MouseEvent e) {
            if (view != null) {
                if (view.getModel() != null) {
                    view.getModel().getProbing().clearSelection();
                }
            }
        }

        public void mouseClicked(MouseEvent e) {
        }

        /**
         * On plain press, an unselected row, or a row selected together with others, becomes the
         * only selection, while a row that is already the sole selection stays as it is. With the
         * multiple-selection key the row is toggled. Pressing on empty space clears the selection.
         */
        public void mousePressed(MouseEvent e) {
            if (view != null && view.getModel() != null) {
                // Stored for mouseDragged, which starts the rubber band here rather than at the
                // first drag position.
                pressPoint = e.getPoint();

                view.getNativeComponent().requestFocus();

                Object row = view.getClosestRow(e.getX(), e.getY());
                if (row != null) {
                    if (!SwingHelper.isMultipleSelectionKey(e)) {
                        if (!view.getModel().getSelection().isSelected(row) || view.getModel().getSelection().getSelectedCount() > 1) {
                            view.getModel().getSelection().clearSelection();
                            view.getModel().getSelection().setSelected(row);
                            view.setSelectionMode(view.getModel().getSelection().isSelected(row));
                        }
                    } else {
                        // The view's selection mode records whether this press adds the row (it
                        // was unselected) or removes it.
                        view.setSelectionMode(!view.getModel().getSelection().isSelected(row));
                        if (view.isSelectionMode()) {
                            view.getModel().getSelection().setSelected(row, true);
                        } else {
                            view.getModel().getSelection().setSelected(row, false);
                        }
                    }
                } else {
                    view.getModel().getSelection().clearSelection();
                }
            }
        }

        /**
         * A null element clears the selection. Otherwise the selection is replaced by just that
         * element.
         */
        private void selectSingle(R element) {
            if (element != null) {
                view.getModel().getSelection().setSelectedElements(new Object[]{element});
            } else {
                view.getModel().getSelection().clearSelection();
            }
        }

        private void addSelected(R element) {
            view.getModel().getSelection().setSelected(element, true);
        }

        private void selectRows(List<R> elements) {
            view.getModel().getSelection().setSelectedElements(elements);
        }

        public void mouseReleased(MouseEvent e) {
            if (view != null) {
                if (!e.isPopupTrigger()) {
                    // Clearing and then adding leaves the pending row as the only selected row,
                    // whichever way additive is set.
                    if (pendingRow != null && SwingUtilities.isLeftMouseButton(e)) {
                        view.getModel().getSelection().clearSelection();
                        if (additive) {
                            addSelected(pendingRow);
                        } else {
                            selectSingle(pendingRow);
                        }
                        pendingRow = null;
                    }

                    if (anchorPoint != null) {
                        anchorPoint = null;
                    }

                    view.stopRubberBand();
                } else {
                    // A popup press only changes the selection when selectOnPopupTrigger is on,
                    // and then selects the row nearest the pointer.
                    if (selectOnPopupTrigger) {
                        selectSingle(view.getClosestRow(e.getPoint().x, e.getPoint().y));
                    }
                }
                // Reset so the next drag does not compute a delta from a stale position.
                lastPoint = null;
            }
        }

        public void mouseDragged(MouseEvent e) {
            if (view != null && view.getModel() != null) {
                Point p = e.getPoint();

                // The first drag event after a release only records the position, because no delta
                // exists yet.
                if (lastPoint != null) {
                    switch (mode) {
                        case Panning:
                            if (SwingUtilities.isLeftMouseButton(e)) {
                                Rectangle2D viewport = getViewport();
                                Rectangle2D world = getWorld();

                                // The world distance between the previous and current pointer
                                // positions. Adding it to the viewport keeps the grabbed world
                                // point under the pointer.
                                double xTranslate = view.getScreenTransform().getX().screenToWorld(lastPoint.x) - view.getScreenTransform().getX().screenToWorld(e.getPoint().x);
                                double minX = viewport.getMinX() + xTranslate;
                                double maxX = viewport.getMaxX() + xTranslate;
                                // An edge pushed past the world is moved back and the whole span
                                // shifted with it, so the width stays the same. Example: viewport
                                // 10..50, world 0..100, translate -15 gives -5..35, which becomes
                                // 0..40.
                                if (minX < world.getMinX()) {
                                    maxX += (world.getMinX() - minX);
                                    minX = world.getMinX();
                                }
                                if (maxX > world.getMaxX()) {
                                    minX -= (maxX - world.getMaxX());
                                    maxX = world.getMaxX();
                                }
                                // These final clamps only cut the span when the viewport is wider
                                // than the world.
                                minX = Math.max(world.getMinX(), minX);
                                maxX = Math.min(world.getMaxX(), maxX);

                                double yTranslate = view.getScreenTransform().getY().screenToWorld(lastPoint.y) - view.getScreenTransform().getY().screenToWorld(e.getPoint().y);
                                double minY = viewport.getMinY() + yTranslate;
                                double maxY = viewport.getMaxY() + yTranslate;
                                if (minY < world.getMinY()) {
                                    maxY += (world.getMinY() - minY);
                                    minY = world.getMinY();
                                }
                                if (maxY > world.getMaxY()) {
                                    minY -= (maxY - world.getMaxY());
                                    maxY = world.getMaxY();
                                }
                                minY = Math.max(world.getMinY(), minY);
                                maxY = Math.min(world.getMaxY(), maxY);

                                // Skips the update when clamping has collapsed either axis to an
                                // empty range.
                                if (minX < maxX && minY < maxY) {
                                    view.zoom(false, minX, maxX, minY, maxY);
                                }
                            }
                            break;
                        case Selection:
                            if (SwingUtilities.isLeftMouseButton(e)) {
                                // Shift or Alt draws a rubber band, but only in additive mode. The
                                // probing selection is cleared so no hover highlight stays during
                                // the band.
                                if ((e.isAltDown() || e.isShiftDown())) {
                                    view.getModel().getProbing().clearSelection();
                                    if (additive) {
                                        if (!view.getRubberBand().isActive()) {
                                            view.startRubberBand(pressPoint.x, pressPoint.y);
                                        }

                                        view.stretchRubberBand(e.getPoint().x, e.getPoint().y);


                                        com.daltevex.igraphics.Rectangle2D rubberBand = view.getRubberBandScreen();
                                        if (rubberBand != null) {
                                            // The band is copied into a new rectangle of the
                                            // graphics type the view expects. Both branches below
                                            // replace the selection with the rows inside it.
                                            List<R> elements = view.getRows(new com.daltevex.igraphics.Rectangle2D.Double(rubberBand.getX(), rubberBand.getY(), rubberBand.getWidth(), rubberBand.getHeight()));

                                            if (e.isControlDown()) {
                                                selectRows(elements);
                                            } else {
                                                view.getModel().getSelection().setSelectedElements(elements);
                                            }

                                            // A band selection overrides any pending single
                                            // selection from this drag.
                                            pendingRow = null;
                                        }
                                    }
                                } else {  // No SHIFT or ALT key
                                    R row = view.getClosestRow(p.x, p.y);
                                    view.getModel().getProbing().setSelected(row);
                                    pendingRow = null;

                                    // Decides between selecting at once and deferring. An already
                                    // selected row is kept pending so that a drag over it does not
                                    // drop the other selected rows before release.
                                    boolean wasSelected = view.getModel().getSelection() != null && view.getModel().getSelection().isSelected(row);

                                    // Without the menu shortcut key, dragging onto an unselected
                                    // row starts a new selection.
                                    if (!wasSelected && !SwingUtils.isMenuShortcutKeyDown(e)) {
                                        view.getModel().getSelection().clearSelection();
                                    }

                                    if (SwingUtils.isMenuShortcutKeyDown(e)) {
                                        if (additive) {
                                            addSelected(row);
                                        } else {
                                            selectSingle(row);
                                        }
                                    } else if (wasSelected) {
                                        // Wait until it's released to clear
                                        // selection
                                        pendingRow = row;
                                    } else {
                                        if (additive) {
                                            addSelected(row);
                                        } else {
                                            selectSingle(row);
                                        }
                                    }
                                }
                            }

                            break;
                        case Zooming:
                            if (SwingUtilities.isMiddleMouseButton(e)) {
                                // Vertical motion sets the zoom amount. Dragging down 50 pixels
                                // gives 0.5, which makes each axis 1.5 times wider around the
                                // pointer, and dragging up shrinks it.
                                zoomRelative((e.getPoint().getY() - lastPoint.getY()) / 100.0, view.getScreenTransform().getX().screenToWorld(p.x), view.getScreenTransform().getY().screenToWorld(p.y));
                                anchorPoint = null;
                            }
                            break;
                    }

                }

                // Recorded after each event, so deltas are always measured from the previous drag
                // event and not from the press.
                lastPoint = e.getPoint();
            }
        }

        public void mouseMoved(MouseEvent e) {
            if (view != null && view.getModel() != null) {
                Object row = view.getClosestRow(e.getX(), e.getY());

                view.getModel().getProbing().setSelected(row);
            }
        }

        public void mouseWheelMoved(MouseWheelEvent e) {
            if (view != null) {
                int rotation = e.getWheelRotation();
                Point p = e.getPoint();
                // One wheel notch gives 0.05. Rotation +1 widens each axis by 5 percent around the
                // pointer and -1 narrows it by 5 percent.
                zoomRelative(rotation / 20.0, view.getScreenTransform().getX().screenToWorld(p.x), view.getScreenTransform().getY().screenToWorld(p.y));
            }

        }
    }

    /**
     * When true, drag selection adds to the selection instead of replacing it. It also gates the
     * rubber band.
     */
    private boolean additive = true;

    /**
     * Read only by mouseReleased for popup-trigger releases.
     */
    private boolean selectOnPopupTrigger = false;

    private boolean zoomEnabled = false;

    private final MouseHandler mouseHandler = new MouseHandler();

    public enum Mode {
        Selection, Zooming, Panning
    }

    // Switches the mode while a key is held down and restores it on release
    private final KeyListener keyHandler = new KeyAdapter() {
        // Holds the mode from before the first switch key was pressed. The null check keeps key
        // auto-repeat, or a second switch key, from overwriting it with a temporary mode.
        Mode savedMode;

        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_S) {
                if (savedMode == null) {
                    savedMode = mode;
                }
                mode = Mode.Selection;
            }
            if (e.getKeyCode() == KeyEvent.VK_Z) {
                if (savedMode == null) {
                    savedMode = mode;
                }
                mode = Mode.Zooming;
            }
            if (e.getKeyCode() == KeyEvent.VK_P || e.getKeyCode() == KeyEvent.VK_SPACE) {
                if (savedMode == null) {
                    savedMode = mode;
                }
                mode = Mode.Panning;
            }
        }

        // Any key release restores the saved mode, not only the key that set it.
        public void keyReleased(KeyEvent e) {
            if (savedMode != null) {
                mode = savedMode;
                savedMode = null;
            }
        }
    };

    /**
     * A positive zoomAmount widens each axis (zoom out) and a negative one narrows it. Each axis
     * is capped at its range model's maximum extent and kept inside the world. Anchors are world
     * coordinates; a null anchor keeps the axis's minimum edge fixed.
     */
    private void zoomRelative(double zoomAmount, Double xAnchor, Double yAnchor) {
        Rectangle2D viewport = getViewport();
        Rectangle2D world = getWorld();

        AxisRange xRange = new AxisRange(zoomAmount, xAnchor, viewport.getMinX(), viewport.getWidth(), world.getMinX(), world.getMaxX(), view.getXRangeModel().getMaximumExtent()).clampRange();
        double minX = xRange.getMin();
        double maxX = xRange.getMax();

        AxisRange yRange = new AxisRange(zoomAmount, yAnchor, viewport.getMinY(), viewport.getHeight(), world.getMinY(), world.getMaxY(), view.getYRangeModel().getMaximumExtent()).clampRange();
        double minY = yRange.getMin();
        double maxY = yRange.getMax();

        // Like panning, the zoom is skipped if clamping leaves an axis with no width.
        if (minX < maxX && minY < maxY) {
            view.zoom(false, minX, maxX, minY, maxY);
        }
    }

    /**
     * Built from each range model's start and extent, so it is the visible region in world units.
     * setFrameFromDiagonal orders the corners itself.
     */
    public Rectangle2D getViewport() {
        Rectangle2D.Double viewport = new Rectangle2D.Double();
        viewport.setFrameFromDiagonal(view.getXRangeModel().getStart(), view.getYRangeModel().getStart(), view.getXRangeModel().getStart() + view.getXRangeModel().getExtent(), view.getYRangeModel().getStart() + view.getYRangeModel().getExtent());
        return viewport;
    }

    /**
     * The full bounds, from each range model's minimum to its maximum, that pan and zoom must stay
     * inside.
     */
    public Rectangle2D getWorld() {
        Rectangle2D.Double world = new Rectangle2D.Double();
        world.setFrameFromDiagonal(view.getXRangeModel().getMinimum(), view.getYRangeModel().getMinimum(), view.getXRangeModel().getMaximum(), view.getYRangeModel().getMaximum());

        return world;
    }

    /**
     * Computes one axis of a zoomed range. The constructor only stores its inputs; getMin and
     * getMax return 0 until clampRange has run.
     */
    private class AxisRange {
        private final double marginFactor;   // to enlarge the range

        private final Double anchor;
        private final double viewMin;
        private final double viewSize;

        private final double worldMin;
        private final double worldMax;

        private double resultMin;
        private double resultMax;

        private final double maxExtent;

        public AxisRange(double marginFactor, Double anchor, double viewMin, double viewSize, double worldMin, double worldMax, double maxExtent) {
            this.marginFactor = marginFactor;
            this.anchor = anchor;
            this.viewMin = viewMin;
            this.viewSize = viewSize;
            this.worldMin = worldMin;
            this.worldMax = worldMax;
            this.maxExtent = maxExtent;
        }

        public double getMin() {
            return resultMin;
        }

        public double getMax() {
            return resultMax;
        }

        public AxisRange clampRange() {
            // The new span is the old one scaled by 1 + marginFactor, capped at maxExtent.
            // Example: viewSize 100 and factor 0.05 give 105.
            double extent = Math.min(maxExtent, viewSize + viewSize * marginFactor);
            if (anchor != null) {
                // (anchor - viewMin) / viewSize is the anchor's fraction along the old span.
                // Reusing it keeps the world point under the cursor fixed on screen.
                resultMin = anchor - extent * ((anchor - viewMin) / viewSize);
                resultMax = anchor + extent * (((viewMin + viewSize) - anchor) / viewSize);
            } else {
                resultMin = viewMin;
                resultMax = viewMin + extent;
            }

            // Same shift-then-clamp as panning. Example: viewMin 0, viewSize 100, anchor 25 and
            // extent 105 give -1.25..103.75. With world 0..200 this becomes 0..105.
            if (resultMin < worldMin) {
                resultMax += worldMin - resultMin;
                resultMin = worldMin;
            }
            if (resultMax > worldMax) {
                resultMin -= resultMax - worldMax;
                resultMax = worldMax;
            }

            resultMin = Math.max(worldMin, resultMin);
            resultMax = Math.min(worldMax, resultMax);

            // Returns this so a call can be chained straight off the constructor.
            return this;
        }
    }
}
