/*
 * Routes clicks from several screens through one View.OnClickListener. The type code fixed at
 * construction picks the branch of onClick that runs, and it also fixes which classes owner and
 * payload must hold, because every branch casts both fields to the classes it expects. A
 * mismatched pair therefore fails with ClassCastException on the first click. The branches dismiss
 * the download dialog, toggle list or grid layout for the main pager's current page or a folder's
 * video list, pass a download cancel or folder click to an adapter callback, and toggle play or
 * pause on the video player.
 */
package app.dalleno.listeners;

import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualarix.dalleno.MainActivity;
import com.qualarix.dalleno.R;
import com.qualarix.dalleno.data.FolderItem;
import com.qualarix.dalleno.databinding.FragmentFolderVideoBinding;
import com.qualarix.dalleno.ui.folders.FolderVideoFragment;
import com.qualarix.dalleno.ui.folders.FoldersFragment;
import com.qualarix.dalleno.ui.player.VideoPlayerFragment;
import com.qualarix.dalleno.ui.videos.VideosFragment;

import androidx.appcompat.app.AlertDialog;

import databinding.ControlsBinding;
import app.databinding.ListBinding;
import databinding.MainBinding;

import pager.MainPagerAdapter;

import adapters.VideoAdapter;

import app.download.DownloadAdapter;
import app.download.DownloadItem;

import app.folders.FolderAdapter;
import app.folders.FolderViewHolder;

import org.videolan.libvlc.MediaPlayer;

import kotlin.jvm.functions.Function1;

