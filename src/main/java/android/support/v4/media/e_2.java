package android.support.v4.media;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The views of the folder screen (fragment_folder_video), filled in by FolderVideoFragment.
 */
public final class e_2 {
    /** backButton */
    public ImageButton b;
    /** folderName */
    public TextView c;
    /** headerLayout */
    public LinearLayout d;
    /** recyclerView */
    public RecyclerView e;
    /** sortButton */
    public ImageButton f;
    /** swipeRefresh */
    public SwipeRefreshLayout g;
    /** viewToggleButton */
    public ImageButton h;
}
