/*
 * Draws one ring whose outer and inner radii are fractions of half the view's smaller side, driven
 * by two float Property objects that animators can set. Each setter stores its progress and
 * invalidates, so onDraw works from the latest pair of values. Nothing is drawn while the inner
 * radius reaches or passes the outer one.
 */
package com.valvovia.StarAnimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

/**
 * The burst behind the star: a circle that grows with the outer progress and is hollowed out from
 * the centre by the inner progress, so it ends as nothing when both reach 1.
 */
public class CircleView extends View {

    /**
     * Wrapping the setter lets a property animator change the progress and trigger a redraw on
     * each frame.
     */
    public static final Property<CircleView, Float> INNER_CIRCLE_RADIUS_PROGRESS =
            new Property<CircleView, Float>(Float.class, "innerCircleRadiusProgress") {
                @Override
                public Float get(CircleView view) {
                    return view.innerCircleRadiusProgress;
                }

                @Override
                public void set(CircleView view, Float value) {
                    view.setInnerCircleRadiusProgress(value);
                }
            };

    public static final Property<CircleView, Float> OUTER_CIRCLE_RADIUS_PROGRESS =
            new Property<CircleView, Float>(Float.class, "outerCircleRadiusProgress") {
                @Override
                public Float get(CircleView view) {
                    return view.outerCircleRadiusProgress;
                }

                @Override
                public void set(CircleView view, Float value) {
                    view.setOuterCircleRadiusProgress(value);
                }
            };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float outerCircleRadiusProgress;
    private float innerCircleRadiusProgress;

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInnerCircleRadiusProgress(float progress) {
        innerCircleRadiusProgress = progress;
        invalidate();
    }

    public void setOuterCircleRadiusProgress(float progress) {
        outerCircleRadiusProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 200 by 120 view gives max 60, so outer progress 0.8 and inner progress 0.3
        // give radii 48 and 18.
        float max = Math.min(getWidth(), getHeight()) / 2f;
        float outer = outerCircleRadiusProgress * max;
        float inner = innerCircleRadiusProgress * max;
        // This also covers the start state where both progresses are 0.
        if (outer <= inner) {
            return;
        }
        // the ring between the two radii, its colour going from red to orange as it grows
        paint.setColor(outerCircleRadiusProgress < 0.5f ? Color.rgb(0xDD, 0x44, 0x44) : Color.rgb(0xFF, 0x99, 0x00));
        paint.setStyle(Paint.Style.STROKE);
        // A stroke is centred on its circle, so radius (outer + inner) / 2 with width outer −
        // inner covers exactly inner to outer; with the numbers above, a 30 px stroke at radius 33
        // spans 18 to 48.
        paint.setStrokeWidth(outer - inner);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (outer + inner) / 2f, paint);
    }
}
