/*
 * Receives screen broadcasts for the player and turns them into player actions, casting owner when
 * the selector is 5. Screen off is handled inside the receiver and records its state in the
 * player's wasPlayingBeforePause and savedPosition fields. The two wake-up cases post
 * PlayerActionRunnable to mainHandler, which reads those fields back. Screen on comes before
 * unlock, so the video is rebound before playback resumes.
 */
package app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

import org.videolan.libvlc.MediaPlayer;

/**
 * The player's broadcast receivers, switching on the selector: 5 = the screen-state receiver.
 * Screen off keeps the playing state and position and pauses; screen on, while the player is resumed, rebinds the
 * video and resumes if it was playing (PlayerActionRunnable 18); the user unlocking, when it was playing, seeks
 * back and plays (PlayerActionRunnable 19).
 */
public final class ScreenStateReceiver extends BroadcastReceiver {
    /** Class-init marker, read by PlayerActionRunnable. */
    public static final int INIT_MARKER = 0;

    private final Object owner;
    private final int selector;

    public ScreenStateReceiver(Object owner, int selector) {
        this.owner = owner;
        this.selector = selector;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (selector) {
            case 5: {
                VideoPlayerFragment player = (VideoPlayerFragment) owner;
                MediaPlayer mediaPlayer = player.mediaPlayer;
                // With no player yet, or after it has been released, every broadcast is ignored.
                if (mediaPlayer == null) {
                    return;
                }
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // Read before pause, which would make isPlaying false. For example, a video
                    // playing at 42000 ms stores true and 42000.
                    player.wasPlayingBeforePause = mediaPlayer.isPlaying();
                    player.savedPosition = mediaPlayer.getTime();
                    mediaPlayer.pause();
                } else if (Intent.ACTION_SCREEN_ON.equals(action) && player.isResumed) {
                    player.mainHandler.post(new PlayerActionRunnable(player, 18));
                } else if (Intent.ACTION_USER_PRESENT.equals(action) && player.isResumed
                        && player.wasPlayingBeforePause) {
                    // Posted rather than run here, so the resume runs from the main queue after
                    // onReceive returns.
                    player.mainHandler.post(new PlayerActionRunnable(player, 19));
                }
                break;
            }
            default:
                break;
        }
    }
}
