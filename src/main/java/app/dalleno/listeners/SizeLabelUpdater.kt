/*
 * Suspending body that fills the size label from a byte count, then hides the progress bar and
 * shows the content view. The scope argument is ignored.
 */
package app.dalleno.listeners

import com.qualarix.dalleno.MainActivity

/**
 * Coroutine body that shows the file size in [sizeLabel] and swaps the progress bar for the content.
 */
class SizeLabelUpdater(
    private val fileSize: Long,
    private val sizeLabel: android.widget.TextView,
    private val activity: MainActivity,
    private val progressBar: android.widget.ProgressBar,
    private val contentView: android.view.View
) : suspend (Any?) -> Unit {
    override suspend fun invoke(scope: Any?) {
        val size = fileSize
        // Positive sizes are formatted and -1 means unknown. Zero or any other negative value,
        // such as -2, shows the calculating text.
        if (size > 0) {
            sizeLabel.text = "Size: ${activity.formatFileSize(size)}"
        } else if (size == -1L) {
            sizeLabel.text = "Size: Unknown (Starting download anyway)"
        } else {
            sizeLabel.text = "Size: Calculating during download..."
        }
        progressBar.visibility = android.view.View.GONE
        contentView.visibility = android.view.View.VISIBLE
    }
}
