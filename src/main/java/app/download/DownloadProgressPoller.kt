/*
 * Samples one download's status and byte counts from the fragment's DownloadManager, derives a
 * bytes-per-second rate and hands each sample to DownloadStatusUpdater on the main thread. It
 * shares the fragment's downloadManager and viewAttached, and calls forgetDownload to clear the
 * stored entry once the download ends or its row disappears.
 */
package app.download

import android.app.DownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Suspend poller — launched via lifecycleScope.launch(Dispatchers.IO) from onViewCreated.
// Polls once a second until the download finishes, disappears or the view goes away.
suspend fun pollDownloadProgress(fragment: DownloadDetailsFragment, downloadId: Long) {
    // The previous sample's byte count and time, which are used to compute the rate.
    var lastBytes = 0L
    var lastTime = System.currentTimeMillis()
    var running = true
    while (running && fragment.viewAttached) {
        val cursor = fragment.downloadManager.query(
            DownloadManager.Query().setFilterById(downloadId)
        )
        if (cursor.moveToFirst()) {
            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            val bytesSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
            val totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
            val now = System.currentTimeMillis()
            val secs = (now - lastTime) / 1000.0
            // The rate covers the time since the previous sample: 300000 new bytes over 1.5 s
            // gives 200000 bytes per second, and zero elapsed seconds gives 0.0.
            val speed = if (secs > 0) (bytesSoFar - lastBytes) / secs else 0.0

            // Switches to the main thread for the update, then resumes polling on the IO
            // dispatcher.
            withContext(Dispatchers.Main) {
                DownloadStatusUpdater(
                    fragment, downloadId,
                    bytesSoFar, totalBytes,
                    speed, status, null
                ).invokeSuspend(Unit)
            }

            lastBytes = bytesSoFar
            lastTime = now

            // Pending, running and paused statuses keep the loop going; only success or failure
            // end it.
            if (status == DownloadManager.STATUS_SUCCESSFUL ||
                status == DownloadManager.STATUS_FAILED) {
                fragment.forgetDownload(downloadId)
                running = false
            }
        } else {
            fragment.forgetDownload(downloadId)
            running = false
        }
        cursor.close()
        // Also runs after the last pass, so the coroutine returns about a second after stopping.
        delay(1000)
    }
}
