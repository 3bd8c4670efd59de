/*
 * Holds the four views of one folder card so an adapter can fill them without a lookup on every
 * bind. The constructor only stores the views it is given; the caller finds them in the inflated
 * card.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * The views of one folder card (item_folder).
 */
public final class FolderItemBinding {
    public final CardView root;
    public final TextView folderName;
    public final ImageView folderThumbnail;
    public final TextView videoCount;

    public FolderItemBinding(CardView root, TextView folderName, ImageView folderThumbnail, TextView videoCount) {
        this.root = root;
        this.folderName = folderName;
        this.folderThumbnail = folderThumbnail;
        this.videoCount = videoCount;
    }
}
