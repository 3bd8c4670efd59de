/*
 * Looks up the download details screen's views once, in the constructor, and exposes them as
 * fields. The constructor is private, so bind on an already inflated root is the only way to
 * create one.
 */
package com.qualarix.dalleno.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.qualarix.dalleno.R;

/** View binding of layout/fragment_download_details. */
public final class FragmentDownloadDetailsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageButton backButton;
    public final RecyclerView downloadsRecyclerView;
    public final TextView emptyMessage;
    public final ImageButton navigateButton;

    private FragmentDownloadDetailsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id that is not under this root, so a missing view
        // leaves its field null instead of making the constructor fail.
        backButton = rootView.findViewById(R.id.backButton);
        downloadsRecyclerView = rootView.findViewById(R.id.downloadsRecyclerView);
        emptyMessage = rootView.findViewById(R.id.emptyMessage);
        navigateButton = rootView.findViewById(R.id.navigateButton);
    }

    @Override
    public LinearLayout getRoot() {
        // The root is what ViewBinding callers get back as the inflated view.
        return rootView;
    }

    public static FragmentDownloadDetailsBinding bind(View rootView) {
        // The root must be a LinearLayout; any other type throws ClassCastException.
        return new FragmentDownloadDetailsBinding((LinearLayout) rootView);
    }
}
