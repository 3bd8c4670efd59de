package app.dalleno.listeners

import com.qualarix.dalleno.MainActivity

/**
 * Closes the download dialog, starts the download and opens its details screen.
 */
class DownloadStarter(
    private val dialog: e.k_2,
    private val activity: MainActivity,
    private val url: String,
    private val fileName: String,
    private val sizeView: android.widget.TextView
) : Function0<Unit> {
    override fun invoke() {
        try {
            // The dialog is closed and its reference cleared before the download starts, so a
            // later failure still leaves it closed.
            dialog.h()
            activity.downloadDialog = null

            MainActivity.startDownload(activity, url, fileName)

            val fragment = app.download.DownloadDetailsFragment()
            val args = android.os.Bundle()
            args.putString("fileName", fileName)
            // Copies whatever text the size label currently shows, including its "Size: " prefix.
            args.putString("fileSize", sizeView.text.toString())
            fragment.N(args)
            val manager = activity.p.d()
            val transaction = androidx.fragment.app.a_2(manager)
            transaction.j(fragment)
            transaction.c()
            transaction.e(false)
            activity.setTabsVisible(false)
        } catch (e: Exception) {
            android.util.Log.e("Download", "Error handling download", e)
            android.widget.Toast.makeText(activity, "Error starting download", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
