/*
 * Draws a text view's glyphs with a top-to-bottom colour gradient taken from two color resources.
 * The shader is rebuilt in onLayout whenever the view's bounds change, so it always spans the
 * current height.
 */
package com.valvovia.utilitypackage;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.valvovia.R;

public class GradientTextView extends AppCompatTextView {
    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Vertical gradient over the text height, from colorStart to colorEnd
        if (changed) {

            Shader textShader = new LinearGradient(0, 0, 0, getHeight(),
                    ContextCompat.getColor(getContext(), R.color.colorStart),
                    ContextCompat.getColor(getContext(), R.color.colorEnd),
                    Shader.TileMode.CLAMP);
            getPaint().setShader(textShader);
        }
    }
}
