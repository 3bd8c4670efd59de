/*
 * A plain holder with mutable public fields and no constructor logic; each field stays null until
 * the adapter assigns its view.
 */
package binding;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/** The views of layout/item_download; DownloadAdapter looks them up and fills the fields. */
public final class ItemDownloadBinding {
    public CardView root;
    public ImageButton cancelButton;
    public ProgressBar downloadProgress;
    public TextView fileNameText;
    public TextView fileSizeText;
    public TextView speedText;
    public TextView statusText;
}
