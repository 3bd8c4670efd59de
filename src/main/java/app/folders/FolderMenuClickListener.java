/*
 * Click handler for a folder video screen's menu controls that switches on its action code: 0 goes
 * back, and any other code opens a sort chooser.
 */
package app.folders;

import android.app.AlertDialog;
import android.view.View;

import app.checks.KotlinIntrinsics;
import app.videos.VideoDialogClickListener;

import com.qualarix.dalleno.MainActivity;
import com.qualarix.dalleno.ui.folders.FolderVideoFragment;

public final class FolderMenuClickListener
        implements View.OnClickListener {

    public final int action;

    public final FolderVideoFragment fragment;

    public FolderMenuClickListener(
            FolderVideoFragment fragment,
            int action
    ) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        if (action == 0) {

            int c =
                    FolderVideoFragment.initialValue;

            FolderVideoFragment this$0 =
                    fragment;

            KotlinIntrinsics.checkNotNullParameter("this$0", this$0);

            // Pops the top back-stack entry, then shows the tabs only when the fromDownloads
            // argument is false or absent; requireArguments throws if the fragment has no
            // arguments.
            this$0.I()
                    .getSupportFragmentManager()
                    .popBackStack();

            // Opened from the downloads screen, back returns to it with the tabs still hidden.
            if (!this$0.requireArguments().getBoolean("fromDownloads", false))
            ((MainActivity)
                    this$0.I())
                    .setTabsVisible(true);

        } else {

            int c =
                    FolderVideoFragment.initialValue;

            FolderVideoFragment this$0 =
                    fragment;

            KotlinIntrinsics.checkNotNullParameter("this$0", this$0);

            // The order of these labels sets the index the dialog hands to
            // VideoDialogClickListener, so 0 is Name and 3 is Duration; reordering them changes
            // which sort each choice runs.
            String[] sortOptions = {
                    "Name",
                    "Date",
                    "Size",
                    "Duration"
            };

            new AlertDialog.Builder(this$0.K())
                    .setTitle("Sort by")
                    .setItems(
                            sortOptions,
                            new VideoDialogClickListener(2, this$0)
                    )
                    .show();
        }
    }
}
