package com.valvovia.slidingtabs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvovia.R;
import com.valvovia.dashboardpackage.Navigation;

/**
 * Horizontal scroller hosting a single tab strip. Tabs are rebuilt from the arrays given to
 * setBottomBarItems, and the current selection is the selected state of the strip's child views.
 */
public class BottomBarSlidingTabLayout extends HorizontalScrollView {

    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;
    /**
     * Static, so setSelectedBottomTab can reach it without an instance. Every new layout replaces
     * it, so setSelectedBottomTab acts on the most recently created strip.
     */
    private static BottomBarSlidingTabStrip sLatestTabStrip;
    private BottomBarSlidingTabStrip mTabStrip;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private int mMoreCountViewId;
    private int mTabViewImageViewId;
    private int mThreadCountViewId;
    private int numbOfTabs;
    private CharSequence[] titles;
    private int[] imageResId;
    private boolean mDistributeEvenly;
    private Context context;
    /**
     * Keyed by tab position. A position with no entry keeps the tab view's own description.
     */
    private SparseArray<String> mContentDescriptions = new SparseArray<String>();
    boolean isFragmentShowing = false;
    TextView moreCountView = null;


    public BottomBarSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        mTabStrip = new BottomBarSlidingTabStrip(context);
        sLatestTabStrip = mTabStrip;

        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public BottomBarSlidingTabLayout(Context context) {
        this(context, null);
        this.context = context;
    }


    public BottomBarSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public int getImageResourceId(int position) {
        return imageResId[position];
    }

    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }


    /**
     * Set the colors to be used for indicating the selected tab. These colors
     * are treated as a
     * circular array. Providing one color will mean that all tabs are
     * indicated with the same color.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    public void setCustomTabView(int layoutResId, int imageViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewImageViewId = imageViewId;
    }

    /**
     * Clears and rebuilds every tab. The arrays are kept by reference, and numbOfTabs sets the
     * loop count, so titles and imageResId must hold at least that many entries.
     */
    public void setBottomBarItems(boolean isFragmentShowing, CharSequence[] titles, int numbOfTabs, int[] imageResId) {
        // Remove all of the existing tab views
        mTabStrip.removeAllViews();

        this.isFragmentShowing = isFragmentShowing;
        this.titles = titles;

        this.numbOfTabs = numbOfTabs;
        this.imageResId = imageResId;
        populateTabStrip(isFragmentShowing);

    }

    /**
     * Create a default view to be used for tabs. This is called if a custom tab view is not set via
     * setCustomTabView(int, int).
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setTextColor(getResources().getColor(R.color.white));

        // Use the Theme's selectableItemBackground to ensure that the View has a pressed state
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                outValue, true);
        textView.setBackgroundResource(outValue.resourceId);

        textView.setAllCaps(true);

        // Converts dp to pixels: 16 dp at density 2.0 gives 32 px. The int cast truncates, so 16
        // dp at density 1.33 gives 21 px.
        int padding = (int) (TAB_VIEW_PADDING_DIPS *
                getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    private void populateTabStrip(boolean isFragmentShowing) {
        // One listener is shared by all tabs. It finds a tab's position by looking the clicked
        // view up in the strip.
        TabClickListener tabClickListener = new TabClickListener();
        for (int i = 0; i < numbOfTabs; i++) {
            Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/aveir_roman.ttf");
            View tabView = null;
            ImageView tabTitleView = null;

            if (mTabViewLayoutId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                moreCountView = ((TextView) tabView.findViewById(mMoreCountViewId));
                try {
                    if (moreCountView != null)
                        moreCountView.setTypeface(typeface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tabTitleView = ((ImageView) tabView.findViewById(mTabViewImageViewId));
            }


            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            if (mDistributeEvenly) {
                // The cast requires the tab view to carry LinearLayout params, and the default
                // view sets them explicitly. Width 0 with weight 1 gives every tab an equal share
                // of the strip.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            // The default tab view has no image view
            if (tabTitleView != null) {
                tabTitleView.setImageResource(getImageResourceId(i));
            }
            tabView.setOnClickListener(tabClickListener);
            String desc = mContentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            mTabStrip.addView(tabView);

            // Only the first tab gets an initial state. It is selected when no fragment is
            // showing, and otherwise left unselected so no tab appears active.
            if (i == 0) {
                if (isFragmentShowing) {
                    tabView.setSelected(false);
                } else {
                    tabView.setSelected(true);
                }
            }

        }

    }


    /**
     * getChildAt yields null for an index outside the current tab count.
     */
    public View getView(int index) {
        if (mTabStrip != null)
            return mTabStrip.getChildAt(index);
        else
            return mTabStrip.getChildAt(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Sets the tab at active position.
     */
    public static void setSelectedBottomTab(int selectedBottomIndex) {
        // Any index outside the tab range leaves every tab unselected.
        for (int i = 0; i < sLatestTabStrip.getChildCount(); i++) {
            View tabView = sLatestTabStrip.getChildAt(i);
            tabView.setSelected(selectedBottomIndex == i);

        }
    }

    /**
     * Sets the Tab selected according to click listener.
     *
     * @param position of bottom bar item
     */
    public void onBottomTabSelected(int position) {
        // Exactly one tab ends up selected, or none if the position is out of range.
        for (int tabIndex = 0; tabIndex < mTabStrip.getChildCount(); tabIndex++) {
            View tabView = mTabStrip.getChildAt(tabIndex);
            tabView.setSelected(position == tabIndex);
        }
        // The host context must be a Navigation. Otherwise the cast fails, the error is only
        // printed, and the selection change above still stands.
        try {
            ((Navigation) getContext()).onTabClick(position);
            ((Navigation) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                // This compares identity, so a view that is not in the strip matches nothing and
                // the click is ignored.
                if (v == mTabStrip.getChildAt(i)) {
                    onBottomTabSelected(i);
                    return;
                }
            }
        }
    }

    public interface TabColorizerNew {
        int getIndicatorColor(int position);
    }
}
