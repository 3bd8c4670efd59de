/*
 * Handles dialog button and list-row clicks for the main activity, with the option code chosen at
 * construction picking the action. Option 0 asks for the permissions from PermissionUtil with
 * request code 123, options 1 and 3 finish the activity, and option 2 opens the all-files-access
 * settings screen. Any other code treats the clicked row index as a sort choice. That choice goes
 * to whichever pager page is current, and that page reloads its list.
 */
package app.dalleno.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.qualarix.dalleno.MainActivity;
import com.qualarix.dalleno.ui.folders.FoldersFragment;
import com.qualarix.dalleno.ui.videos.VideosFragment;

import androidx.core.app.ActivityCompat;

import permissions.PermissionUtil;

import databinding.MainBinding;

import pager.MainPagerAdapter;

import com.qualarix.dalleno.data.SortOrder;

import runtime.KotlinIntrinsics;

// AlertDialog option click listeners
public final class DialogOptionListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    /**
     * Chooses the action in onClick; it is separate from the which index that the dialog passes
     * per click.
     */
    public final int option;

    public DialogOptionListener(MainActivity activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SortOrder sortOrder;
        switch (option) {
            case 0: {
                int initMarker = MainActivity.INIT_MARKER;
                KotlinIntrinsics.checkNotNullParameter("this$0", activity);
                // The permission results come back to the activity tagged with request code 123.
                ActivityCompat.requestPermissions(activity, PermissionUtil.getPermissions(), 123);
                return;
            }
            case 1: {
                int initMarker = MainActivity.INIT_MARKER;
                KotlinIntrinsics.checkNotNullParameter("this$0", activity);
                activity.finish();
                return;
            }
            case 2: {
                int initMarker = MainActivity.INIT_MARKER;
                KotlinIntrinsics.checkNotNullParameter("this$0", activity);
                try {
                    // First tries the per-app settings screen, addressed by a package: URI for
                    // this app. If starting it throws, the catch opens the general
                    // all-files-access screen instead, which has no data URI.
                    Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    activity.startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
                    return;
                }
            }
            case 3: {
                int initMarker = MainActivity.INIT_MARKER;
                KotlinIntrinsics.checkNotNullParameter("this$0", activity);
                activity.finish();
                return;
            }
            default: {
                int initMarker = MainActivity.INIT_MARKER;
                KotlinIntrinsics.checkNotNullParameter("this$0", activity);
                // Maps the row index to a sort order: 0 NAME, 1 DATE, 2 SIZE, 3 DURATION, and any
                // other index (for example 5) DATE.
                if (which == 0) {
                    sortOrder = SortOrder.NAME;
                } else if (which == 1) {
                    sortOrder = SortOrder.DATE;
                } else if (which == 2) {
                    sortOrder = SortOrder.SIZE;
                } else if (which == 3) {
                    sortOrder = SortOrder.DURATION;
                } else {
                    sortOrder = SortOrder.DATE;
                }
                // A null binding ends in throwUninitializedProperty before any page is touched.
                MainBinding binding = activity.binding;
                if (binding != null) {
                    int currentItem = binding.viewPager.getCurrentItem();
                    // Page 1 is the folders list and page 0 is the videos list; on any other page
                    // the sort choice is dropped.
                    if (currentItem != 0) {
                        if (currentItem == 1) {
                            MainPagerAdapter mainPagerAdapter = activity.viewPagerAdapter;
                            if (mainPagerAdapter != null) {
                                Fragment page = mainPagerAdapter.getFragmentAt(1);
                                FoldersFragment foldersFragment = page instanceof FoldersFragment ? (FoldersFragment) page : null;
                                if (foldersFragment != null) {
                                    // The sort mode is stored before loadFolders, so the reload
                                    // uses the new order.
                                    foldersFragment.sortMode = sortOrder;
                                    foldersFragment.loadFolders();
                                    return;
                                }
                                return;
                            }
                            KotlinIntrinsics.throwUninitializedProperty("viewPagerAdapter");
                            throw null;
                        }
                        return;
                    }
                    MainPagerAdapter pagerAdapter = activity.viewPagerAdapter;
                    if (pagerAdapter != null) {
                        Fragment page = pagerAdapter.getFragmentAt(0);
                        VideosFragment videosFragment = page instanceof VideosFragment ? (VideosFragment) page : null;
                        if (videosFragment != null) {
                            // The order is set before loadVideos, so the reload uses it; a page
                            // that is not a VideosFragment is skipped.
                            videosFragment.sortOrder = sortOrder;
                            videosFragment.loadVideos();
                            return;
                        }
                        return;
                    }
                    KotlinIntrinsics.throwUninitializedProperty("viewPagerAdapter");
                    throw null;
                }
                KotlinIntrinsics.throwUninitializedProperty("binding");
                throw null;
            }
        }
    }
}
