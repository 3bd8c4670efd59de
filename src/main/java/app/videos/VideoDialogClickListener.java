/*
 * Click listener shared by several dialogs, with kind choosing the action and the fragment cast to
 * match. Kind 0 reloads a VideosFragment's videos, and kind 1 opens the system all-files access
 * settings. Any other kind treats the clicked item index as a sort choice for a
 * FolderVideoFragment, stores it and reloads that folder. A fragment of the wrong class for its
 * kind throws ClassCastException on click.
 */
package app.videos;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qualarix.dalleno.data.SortOrder;
import com.qualarix.dalleno.ui.folders.FolderVideoFragment;
import com.qualarix.dalleno.ui.videos.VideosFragment;

import app.runtime.KotlinIntrinsics;

public final class VideoDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Fragment fragment;

    public VideoDialogClickListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        switch(this.kind) {
            case 0: {
                VideosFragment fragment = (VideosFragment)this.fragment;
                int initialValue = VideosFragment.DEFAULT_INDEX;
                KotlinIntrinsics.checkParameter("this$0", fragment);
                fragment.loadVideos();
                break;
            }
            case 1: {
                VideosFragment fragment = (VideosFragment)this.fragment;
                int initialValue = VideosFragment.DEFAULT_INDEX;
                KotlinIntrinsics.checkParameter("this$0", fragment);
                Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                fragment.startActivity(intent);
                break;
            }
            default: {
                FolderVideoFragment fragment = (FolderVideoFragment)this.fragment;
                int initialValue = FolderVideoFragment.initialValue;
                KotlinIntrinsics.checkParameter("this$0", fragment);
                SortOrder order;
                // Item positions map in dialog order: 0 is name, 1 date, 2 size and 3 duration.
                // Any other index, such as a button's negative which value, falls back to DATE.
                switch(which) {
                    case 0:
                        order = SortOrder.NAME;
                        break;
                    case 1:
                        order = SortOrder.DATE;
                        break;
                    case 2:
                        order = SortOrder.SIZE;
                        break;
                    case 3:
                        order = SortOrder.DURATION;
                        break;
                    default:
                        order = SortOrder.DATE;
                }

                fragment.sortMode = order;
                // requireArguments throws if the fragment has no arguments, and checkNotNull
                // throws if folderPath is missing, so a folderPath argument must be present for
                // the sort to reload.
                Bundle arguments = fragment.requireArguments();
                String folderPath = arguments.getString("folderPath");
                KotlinIntrinsics.checkNotNull(folderPath);
                fragment.loadVideos(folderPath);
            }
        }

    }
}
