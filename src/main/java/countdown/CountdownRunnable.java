/*
 * Ticks by reposting itself on the given Handler once a second while the dialog shows, lowering
 * the shared IntRef count until it reaches zero; the fragment then plays the next video.
 */
package countdown;

import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

import kotlin.jvm.internal.Ref;

/**
 * The completion dialog's countdown: shows the seconds left (3, 2, 1) one a second, then closes the dialog and plays
 * the next video. It stops once the dialog no longer shows (replayed, next pressed or cancelled).
 */
public final class CountdownRunnable implements Runnable {
    private final Ref.IntRef timeLeft;
    private final AlertDialog dialog;
    private final TextView countdownText;
    private final Handler handler;
    private final VideoPlayerFragment fragment;

    public CountdownRunnable(Ref.IntRef timeLeft, AlertDialog dialog, TextView countdownText, Handler handler,
                             VideoPlayerFragment fragment) {
        this.timeLeft = timeLeft;
        this.dialog = dialog;
        this.countdownText = countdownText;
        this.handler = handler;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Checked first, so a dismissed dialog ends the chain with no repost and no playNext.
        if (!dialog.isShowing()) {
            return;
        }
        // Starting from 3, the runs show 3, 2 and 1 a second apart, and the fourth run, at 0,
        // closes the dialog and moves on; a start of 0 or less moves on at once.
        if (timeLeft.element > 0) {
            countdownText.setText(String.valueOf(timeLeft.element));
            timeLeft.element--;
            handler.postDelayed(this, 1000L);
        } else {
            dialog.dismiss();
            fragment.playNext();
        }
    }
}
