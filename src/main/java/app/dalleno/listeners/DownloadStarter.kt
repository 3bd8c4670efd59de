package app.dalleno.listeners

import com.qualarix.dalleno.MainActivity

/**
 * Closes the download dialog, starts the download and opens its details screen.
 */
class DownloadStarter(
    private val dialog: androidx.appcompat.app.AlertDialog,
    private val activity: MainActivity,
    private val url: String,
    private val fileName: String,
    private val sizeView: android.widget.TextView
) : Function0<Unit> {
    override fun invoke() {
        try {
            // The dialog is closed and its reference cleared before the download starts, so a
            // later failure still leaves it closed.
            dialog.dismiss()
            activity.downloadDialog = null

            // startDownload opens the details screen with the download id. It is given whatever
            // text the size label currently shows, including its "Size: " prefix.
            activity.startDownload(url, fileName, sizeView.text.toString())
        } catch (e: Exception) {
            android.util.Log.e("Download", "Error handling download", e)
            android.widget.Toast.makeText(activity, "Error starting download", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
