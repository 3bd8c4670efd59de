/*
 * Switches the main pager between its two pages when a tab is tapped. Index 0 shows page 0 and
 * selects the videos tab. Any other index shows page 1 and selects the folders tab, and each
 * branch sets both tabs, so exactly one tab ends up selected.
 */
package app.dalleno.listeners;

import android.view.View;

import com.qualarix.dalleno.MainActivity;

import databinding.MainBinding;

import runtime.KotlinIntrinsics;

// Tab selection listeners
public final class TabClickListener implements View.OnClickListener {

    public final MainBinding binding;
    public final int index;

    public TabClickListener(MainBinding binding, int index) {
        this.index = index;
        this.binding = binding;
    }

    @Override
    public final void onClick(View view) {
        int initMarker = MainActivity.INIT_MARKER;
        KotlinIntrinsics.checkNotNullParameter("$this_apply", binding);
        // Only 0 is tested; any other index, such as 1 or -1, selects the folders page.
        if (index == 0) {
            binding.viewPager.setCurrentItem(0);
            binding.videosTab.setSelected(true);
            binding.foldersTab.setSelected(false);
        } else {
            binding.viewPager.setCurrentItem(1);
            binding.videosTab.setSelected(false);
            binding.foldersTab.setSelected(true);
        }
    }
}
