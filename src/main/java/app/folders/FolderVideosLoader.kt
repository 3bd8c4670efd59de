package app.folders

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import com.qualarix.dalleno.data.VideoItem
import com.qualarix.dalleno.ui.folders.FolderVideoFragment
import java.io.File

/**
 * Loads the videos for a folder (read straight from disk for the Downloads folder, from the
 * repository otherwise) and hands them to the adapter.
 */
class FolderVideosLoader(
    private val folderPath: String,
    private val fragment: FolderVideoFragment,
) {

    suspend fun run() {
        val folder = File(folderPath)
        folder.exists()
        folder.isDirectory
        folder.listFiles()?.forEach {
            it.name
        }

        // Paths containing "HT Player/Downloads" are scanned straight from disk. All other folders
        // come from the repository flow.
        if (folderPath.contains("HT Player/Downloads")) {
            val dir = File(folderPath)
            // If the directory is missing, the current items and adapter are left untouched.
            if (dir.exists() && dir.isDirectory) {
                val files = dir.listFiles()
                val list = if (files != null) {
                    val extensions =
                        listOf("mp4", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "3gp")
                    files
                        .filter { file ->
                            val matches = file.isFile && extensions.any { ext ->
                                file.name.lowercase().endsWith(".$ext")
                            }
                            file.name
                            matches
                        }
                        .map { file ->
                            val duration = try {
                                val retriever = MediaMetadataRetriever()
                                retriever.setDataSource(file.absolutePath)
                                val durationText =
                                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                retriever.release()
                                // The duration is in milliseconds. Missing metadata gives 0, and
                                // text that fails to parse is caught below and also gives 0.
                                durationText?.toLong() ?: 0L
                            } catch (e: Exception) {
                                Log.e("FolderVideoFragment", "Error getting video duration", e)
                                0L
                            }
                            // The id comes from the File's path hash, so the same path always maps
                            // to the same id.
                            VideoItem(
                                id = file.hashCode().toLong(),
                                title = file.name,
                                path = file.absolutePath,
                                uri = Uri.fromFile(file),
                                folder = folderPath,
                                folderName = "Downloads",
                                duration = duration,
                                size = file.length(),
                                dateAdded = file.lastModified()
                            )
                        }
                        .sortedWith(
                            when (fragment.sortMode) {
                                FolderVideoFragment.SortMode.DATE_NEWEST -> compareByDescending { it.dateAdded }
                                FolderVideoFragment.SortMode.DATE_OLDEST -> compareBy { it.dateAdded }
                                // Lowercasing makes name order ignore case.
                                FolderVideoFragment.SortMode.NAME_A_Z -> compareBy { it.title.lowercase() }
                                FolderVideoFragment.SortMode.NAME_Z_A -> compareByDescending { it.title.lowercase() }
                            }
                        )
                } else {
                    // A null from listFiles (an I/O error) still clears the items and the adapter.
                    emptyList()
                }
                list.size
                fragment.videoItems.clear()
                fragment.videoItems.addAll(list)
                fragment.videoAdapter.submitList(list)
            }
        } else {
            // Collection lasts as long as the flow emits. Each emission replaces the whole item
            // list.
            fragment.viewModel.value.getVideosInFolder(folderPath, fragment.sortMode).collect { videos ->
                videos.size
                videos.forEach { video ->
                    video.title
                }
                fragment.videoItems.clear()
                fragment.videoItems.addAll(videos)
                fragment.videoAdapter.submitList(videos)
                fragment.updateVideoCount(videos.size)
                if (videos.isNotEmpty()) {
                    videos.first().folderName
                    // An existing label is kept. An empty folderName on the first video shows
                    // "Unknown Folder".
                    if (fragment.tvFolderName.text.isNullOrEmpty()) {
                        fragment.tvFolderName.text = videos.first().folderName.ifEmpty { "Unknown Folder" }
                    }
                }
            }
        }
    }
}
