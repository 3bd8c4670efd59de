/*
 * Handles the two buttons of the completion dialog. The next action dismisses the dialog and calls
 * playNext; the replay action restarts the current video from 0 on the fragment's libVLC player
 * and then dismisses the dialog. Both constructors take the same two objects in different orders,
 * and that order picks the action: fragment first gives replay (1), dialog first gives next (0).
 */
package app.player;

import android.util.Log;
import android.view.View;

import com.qualarix.dalleno.R;
import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

import databinding.ControlsBinding;

import androidx.appcompat.app.AlertDialog;

import org.videolan.libvlc.MediaPlayer;

import playerbinding.PlayerViews;

import u3.j_2;

/** Completion dialog buttons: play the next video (action 0) or replay the current one. */
public final class ReplayClickListener implements View.OnClickListener {
    public final int action;
    public final AlertDialog dialog;
    public final VideoPlayerFragment fragment;

    /**
     * Fragment-first constructor: sets action 1, which the switch sends to the default replay
     * branch.
     */
    public ReplayClickListener(VideoPlayerFragment videoPlayerFragment, AlertDialog playerDialog) {
        this.action = 1;
        this.dialog = playerDialog;
        this.fragment = videoPlayerFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
        AlertDialog playerDialog = this.dialog;
        VideoPlayerFragment videoPlayerFragment = this.fragment;
        switch (this.action) {
            case 0:
                j_2.j("$dialog", playerDialog);
                j_2.j("this$0", videoPlayerFragment);
                playerDialog.dismiss();
                videoPlayerFragment.playNext();
                return;
            default:
                j_2.j("this$0", videoPlayerFragment);
                j_2.j("$dialog", playerDialog);
                try {
                    // With no player the replay is skipped and the dialog is simply dismissed.
                    MediaPlayer mediaPlayer = videoPlayerFragment.mediaPlayer;
                    if (mediaPlayer != null) {
                        // Stop comes first, then the seek to 0 and the reset of savedPosition, so
                        // a later restore step does not jump back to the old position. Then play
                        // restarts playback and the icon switches to pause.
                        mediaPlayer.stop();
                        MediaPlayer mediaPlayer2 = videoPlayerFragment.mediaPlayer;
                        if (mediaPlayer2 != null) {
                            mediaPlayer2.setTime(0L);
                            videoPlayerFragment.savedPosition = 0L;
                            MediaPlayer mediaPlayer3 = videoPlayerFragment.mediaPlayer;
                            if (mediaPlayer3 != null) {
                                mediaPlayer3.play();
                                PlayerViews playerViews = videoPlayerFragment.binding;
                                j_2.g(playerViews);
                                ((ControlsBinding) playerViews.controls).playPauseButton.setImageResource(R.drawable.ic_pause);
                            } else {
                                j_2.I("mediaPlayer");
                                throw null;
                            }
                        } else {
                            j_2.I("mediaPlayer");
                            throw null;
                        }
                    }
                } catch (Exception e) {
                    Log.e("VideoPlayer", "Error replaying video", e);
                }
                // This call sits outside the try, so the dialog closes even when the replay throws
                // and the error is only logged.
                playerDialog.dismiss();
                return;
        }
    }

    /**
     * Dialog-first constructor: sets action 0, which dismisses the dialog and then calls playNext.
     */
    public ReplayClickListener(AlertDialog playerDialog, VideoPlayerFragment videoPlayerFragment) {
        this.action = 0;
        this.dialog = playerDialog;
        this.fragment = videoPlayerFragment;
    }
}
