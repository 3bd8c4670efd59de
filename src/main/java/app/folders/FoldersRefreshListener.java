/*
 * Connects the Folders tab's SwipeRefreshLayout to FoldersFragment, so each pull calls
 * loadFolders.
 */
package app.folders;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qualarix.dalleno.ui.folders.FoldersFragment;

/**
 * Pull-to-refresh on the Folders tab: loads the folders again.
 */
public final class FoldersRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FoldersFragment fragment;

    public FoldersRefreshListener(FoldersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // SwipeRefreshLayout calls this on the main thread.
        fragment.loadFolders();
    }
}
