/*
 * Handles dialog clicks for audio and subtitle sync on the fragment's libVLC player. Actions 0 and
 * 1 build a delay dialog around a seek bar. Action 2 zeroes the audio delay and any higher value
 * zeroes the subtitle delay. Each delay dialog connects its seek bar to a PlayerSeekBarListener
 * for live changes and creates a second DelayDialogListener with the matching reset action, so one
 * class covers both opening and resetting. Every branch needs the fragment's mediaPlayer field to
 * be set; when it is null, the branch ends by throwing rather than returning.
 */
package app.player;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualarix.dalleno.R;
import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

import e.g_2;

import org.videolan.libvlc.MediaPlayer;

import u3.j_2;

/**
 * Opens the subtitle (action 0) or audio (action 1) delay dialog, or resets
 * the audio (action 2) or subtitle delay.
 */
public final class DelayDialogListener implements DialogInterface.OnClickListener {
    /**
     * 0 opens the subtitle dialog, 1 opens the audio dialog, 2 resets the audio delay, and every
     * other value resets the subtitle delay. The dialogs themselves create instances with 3 and 2.
     */
    public final int action;
    public final VideoPlayerFragment fragment;

    public DelayDialogListener(VideoPlayerFragment videoPlayerFragment, int i) {
        this.action = i;
        this.fragment = videoPlayerFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
        VideoPlayerFragment fragment = this.fragment;
        switch (this.action) {
            case 0:
                j_2.j("this$0", fragment);
                MediaPlayer mediaPlayer = fragment.mediaPlayer;
                if (mediaPlayer != null) {
                    // Delay is in microseconds; the seek bar spans -2500..+2500 ms
                    int currentDelay = (int) (mediaPlayer.getSpuDelay() / 1000);
                    // The fragment creates its inflater once and keeps it, so later dialogs reuse it.
                    LayoutInflater layoutInflater = fragment.getLayoutInflater();
                    View subtitleView = layoutInflater.inflate(R.layout.dialog_track_delay, null);
                    SeekBar subtitleSeekBar = subtitleView.findViewById(R.id.delaySeekBar);
                    TextView subtitleDelayText = subtitleView.findViewById(R.id.delayText);
                    // The 5000-step bar holds the delay shifted by 2500, so progress 0 means -2500
                    // ms, 2500 means no delay and 5000 means +2500 ms. A delay outside that span
                    // pins the thumb at one end, because ProgressBar clamps progress to its range.
                    subtitleSeekBar.setMax(5000);
                    // Example: -1,200,000 µs becomes -1200 ms after the truncating division, which
                    // sets progress 1300.
                    subtitleSeekBar.setProgress(currentDelay + 2500);
                    // Only positive delays get an explicit "+"; negative values carry their own
                    // minus sign, and zero shows as "0ms".
                    subtitleDelayText.setText((currentDelay > 0 ? "+" : "") + currentDelay + "ms");
                    // PlayerSeekBarListener gets 1 for subtitles and 0 for audio.
                    subtitleSeekBar.setOnSeekBarChangeListener(new PlayerSeekBarListener(subtitleDelayText, fragment, 1));
                    // requireContext() throws if the fragment is not attached to a context at
                    // click time.
                    e.j_2 subtitleBuilder = new e.j_2(fragment.requireContext()).setTitle("Subtitle Time Sync").setView(subtitleView);
                    subtitleBuilder.b("OK", null);
                    // Action 3 falls into the default branch, so when invoked this listener zeroes
                    // only the subtitle delay and leaves the audio delay untouched.
                    DelayDialogListener subtitleResetListener = new DelayDialogListener(fragment, 3);
                    g_2 subtitleParams = subtitleBuilder.a;
                    subtitleParams.k = "Reset";
                    subtitleParams.l = subtitleResetListener;
                    subtitleBuilder.c();
                    return;
                }
                j_2.I("mediaPlayer");
                throw null;
            case 1:
                j_2.j("this$0", fragment);
                MediaPlayer mediaPlayer2 = fragment.mediaPlayer;
                if (mediaPlayer2 != null) {
                    // Uses the same layout and 2500 offset as the subtitle dialog, but reads and
                    // later changes the audio delay instead.
                    int currentDelay2 = (int) (mediaPlayer2.getAudioDelay() / 1000);
                    LayoutInflater layoutInflater2 = fragment.getLayoutInflater();
                    View audioView = layoutInflater2.inflate(R.layout.dialog_track_delay, null);
                    SeekBar audioSeekBar = audioView.findViewById(R.id.delaySeekBar);
                    TextView audioDelayText = audioView.findViewById(R.id.delayText);
                    audioSeekBar.setMax(5000);
                    audioSeekBar.setProgress(currentDelay2 + 2500);
                    audioDelayText.setText((currentDelay2 > 0 ? "+" : "") + currentDelay2 + "ms");
                    // Passing 0 makes the seek bar listener act on the audio delay.
                    audioSeekBar.setOnSeekBarChangeListener(new PlayerSeekBarListener(audioDelayText, fragment, 0));
                    e.j_2 audioBuilder = new e.j_2(fragment.requireContext()).setTitle("Audio Time Sync").setView(audioView);
                    audioBuilder.b("OK", null);
                    // Action 2 resets only the audio delay to zero.
                    DelayDialogListener audioResetListener = new DelayDialogListener(fragment, 2);
                    g_2 audioParams = audioBuilder.a;
                    audioParams.k = "Reset";
                    audioParams.l = audioResetListener;
                    audioBuilder.c();
                    return;
                }
                j_2.I("mediaPlayer");
                throw null;
            case 2:
                j_2.j("this$0", fragment);
                MediaPlayer mediaPlayer3 = fragment.mediaPlayer;
                if (mediaPlayer3 != null) {
                    mediaPlayer3.setAudioDelay(0L);
                    return;
                } else {
                    j_2.I("mediaPlayer");
                    throw null;
                }
            default:
                j_2.j("this$0", fragment);
                MediaPlayer mediaPlayer4 = fragment.mediaPlayer;
                if (mediaPlayer4 != null) {
                    mediaPlayer4.setSpuDelay(0L);
                    return;
                } else {
                    j_2.I("mediaPlayer");
                    throw null;
                }
        }
    }
}
