/*
 * Resolves each view of the main screen once, in the constructor, by running findViewById over the
 * given root's tree, and keeps the results in final fields. getRoot returns that same root, as
 * ViewBinding requires. The root must already hold the inflated layout when it is passed in, since
 * nothing is looked up later.
 */
package databinding;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.qualarix.dalleno.R;

/** View binding of layout/activity_main: its views, one field per id (ActivityMainBinding binds it). */
public class MainBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageButton clearSearchButton;
    public final ImageButton downloadsButton;
    public final TextView foldersTab;
    public final FrameLayout fragmentContainer;
    public final ImageButton menuButton;
    public final LinearLayout normalHeader;
    public final ImageButton searchButton;
    public final EditText searchEditText;
    public final LinearLayout searchHeader;
    public final ImageButton sortButton;
    public final LinearLayout tabHeader;
    public final FrameLayout toolbar;
    public final TextView videosTab;
    public final ViewPager2 viewPager;
    public final ImageButton viewTypeButton;

    /**
     * Protected, so it is built through a subclass or from this package. findViewById gives null
     * for an id missing from the tree, which leaves that field null.
     */
    protected MainBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // Each result is cast to its field's type, so a view with a matching id but another class
        // throws ClassCastException here.
        clearSearchButton = rootView.findViewById(R.id.clearSearchButton);
        downloadsButton = rootView.findViewById(R.id.downloadsButton);
        foldersTab = rootView.findViewById(R.id.foldersTab);
        fragmentContainer = rootView.findViewById(R.id.fragmentContainer);
        menuButton = rootView.findViewById(R.id.menuButton);
        normalHeader = rootView.findViewById(R.id.normalHeader);
        searchButton = rootView.findViewById(R.id.searchButton);
        searchEditText = rootView.findViewById(R.id.searchEditText);
        searchHeader = rootView.findViewById(R.id.searchHeader);
        sortButton = rootView.findViewById(R.id.sortButton);
        tabHeader = rootView.findViewById(R.id.tabHeader);
        toolbar = rootView.findViewById(R.id.toolbar);
        videosTab = rootView.findViewById(R.id.videosTab);
        viewPager = rootView.findViewById(R.id.viewPager);
        viewTypeButton = rootView.findViewById(R.id.viewTypeButton);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
