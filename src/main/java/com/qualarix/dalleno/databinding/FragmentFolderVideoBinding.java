/*
 * Holds the folder screen's views in public, non-final fields that start out null. Nothing here
 * looks them up, so each field must be assigned before it is read, and any code may replace it
 * later.
 */
package com.qualarix.dalleno.databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The views of the folder screen (fragment_folder_video), filled in by FolderVideoFragment.
 */
public final class FragmentFolderVideoBinding {
    public ImageButton backButton;
    public TextView folderName;
    public LinearLayout headerLayout;
    public RecyclerView recyclerView;
    public ImageButton sortButton;
    public SwipeRefreshLayout swipeRefresh;
    public ImageButton viewToggleButton;
}
