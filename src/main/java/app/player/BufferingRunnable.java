/*
 * Shows or hides the fragment's loading spinner according to a libVLC buffering event, and is
 * meant to be posted as a Runnable. The percentage is read from the stored event when run
 * executes, not when the runnable is built. Both action branches apply the same rule, so the
 * action value does not change the outcome.
 */
package app.player;

import android.widget.ProgressBar;

import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

import org.videolan.libvlc.MediaPlayer;

import playerbinding.PlayerViews;

import u3.j_2;

/** Shows the progress bar while buffering and hides it once buffering reaches 100%. */
public final class BufferingRunnable implements Runnable {
    /**
     * Selects the switch branch: 0 takes the first case and any other value takes the default.
     */
    public final int action;
    public final MediaPlayer.Event event;
    public final VideoPlayerFragment fragment;

    public BufferingRunnable(MediaPlayer.Event event, VideoPlayerFragment videoPlayerFragment, int i) {
        this.action = i;
        this.event = event;
        this.fragment = videoPlayerFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
        MediaPlayer.Event event = this.event;
        VideoPlayerFragment videoPlayerFragment = this.fragment;
        switch (this.action) {
            case 0:
                j_2.j("this$0", videoPlayerFragment);
                // The test is an exact float match, so only a reported 100.0 hides the bar, while
                // 99.9 or any other value shows it. setVisibility(8) is View.GONE, which also
                // frees the bar's layout space.
                if (event.getBuffering() == 100.0f) {
                    PlayerViews playerViews = videoPlayerFragment.binding;
                    j_2.g(playerViews);
                    ((ProgressBar) playerViews.progressBar).setVisibility(8);
                    return;
                }
                PlayerViews playerViews2 = videoPlayerFragment.binding;
                j_2.g(playerViews2);
                ((ProgressBar) playerViews2.progressBar).setVisibility(0);
                return;
            default:
                j_2.j("this$0", videoPlayerFragment);
                if (event.getBuffering() == 100.0f) {
                    PlayerViews playerViews3 = videoPlayerFragment.binding;
                    j_2.g(playerViews3);
                    ((ProgressBar) playerViews3.progressBar).setVisibility(8);
                    return;
                }
                PlayerViews playerViews4 = videoPlayerFragment.binding;
                j_2.g(playerViews4);
                ((ProgressBar) playerViews4.progressBar).setVisibility(0);
                return;
        }
    }
}
