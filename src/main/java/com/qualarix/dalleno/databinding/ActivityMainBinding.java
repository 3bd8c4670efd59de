/*
 * Wraps activity_main's root, so the activity reaches its views through MainBinding.
 */
package com.qualarix.dalleno.databinding;

import android.view.View;
import android.widget.LinearLayout;

import databinding.MainBinding;

/** View binding of layout/activity_main. */
public final class ActivityMainBinding extends MainBinding {

    private ActivityMainBinding(LinearLayout rootView) {
        super(rootView);
    }

    public static ActivityMainBinding bind(View rootView) {
        // The cast needs the root to be a LinearLayout and throws for any other type.
        return new ActivityMainBinding((LinearLayout) rootView);
    }
}
