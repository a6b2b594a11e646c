/*
 * Lays out the child widgets of a grid-style helper inside a constraint-based layout solver by
 * connecting their anchors. reset marks every child dirty, and measureWidth and measureHeight
 * derive a child's size from its dimension behaviour and match mode. When a percent-based size
 * changes, they re-measure through applyMeasureResult, which fills the shared Measurer and passes
 * it to a measure pool taken from the root widget. layoutWidgets runs the superclass pass and then
 * either delegates to Helper objects (arrangements 0, 1 and 3) or, for arrangement 2, builds
 * column and row chains and pins each cell to them. needsMeasure is cleared when layoutWidgets
 * finishes.
 */
package unnamed;

import java.util.ArrayList;

public final class ConstraintGridLayout extends ChildContainer {
    public int measuredHeight;
    public Measurer measurer;
    public ObjectPool measurePool;
    public int horizontalAlign;
    public int verticalAlign;
    public int firstHorizontalStyle;
    public int firstVerticalStyle;
    public int lastHorizontalStyle;
    public int lastVerticalStyle;
    public float horizontalBias;
    public float verticalBias;
    public float firstHorizontalBias;
    public float firstVerticalBias;
    public float lastHorizontalBias;
    public float lastVerticalBias;
    public int horizontalGap;
    public int verticalGap;
    public int horizontalWrapAlign;
    public int verticalWrapAlign;
    public int arrangement;
    public int maxElementsPerLine;
    public int packing;
    public ArrayList helperWidgets;
    public ChildNode[] rowWidgets;
    public ChildNode[] columnWidgets;
    public int[] dimensions;
    public ChildNode[] widgets;
    public int widgetCount;
    public int topMargin;
    public int bottomMargin;
    public int startPadding;
    public int endPadding;
    public int startMargin;
    public int endMargin;
    public boolean needsMeasure;
    public int measuredWidth;

    @Override
    public final void reset() {
        // Null slots among the first childCount entries are skipped.
        for (int i = 0; i < childCount; i++) {
            ChildNode childNode = children[i];
            if (childNode != null) {
                childNode.dirty = true;
            }
        }
    }

    /**
     * Only a vertical behaviour of 3 uses the match mode. Mode 0 gives 0. Mode 2 gives
     * verticalMatchPercent times the passed value, truncated (0.5 × 301 gives 150), and
     * re-measures the child when that differs from its current height. Mode 1 keeps the current
     * height. Mode 3 gives width × dimensionRatio rounded half up (100 × 1.333 + 0.5 gives 133).
     * Other modes fall through to the current height.
     */
    public final int measureHeight(ChildNode c, int width) {
        if (c == null) {
            return 0;
        }
        final int[] dimensionBehaviors = c.dimensionBehaviors;
        if (dimensionBehaviors[1] == 3) {
            if (c.verticalMatchMode == 0) {
                return 0;
            }
            if (2 == c.verticalMatchMode) {
                int h = (int) (c.verticalMatchPercent * width);
                if (h != c.getHeight()) {
                    c.measureChanged = true;
                    applyMeasureResult(dimensionBehaviors[0], c.getWidth(), 1, h, c);
                }
                return h;
            } else if (1 == c.verticalMatchMode) {
                return c.getHeight();
            } else {
                if (3 == c.verticalMatchMode) {
                    return (int) ((c.getWidth() * c.dimensionRatio) + 0.5f);
                }
            }
        }
        return c.getHeight();
    }

