package androidx.activity;

import android.os.Handler;

import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

/**
 * The app's repeating posted actions, one class switching on its selector: 19 = the player's progress updater,
 * which refreshes the time and seek bar every second on the player's controlsHandler (its callbacks are removed
 * when the player stops or its view goes).
 */
public final class i_2 implements Runnable {
    private final Object owner;
    private final int selector;

    public i_2(Object owner, int selector) {
        this.owner = owner;
        this.selector = selector;
    }

    @Override
    public void run() {
        switch (selector) {
            case 19: {
                VideoPlayerFragment player = (VideoPlayerFragment) owner;
                player.updateProgress();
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
