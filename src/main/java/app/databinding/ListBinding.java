/*
 * Gives each list tab one holder for its RecyclerView and SwipeRefreshLayout. The constructor
 * stores each view under several names, so every field refers to one of only two objects.
 */
package app.databinding;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The views of the two list tabs (fragment_videos and fragment_folders): the list inside its
 * pull-to-refresh layout.
 */
public final class ListBinding {
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;
    // The same views under the names the loaders read.
    public final RecyclerView list;
    public final SwipeRefreshLayout refreshLayout;
    public final SwipeRefreshLayout swipeRefreshLayout;

    public ListBinding(RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh) {
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        // All these fields are assigned from the same two arguments, so list always matches
        // recyclerView, and the three refresh fields always match each other.
        this.list = recyclerView;
        this.refreshLayout = swipeRefresh;
        this.swipeRefreshLayout = swipeRefresh;
    }
}
