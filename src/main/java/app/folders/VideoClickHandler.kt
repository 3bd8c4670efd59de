/*
 * Runs when a video is picked in the folder list and branches on the kind given at construction.
 * Kind 0 builds a player fragment with the video's path, its title and a fromFolder flag. It puts
 * the player over the whole activity content and hides the tabs. Any error there, including the
 * activity not being MainActivity, is logged and shown in a dialog. Other kinds show a Share,
 * Delete and File Info dialog, and VideoActionListener handles the choice.
 */
package app.folders

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import com.qualarix.dalleno.MainActivity
import com.qualarix.dalleno.data.VideoItem
import com.qualarix.dalleno.ui.folders.FolderVideoFragment
import com.qualarix.dalleno.ui.player.VideoPlayerFragment

/**
 * Adapter callback for a video: kind 0 opens it in the player, any other kind shows its options.
 */
class VideoClickHandler(
    private val fragment: FolderVideoFragment,
    val kind: Int,
) : (VideoItem) -> Unit {

    override fun invoke(video: VideoItem) {
        when (kind) {
            0 -> {
                try {
                    val playerFragment = VideoPlayerFragment()

                    val bundle = Bundle()
                    bundle.putString("videoPath", video.path)
                    bundle.putString("videoTitle", video.title)
                    bundle.putBoolean("fromFolder", true)
                    playerFragment.arguments = bundle

                    // Replacing android.R.id.content and adding to the back stack lets Back return
                    // to the folder view.
                    fragment.requireActivity().supportFragmentManager.beginTransaction()
                        .replace(android.R.id.content, playerFragment)
                        .addToBackStack(null)
                        .commit()

                    (fragment.requireActivity() as MainActivity).setTabsVisible(false)

                } catch (e: Exception) {
                    Log.e("FolderVideoFragment", "Error playing video", e)

                    AlertDialog.Builder(fragment.requireContext())
                        .setTitle("Error")
                        .setMessage("Failed to play video: ${e.message}")
                        .setPositiveButton("OK", null)
                        .show()
                }
            }

            else -> {
                // The dialog reports the tapped entry's position in this array.
                val options = arrayOf("Share", "Delete", "File Info")
                AlertDialog.Builder(fragment.requireContext())
                    .setTitle(video.title)
                    .setItems(options, VideoActionListener(fragment, video, 0))
                    .show()
            }

        }
    }
}
