/*
 * Runs one of three deferred UI steps once a Handler or a View posts it. The selector picks the
 * step, and owner is cast to what that step needs: a FolderVideoFragment, an Activity or a View.
 * Because the step runs later, owner must still be usable at that point.
 */
package app.dalleno.listeners;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.qualarix.dalleno.ui.folders.FolderVideoFragment;

import java.util.Objects;

/**
 * The app's posted one-shot actions, one class switching on its selector: 17 = reload a folder after its
 * rescan, 18 = release the orientation lock after leaving the player, 19 = hide the faded-out controls.
 */
public final class PostedAction implements Runnable {
    private final Object owner;
    private final int selector;

    public PostedAction(Object owner, int selector) {
        this.owner = owner;
        this.selector = selector;
    }

    @Override
    public void run() {
        switch (selector) {
            case 17: {
                // reload a folder after its rescan
                FolderVideoFragment fragment = (FolderVideoFragment) owner;
                String folderPath = fragment.requireArguments().getString("folderPath");
                // FolderClickCallback puts folderPath in the arguments; a fragment without one
                // throws NullPointerException here instead of loading a null path.
                Objects.requireNonNull(folderPath);
                fragment.loadVideos(folderPath);
                break;
            }
            case 18:
                // release the orientation lock
                ((Activity) owner).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case 19:
                // hide the faded-out controls
                ((View) owner).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
