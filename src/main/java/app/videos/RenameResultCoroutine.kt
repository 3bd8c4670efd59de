/*
 * Toasts a rename's outcome, treating a null uri as a failed media scan, then refreshes the list
 * after a delay.
 */
package app.videos

import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.qualarix.dalleno.ui.videos.VideosFragment

suspend fun RenameResultCoroutine(uri: Uri?, fragment: VideosFragment) {
    if (uri != null) {
        Toast.makeText(fragment.g(), "Video renamed successfully", Toast.LENGTH_SHORT).show()
    } else {
        Log.e("VideosFragment", "Media scan failed for renamed file")
        Toast.makeText(fragment.g(), "Video renamed but media scan failed", Toast.LENGTH_LONG).show()
    }

    // Both outcomes wait the same second before refreshing.
    kotlinx.coroutines.delay(1000)
    fragment.refreshVideos()
}
