/*
 * Lets FoldersFragment's Kotlin adapter call back through the Function1 interface. For selector 3,
 * invoke opens the tapped folder's video screen; any other selector does nothing. The arguments
 * set here are what FolderVideoFragment and PostedAction 17 later read back as folderPath.
 */
package app.folders;

import android.os.Bundle;

import com.qualarix.dalleno.MainActivity;
import com.qualarix.dalleno.R;
import com.qualarix.dalleno.data.FolderItem;
import com.qualarix.dalleno.ui.folders.FolderVideoFragment;
import com.qualarix.dalleno.ui.folders.FoldersFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The Folders tab's folder callbacks, switching on the selector: 3 = a tapped folder opens its
 * videos (FolderVideoFragment with "folderPath" and "folderName") over the tabs, on the back stack.
 */
public final class FolderClickCallback implements Function1<FolderItem, Unit> {
    private final FoldersFragment fragment;
    private final int selector;

    public FolderClickCallback(FoldersFragment fragment, int selector) {
        this.fragment = fragment;
        this.selector = selector;
    }

    @Override
    public Unit invoke(FolderItem folder) {
        switch (selector) {
            case 3: {
                FolderVideoFragment folderVideoFragment = new FolderVideoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("folderPath", folder.getPath());
                bundle.putString("folderName", folder.getName());
                folderVideoFragment.setArguments(bundle);
                // replace swaps out whatever fills fragmentContainer, and addToBackStack lets Back
                // pop the folder screen to bring the previous screen back.
                fragment.requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, folderVideoFragment)
                        .addToBackStack(null)
                        .commit();
                ((MainActivity) fragment.requireActivity()).setTabsVisible(false);
                break;
            }
            default:
                break;
        }
        // Kotlin's Unit return has to be given explicitly from Java.
        return Unit.INSTANCE;
    }
}
