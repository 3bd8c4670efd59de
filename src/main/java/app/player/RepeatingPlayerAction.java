/*
 * Keeps a loop going by reposting itself. For selector 19, each run refreshes the player's
 * progress and schedules this same instance again one second later, so one removeCallbacks call
 * with it ends the loop.
 */
package app.player;

import android.os.Handler;

import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

/**
 * The player's repeating posted actions, switching on the selector: 19 = the progress updater,
 * which refreshes the time and seek bar every second on the player's controlsHandler (its callbacks are removed
 * when the player stops or its view goes).
 */
public final class RepeatingPlayerAction implements Runnable {
    private final Object owner;
    private final int selector;

    public RepeatingPlayerAction(Object owner, int selector) {
        this.owner = owner;
        this.selector = selector;
    }

    @Override
    public void run() {
        switch (selector) {
            case 19: {
                VideoPlayerFragment player = (VideoPlayerFragment) owner;
                player.updateProgress();
                // The handler is read again on every run; once controlsHandler is null, the chain
                // ends after this update.
                Handler handler = player.controlsHandler;
                if (handler != null) {
                    handler.postDelayed(this, 1000L);
                }
                break;
            }
            default:
                break;
        }
    }
}
