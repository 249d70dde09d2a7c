/*
 * Draws seven dots spaced evenly around the centre, placed from one progress value that is set
 * through DOTS_PROGRESS or its setter, which invalidates for a redraw. Their distance and size are
 * derived from half the view's smaller side. Colours cycle through three entries, so dots 0, 3 and
 * 6 share the first colour.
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
 * The dots that fly out from the star: with the progress going 0 to 1 they move from the centre to
 * the edge and shrink away over the last part.
 */
public class DotsView extends View {

    public static final Property<DotsView, Float> DOTS_PROGRESS =
            new Property<DotsView, Float>(Float.class, "dotsProgress") {
                @Override
                public Float get(DotsView view) {
                    return view.currentProgress;
                }

                @Override
                public void set(DotsView view, Float value) {
                    view.setCurrentProgress(value);
                }
            };

    private static final int DOTS_COUNT = 7;
    private static final int[] COLORS = {Color.rgb(0xFF, 0xC1, 0x07), Color.rgb(0xFF, 0x57, 0x22), Color.rgb(0xE9, 0x1E, 0x63)};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float currentProgress;

    public DotsView(Context context) {
        super(context);
    }

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentProgress(float progress) {
        currentProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At exactly 0 or 1 nothing is drawn, so the dots are hidden before and after the burst.
        if (currentProgress <= 0 || currentProgress >= 1) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // The radius is max / 12 until progress 0.7, then falls linearly to 0 at progress 1; with
        // max 60 it is 5, and at progress 0.85 it is 5 × 0.15 / 0.3 = 2.5.
        float dotRadius = max / 12f * (currentProgress < 0.7f ? 1f : (1 - currentProgress) / 0.3f);
        // The travel stops one dot radius short of the edge, so with max 60 each dot centre moves
        // from 0 to 55 px out.
        float distance = (max - max / 12f) * currentProgress;
        for (int i = 0; i < DOTS_COUNT; i++) {
            // Seven equal steps of about 51.4 degrees, starting at the right and going clockwise
            // on screen because y grows downward.
            double angle = 2 * Math.PI * i / DOTS_COUNT;
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawCircle(getWidth() / 2f + (float) (distance * Math.cos(angle)),
                    getHeight() / 2f + (float) (distance * Math.sin(angle)), dotRadius, paint);
        }
    }
}