    /**
     * Mirror of measureHeight on the other axis: horizontalMatchPercent times the passed value for
     * mode 2, and height × dimensionRatio rounded half up for mode 3.
     */
    public final int measureWidth(ChildNode c, int height) {
        if (c == null) {
            return 0;
        }
        final int[] dimensionBehaviors = c.dimensionBehaviors;
        if (dimensionBehaviors[0] == 3) {
            if (c.horizontalMatchMode == 0) {
                return 0;
            }
            if (2 == c.horizontalMatchMode) {
                int w = (int) (c.horizontalMatchPercent * height);
                if (w != c.getWidth()) {
                    c.measureChanged = true;
                    applyMeasureResult(1, w, dimensionBehaviors[1], c.getHeight(), c);
                }
                return w;
            } else if (1 == c.horizontalMatchMode) {
                return c.getWidth();
            } else {
                if (3 == c.horizontalMatchMode) {
                    return (int) ((c.getHeight() * c.dimensionRatio) + 0.5f);
                }
            }
        }
        return c.getWidth();
    }

    /**
     * Measurer is one shared object overwritten on every call, so the results are copied onto the
     * child before returning. When no pool can be found, the child keeps its previous size.
     */
    public final void applyMeasureResult(int horizontalBehavior, int widthSpec, int verticalBehavior, int heightSpec, ChildNode c) {
        // Take the measure pool from the root widget when none is set.
        if (measurePool == null && rootWidget != null) {
            measurePool = ((ConstraintWidgetParams) rootWidget).nextPooled;
        }

        final ObjectPool measurePool = this.measurePool;
        if (measurePool == null) {
            return;
        }

        Measurer measurer = this.measurer;
        measurer.horizontalBehavior = horizontalBehavior;
        measurer.verticalBehavior = verticalBehavior;
        measurer.horizontalDimension = widthSpec;
        measurer.verticalDimension = heightSpec;
        measurePool.measure(c, measurer);
        c.setBaseline(measurer.measuredBaseline);
        c.setMeasuredWidth(measurer.measuredWidth);
        c.hasBaseline = measurer.measuredHasBaseline;
        c.setMeasuredHeight(measurer.measuredHeight);
    }

