/*
 * Bridges two fragment callbacks: the result of a multiple-permission request and the
 * swipe-to-refresh gesture. A result with any denied entry shows an explanatory dialog and stops.
 * Otherwise, including an empty result map, a coroutine that runs the delayed refresh is launched
 * on the fragment's view lifecycle scope. A swipe simply asks the fragment to refresh its videos.
 */
package app.videos;

import com.qualarix.dalleno.ui.videos.VideosFragment;

import java.util.Iterator;
import java.util.Map;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;
import app.runtime.KotlinIntrinsics;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class PermissionResultHandler implements SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<Map<String, Boolean>> {
    public final VideosFragment fragment;

    public PermissionResultHandler(VideosFragment fragment) {
        this.fragment = fragment;
    }

    public final void onActivityResult(Map<String, Boolean> result) {
        VideosFragment fragment = this.fragment;
        Map grants = (Map)result;
        int initialValue = VideosFragment.DEFAULT_INDEX;
        KotlinIntrinsics.checkParameter("this$0", fragment);
        KotlinIntrinsics.checkNotNull(grants);
        // An empty map skips the check and falls through to the launch.
        if (!grants.isEmpty()) {
            Iterator entrySet = grants.entrySet().iterator();

            while (entrySet.hasNext()) {
                // A single denied permission stops the loading and explains why.
                if (!(Boolean)((Map.Entry)entrySet.next()).getValue()) {
                    AlertDialog.Builder dialog = (new AlertDialog.Builder(fragment.requireContext())).setTitle("Permission Required");
                    dialog.setMessage("Storage permission is required to show your videos. Please grant the permission in Settings.");
                    dialog.setPositiveButton("OK", new DismissDialogListener());
                    dialog.show();
                    return;
                }
            }
        }

        // The coroutine is bound to the view's lifecycle, so it is cancelled once the fragment's
        // view is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> DelayedRefreshCoroutineKt.DelayedRefreshCoroutine(fragment, continuation));
    }

    @Override
    public final void onRefresh() {
        int initialValue = VideosFragment.DEFAULT_INDEX;
        VideosFragment fragment = this.fragment;
        KotlinIntrinsics.checkParameter("this$0", fragment);
        // Pull-to-refresh goes straight to the fragment's refresh routine, with no permission
        // check here.
        fragment.refreshVideos();
    }
}
