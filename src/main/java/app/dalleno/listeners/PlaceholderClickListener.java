/*
 * A click listener whose onClick does nothing, so any view it is attached to ignores clicks.
 */
package app.dalleno.listeners;

import android.view.View;

import com.qualarix.dalleno.MainActivity;

// Empty click listener (placeholder)
public final class PlaceholderClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        int initMarker = MainActivity.INIT_MARKER;
    }
}
