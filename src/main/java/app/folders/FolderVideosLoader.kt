/*
 * Builds the video list for one folder in one of two ways and puts it on the fragment. For a path
 * inside the player's downloads directory, it scans the disk itself and keeps files whose
 * lowercased name ends in a known video extension. It reads each file's duration, wraps it as a
 * VideoItem and sorts by the fragment's sortMode. For any other path, it collects the view model's
 * flow for the folder and hands each emission to FolderVideosCollector, so run keeps suspending
 * while that flow is collected.
 */
package app.folders

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import com.qualarix.dalleno.data.SortOrder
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

        // This is a substring match, so subfolders under that downloads path also take the disk
        // branch.
        if (folderPath.contains("HT Player/Downloads")) {
            val dir = File(folderPath)
            if (dir.exists() && dir.isDirectory) {
                val files = dir.listFiles()
                // listFiles gives null on an I/O error, and this becomes an empty list that still
                // clears the videos shown.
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
                            val retriever = MediaMetadataRetriever()
                            // The duration is in milliseconds. A missing key, a non-numeric value
                            // or any retriever error gives 0, and the retriever is released in
                            // every case.
                            val duration = try {
                                retriever.setDataSource(file.absolutePath)
                                val durationText =
                                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                durationText?.toLong() ?: 0L
                            } catch (e: Exception) {
                                Log.e("FolderVideoFragment", "Error getting video duration", e)
                                0L
                            } finally {
                                retriever.release()
                            }
                            // File.hashCode comes from the path, so the id is stable for a path
                            // but not guaranteed unique.
                            VideoItem(
                                id = file.hashCode().toLong(),
                                title = file.name,
                                path = file.absolutePath,
                                uri = Uri.fromFile(file),
                                folderPath = folderPath,
                                folderName = "Downloads",
                                duration = duration,
                                size = file.length(),
                                dateModified = file.lastModified()
                            )
                        }
                        .sortedWith(
                            when (fragment.sortMode) {
                                // Date, size and duration sort largest first, and name sorts
                                // alphabetically without regard to case.
                                SortOrder.DATE -> compareByDescending { it.dateModified }
                                SortOrder.NAME -> compareBy { it.title.lowercase() }
                                SortOrder.SIZE -> compareByDescending { it.size }
                                SortOrder.DURATION -> compareByDescending { it.duration }
                            }
                        )
                } else {
                    emptyList()
                }
                list.size
                // Clearing and refilling keeps the fragment's list object the same, while the
                // adapter receives the new list.
                fragment.videoItems.clear()
                fragment.videoItems.addAll(list)
                fragment.videoAdapter.submitList(list)
            }
        } else {
            fragment.viewModel.value.getVideosInFolder(folderPath, fragment.sortMode).collect { videos ->
                FolderVideosCollector(fragment, null).invoke(videos, null)
            }
        }
    }
}
