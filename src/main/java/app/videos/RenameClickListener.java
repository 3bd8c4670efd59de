/*
 * Applies a rename typed into a dialog to a video file and to its media library record. It builds
 * the new name from the typed text plus the extension of the video's title, refuses a name already
 * taken in the same folder, and stops to request storage permission when it is missing. After
 * File.renameTo succeeds, it replaces the MediaStore row for the old path with one for the new
 * path and asks the media scanner to index the file. Failures are reported through the fragment.
 */
package app.videos;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.qualarix.dalleno.data.VideoItem;
import com.qualarix.dalleno.ui.videos.VideosFragment;

import java.io.File;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.folders.MediaScanListener;
import app.runtime.KotlinIntrinsics;

import kotlin.text.StringsKt;

public final class RenameClickListener implements DialogInterface.OnClickListener {
    public final EditText editText;
    public final VideoItem video;
    public final VideosFragment fragment;

    public RenameClickListener(EditText editText, VideoItem video, VideosFragment fragment) {
        this.editText = editText;
        this.video = video;
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        VideosFragment fragment = this.fragment;
        int initialValue = VideosFragment.DEFAULT_INDEX;
        EditText editText = this.editText;
        KotlinIntrinsics.checkParameter("$editText", editText);
        VideoItem video = this.video;
        KotlinIntrinsics.checkParameter("$video", video);
        KotlinIntrinsics.checkParameter("this$0", fragment);
        Editable enteredName = editText.getText();
        String title = this.video.getTitle();
        KotlinIntrinsics.checkParameter("<this>", title);
        // The extension is the text after the last dot, so "movie.mp4" renamed to "trip" becomes
        // "trip.mp4". A title without a dot gets no extension.
        int dotIndex = title.lastIndexOf(".");
        String extension = title;
        if (dotIndex != -1) {
            String suffix = title.substring(dotIndex + 1, title.length());
            extension = suffix;
            KotlinIntrinsics.checkExpressionValue("this as java.lang.String\u2026ing(startIndex, endIndex)", suffix);
        }

        String newPath = dotIndex != -1 ? enteredName + "." + extension : enteredName.toString();

        try {
            File originalFile = new File(this.video.getPath());
            // newFile sits in the same directory as the original; only its name changes.
            File newFile = new File(originalFile.getParent(), newPath);
            // An existing target is reported before any rename is tried.
            if (newFile.exists()) {
                fragment.showError("A file with this name already exists");
                return;
            }

            // The version is read once and drives both permission branches below.
            int androidVersion = Build.VERSION.SDK_INT;
            // On API 30 and later, all-files access is required. The dialog's button opens
            // settings and the rename stops here.
            if (androidVersion >= 30 && !Environment.isExternalStorageManager()) {
                try {
                    AlertDialog.Builder permissionDialog = (new AlertDialog.Builder(fragment.requireContext())).setTitle("Permission Required");
                    permissionDialog.setMessage("Please grant 'All files access' permission to rename videos.");
                    // Kind 1 of VideoDialogClickListener opens the all-files access settings
                    // screen.
                    permissionDialog.setPositiveButton("Open Settings", new VideoDialogClickListener(1, fragment));
                    permissionDialog.setNegativeButton("Cancel", null);
                    permissionDialog.show();
                    return;
                } catch (Exception permEx) {
                    Log.e("VideosFragment", "Error requesting permission", permEx);
                    fragment.showError("Failed to open settings");
                    return;
                }
            }

            // Below API 30 the legacy write permission is checked, and 0 is PERMISSION_GRANTED.
            // Without it the request is launched and this click ends, so the user must confirm the
            // rename again after granting.
            if (androidVersion < 30 && ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                fragment.permissionLauncher.launch(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                return;
            }

            // renameTo reports failure by returning false, which becomes a user message here;
            // exceptions fall to the outer catch.
            boolean renameSuccess = originalFile.renameTo(newFile);
            if (!renameSuccess) {
                fragment.showError("Failed to rename video. Please check permissions.");
                return;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", newFile.getAbsolutePath());
            contentValues.put("_display_name", newFile.getName());
            String newFileName = newFile.getName();
            KotlinIntrinsics.checkExpressionValue("name", newFileName);
            // The title drops the last extension: "trip.mp4" gives "trip", and a name with no dot
            // keeps its full name.
            String fileTitle = StringsKt.substringBeforeLast(newFileName, ".", newFileName);
            contentValues.put("title", fileTitle);

            try {
                // Replace the old MediaStore entry with one for the renamed file.
                Context context = fragment.g();
                if (context != null) {
                    ContentResolver contentResolver = context.getContentResolver();
                    if (contentResolver != null) {
                        // Rows whose _data equals the old absolute path are removed, so the
                        // library no longer lists the old name.
                        contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data = ?",
                                new String[]{originalFile.getAbsolutePath()});
                    }
                }

                Context insertContext = fragment.g();
                if (insertContext != null) {
                    ContentResolver contentResolver = insertContext.getContentResolver();
                    if (contentResolver != null) {
                        // The new row carries the path, display name and title set above.
                        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                }

                MediaScannerConnection.scanFile(fragment.K(),
                        new String[]{newFile.getAbsolutePath()},
                        new String[]{"video/*"},
                        new MediaScanListener(2, fragment));

            } catch (Exception mediaStoreEx) {
                // By now the file itself is renamed, so a MediaStore error only logs, warns with a
                // long toast and reloads the list.
                Log.e("VideosFragment", "Error updating MediaStore", mediaStoreEx);
                Toast.makeText(fragment.g(), "Video renamed but media library may need refresh", Toast.LENGTH_LONG).show();
                fragment.refreshVideos();
            }

        } catch (Exception e) {
            Log.e("VideosFragment", "Error renaming video", e);
            // Any other exception, including one from the permission checks, is shown with its
            // message.
            fragment.showError("Failed to rename video: " + e.getMessage());
        }
    }

}
