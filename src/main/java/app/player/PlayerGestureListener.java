/*
 * Turns gestures on the video player into control actions for the fragment it holds. A confirmed
 * single tap fades the controls panel in or out. A double tap seeks the fragment's media player
 * back or forward by 10 seconds, depending on which half of the video layout was tapped. Both
 * handlers read the fragment's binding and mediaPlayer fields at the moment of the gesture rather
 * than caching them.
 */
package app.player;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

import app.dalleno.listeners.PostedAction;

import playerbinding.PlayerViews;

import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

import databinding.ControlsBinding;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

import u3.j_2;

public final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final VideoPlayerFragment fragment;

    public PlayerGestureListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        j_2.j("e", e);
        PlayerViews binding = fragment.binding;
        j_2.g(binding);
        View view = ((ControlsBinding) binding.controls).root;
        // Visibility 0 is View.VISIBLE. A visible panel fades to transparent over 200 ms, and its
        // end action is a PostedAction built from the view. The tap is reported as consumed in
        // both branches.
        if (view.getVisibility() == 0) {
            ViewPropertyAnimator hideAnimator = view.animate();
            hideAnimator.alpha(0.0f).setDuration(200L).withEndAction(new PostedAction(view, 19));
            return true;
        }
        // A hidden panel is made visible first but fully transparent, so the 200 ms fade to opaque
        // starts from zero instead of appearing at its previous alpha.
        view.setVisibility(0);
        view.setAlpha(0.0f);
        ViewPropertyAnimator showAnimator = view.animate();
        showAnimator.alpha(1.0f).setDuration(200L);
        return true;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        j_2.j("e", e);
        VideoPlayerFragment videoPlayerFragment = fragment;
        MediaPlayer mediaPlayer = videoPlayerFragment.mediaPlayer;
        // Returning false with no player leaves the double tap unconsumed, and nothing is seeked
        // or shown.
        if (mediaPlayer == null) return false;
        PlayerViews binding = videoPlayerFragment.binding;
        j_2.g(binding);
        VLCVideoLayout vLCVideoLayout = (VLCVideoLayout) binding.videoLayout;
        // Width is halved with integer division: on a 1080 px wide layout, a tap at x 500 rewinds
        // and a tap at x 540 skips forward.
        int width = vLCVideoLayout.getWidth();
        // Left half of the video rewinds, right half skips forward
        if (e.getX() < width / 2) {
            MediaPlayer mediaPlayer2 = videoPlayerFragment.mediaPlayer;
            if (mediaPlayer2 == null) {
                j_2.I("mediaPlayer");
                throw null;
            }
            long time = mediaPlayer2.getTime() - 10000;
            // Rewinding clamps at the start, so from 4000 ms the value 4000 - 10000 = -6000
            // becomes 0.
            if (time < 0) time = 0;
            MediaPlayer mediaPlayer3 = videoPlayerFragment.mediaPlayer;
            if (mediaPlayer3 == null) {
                j_2.I("mediaPlayer");
                throw null;
            }
            mediaPlayer3.setTime(time);
            videoPlayerFragment.showMessage("\u23ea -10 seconds");
        } else {
            MediaPlayer mediaPlayer4 = videoPlayerFragment.mediaPlayer;
            if (mediaPlayer4 == null) {
                j_2.I("mediaPlayer");
                throw null;
            }
            long time2 = mediaPlayer4.getTime() + 10000;
            MediaPlayer mediaPlayer5 = videoPlayerFragment.mediaPlayer;
            if (mediaPlayer5 == null) {
                j_2.I("mediaPlayer");
                throw null;
            }
            // A length of zero or below skips the clamp, and the forward jump is applied without
            // an upper bound.
            long length = mediaPlayer5.getLength();
            // Clamped to a known length: at 95000 ms in a 100000 ms clip, 105000 becomes 100000.
            if (length > 0 && time2 > length) time2 = length;
            MediaPlayer mediaPlayer6 = videoPlayerFragment.mediaPlayer;
            if (mediaPlayer6 == null) {
                j_2.I("mediaPlayer");
                throw null;
            }
            mediaPlayer6.setTime(time2);
            videoPlayerFragment.showMessage("\u23e9 +10 seconds");
        }
        return true;
    }
}
