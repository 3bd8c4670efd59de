/*
 * Loads the playlist around the video at path. When the arguments set fromFolder it uses videos
 * from the file's parent folder, otherwise all videos, and VideoListCollector stores each emitted
 * list and selects the matching index.
 */
package app.player

import android.util.Log
import com.qualarix.dalleno.ui.player.VideoPlayerFragment
import java.io.File

class VideoListLoader(private val fragment: VideoPlayerFragment, private val path: String) {

    suspend fun load() {
        try {
            val args = fragment.arguments
            if (args != null && args.getBoolean("fromFolder", false)) {
                // A path with no parent folder ends loading without a list.
                val folder = File(path).parent ?: return
                fragment.lazyState.value.getVideosInFolder(folder)
                    .collect(VideoListCollector(fragment, 0, path))
            } else {
                fragment.lazyState.value.getVideos()
                    .collect(VideoListCollector(fragment, 1, path))
            }
        } catch (e: Exception) {
            // Errors are logged and not rethrown.
            Log.e("VideoPlayer", "Error loading video list", e)
        }
    }
}