    @Override
    public final void layoutWidgets(ConstraintWidgetContainer container, boolean measure) {
        super.layoutWidgets(container, measure);
        ChildNode rootWidget = this.rootWidget;
        boolean rtl = (rootWidget != null) && ((ConstraintWidgetParams) rootWidget).rtl;
        int arrangement = this.arrangement;
        if (arrangement == 0) {
            if (helperWidgets.size() > 0) {
                ((Helper) helperWidgets.get(0)).layout(0, rtl, true);
            }
        } else if (arrangement != 1) {
            if (arrangement == 2 && dimensions != null && columnWidgets != null && rowWidgets != null) {
                // dimensions[0] counts the entries used in columnWidgets and dimensions[1] those
                // in rowWidgets.
                final int dimension0 = dimensions[0];
                final int dimension1 = dimensions[1];
                float bias = horizontalBias;
                int dimensionIndex0 = 0;
                int dimensionIndex1 = 0;
                ChildNode childNode = null;

                // Old anchor connections are cleared so that only the constraints built below
                // remain.
                for (int i = 0; i < widgetCount; i ++) {
                    widgets[i].resetAnchors();
                }

                while (dimensionIndex0 < dimension0) {
                    int column;
                    // In right-to-left mode, columns are visited from last to first and the bias
                    // is mirrored, so a horizontalBias of 0.3 becomes 0.7.
                    if (rtl) {
                        column = dimension0 - dimensionIndex0 - 1;
                        bias = 1f - horizontalBias;
                    } else {
                        column = dimensionIndex0;
                    }

                    ChildNode node = columnWidgets[column];
                    // Widgets with visibility 8 are skipped without updating childNode, so the
                    // next visible column links to the last visible one.
                    if (node != null && node.visibility != 8) {
                        ConstraintAnchor leftAnchor = node.leftAnchor;
                        if (dimensionIndex0 == 0) {
                            node.connect(leftAnchor, this.leftAnchor, startMargin);
                            node.horizontalChainStyle = horizontalAlign;
                            node.horizontalBiasPercent = bias;
                        }

                        if (dimensionIndex0 == dimension0 - 1) {
                            node.connect(node.rightAnchor, this.rightAnchor, endMargin);
                        }

                        // Each new column's left edge is tied to the previous column's right edge
                        // with horizontalGap, and the previous right edge is tied back with 0,
                        // forming a two-way chain.
                        if (dimensionIndex0 > 0 && childNode != null) {
                            final int used = horizontalGap;
                            final ConstraintAnchor leftTarget = childNode.rightAnchor;
                            node.connect(leftAnchor, leftTarget, used);
                            childNode.connect(leftTarget, leftAnchor, 0);
                        }

                        childNode = node;
                    }

                    dimensionIndex0 ++;
                }

                int verticalUsed;
                // Rows are chained top to bottom in the same way, using verticalGap and
                // verticalBias, with no right-to-left mirroring.
                for (int j = 0; j < dimension1; j++) {
                    ChildNode node = rowWidgets[j];
                    if (node != null && node.visibility != 8) {
                        ConstraintAnchor topAnchor = node.topAnchor;
                        if (j == 0) {
                            node.connect(topAnchor, this.topAnchor, topMargin);
                            node.verticalChainStyle = verticalAlign;
                            node.verticalBiasPercent = verticalBias;
                        }

                        if (j == dimension1 - 1) {
                            node.connect(node.bottomAnchor, this.bottomAnchor, bottomMargin);
                        }

                        if (j > 0 && childNode != null) {
                            verticalUsed = verticalGap;
                            final ConstraintAnchor topTarget = childNode.bottomAnchor;
                            node.connect(topAnchor, topTarget, verticalUsed);
                            childNode.connect(topTarget, topAnchor, 0);
                        }

                        childNode = node;
                    }
                }

                while (dimensionIndex1 < dimension0) {
                    for (verticalUsed = 0; verticalUsed < dimension1; verticalUsed ++) {
                        int i;
                        // packing 1 reads widgets column-major and any other value row-major; with
                        // 3 columns and 2 rows, the cell at column 1, row 0 is index 1×2+0 = 2
                        // column-major but 0×3+1 = 1 row-major.
                        if (packing == 1) {
                            i = dimensionIndex1 * dimension1 + verticalUsed;
                        } else {
                            i = verticalUsed * dimension0 + dimensionIndex1;
                        }

                        ChildNode[] widgets = this.widgets;
                        // Cells whose computed index falls past the widgets array are left
                        // unconstrained.
                        if (i < widgets.length) {
                            ChildNode node = widgets[i];
                            if (node != null && node.visibility != 8) {
                                ChildNode leftCol = columnWidgets[dimensionIndex1];
                                ChildNode rightRow = rowWidgets[verticalUsed];
                                // The reference widget of a column or row is not tied to itself.
                                // Every other cell gets both edges matched with 0 margin to its
                                // column on the horizontal axis and to its row on the vertical
                                // axis.
                                if (node != leftCol) {
                                    node.connect(node.leftAnchor, leftCol.leftAnchor, 0);
                                    node.connect(node.rightAnchor, leftCol.rightAnchor, 0);
                                }

                                if (node != rightRow) {
                                    node.connect(node.topAnchor, rightRow.topAnchor, 0);
                                    node.connect(node.bottomAnchor, rightRow.bottomAnchor, 0);
                                }
                            }
                        }
                    }

                    dimensionIndex1 ++;
                }
            } else if (arrangement == 3) {
                // Each helper receives its index, the layout direction and whether it is the last
                // helper; arrangement 1 below does the same, while arrangement 0 lays out only the
                // first helper, flagged as last.
                final int size = helperWidgets.size();
                for (int i = 0; i < size; i ++) {
                    Helper helper = (Helper) helperWidgets.get(i);
                    helper.layout(i, rtl, i == size - 1);
                }
            }
        } else {
            final int size = helperWidgets.size();
            for (int i = 0; i < size; i ++) {
                Helper helper = (Helper) helperWidgets.get(i);
                helper.layout(i, rtl, i == size - 1);
            }
        }

        needsMeasure = false;
    }
}
