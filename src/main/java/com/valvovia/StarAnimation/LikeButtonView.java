package com.valvovia.StarAnimation;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

/**
 * The star button of a voter row: holds the star (ivStar), its CircleView and DotsView, which the
 * list animates with these interpolators when the star is set.
 */
public class LikeButtonView extends FrameLayout {

    public static final TimeInterpolator DECCELERATE_INTERPOLATOR = new DecelerateInterpolator();
    public static final TimeInterpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    public static final TimeInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);

    public LikeButtonView(Context context) {
        super(context);
    }

    public LikeButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
