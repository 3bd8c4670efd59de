/*
 * Acts on a choice from a video's options dialog, with the action given at construction picking
 * the stage. Action 0 reads which as an index into Rename, Share, Delete and File Info. Rename and
 * Delete each open a further dialog whose confirm button hands off to another listener. Delete's
 * confirm builds a second instance with action 1, which does the removal once storage access
 * allows it.
 */
package app.videos

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.text.format.Formatter
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.qualarix.dalleno.data.VideoItem
import com.qualarix.dalleno.ui.player.VideoPlayerFragment
import com.qualarix.dalleno.ui.videos.VideosFragment
import e.j_2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VideoOptionsListener(private val fragment: VideosFragment, private val video: VideoItem, private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> when (which) {
                0 -> {
                    // Rename
                    val input = EditText(fragment.K()).apply {
                        // The extension is dropped from the suggested name, so "clip.mp4" becomes
                        // "clip"; a title with no dot is kept whole, because substringBeforeLast
                        // returns the whole string when the delimiter is missing.
                        setText(video.title.substringBeforeLast("."))
                        setSingleLine()
                        setPadding(32,32,32,32)
                    }

                    val builder = j_2(fragment.K())
                        .setTitle("Rename Video")
                        .setView(input)
                    // Reading and applying the new name is left to RenameClickListener, which is
                    // handed the field itself.
                    builder.b("Rename",RenameClickListener(input,video,fragment))
                    builder.a("Cancel", null)
                    builder.c()

                    // Focus and the soft keyboard are requested after the dialog is built, so
                    // typing can start at once.
                    input.requestFocus()
                    val imm = fragment.K().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
                }
                1 -> {
                    // Share
                    try {
                        val shareIntent = Intent().apply {
                            action = Intent.ACTION_SEND
                            type = "video/*"
                            putExtra(Intent.EXTRA_STREAM, video.uri)
                            // The read grant lets the receiving app open the content uri.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        fragment.O(Intent.createChooser(shareIntent, "Share Video"))
                    } catch (e: Exception) {
                        Log.e("VideosFragment", "Error sharing video", e)
                        fragment.showError("Failed to share video: ${e.message}")
                    }
                }
                2 -> {
                    // Delete
                    val builder = j_2(fragment.K())
                        .setTitle("Delete Video")
                    builder.a.f = "Are you sure you want to delete '${video.title}'?"
                    // Only this confirm button deletes; it passes action 1 so the else branch
                    // below runs.
                    builder.b("Delete",VideoOptionsListener(fragment,video,1))
                    builder.a("Cancel", null)
                    builder.c()
                }
                3 -> {
                    // File Info
                    val sizeStr = Formatter.formatFileSize(fragment.K(), video.size)
                    // Date(video.dateModified) takes the value as milliseconds since the epoch,
                    // and the pattern puts day before month.
                    val dateModified = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
                        .format(Date(video.dateModified))

                    // trimIndent strips the common leading whitespace, so each line of the message
                    // starts flush left.
                    val info = """
                    Name: ${video.title}
                    Duration: ${VideoPlayerFragment.formatTime(video.duration)}
                    Size: $sizeStr
                    Location: ${video.folderName}
                    Path: ${video.path}
                    Modified: $dateModified
                """.trimIndent()

                    val builder = j_2(fragment.K())
                        .setTitle("File Info")
                    builder.a.f = info
                    builder.b("OK", null)
                    builder.c()
                }
            }

            else -> try {
                // On API R and above, deleteVideo runs only when isExternalStorageManager is true;
                // otherwise checkPermissions is called and this tap does not delete.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        // Full access granted
                        fragment.deleteVideo(video)
                    } else {
                        // Permission not granted
                        fragment.checkPermissions()
                    }
                } else {
                    // Android 10 or below
                    fragment.deleteVideo(video)
                }
            } catch (e: Exception) {
                // Failures from either path are logged and shown instead of propagating out of the
                // dialog click.
                Log.e("VideosFragment", "Error deleting video", e)
                fragment.showError("Failed to delete video: ${e.message}")
            }
        }
    }
}
