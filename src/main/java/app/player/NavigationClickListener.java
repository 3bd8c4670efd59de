/*
 * Moves through the fragment's playlist from the player's previous and next buttons, plays the
 * chosen entry's path and lets the fragment refresh the button states.
 */
package app.player;

import android.view.View;
import android.widget.ImageButton;

import com.qualarix.dalleno.data.VideoItem;
import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

import u3.j_2;

/** Handles the previous (action 0) and next buttons of the player. */
public final class NavigationClickListener implements View.OnClickListener {
    /**
     * 0 selects previous; any other value selects next.
     */
    public final int action;
    public final ImageButton button;
    public final VideoPlayerFragment fragment;

    public NavigationClickListener(ImageButton imageButton, VideoPlayerFragment videoPlayerFragment, int i) {
        this.action = i;
        this.button = imageButton;
        this.fragment = videoPlayerFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
        ImageButton button = this.button;
        VideoPlayerFragment fragment = this.fragment;
        switch (this.action) {
            case 0:
                j_2.j("$this_apply", button);
                j_2.j("this$0", fragment);
                // Previous only steps back while currentIndex is above 0, so the index never drops
                // below 0. Example: at index 2 the index becomes 1, playlist[1]'s path plays and
                // updateNavButtons refreshes the buttons. At index 0 the click does nothing.
                if (button.isEnabled() && fragment.currentIndex > 0) {
                    fragment.currentIndex--;
                    fragment.playVideo(((VideoItem) fragment.playlist.get(fragment.currentIndex)).getPath());
                    fragment.updateNavButtons();
                    return;
                }
                return;
            default:
                j_2.j("$this_apply", button);
                j_2.j("this$0", fragment);
                // Next does no bounds check of its own; playNext decides what follows the current
                // entry.
                if (button.isEnabled()) {
                    fragment.playNext();
                    return;
                }
                return;
        }
    }
}
