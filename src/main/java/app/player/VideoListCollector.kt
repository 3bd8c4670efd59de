package app.player

import com.qualarix.dalleno.data.VideoItem
import com.qualarix.dalleno.ui.player.VideoPlayerFragment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Kinds 0 and 1 store the emitted list in the fragment and select the video at [path];
 * any other kind runs [path] as an action on each value and then passes the value on to [target].
 */
class VideoListCollector<T>(@JvmField val target: Any?, @JvmField val kind: Int, @JvmField val path: Any?) :
    FlowCollector<T> {

    suspend fun applyVideos(list: List<VideoItem>) {
        val fragment = target as VideoPlayerFragment
        fragment.playlist = list
        val selectedPath = path as String
        var position = 0
        // Stays -1 when no path matches; with duplicate paths the first match wins.
        var index = -1
        for (item in list) {
            if (item.path == selectedPath) {
                index = position
                break
            }
            position++
        }

        fragment.currentIndex = index
        fragment.updateNavButtons()
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        when (kind) {
            0, 1 -> applyVideos(value as List<VideoItem>)
            else -> {
                val downstream = target as FlowCollector<T>
                // The action completes before the value goes downstream; if it throws, the value
                // is not forwarded.
                val action = path as suspend (T) -> Any?
                action(value)
                downstream.emit(value)
            }
        }
    }
}
