/*
 * Handles the system Back for three screens. The selector given at construction picks the case,
 * and each case casts owner to the type it needs. The downloads case pops its fragment and shows
 * the tabs again. The folder case reuses FolderMenuClickListener's back action, so the header
 * button and Back act alike. The player case saves the position, stops playback and hands
 * navigation to MainActivityAction.
 */
package app.dalleno.listeners;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import app.folders.FolderMenuClickListener;
import app.player.MainActivityAction;

import com.qualarix.dalleno.MainActivity;
import com.qualarix.dalleno.ui.folders.FolderVideoFragment;
import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

/**
 * The app's back-press callbacks, one class switching on its selector: 2 = the downloads screen,
 * 3 = the folder screen, 5 = the player.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    private final int selector;
    /**
     * A wrong pairing of selector and owner throws ClassCastException when Back is pressed.
     */
    private final Object owner;

    public BackPressCallback(int selector, Object owner) {
        // Enabled from the start, so once it is registered it takes Back from the default
        // behavior.
        super(true);
        this.selector = selector;
        this.owner = owner;
    }

    @Override
    public void handleOnBackPressed() {
        switch (selector) {
            case 2:
                // the downloads screen: back pops it and shows the tabs again
                ((Fragment) owner).getParentFragmentManager().popBackStack();
                ((MainActivity) ((Fragment) owner).requireActivity()).setTabsVisible(true);
                break;
            case 3:
                // the folder screen: back as its header back button
                new FolderMenuClickListener((FolderVideoFragment) owner, 0).onClick(null);
                break;
            case 5: {
                // the player: keep the position (a network stream's in NetworkStreamPrefs, where the player reads
                // it back), leave without picture-in-picture, stop, then go back to the screen below it (a folder,
                // the stream screen, the downloads list), or to the tabs when it was opened over them
                VideoPlayerFragment player = (VideoPlayerFragment) owner;
                Bundle args = player.requireArguments();
                String videoPath = args.getString("videoPath");
                // A stream's position is written under its path in player.networkPrefsName; apply
                // writes it in the background, so Back is not held up by the disk.
                if (args.getBoolean("isNetworkStream", false)) {
                    if (videoPath != null && player.mediaPlayer != null) {
                        player.requireContext().getSharedPreferences(player.networkPrefsName, Context.MODE_PRIVATE)
                                .edit().putLong(videoPath, player.mediaPlayer.getTime()).apply();
                    }
                } else {
                    player.savePosition();
                }
                player.skipPip = true;
                if (player.mediaPlayer != null) {
                    player.mediaPlayer.stop();
                }
                // A back stack count above one means the player sits over another screen. For
                // example, with a folder screen and the player both on the stack the count is 2
                // and true is passed, while the player alone gives 1 and false.
                new MainActivityAction((MainActivity) player.requireActivity(),
                        player.getParentFragmentManager().getBackStackEntryCount() > 1).invoke();
                break;
            }
            default:
                break;
        }
    }
}
