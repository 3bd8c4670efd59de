/*
 * Shows the videos of one folder, whose path and display name come from the fragment arguments, as
 * a list or a two-column grid, with sorting, layout switching, pull-to-refresh and deletion.
 * onViewCreated checks and binds the views, wires the click helpers and the adapter, then starts a
 * coroutine load. When the forceRescan argument is set, it also asks the media scanner to index
 * each file in the folder again. binding is set in onViewCreated and cleared in onDestroyView, and
 * the methods that use it call requireNonNull on it, so they must only run between those two
 * points. Every successful delete ends by reloading the folder from its path argument.
 */
package com.qualarix.dalleno.ui.folders;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import adapters.VideoAdapter;

import com.qualarix.dalleno.data.SortOrder;
import com.qualarix.dalleno.data.VideoItem;
import com.qualarix.dalleno.data.VideoRepository;
import com.qualarix.dalleno.databinding.FragmentFolderVideoBinding;

import app.dalleno.listeners.ActionClickListener;
import app.dalleno.listeners.BackPressCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.folders.FolderMenuClickListener;
import app.folders.FolderPermissionCallback;
import app.folders.FolderVideosLoader;
import app.folders.MediaScanListener;
import app.folders.VideoClickHandler;

import producers.LazyInitializer;

public final class FolderVideoFragment extends Fragment {
    public static final int initialValue = 0;
    public FragmentFolderVideoBinding binding;
    public VideoAdapter videoAdapter;
    public boolean isGridView;
    /**
     * Created on first access, not when the fragment is constructed.
     */
    public final Lazy<VideoRepository> viewModel = LazyKt.lazy(new LazyInitializer(this, 3));
    /**
     * updateLayoutManager submits a copy of this list to the adapter.
     */
    public final ArrayList videoItems = new ArrayList<>();
    public SortOrder sortMode = SortOrder.DATE;

