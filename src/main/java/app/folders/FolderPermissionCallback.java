/*
 * Handles the result of a multiple-permission request and pull-to-refresh on the folder video
 * screen. Both reload videos for the folderPath string the fragment stored. The permission path
 * reloads only when no entry was denied, while refresh reloads without checking permissions.
 */
package app.folders;

import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.checks.KotlinIntrinsics;

import com.qualarix.dalleno.ui.folders.FolderVideoFragment;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class FolderPermissionCallback
        implements ActivityResultCallback,
        SwipeRefreshLayout.OnRefreshListener {

    public final FolderVideoFragment fragment;

    public FolderPermissionCallback(
            FolderVideoFragment fragment
    ) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object result) {

        int c =
                FolderVideoFragment.initialValue;

        FolderVideoFragment this$0 =
                fragment;

        KotlinIntrinsics.checkNotNullParameter("this$0", this$0);

        // The result must be a Map with Boolean values, one per requested permission; any other
        // type fails the casts.
        Map<?, ?> results = (Map<?, ?>) result;
        KotlinIntrinsics.checkNotNull(results);

        // Starts true, so an empty map counts as all granted; the loop stops at the first denied
        // entry, so {A=true, B=false} ends false after the second entry.
        boolean allGranted = true;

        if (!results.isEmpty()) {

            Set<? extends Map.Entry<?, ?>> entries =
                    results.entrySet();

            Iterator<?> iterator =
                    entries.iterator();

            while (iterator.hasNext()) {

                Map.Entry<?, ?> entry =
                        (Map.Entry<?, ?>) iterator.next();

                if (!(Boolean) entry.getValue()) {
                    allGranted = false;
                    break;
                }
            }
        }

        // Videos are only loaded when every requested permission was granted
        if (allGranted) {

            String path =
                    this$0.J()
                            .getString("folderPath");

            // A missing folderPath makes checkNotNull fail before loadVideos runs, and the same
            // holds for refresh.
            KotlinIntrinsics.checkNotNull(path);

            this$0.loadVideos(path);
        }
    }

    @Override
    public void onRefresh() {

        int c =
                FolderVideoFragment.initialValue;

        FolderVideoFragment this$0 =
                fragment;

        KotlinIntrinsics.checkNotNullParameter("this$0", this$0);

        String path =
                this$0.J()
                        .getString("folderPath");

        KotlinIntrinsics.checkNotNull(path);

        this$0.loadVideos(path);
    }
}
