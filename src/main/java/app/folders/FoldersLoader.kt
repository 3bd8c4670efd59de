package app.folders

import android.view.View
import com.qualarix.dalleno.ui.folders.FoldersFragment

/**
 * Collects folders from the repository and updates the adapter UI.
 */
class FoldersLoader(
    private val fragment: FoldersFragment,
) {

    suspend fun run() {
        // Each emission replaces the folder list. Collection runs until the flow ends or the
        // coroutine is cancelled.
        fragment.videoRepository.getFolders(fragment.sortMode).collect { folders ->
            fragment.folderItems.clear()
            fragment.folderItems.addAll(folders)
            fragment.folderAdapter.submitList(folders)
            // An empty result hides the list and shows the empty state. The folder count is not
            // updated in that case.
            if (folders.isEmpty()) {
                fragment.folderRecyclerView.visibility = View.GONE
                fragment.emptyState.visibility = View.VISIBLE
            } else {
                fragment.folderRecyclerView.visibility = View.VISIBLE
                fragment.emptyState.visibility = View.GONE
                fragment.updateFolderCount(folders.size)
            }
        }
    }
}
