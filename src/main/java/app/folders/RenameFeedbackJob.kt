/*
 * Tells the user whether a rename got a media-scan result, then after a one-second pause reloads
 * the fragment's folder. A null renamedUri counts as a failed scan, which is logged and shown as a
 * longer toast.
 */
package app.folders

import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.qualarix.dalleno.ui.folders.FolderVideoFragment
import kotlinx.coroutines.delay

/**
 * Shows rename/media-scan feedback and reloads the folder after a delay.
 */
class RenameFeedbackJob(
    private val renamedUri: Uri?,
    private val fragment: FolderVideoFragment,
) {

    suspend fun run() {
        if (renamedUri != null) {
            Toast.makeText(
                fragment.context,
                "Video renamed successfully",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Log.e("FolderVideoFragment", "Media scan failed for renamed file")
            Toast.makeText(
                fragment.context,
                "Video renamed but media scan failed",
                Toast.LENGTH_LONG
            ).show()
        }
        delay(1000)

        val folderPath = fragment.requireArguments().getString("folderPath")
        // The folderPath argument must be set, since a missing value throws here.
        folderPath.let { fragment.loadVideos(it!!) }
    }
}
