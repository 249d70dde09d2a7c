package com.valvovia;

import android.view.View;

/**
 * Callback receiving a tapped item's view and its list position.
 */
public interface CustomItemClickListener {
    void onItemClick(View v, int position);
}
