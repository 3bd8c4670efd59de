/*
 * Receives MediaScannerConnection completion callbacks and routes them by the kind code given at
 * construction. Kind 0 posts an action to a FolderVideoFragment's UI thread when the scan produced
 * a uri. Kind 1 starts a RenameFeedbackJob on the main dispatcher for a FolderVideoFragment. Any
 * other kind starts the rename result coroutine for a VideosFragment.
 */
package app.folders;

import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import androidx.lifecycle.LifecycleOwnerKt;

import app.checks.KotlinIntrinsics;
import app.dalleno.listeners.PostedAction;
import app.videos.RenameResultCoroutineKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

import com.qualarix.dalleno.ui.folders.FolderVideoFragment;
import com.qualarix.dalleno.ui.videos.VideosFragment;

import java.util.Objects;

public final class MediaScanListener
        implements MediaScannerConnection.OnScanCompletedListener {

    public final int kind;
    /**
     * Must match kind: a FolderVideoFragment for 0 and 1, and a VideosFragment otherwise, or the
     * casts in onScanCompleted throw ClassCastException.
     */
    public final Fragment target;

    public MediaScanListener(int kind, Fragment target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Each branch moves its work to the UI thread or to Dispatchers.Main instead of running it in
     * this callback's thread.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        switch (kind) {

            case 0: {
                FolderVideoFragment fragment = (FolderVideoFragment) target;
                int c = FolderVideoFragment.initialValue;

                KotlinIntrinsics.checkNotNullParameter("this$0", fragment);

                Objects.toString(uri);

                // The scanner passes a null uri when scanning failed, so the posted action runs
                // only for a file the scan added.
                if (uri != null) {
                    fragment.I()
                            .runOnUiThread(
                                    new PostedAction(fragment, 17)
                            );
                }
                break;
            }

            case 1: {
                FolderVideoFragment fragment = (FolderVideoFragment) target;
                int c = FolderVideoFragment.initialValue;

                KotlinIntrinsics.checkNotNullParameter("this$0", fragment);

                // A job launched in this lifecycle scope is cancelled when that lifecycle is
                // destroyed; uri may be null here and is passed on as is.
                LifecycleCoroutineScopeImpl scope =
                        (LifecycleCoroutineScopeImpl) LifecycleOwnerKt.getLifecycleScope(fragment.j());

                MainCoroutineDispatcher d =
                        Dispatchers.getMain();

                BuildersKt.launch(
                        scope,
                        d,
                        CoroutineStart.DEFAULT,
                        (s, continuation) -> new RenameFeedbackJob(uri, fragment).run(continuation)
                );
                break;
            }

            default: {
                VideosFragment fragment = (VideosFragment) target;
                int c = VideosFragment.DEFAULT_INDEX;

                KotlinIntrinsics.checkNotNullParameter("this$0", fragment);

                // Same launch pattern as kind 1, with the coroutine receiving the uri, which may
                // be null, and the VideosFragment.
                LifecycleCoroutineScopeImpl scope =
                        (LifecycleCoroutineScopeImpl) LifecycleOwnerKt.getLifecycleScope(fragment.j());

                MainCoroutineDispatcher d =
                        Dispatchers.getMain();

                BuildersKt.launch(
                        scope,
                        d,
                        CoroutineStart.DEFAULT,
                        (s, continuation) -> RenameResultCoroutineKt.RenameResultCoroutine(uri, fragment, continuation)
                );
                break;
            }
        }
    }
}
