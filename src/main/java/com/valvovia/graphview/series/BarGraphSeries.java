package com.valvovia.graphview.series;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.valvovia.graphview.GraphView;
import com.valvovia.graphview.ValueDependentColor;
import com.valvovia.graphview.Viewport;

/**
 * One bar a point, centred on its x slot (slots are one x unit wide), from zero to its y value.
 * The spacing is the part of a slot, in percent, left empty between bars. Once a colour for the
 * values on top is set, each bar above zero has its value written over it.
 */
public class BarGraphSeries<E extends DataPointInterface> implements Series<E> {

    private final E[] mData;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor = 0xFF0077CC;
    private String mTitle;
    private ValueDependentColor<E> mValueDependentColor;
    private int mSpacing;
    private Integer mValuesOnTopColor;

    public BarGraphSeries(E[] data) {
        mData = data;
    }

    public void setValueDependentColor(ValueDependentColor<E> valueDependentColor) {
        mValueDependentColor = valueDependentColor;
    }

    public void setSpacing(int spacing) {
        mSpacing = spacing;
    }

    public void setValuesOnTopColor(int color) {
        mValuesOnTopColor = color;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public double getLowestValueX() {
        return extreme(true, false);
    }

    @Override
    public double getHighestValueX() {
        return extreme(true, true);
    }

    @Override
    public double getLowestValueY() {
        return extreme(false, false);
    }

    @Override
    public double getHighestValueY() {
        return extreme(false, true);
    }

    /** The lowest or highest x or y of the points; 0 without points. */
    private double extreme(boolean x, boolean highest) {
        double found = 0;
        for (int i = 0; i < mData.length; i++) {
            double value = x ? mData[i].getX() : mData[i].getY();
            found = i == 0 ? value : highest ? Math.max(found, value) : Math.min(found, value);
        }
        return found;
    }

    @Override
    public void draw(GraphView graphView, Canvas canvas, RectF content) {
        Viewport viewport = graphView.getViewport();
        float barWidth = viewport.slotWidth(content) * (100 - mSpacing) / 100f;
        float zero = viewport.toPixelY(Math.max(0, viewport.getMinY(false)), content);
        mPaint.setTextSize(graphView.getGridLabelRenderer().getTextSize());
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (E point : mData) {
            float centre = viewport.toPixelX(point.getX(), content);
            float top = viewport.toPixelY(point.getY(), content);
            mPaint.setColor(mValueDependentColor != null ? mValueDependentColor.get(point) : mColor);
            canvas.drawRect(centre - barWidth / 2, Math.min(top, zero), centre + barWidth / 2, Math.max(top, zero), mPaint);
            if (mValuesOnTopColor != null && point.getY() > 0) {
                mPaint.setColor(mValuesOnTopColor);
                double y = point.getY();
                canvas.drawText(y == Math.rint(y) ? String.valueOf((long) y) : String.valueOf(y), centre, top - mPaint.getTextSize() / 3, mPaint);
            }
        }
    }
}
