/*
 * Lists video folders in a refreshable list or two-column grid. onViewCreated binds the recycler
 * and refresh views, builds a VideoRepository from the context and a FolderAdapter whose clicks go
 * to FolderClickCallback, then loads folders through a FoldersLoader coroutine on the view
 * lifecycle scope. Pull-to-refresh goes through FoldersRefreshListener. binding exists only
 * between onViewCreated and onDestroyView.
 */
package com.qualarix.dalleno.ui.folders;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qualarix.dalleno.data.FolderItem;
import com.qualarix.dalleno.data.SortOrder;
import com.qualarix.dalleno.data.VideoRepository;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.databinding.ListBinding;

import java.util.List;
import java.util.Objects;

import app.folders.FolderAdapter;
import app.folders.FoldersLoader;

import app.folders.FoldersRefreshListener;

import app.folders.FolderClickCallback;

public final class FoldersFragment extends Fragment {
    public static final int initialValue = 0;
    public ListBinding binding;
    public FolderAdapter folderAdapter;
    public VideoRepository videoRepository;
    public boolean isGridView;
    public boolean unusedFlag;
    public SortOrder sortMode = SortOrder.DATE;
    /**
     * Starts as an empty, immutable list.
     */
    public List<FolderItem> folders = CollectionsKt.emptyList();

    public FoldersFragment() {
        super(com.qualarix.dalleno.R.layout.fragment_folders);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // id tracks the view being looked up, so a missing one is named in the exception at the
        // end.
        int id = com.qualarix.dalleno.R.id.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
        if (recyclerView != null) {
            id = com.qualarix.dalleno.R.id.swipeRefresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(view, id);
            if (swipeRefresh != null) {
                // The cast throws ClassCastException if the layout root is not a LinearLayout.
                LinearLayout root = (LinearLayout) view;
                this.binding = new ListBinding(recyclerView, swipeRefresh);
                Context context = requireContext();
                // A new repository is built each time the view is created, using the current
                // context.
                this.videoRepository = new VideoRepository(context);
                FolderClickCallback folderAdapterCallback = new FolderClickCallback(this, 3);
                this.folderAdapter = new FolderAdapter(folderAdapterCallback);
                ListBinding listBinding = this.binding;
                Objects.requireNonNull(listBinding);
                RecyclerView recyclerView2 = listBinding.recyclerView;
                recyclerView2.setAdapter(this.folderAdapter);
                // The layout is chosen once here, and isGridView starts false, so by default the
                // folders show as a one-column list.
                recyclerView2.setLayoutManager(this.isGridView ? new GridLayoutManager(context, 2) : new LinearLayoutManager(context));
                ListBinding listBinding2 = this.binding;
                Objects.requireNonNull(listBinding2);
                FoldersRefreshListener refreshListener = new FoldersRefreshListener(this);
                listBinding2.swipeRefresh.setOnRefreshListener(refreshListener);
                ListBinding listBinding3 = this.binding;
                Objects.requireNonNull(listBinding3);
                SwipeRefreshLayout swipeRefreshLayout2 = listBinding3.swipeRefresh;
                int[] iArr = {com.qualarix.dalleno.R.color.purple_500, com.qualarix.dalleno.R.color.purple_700,
                        com.qualarix.dalleno.R.color.purple_200};
                swipeRefreshLayout2.setColorSchemeResources(iArr);
                loadFolders();
                return;
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    /**
     * The coroutine is tied to the view lifecycle and is cancelled when the view is destroyed.
     * Calling this without a view throws from getViewLifecycleOwner.
     */
    public final void loadFolders() {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> new FoldersLoader(this).run(continuation));
        ListBinding listBinding = this.binding;
        Objects.requireNonNull(listBinding);
        // launch returns immediately, so the spinner is cleared before FoldersLoader completes.
        listBinding.swipeRefresh.setRefreshing(false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference after the views are destroyed makes later binding use fail at
        // requireNonNull.
        binding = null;
    }

    // Short names the helpers call these Fragment members by.
    public final Context g() {
        return getContext();
    }
}
