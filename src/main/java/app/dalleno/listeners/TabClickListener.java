package app.dalleno.listeners;

import android.view.View;

import com.qualarix.dalleno.MainActivity;

import com.qualarix.dalleno.databinding.ActivityMainBinding;

import kotlin.jvm.internal.Intrinsics;

// Tab selection listeners
public final class TabClickListener implements View.OnClickListener {

    public final ActivityMainBinding binding;
    public final int index;

    public TabClickListener(ActivityMainBinding binding, int index) {
        this.index = index;
        this.binding = binding;
    }

    @Override
    public final void onClick(View view) {
        int initMarker = MainActivity.INIT_MARKER;
        Intrinsics.checkNotNullParameter(binding, "$this_apply");
        // Index 0 selects videos, and any other index selects folders. Exactly one tab stays
        // selected, so the highlight matches the page.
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
