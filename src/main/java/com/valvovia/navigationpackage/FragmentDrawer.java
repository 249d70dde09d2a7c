/*
 * Hosts the navigation drawer's content view and connects a DrawerLayout to the activity's
 * toolbar. The host adds the fragment, then calls setUp with the drawer container id, the
 * DrawerLayout and the Toolbar. setUp builds an ActionBarDrawerToggle whose callbacks rebuild the
 * options menu when the drawer opens or closes and fade the toolbar while it slides. Drawer()
 * closes the drawer afterwards and relies on the layout stored by setUp. The nested interfaces let
 * hosts receive item selections and clicks by position.
 */
package com.valvovia.navigationpackage;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvovia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentDrawer extends Fragment {

    private static String TAG = FragmentDrawer.class.getSimpleName();
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    Context mContext;
    public static String catName;
    private TextView home;
    ScrollView scrollView;
    public static HashMap<String, String> stringHashMap;
    private static String[] titles;
    private FragmentDrawerListener drawerListener;
    private ArrayList<HashMap<String, String>> list;
    private ArrayList<HashMap<String, String>> getCatList;



    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would give the view a parent before that happens.
        View v = inflater.inflate(R.layout.content_navigation, container, false);

        mContext = getActivity();





        return v;
    }

    /**
     * Must run after the fragment is attached, since getActivity() supplies both the container
     * lookup and the toggle's context.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;




        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    getActivity().invalidateOptionsMenu();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    getActivity().invalidateOptionsMenu();
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // slideOffset runs from 0 (closed) to 1 (open), so alpha falls from 1 to 0.5;
                    // at an offset of 0.5 the toolbar is drawn at 0.75.
                    toolbar.setAlpha(1 - slideOffset / 2);
                }
            }
        };


        // The toggle becomes the layout's single drawer listener, so it receives every open, close
        // and slide event.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after pending layout work, letting the toggle's indicator
        // match whether the drawer was restored open or closed.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }

    /**
     * Closes every open drawer; calling it before setUp fails because mDrawerLayout is only
     * assigned there.
     */
    public void Drawer() {
        mDrawerLayout.closeDrawers();
    }


    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }


    public interface ClickListener {

        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
