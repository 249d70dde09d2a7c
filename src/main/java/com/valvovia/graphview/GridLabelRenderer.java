/*
 * Lays out and paints the axes. It formats the y labels first so the widest one decides the left
 * margin, then derives the content rectangle and draws grid lines, y labels and one x label per
 * slot. It returns that rectangle so the series draw inside it.
 */
package com.valvovia.graphview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the graph's labels and horizontal grid lines: the y labels on the left at each of the
 * viewport's y steps, one x label under each x slot, all through the label formatter.
 */
public class GridLabelRenderer {

    private final GraphView mGraphView;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint();
    private LabelFormatter mLabelFormatter;
    private int mPadding;

    GridLabelRenderer(GraphView graphView) {
        mGraphView = graphView;
        float density = graphView.getResources().getDisplayMetrics().density;
        // The default padding of 16 scales with screen density; at density 2 it is 32 pixels.
        mPadding = (int) (16 * density);
        mTextPaint.setTextSize(14 * density);
        mTextPaint.setColor(Color.DKGRAY);
        mGridPaint.setColor(Color.LTGRAY);
        setLabelFormatter(new DefaultLabelFormatter());
    }

    public void setPadding(int padding) {
        mPadding = padding;
        mGraphView.invalidate();
    }

    public void setTextSize(float textSize) {
        mTextPaint.setTextSize(textSize);
        mGraphView.invalidate();
    }

    public float getTextSize() {
        return mTextPaint.getTextSize();
    }

    public void setLabelFormatter(LabelFormatter labelFormatter) {
        mLabelFormatter = labelFormatter;
        // Gives the formatter the viewport so that formatters that need the x range, such as
        // StaticLabelsFormatter, can read it.
        labelFormatter.setViewport(mGraphView.getViewport());
        mGraphView.invalidate();
    }

    /** Draws the labels and grid and returns the area left for the series. */
    RectF draw(Canvas canvas) {
        Viewport viewport = mGraphView.getViewport();
        double minY = viewport.getMinY(false);
        double maxY = viewport.getMaxY(false);
        // Y_STEPS + 1 labels cover both ends of the range. With Y_STEPS 4, minY 0 and maxY 20, the
        // labels are 0, 5, 10, 15 and 20.
        String[] yLabels = new String[Viewport.Y_STEPS + 1];
        float labelWidth = 0;
        for (int i = 0; i <= Viewport.Y_STEPS; i++) {
            yLabels[i] = mLabelFormatter.formatLabel(minY + (maxY - minY) * i / Viewport.Y_STEPS, false);
            // The widest y label sets the left edge of the content area, so long numbers push the
            // plot right instead of overlapping it.
            labelWidth = Math.max(labelWidth, mTextPaint.measureText(yLabels[i]));
        }
        float textSize = mTextPaint.getTextSize();
        // With padding 16, a widest label of 20 and text size 14, left = 16 + 20 + 8 = 44, and
        // bottom = height - 16 - 14 - 8, which leaves one text row for the x labels.
        RectF content = new RectF(mPadding + labelWidth + mPadding / 2f, mPadding,
                mGraphView.getWidth() - mPadding, mGraphView.getHeight() - mPadding - textSize - mPadding / 2f);

        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= Viewport.Y_STEPS; i++) {
            // Step i = 0 is at the bottom of the content area and i = Y_STEPS at the top, matching
            // the label order.
            float y = content.bottom - content.height() * i / Viewport.Y_STEPS;
            canvas.drawLine(content.left, y, content.right, y, mGridPaint);
            // Right-aligned labels end half a padding left of the plot. Adding a third of the text
            // size to the baseline roughly centres each label on its grid line.
            canvas.drawText(yLabels[i], content.left - mPadding / 2f, y + textSize / 3, mTextPaint);
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        double minX = viewport.getMinX(false);
        // x advances by exactly 1, so each whole x from minX to maxX gets one label, centred on
        // its slot by toPixelX.
        for (double x = minX; x <= viewport.getMaxX(false); x++) {
            canvas.drawText(mLabelFormatter.formatLabel(x, true), viewport.toPixelX(x, content),
                    content.bottom + mPadding / 2f + textSize, mTextPaint);
        }
        return content;
    }
}