    public FolderVideoFragment() {
        super(com.qualarix.dalleno.R.layout.fragment_folder_video);
        // A result registration has to happen before the fragment reaches the created state, which
        // is why it sits in the constructor. FolderPermissionCallback receives the map of
        // permission results.
        registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new FolderPermissionCallback(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // id is reassigned before each lookup, so if a view is missing, the exception at the end
        // names that exact view.
        int id = com.qualarix.dalleno.R.id.backButton;
        ImageButton backButton = ViewBindings.findChildViewById(view, id);
        if (backButton != null) {
            id = com.qualarix.dalleno.R.id.folderName;
            TextView folderNameView = ViewBindings.findChildViewById(view, id);
            if (folderNameView != null) {
                id = com.qualarix.dalleno.R.id.headerLayout;
                LinearLayout headerLayout = ViewBindings.findChildViewById(view, id);
                if (headerLayout != null) {
                    id = com.qualarix.dalleno.R.id.recyclerView;
                    RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                    if (recyclerView != null) {
                        id = com.qualarix.dalleno.R.id.sortButton;
                        ImageButton sortButton = ViewBindings.findChildViewById(view, id);
                        if (sortButton != null) {
                            id = com.qualarix.dalleno.R.id.swipeRefresh;
                            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(view,
                                    id);
                            if (swipeRefreshLayout != null) {
                                id = com.qualarix.dalleno.R.id.viewToggleButton;
                                ImageButton viewToggleButton = ViewBindings.findChildViewById(view, id);
                                if (viewToggleButton != null) {
                                    ConstraintLayout root = (ConstraintLayout) view;
                                    FragmentFolderVideoBinding viewBinding = new FragmentFolderVideoBinding();
                                    viewBinding.backButton = backButton;
                                    viewBinding.folderName = folderNameView;
                                    viewBinding.headerLayout = headerLayout;
                                    viewBinding.recyclerView = recyclerView;
                                    viewBinding.sortButton = sortButton;
                                    viewBinding.swipeRefresh = swipeRefreshLayout;
                                    viewBinding.viewToggleButton = viewToggleButton;
                                    this.binding = viewBinding;
                                    // Both folderPath and folderName arguments are required, and a
                                    // missing one throws a NullPointerException here.
                                    String string = requireArguments().getString("folderPath");
                                    Objects.requireNonNull(string);
                                    String string2 = requireArguments().getString("folderName");
                                    Objects.requireNonNull(string2);
                                    FragmentFolderVideoBinding currentBinding = this.binding;
                                    Objects.requireNonNull(currentBinding);
                                    currentBinding.folderName.setText(string2);
                                    // The same listener class serves both the back button and the
                                    // sort button, told apart by its second argument.
                                    currentBinding.backButton.setOnClickListener(new FolderMenuClickListener(this, 0));
                                    currentBinding.sortButton.setOnClickListener(new FolderMenuClickListener(this, 1));
                                    // The icon shows the mode that a tap switches to: the grid
                                    // icon while in list mode, the list icon while in grid mode.
                                    currentBinding.viewToggleButton.setImageResource(this.isGridView
                                            ? com.qualarix.dalleno.R.drawable.ic_list_view
                                            : com.qualarix.dalleno.R.drawable.ic_grid_view);
                                    currentBinding.viewToggleButton.setOnClickListener(
                                            new ActionClickListener(this, 5, currentBinding));
                                    VideoClickHandler clickHandler = new VideoClickHandler(this, 0);
                                    VideoClickHandler optionsHandler = new VideoClickHandler(this, 1);
                                    VideoAdapter adapter = new VideoAdapter(clickHandler, optionsHandler);
                                    // The adapter learns the mode before it is attached, so its
                                    // items match the layout manager that updateLayoutManager
                                    // picks.
                                    adapter.gridMode = this.isGridView;
                                    adapter.notifyDataSetChanged();
                                    this.videoAdapter = adapter;
                                    RecyclerView recyclerView2 = Objects.requireNonNull(this.binding).recyclerView;
                                    recyclerView2.setAdapter(this.videoAdapter);
                                    // This also submits the current videoItems, which can still
                                    // hold items from an earlier view of this fragment before the
                                    // new load completes.
                                    updateLayoutManager();
                                    SwipeRefreshLayout swipeRefreshLayout2 =
                                            Objects.requireNonNull(this.binding).swipeRefresh;
                                    swipeRefreshLayout2.setOnRefreshListener(new FolderPermissionCallback(this));
                                    Objects.requireNonNull(this.binding).swipeRefresh.setColorSchemeResources(
                                            com.qualarix.dalleno.R.color.purple_500,
                                            com.qualarix.dalleno.R.color.purple_700,
                                            com.qualarix.dalleno.R.color.purple_200);
                                    // Loading starts right away, whether or not a rescan is
                                    // requested below.
                                    loadVideos(string);
                                    Bundle bundle = getArguments();
                                    // forceRescan defaults to false, so a rescan happens only when
                                    // the caller sets it.
                                    if (bundle != null && bundle.getBoolean("forceRescan", false)) {
                                        Bundle bundle2 = getArguments();
                                        String string3 = bundle2 != null ? bundle2.getString("folderPath") : null;
                                        if (string3 != null) {
                                            File file = new File(string3);
                                            if (file.exists() && file.isDirectory()) {
                                                File[] listFiles = file.listFiles();
                                                // listFiles returns null when the directory cannot
                                                // be read, and subdirectories are skipped below, so
                                                // only direct files are scanned.
                                                if (listFiles != null) {
                                                    // Ask the media scanner to index every file of the folder again
                                                    for (File file2 : listFiles) {
                                                        if (file2.isFile()) {
                                                            MediaScannerConnection.scanFile(requireContext(),
                                                                    new String[]{file2.getAbsolutePath()}, null,
                                                                    new MediaScanListener(0, this));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full "package:type/name" form, which identifies the missing
        // view.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    /**
     * Picks one of three delete routes. A file that is already gone just triggers a reload. A path
     * under the HT Player download folder deletes the file and then its MediaStore row, falling
     * back to the same file name under the public Downloads folder. Any other path deletes the
     * MediaStore row and the file, and succeeds if either worked.
     */
    public final void deleteVideo(VideoItem videoItem) {
        try {
            File file = new File(videoItem.getPath());
            if (!file.exists()) {
                String string = requireArguments().getString("folderPath");
                Objects.requireNonNull(string);
                loadVideos(string);
            } else if (StringsKt.contains(videoItem.getPath(), "HT Player/Downloads", false)) {
                if (file.delete()) {
                    try {
                        Context context = getContext();
                        if (context != null) {
                            ContentResolver contentResolver = context.getContentResolver();
                            if (contentResolver != null) {
                                // A failure here is only logged and does not cancel the success
                                // message, since the file itself is already gone.
                                contentResolver.delete(videoItem.getUri(), null, null);
                            }
                        }
                    } catch (Exception e9) {
                        Log.e("FolderVideoFragment", "MediaStore delete failed, but file was deleted", e9);
                    }
                    Toast.makeText(getContext(), "Video deleted successfully", 0).show();
                    String string2 = requireArguments().getString("folderPath");
                    Objects.requireNonNull(string2);
                    loadVideos(string2);
                } else {
                    // Only the file name is kept and is placed under the public Downloads
                    // directory. For example, /x/HT Player/Downloads/a.mp4 becomes <Downloads>/HT
                    // Player/Downloads/a.mp4.
                    File file2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "HT Player/Downloads/" + file.getName());
                    if (file2.exists() && file2.delete()) {
                        Toast.makeText(getContext(), "Video deleted successfully", 0).show();
                        String string3 = requireArguments().getString("folderPath");
                        Objects.requireNonNull(string3);
                        loadVideos(string3);
                    } else {
                        showError("Failed to delete video");
                    }
                }
            } else {
                Context context2 = getContext();
                ContentResolver contentResolver2;
                int delete;
                if (context2 != null && (contentResolver2 = context2.getContentResolver()) != null) {
                    delete = contentResolver2.delete(videoItem.getUri(), null, null);
                } else {
                    // Without a context or resolver, no rows count as deleted, and success then
                    // rests on file.delete alone.
                    delete = 0;
                }
                boolean delete2 = file.delete();
                // Either route is enough. For example, 0 rows deleted with the file deleted still
                // counts as success.
                if (delete > 0 || delete2) {
                    Toast.makeText(getContext(), "Video deleted successfully", 0).show();
                    String string4 = requireArguments().getString("folderPath");
                    Objects.requireNonNull(string4);
                    loadVideos(string4);
                } else {
                    showError("Failed to delete video");
                }
            }
        } catch (Exception e10) {
            Log.e("FolderVideoFragment", "Error in performDelete", e10);
            // After an exception, the outcome depends only on whether the file still exists, so a
            // failure raised after removal is still reported as a success.
            boolean exists = new File(videoItem.getPath()).exists();
            if (!exists) {
                Toast.makeText(getContext(), "Video deleted successfully", 0).show();
                String string5 = requireArguments().getString("folderPath");
                Objects.requireNonNull(string5);
                loadVideos(string5);
            } else {
                showError("Failed to delete video: " + e10.getMessage());
            }
        }
    }

    /**
     * The load runs on the view lifecycle scope, so leaving the view cancels it.
     * getViewLifecycleOwner throws if no view exists.
     */
    public final void loadVideos(String path) {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> new FolderVideosLoader(path, this).run(continuation));
        FragmentFolderVideoBinding currentBinding = this.binding;
        Objects.requireNonNull(currentBinding);
        // launch returns at once, so the refresh spinner stops before FolderVideosLoader has
        // finished.
        currentBinding.swipeRefresh.setRefreshing(false);
    }

    public final void showError(String str) {
        // requireContext throws if the fragment is no longer attached.
        new AlertDialog.Builder(requireContext()).setTitle("Error").setMessage(str).setPositiveButton("OK", null).show();
    }

    public final void showMessage(String str) {
        // Informational messages use the same dialog, titled "Error".
        showError(str);
    }

    public final void updateLayoutManager() {
        FragmentFolderVideoBinding currentBinding = this.binding;
        Objects.requireNonNull(currentBinding);
        RecyclerView recyclerView = currentBinding.recyclerView;
        // GridLayoutManager extends LinearLayoutManager, so one variable holds either. The grid
        // uses two columns.
        LinearLayoutManager layoutManager = this.isGridView ? new GridLayoutManager(requireContext(), 2) : new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        // A fresh copy is submitted, so the adapter never holds the mutable videoItems instance
        // itself.
        this.videoAdapter.submitList(CollectionsKt.toList(this.videoItems));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Tying the callback to this fragment removes it automatically when the fragment is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(3, this));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The views are gone after this point. Clearing the reference makes later binding use fail
        // at requireNonNull instead of touching dead views.
        binding = null;
    }

    // Short names the helpers call these Fragment members by.
    public final FragmentActivity I() {
        return requireActivity();
    }

    public final Context K() {
        return requireContext();
    }

    public final Context g() {
        // Unlike K, this returns null when the fragment is detached.
        return getContext();
    }

    public final Bundle J() {
        return requireArguments();
    }

    public final void O(Intent intent) {
        startActivity(intent);
    }

    public final LifecycleOwner j() {
        return getViewLifecycleOwner();
    }
}
