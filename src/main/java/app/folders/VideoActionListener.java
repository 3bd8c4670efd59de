/*
 * Handles clicks from a folder video's dialogs. With action 0 it reads the option index and shares
 * the file, asks for delete confirmation or shows file details. With any other action it deletes
 * the video. The confirmation dialog's Delete button is wired to a second instance of this class
 * with action 1, so the prompt built here leads to the delete branch.
 */
package app.folders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.checks.KotlinIntrinsics;

import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

import kotlin.text.StringsKt;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class VideoActionListener
        implements DialogInterface.OnClickListener {

    /**
     * 0 for the options list, any other value for the confirmed delete.
     */
    public final int action;

    public final com.qualarix.dalleno.ui.folders.FolderVideoFragment fragment;
    public final com.qualarix.dalleno.data.VideoItem video;

    public VideoActionListener(
            com.qualarix.dalleno.ui.folders.FolderVideoFragment fragment,
            com.qualarix.dalleno.data.VideoItem video,
            int action
    ) {
        this.action = action;
        this.fragment = fragment;
        this.video = video;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (action == 0) {

            int c = com.qualarix.dalleno.ui.folders.FolderVideoFragment.initialValue;

            com.qualarix.dalleno.ui.folders.FolderVideoFragment this$0 = fragment;
            KotlinIntrinsics.checkNotNullParameter("this$0", this$0);
            KotlinIntrinsics.checkNotNullParameter("$video", video);

            // Indices other than 0, 1 and 2 fall through with no effect.
            if (which == 0) {
                try {
                    // FileProvider needs an authority that matches a provider declared for the app
                    // and a file inside its configured paths, or getUriForFile throws
                    // IllegalArgumentException, which the catch turns into a log line and a short
                    // toast.
                    File videoFile = new File(video.getPath());

                    Uri videoUri = FileProvider.getUriForFile(
                            this$0.K(),
                            this$0.K().getApplicationContext().getPackageName() + ".provider",
                            videoFile
                    );

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    // Without this flag the app chosen in the share sheet could not read the
                    // content uri.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    this$0.O(Intent.createChooser(shareIntent, "Share Video"));

                } catch (Exception e) {
                    Log.e("FolderVideoFragment", "Error sharing video", e);
                    Toast.makeText(
                            this$0.g(),
                            "Failed to share video: " + e.getMessage(),
                            Toast.LENGTH_SHORT
                    ).show();
                }

            } else if (which == 1) {

                // Deletion waits for the Delete button; Cancel has a null listener and only closes
                // the dialog.
                new AlertDialog.Builder(this$0.K())
                        .setTitle("Delete Video")
                        .setMessage(
                                "Are you sure you want to delete '" +
                                        video.getTitle() + "'?"
                        )
                        .setPositiveButton(
                                "Delete",
                                new app.folders.VideoActionListener(this$0, video, 1)
                        )
                        .setNegativeButton("Cancel", null)
                        .show();

            } else if (which == 2) {

                // Turns the byte count into a short human-readable size with a unit scaled to fit.
                String size = Formatter.formatFileSize(
                        this$0.K(),
                        video.getSize()
                );

                SimpleDateFormat sdf = new SimpleDateFormat(
                        "dd/MM/yyyy HH:mm",
                        Locale.getDefault()
                );

                // Date reads the value as milliseconds since the epoch.
                String dateModified = sdf.format(
                        new Date(video.getDateModified())
                );

                // trimIndent drops the leading and trailing blank lines and the twelve-space
                // common indent, leaving six left-aligned lines from Name to Modified.
                String info = StringsKt.trimIndent(
                        "\n" +
                                "            Name: " + video.getTitle() + "\n" +
                                "            Duration: " + VideoPlayerFragment.formatTime(video.getDuration()) + "\n" +
                                "            Size: " + size + "\n" +
                                "            Location: " + video.getFolderName() + "\n" +
                                "            Path: " + video.getPath() + "\n" +
                                "            Modified: " + dateModified + "\n" +
                                "        "
                );

                new AlertDialog.Builder(fragment.K())
                        .setTitle("File Info")
                        .setMessage(info)
                        .setPositiveButton("OK", null)
                        .show();
            }

        } else {

            int c = com.qualarix.dalleno.ui.folders.FolderVideoFragment.initialValue;

            com.qualarix.dalleno.ui.folders.FolderVideoFragment this$0 = fragment;
            KotlinIntrinsics.checkNotNullParameter("this$0", this$0);
            KotlinIntrinsics.checkNotNullParameter("$video", video);

            try {

                // From API 30 on, deletion needs all-files access; without it the user gets a
                // message and nothing is deleted, while older versions delete at once.
                if (Build.VERSION.SDK_INT >= 30) {

                    if (Environment.isExternalStorageManager()) {
                        this$0.deleteVideo(video);
                    } else {
                        this$0.showMessage(
                                "Please grant 'All files access' permission to delete videos"
                        );
                    }

                } else {
                    this$0.deleteVideo(video);
                }

            } catch (Exception e) {

                // Any exception from the delete path is logged and its message shown, and it is
                // not propagated out of the dialog callback.
                Log.e("FolderVideoFragment", "Error deleting video", e);

                this$0.showMessage(
                        "Failed to delete video: " + e.getMessage()
                );
            }
        }
    }
}
