/*
 * Applies a SeekBar's progress to the fragment's libVLC player in one of three ways, chosen by
 * mode at construction: as an audio delay, as a subtitle delay, or as a playback position. The
 * target field holds a TextView for the two delay modes and the ControlsBinding for the position
 * mode. onProgressChanged casts target to match the mode, so each mode must be paired with the
 * constructor that supplies that target type.
 */
package app.player;

import android.widget.SeekBar;
import android.widget.TextView;

import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

import databinding.ControlsBinding;

import org.videolan.libvlc.MediaPlayer;

import u3.j_2;

public final class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    // 0: audio delay, 1: subtitle delay, otherwise playback position
    public final int mode;
    public final Object target;
    public final VideoPlayerFragment fragment;

    /**
     * Fixes mode to 2, which falls into the default playback-position branch.
     */
    public PlayerSeekBarListener(VideoPlayerFragment videoPlayerFragment, ControlsBinding controls) {
        this.mode = 2;
        this.fragment = videoPlayerFragment;
        this.target = controls;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        switch (this.mode) {
            case 0:
                // Progress is centred on 2500: progress 3000 shows "+500ms", 2500 shows "0ms" with
                // no sign, and 1000 shows "-1500ms".
                int i2 = i - 2500;
                String str = i2 > 0 ? "+" : "";
                ((TextView) this.target).setText(str + i2 + "ms");
                MediaPlayer mediaPlayer = this.fragment.mediaPlayer;
                if (mediaPlayer != null) {
                    // The millisecond value is multiplied by 1000 because libVLC takes delays in
                    // microseconds, so -1500 ms is passed as -1500000.
                    mediaPlayer.setAudioDelay(i2 * 1000L);
                    return;
                } else {
                    j_2.I("mediaPlayer");
                    throw null;
                }
            case 1:
                int i3 = i - 2500;
                String str2 = i3 > 0 ? "+" : "";
                ((TextView) this.target).setText(str2 + i3 + "ms");
                MediaPlayer mediaPlayer2 = this.fragment.mediaPlayer;
                if (mediaPlayer2 != null) {
                    mediaPlayer2.setSpuDelay(i3 * 1000L);
                    return;
                } else {
                    j_2.I("mediaPlayer");
                    throw null;
                }
            default:
                // Only changes made by the user seek the player; progress set from code leaves
                // playback untouched.
                if (z) {
                    MediaPlayer mediaPlayer3 = this.fragment.mediaPlayer;
                    if (mediaPlayer3 == null) {
                        j_2.I("mediaPlayer");
                        throw null;
                    }
                    // Progress is read as a percentage of the length: progress 25 on a 200000 ms
                    // clip seeks to 50000 ms, and the current-time label is set to the same value.
                    long length = (long) ((i / 100.0f) * ((float) mediaPlayer3.getLength()));
                    MediaPlayer mediaPlayer4 = this.fragment.mediaPlayer;
                    if (mediaPlayer4 == null) {
                        j_2.I("mediaPlayer");
                        throw null;
                    }
                    mediaPlayer4.setTime(length);
                    ((ControlsBinding) this.target).currentTimeText.setText(VideoPlayerFragment.formatTime(length));
                    return;
                }
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Mode should be 0 or 1 here, since any other value makes a user drag treat this TextView as a
     * ControlsBinding.
     */
    public PlayerSeekBarListener(TextView textView, VideoPlayerFragment videoPlayerFragment, int i) {
        this.mode = i;
        this.target = textView;
        this.fragment = videoPlayerFragment;
    }
}
