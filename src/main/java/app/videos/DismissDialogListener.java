/*
 * Serves as the OK button listener of the denied-permission dialog; its click only reads a
 * constant.
 */
package app.videos;

import android.content.DialogInterface;

import com.qualarix.dalleno.ui.videos.VideosFragment;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
        int initialValue = VideosFragment.DEFAULT_INDEX;
    }
}
