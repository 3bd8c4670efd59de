/*
 * Shows the device's videos in a RecyclerView with pull-to-refresh, and lets the user open an item
 * in a player or delete it. onViewCreated builds the binding and adapter, picks a grid or list
 * layout from isGridLayout, and then calls checkPermissions. checkPermissions either launches the
 * permission request, whose result goes to a PermissionResultHandler, or calls loadVideos at once.
 * Loading and refreshing run as coroutines on the view's lifecycle scope, so they are tied to the
 * current view rather than to the fragment. Deleting removes the file, then its content-resolver
 * entry, then refreshes the list.
 */
package com.qualarix.dalleno.ui.videos;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.a_2;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import adapters.VideoAdapter;

import com.qualarix.dalleno.MainActivity;
import com.qualarix.dalleno.data.SortOrder;
import com.qualarix.dalleno.data.VideoItem;
import com.qualarix.dalleno.data.VideoRepository;
import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

import java.io.File;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import producers.LazyInitializer;

import app.videos.LoadVideosCoroutine2Kt;
import app.videos.PermissionResultHandler;
import app.videos.RefreshVideosCoroutine;
import app.videos.VideoDialogClickListener;
import app.videos.VideoItemClickHandler;

import app.databinding.ListBinding;

public final class VideosFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Set only in onViewCreated and cleared in onDestroyView, so it is null whenever no view
     * exists.
     */
    public ListBinding binding;
    /**
     * Read only when the view is built in onViewCreated, so it picks the layout manager for that view. The
     * default false gives a vertical list.
     */
    public boolean isGridLayout;
    /**
     * Assigned in the constructor because AndroidX requires registerForActivityResult to be called
     * before the fragment is created.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Replaced with a new adapter each time the view is rebuilt.
     */
    public VideoAdapter videoAdapter;
    /**
     * Built on first access through LazyInitializer rather than when the fragment is constructed.
     */
    public final Lazy<VideoRepository> viewModel = LazyKt.lazy(new LazyInitializer(this,
                                                                    5));
    public SortOrder sortOrder =
            SortOrder.DATE;
    /**
     * Starts as an empty list, not null, so it can be read before the first load finishes.
     */
    public List<VideoItem> videos =
            CollectionsKt.emptyList();

    public VideosFragment() {
        // Passing the layout id lets Fragment inflate fragment_videos without overriding
        // onCreateView.
        super(com.qualarix.dalleno.R.layout.fragment_videos);
        ActivityResultLauncher<String[]> launcher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                                                 new PermissionResultHandler(this));
        this.permissionLauncher =
                launcher;
    }

    /**
     * Static and takes the fragment explicitly, so helpers can call it with a fragment reference.
     */
    public static final void openVideo(VideosFragment videosFragment,
                                      VideoItem videoItem) {
        VideoPlayerFragment videoPlayerFragment =
                new VideoPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", videoItem.getPath());
        bundle.putString("videoTitle", videoItem.getTitle());
        videoPlayerFragment.N(bundle);
        FragmentManager fragmentManager = videosFragment.requireActivity()
                .getSupportFragmentManager();
        a_2 transaction = new a_2(fragmentManager);
        transaction.j(videoPlayerFragment);
        transaction.c();
        transaction.e(false);

        ((MainActivity) videosFragment.I()).setTabsVisible(false);
    }

    /**
     * A status of 0 means granted. On API 33 and later only READ_MEDIA_VIDEO is needed. Below
     * that, both storage permissions are requested together as soon as either one is missing. When
     * a request is launched the method returns without loading. When everything is granted it
     * loads at once.
     */
    public final void checkPermissions() {
        int sdkVersion = Build.VERSION.SDK_INT;
        Context context = K();
        ActivityResultLauncher<String[]> launcher =
                this.permissionLauncher;
        // The API 34 and API 33 branches make the same check.
        if (sdkVersion >= 34) {
            if (ContextCompat.checkSelfPermission(context,
                                  "android.permission.READ_MEDIA_VIDEO") != 0) {
                launcher.launch(new String[]{"android.permission.READ_MEDIA_VIDEO"});
                return;
            }
        } else if (sdkVersion >= 33) {
            if (ContextCompat.checkSelfPermission(context,
                                  "android.permission.READ_MEDIA_VIDEO") != 0) {
                launcher.launch(new String[]{"android.permission.READ_MEDIA_VIDEO"});
                return;
            }
        } else {
            String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            // Example: on API 30 with read granted and write denied, index 0 passes, index 1
            // fails, and both permissions are requested again.
            for (int index = 0; index < 2; index++) {
                if (ContextCompat.checkSelfPermission(context, permissions[index]) != 0) {
                    launcher.launch(permissions);
                    return;
                }
            }
        }
        loadVideos();
    }

    public final void deleteVideo(VideoItem videoItem) {
        File file = new File(videoItem.getPath());
        // If the file is already gone or cannot be deleted, an error dialog is shown and the
        // content-resolver entry is left in place.
        if (!(file.exists() && file.delete())) {
            showError("Failed to delete video");
            return;
        }
        // g() returns null when the fragment is detached, so the resolver delete is skipped in
        // that case.
        Context context =
                g();
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                // Removing the URI's row keeps the refreshed list from showing the deleted file.
                contentResolver.delete(videoItem.getUri(), null,
                                                               null);
            }
        }
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(g(), "Video deleted successfully", 0).show();
        refreshVideos();
    }

    public final void loadVideos() {
        // getViewLifecycleOwner throws if there is no view, so this must run between onViewCreated
        // and onDestroyView. The coroutine is cancelled when the view is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                        (scope, continuation) -> LoadVideosCoroutine2Kt.LoadVideosCoroutine2(this, continuation));
    }

    public final void refreshVideos() {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                        new RefreshVideosCoroutine(this, null));
    }

    public final void showError(String message) {
        // requireContext throws if the fragment is detached when the error is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle("Error");
        builder.setMessage(message);
        builder.setPositiveButton("Retry",
                                                                   new VideoDialogClickListener(0,
                                                                                                       this));
        // A null listener still dismisses the dialog when Cancel is tapped.
        builder.setNegativeButton("Cancel",
                                                                     null);
        builder.show();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        // Code that reads binding after this sees null until onViewCreated builds a new one.
        this.binding = null;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Holds the id of the lookup currently being tried, so the exception below names the view
        // that was missing.
        int missingId =
                com.qualarix.dalleno.R.id.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(
                view, com.qualarix.dalleno.R.id.recyclerView);
        if (recyclerView != null) {
            missingId = com.qualarix.dalleno.R.id.swipeRefresh;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(
                    view, com.qualarix.dalleno.R.id.swipeRefresh);
            if (swipeRefreshLayout != null) {
                // The root of fragment_videos is assumed to be a LinearLayout; any other root
                // throws ClassCastException.
                LinearLayout linearLayout = (LinearLayout) view;
                this.binding = new ListBinding(recyclerView,
                                                                 swipeRefreshLayout);
                // The two handlers differ only in the 0 or 1 passed in, and the adapter receives
                // them in that order.
                VideoItemClickHandler videoItemClickHandler = new VideoItemClickHandler(this,
                                                                                                                              0);
                VideoItemClickHandler videoItemClickHandler2 = new VideoItemClickHandler(this, 1);
                VideoAdapter videoAdapter = new VideoAdapter(videoItemClickHandler,
                                                                                   videoItemClickHandler2);
                this.videoAdapter = videoAdapter;
                // Copied once when the view is built; changing isGridLayout later has no effect
                // until the view is rebuilt.
                videoAdapter.gridMode = this.isGridLayout;
                ListBinding listBinding =
                        this.binding;
                RecyclerView recyclerView2 = listBinding.recyclerView;
                recyclerView2.setAdapter(videoAdapter);
                // Grid mode uses two columns.
                recyclerView2.setLayoutManager(this.isGridLayout ? new GridLayoutManager(requireContext(), 2)
                                                                         : new LinearLayoutManager(requireContext()));

                ListBinding listBinding2 =
                        this.binding;
                listBinding2.swipeRefresh.setColorSchemeResources(com.qualarix.dalleno.R.color.green);
                // The same handler class that takes permission results is used for
                // pull-to-refresh.
                listBinding2.swipeRefresh.setOnRefreshListener(
                        new PermissionResultHandler(this));
                // Called last, so the binding and adapter already exist before any load can start.
                checkPermissions();
                return;
            }
        }
        // Example: if the recycler view is found but swipeRefresh is not, the message names the
        // swipeRefresh resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    // Short names the helpers call these Fragment members by.
    public final FragmentActivity I() {
        return requireActivity();
    }

    public final Context K() {
        return requireContext();
    }

    /**
     * Unlike K(), this returns null instead of throwing when the fragment is detached.
     */
    public final Context g() {
        return getContext();
    }

    public final void O(Intent intent) {
        startActivity(intent);
    }

    /**
     * Throws if called while the fragment has no view.
     */
    public final LifecycleOwner j() {
        return getViewLifecycleOwner();
    }
}
