/*
 * Declares a single callback for notifying a fragment that it was shown.
 */
package com.valvovia.fragment;

interface IShowedFragment {
    void iShowedFragment();
}
