package viewbinding;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The views of the two list tabs (fragment_videos and fragment_folders): the list inside its
 * pull-to-refresh layout.
 */
public final class ListBinding {
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;

    public ListBinding(RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh) {
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }
}
