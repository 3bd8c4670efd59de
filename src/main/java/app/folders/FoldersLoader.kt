package app.folders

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
            FoldersListCollector(fragment, null).invoke(folders, null)
        }
    }
}
