package app.videos;

import com.qualarix.dalleno.ui.videos.VideosFragment;

import java.util.Iterator;
import java.util.Map;

import app.dialog.AlertDialogBuilder;
import app.launch.Launcher;
import app.refresh.RefreshListener;
import app.runtime.KotlinIntrinsics;

public final class PermissionResultHandler implements RefreshListener, androidx.activity.result.a_2 {
    public final VideosFragment fragment;

    public PermissionResultHandler(VideosFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The result maps each requested permission to whether it was granted. An empty map counts as
     * all granted and goes on to load, while a null map throws.
     */
    public final void a(Object result) {
        VideosFragment fragment = this.fragment;
        Map grants = (Map)result;
        int initialValue = VideosFragment.DEFAULT_INDEX;
        KotlinIntrinsics.checkParameter("this$0", fragment);
        KotlinIntrinsics.checkNotNull(grants);
        if (!grants.isEmpty()) {
            Iterator entrySet = grants.entrySet().iterator();

            while (entrySet.hasNext()) {
                // A single denied permission stops the loading and explains why.
                if (!(Boolean)((Map.Entry)entrySet.next()).getValue()) {
                    AlertDialogBuilder dialog = (new AlertDialogBuilder(fragment.K())).setTitle("Permission Required");
                    dialog.params.message = "Storage permission is required to show your videos. Please grant the permission in Settings.";
                    dialog.setPositiveButton("OK", new DismissDialogListener());
                    dialog.show();
                    return;
                }
            }
        }

        // Reached only when every permission was granted.
        Launcher.launch(com.bumptech.glide.c_2.o(fragment.j()), null, 0, new DelayedRefreshCoroutine(fragment, null), 3);
    }

    @Override
    public final void onRefresh() {
        int initialValue = VideosFragment.DEFAULT_INDEX;
        VideosFragment fragment = this.fragment;
        KotlinIntrinsics.checkParameter("this$0", fragment);
        fragment.refreshVideos();
    }
}
