/*
 * Runs the main screen's search when the keyboard's search action fires. It reads the search
 * field's text, passes it to the activity's filterItems, and returns true so the event counts as
 * handled. Every other editor action returns false and is left to the default handling.
 */
package app.dalleno.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import com.qualarix.dalleno.MainActivity;

import databinding.MainBinding;

import runtime.KotlinIntrinsics;

public final class SearchActionListener implements TextView.OnEditorActionListener {

    public final MainBinding binding;
    public final MainActivity activity;

    public SearchActionListener(MainActivity activity, MainBinding binding) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        int initMarker = MainActivity.INIT_MARKER;
        KotlinIntrinsics.checkNotNullParameter("$this_apply", binding);
        KotlinIntrinsics.checkNotNullParameter("this$0", activity);
        // 3 = EditorInfo.IME_ACTION_SEARCH
        if (actionId != 3) {
            return false;
        }

        // The text is read at the moment of the action, so the current contents are filtered,
        // including an empty string.
        String value = binding.searchEditText.getText().toString();
        activity.filterItems(value);
        return true;    }
}