import runtime.KotlinIntrinsics;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the onClick branch: 0 through 5 pick specific actions, and any other value falls
     * through to the play/pause default.
     */
    public final int type;
    /**
     * Second captured object; its class depends on type (activity, download item, folder adapter,
     * folder item, folder video binding or player controls binding).
     */
    public final Object payload;
    /**
     * First captured object; its class depends on type (dialog, binding, download adapter, folder
     * view holder, folder adapter, folder video fragment or player fragment).
     */
    public final Object owner;

    /**
     * Fixes type 1 and stores the activity as payload and the binding as owner, which is the order
     * the layout toggle branch casts them in.
     */
    public ActionClickListener(MainActivity activity, MainBinding binding) {
            this.type = 1;
        this.payload = activity;
        this.owner = binding;
    }

    /**
     * The arguments go in the order owner, type, payload. The caller must pair them as onClick
     * casts them: 0 dialog/activity, 2 DownloadAdapter/DownloadItem, 3
     * FolderViewHolder/FolderAdapter, 4 FolderAdapter/FolderItem, 5
     * FolderVideoFragment/FragmentFolderVideoBinding, and any other type
     * VideoPlayerFragment/ControlsBinding.
     */
    public ActionClickListener(Object owner, int type, Object payload) {
            this.type = type;
            this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                AlertDialog dialog = (AlertDialog) owner;
                MainActivity activity = (MainActivity) payload;
                int initMarker = MainActivity.INIT_MARKER;
                KotlinIntrinsics.checkNotNullParameter("$dialog", dialog);
                KotlinIntrinsics.checkNotNullParameter("this$0", activity);
                dialog.dismiss();
                // Clears the activity's reference after dismissing, so its downloadDialog field no
                // longer holds the closed dialog.
                activity.downloadDialog = null;
                return;
            }
            case 1: {
                MainActivity activity1 = (MainActivity) payload;
                MainBinding binding = (MainBinding) owner;
                int initMarker = MainActivity.INIT_MARKER;
                KotlinIntrinsics.checkNotNullParameter("this$0", activity1);
                KotlinIntrinsics.checkNotNullParameter("$this_apply", binding);
                // Flips the mode before anything else, because the icon update and the layout code
                // below both read the new value. For example, false becomes true and the current
                // page switches to a two-column grid.
                activity1.listViewMode = true ^ activity1.listViewMode;
                activity1.updateViewTypeIcon();
                // Only page 0 (videos) and page 1 (folders) are relaid; on any other page the
                // click changes only the flag and the icon.
                int currentItem = binding.viewPager.getCurrentItem();
                if (currentItem == 0) {
                    MainPagerAdapter pagerAdapter = activity1.viewPagerAdapter;
                    if (pagerAdapter != null) {
                        Fragment page = pagerAdapter.getFragmentAt(0);
                        // If the pager holds something other than a VideosFragment at index 0, the
                        // click stops here, with the flag and icon already toggled.
                        final VideosFragment videosFragment = page instanceof VideosFragment ? (VideosFragment) page : null;
                        if (videosFragment != null) {
                            boolean gridMode = activity1.listViewMode;
                            videosFragment.isGridLayout = gridMode;
                            ListBinding listBinding = videosFragment.binding;
                            // The fragment's binding must be non-null here, so this branch assumes
                            // the page's view exists.
                            KotlinIntrinsics.checkNotNull(listBinding);
                            LinearLayoutManager layoutManager;
                            // True gives a GridLayoutManager with 2 spans; false gives a vertical,
                            // non-reversed linear list. GridLayoutManager extends
                            // LinearLayoutManager, so one variable can hold either.
                            if (gridMode) {
                                videosFragment.g();
                                layoutManager = new GridLayoutManager(videosFragment.getContext(), 2);
                            } else {
                                videosFragment.g();
                                layoutManager = new LinearLayoutManager(videosFragment.getContext(), RecyclerView.VERTICAL, false);
                            }
                            // Setting a new layout manager makes the RecyclerView lay out its
                            // items again in the new arrangement.
                            listBinding.recyclerView.setLayoutManager(layoutManager);
                            VideoAdapter videoAdapter = videosFragment.videoAdapter;
                            if (videoAdapter != null) {
                                boolean adapterGridMode = videosFragment.isGridLayout;
                                // The adapter receives the same mode, and notifyDataSetChanged
                                // rebinds every item so existing item views match the new layout.
                                videoAdapter.gridMode = adapterGridMode;
                                videoAdapter.notifyDataSetChanged();
                                return;
                            }
                            // A null adapter ends in throwUninitializedProperty; the following
                            // throw null guarantees the branch cannot fall through even if that
                            // call returns.
                            KotlinIntrinsics.throwUninitializedProperty("videoAdapter");
                            throw null;
                        }
                        return;
                    }
                    KotlinIntrinsics.throwUninitializedProperty("viewPagerAdapter");
                    throw null;
                } else if (currentItem == 1) {
                    MainPagerAdapter pagerAdapter = activity1.viewPagerAdapter;
                    if (pagerAdapter != null) {
                        Fragment page = pagerAdapter.getFragmentAt(1);
                        FoldersFragment foldersFragment = page instanceof FoldersFragment ? (FoldersFragment) page : null;
                        if (foldersFragment != null) {
                            boolean gridMode = activity1.listViewMode;
                            // The folders page follows the same steps as the videos page, except
                            // that its adapter is only notified and is not given the mode.
                            foldersFragment.isGridView = gridMode;
                            ListBinding listBinding2 = foldersFragment.binding;
                            KotlinIntrinsics.checkNotNull(listBinding2);
                            LinearLayoutManager layoutManager;
                            if (gridMode) {
                                foldersFragment.g();
                                layoutManager = new GridLayoutManager(foldersFragment.getContext(), 2);
                            } else {
                                foldersFragment.g();
                                layoutManager = new LinearLayoutManager(foldersFragment.getContext(), RecyclerView.VERTICAL, false);
                            }
                            listBinding2.recyclerView.setLayoutManager(layoutManager);
                            FolderAdapter recyclerAdapter2 = foldersFragment.folderAdapter;
                            if (recyclerAdapter2 != null) {
                                recyclerAdapter2.notifyDataSetChanged();
                            } else {
                                KotlinIntrinsics.throwUninitializedProperty("folderAdapter");
                                throw null;
                            }
                        }
                    } else {
                        KotlinIntrinsics.throwUninitializedProperty("viewPagerAdapter");
                        throw null;
                    }
                }
                return;
            }
            case 2: {
                DownloadAdapter downloadAdapter = (DownloadAdapter) owner;
                DownloadItem item = (DownloadItem) payload;
                KotlinIntrinsics.checkNotNullParameter("this$0", downloadAdapter);
                KotlinIntrinsics.checkNotNullParameter("$download", item);
                // The cancel callback is optional: when it is null the click does nothing;
                // otherwise it receives the item's id.
                Function1<Long, kotlin.Unit> resultCallback = downloadAdapter.onItemCancel;
                if (resultCallback != null) {
                    resultCallback.invoke(item.id);
                    return;
                }
                return;
            }
            case 3: {
                FolderViewHolder folderViewHolder = (FolderViewHolder) owner;
                FolderAdapter folderAdapter = (FolderAdapter) payload;
                int initMarker = FolderViewHolder.VIEW_TYPE_FOLDER;
                KotlinIntrinsics.checkNotNullParameter("this$0", folderViewHolder);
                KotlinIntrinsics.checkNotNullParameter("this$1", folderAdapter);
                // holder ki adapter position, ya -1 agar holder abhi us RecyclerView ke adapter ka nahi hai
                int position = folderViewHolder.getBindingAdapterPosition();
                // Skipping the -1 case keeps getCurrentList().get(-1) from throwing
                // IndexOutOfBoundsException.
                if (position != -1) {
                    // The position is read at click time rather than bind time, so the lookup
                    // follows any list changes made since the holder was bound.
                    FolderItem item2 = (FolderItem) folderAdapter.getCurrentList().get(position);
                    KotlinIntrinsics.checkNotNullExpressionValue("access$getItem(...)", item2);
                    folderAdapter.onFolderClick.invoke(item2);
                    return;
                }
                return;
            }
            case 4: {
                FolderAdapter folderAdapter2 = (FolderAdapter) owner;
                FolderItem folderItem = (FolderItem) payload;
                int initMarker = FolderViewHolder.VIEW_TYPE_FOLDER;
                KotlinIntrinsics.checkNotNullParameter("this$0", folderAdapter2);
                KotlinIntrinsics.checkNotNullParameter("$folder", folderItem);
                // Unlike type 3, this passes the folder captured when the listener was built, with
                // no position lookup.
                folderAdapter2.onFolderClick.invoke(folderItem);
                return;
            }
            case 5: {
                FolderVideoFragment folderVideoFragment = (FolderVideoFragment) owner;
                FragmentFolderVideoBinding toolbarBinding = (FragmentFolderVideoBinding) payload;
                int initMarker = FolderVideoFragment.initialValue;
                KotlinIntrinsics.checkNotNullParameter("this$0", folderVideoFragment);
                KotlinIntrinsics.checkNotNullParameter("$this_apply", toolbarBinding);
                // Toggles the mode, then shows the icon for the other mode: grid view shows the
                // list icon, and list view shows the grid icon.
                folderVideoFragment.isGridView = !folderVideoFragment.isGridView;
                toolbarBinding.viewToggleButton.setImageResource(folderVideoFragment.isGridView ? R.drawable.ic_list_view : R.drawable.ic_grid_view);
                // Runs after the flag flip because it reads isGridView to pick the layout; the
                // adapter then gets the same flag and rebinds.
                folderVideoFragment.updateLayoutManager();
                VideoAdapter videoAdapter2 = folderVideoFragment.videoAdapter;
                if (videoAdapter2 != null) {
                    boolean isGridView = folderVideoFragment.isGridView;
                    videoAdapter2.gridMode = isGridView;
                    videoAdapter2.notifyDataSetChanged();
                    return;
                }
                KotlinIntrinsics.throwUninitializedProperty("videoAdapter");
                throw null;
            }
            default: {
                // Handles every type code not matched above.
                VideoPlayerFragment videoPlayerFragment = (VideoPlayerFragment) owner;
                ControlsBinding controlsBinding = (ControlsBinding) payload;
                int initMarker = VideoPlayerFragment.DEFAULT_VALUE;
                KotlinIntrinsics.checkNotNullParameter("this$0", videoPlayerFragment);
                KotlinIntrinsics.checkNotNullParameter("$this_with", controlsBinding);
                MediaPlayer mediaPlayer = videoPlayerFragment.mediaPlayer;
                // The mediaPlayer field is re-read and null-checked in each branch, and any null
                // read ends in throwUninitializedProperty.
                if (mediaPlayer == null) {
                    KotlinIntrinsics.throwUninitializedProperty("mediaPlayer");
                    throw null;
                } else if (mediaPlayer.isPlaying()) {
                    MediaPlayer mediaPlayer2 = videoPlayerFragment.mediaPlayer;
                    if (mediaPlayer2 != null) {
                        mediaPlayer2.pause();
                        controlsBinding.playPauseButton.setImageResource(R.drawable.ic_play);
                        return;
                    }
                    KotlinIntrinsics.throwUninitializedProperty("mediaPlayer");
                    throw null;
                } else {
                    MediaPlayer mediaPlayer3 = videoPlayerFragment.mediaPlayer;
                    if (mediaPlayer3 != null) {
                        mediaPlayer3.play();
                        controlsBinding.playPauseButton.setImageResource(R.drawable.ic_pause);
                        return;
                    }
                    KotlinIntrinsics.throwUninitializedProperty("mediaPlayer");
                    throw null;
                }
            }
        }
    }
}
