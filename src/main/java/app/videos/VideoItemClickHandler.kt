/*
 * Turns a tap on a video into playback or an options dialog, as set by the mode fixed at
 * construction; the dialog's choices go to VideoOptionsListener with action 0.
 */
package app.videos

import android.util.Log
import com.qualarix.dalleno.data.VideoItem
import com.qualarix.dalleno.ui.videos.VideosFragment
import e.j_2

// mode 0 plays the video, any other mode shows the options dialog
class VideoItemClickHandler(private val fragment: VideosFragment, private val mode: Int) : (VideoItem) -> Unit {
    override fun invoke(video: VideoItem) {
        when (mode) {
            0 -> try {
                // Playback failures are caught, logged and shown to the user.
                VideosFragment.openVideo(fragment, video)
            } catch (e: Exception) {
                Log.e("VideosFragment", "Error playing video", e)
                fragment.showError("Failed to play video: ${e.message}")
            }
            else -> handleItem(video)
        }
    }

    fun handleItem(video: VideoItem) {
        // This order must match the which values 0 to 3 that VideoOptionsListener action 0
        // branches on.
        val options = arrayOf<CharSequence>("Rename", "Share", "Delete", "File Info")

        val builder = j_2(fragment.K())
            .setTitle(video.title)
        builder.a.o = options
        builder.a.q = VideoOptionsListener(fragment,video,0)
        builder.c()
    }
}
