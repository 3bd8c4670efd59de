/*
 * Bundles the player fragment's short UI and playback steps into one Runnable, with the
 * constructor's action number choosing the step that run performs. The steps read and write shared
 * fragment state: the libVLC mediaPlayer, the view binding, savedPosition and
 * wasPlayingBeforePause. Several steps restore a session by reattaching the player to the current
 * video layout, seeking to savedPosition and resuming when the player had been playing. Others
 * update the play/pause icon, the spinner, the overlay and the progress display, or reset the
 * stored position when playback completes. Some steps start further work: the overlay fade ends by
 * running action 17, and action 0 posts a RepeatingPlayerAction on a main-thread Handler.
 */
package app.player;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.qualarix.dalleno.R;
import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

import databinding.ControlsBinding;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

import playerbinding.PlayerViews;

import u3.j_2;

/** Runs one of the player fragment's UI actions, selected by {@code action}. */
public final class PlayerActionRunnable implements Runnable {
    /**
     * Values 0 to 18 each pick their own case. Values 19 and above, and negative values, all run
     * the default branch, which seeks to savedPosition and plays.
     */
    public final int action;
    public final VideoPlayerFragment fragment;

    public PlayerActionRunnable(VideoPlayerFragment videoPlayerFragment, int i) {
        this.action = i;
        this.fragment = videoPlayerFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i;
        VideoPlayerFragment fragment = this.fragment;
        switch (this.action) {
            case 0: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                j_2.j("this$0", fragment);
                try {
                    // A savedPosition of 0 or less counts as no stored position, so the player's
                    // current time is left unchanged.
                    if (fragment.savedPosition > 0) {
                        MediaPlayer mediaPlayer = fragment.mediaPlayer;
                        if (mediaPlayer == null) {
                            j_2.I("mediaPlayer");
                            throw null;
                        }
                        mediaPlayer.setTime(fragment.savedPosition);
                    }
                    // play is called only when the flag says the player was playing before the
                    // pause; otherwise the player is left as it is.
                    if (fragment.wasPlayingBeforePause) {
                        MediaPlayer mediaPlayer2 = fragment.mediaPlayer;
                        if (mediaPlayer2 == null) {
                            j_2.I("mediaPlayer");
                            throw null;
                        }
                        mediaPlayer2.play();
                    }
                    PlayerViews playerViews = fragment.binding;
                    j_2.g(playerViews);
                    ImageView playPauseButton = ((ControlsBinding) playerViews.controls).playPauseButton;
                    MediaPlayer mediaPlayer3 = fragment.mediaPlayer;
                    if (mediaPlayer3 == null) {
                        j_2.I("mediaPlayer");
                        throw null;
                    }
                    // The icon reflects the player's state at this moment: ic_pause while it
                    // reports playing, ic_play otherwise.
                    if (mediaPlayer3.isPlaying()) {
                        i = R.drawable.ic_pause;
                    } else {
                        i = R.drawable.ic_play;
                    }
                    playPauseButton.setImageResource(i);
                    // A fresh main-looper Handler replaces whatever controlsHandler held before,
                    // so later uses of controlsHandler reach this instance.
                    Handler handler = new Handler(Looper.getMainLooper());
                    fragment.controlsHandler = handler;
                    // The 19 is an action number of RepeatingPlayerAction, not of this class.
                    Runnable pendingAction = new RepeatingPlayerAction(fragment, 19);
                    handler.post(pendingAction);
                    return;
                } catch (Exception e) {
                    Log.e("VideoPlayer", "Error restoring video state", e);
                    return;
                }
            }
            case 1: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                j_2.j("this$0", fragment);
                // Landscape videos go fullscreen; any other result of isLandscapeVideo hands over
                // to exitFullscreen.
                if (fragment.isLandscapeVideo()) {
                    // 6 is ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, which keeps landscape
                    // but lets the sensor choose between its two directions.
                    fragment.requireActivity().setRequestedOrientation(6);
                    // layoutInDisplayCutoutMode exists only from API 28, so older devices skip it.
                    // SHORT_EDGES lets the window draw into the cutout along the short edges. The
                    // edited attributes must be written back with setAttributes to take effect.
                    if (Build.VERSION.SDK_INT >= 28) {
                        Window window = fragment.requireActivity().getWindow();
                        WindowManager.LayoutParams attributes = fragment.requireActivity().getWindow().getAttributes();
                        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        window.setAttributes(attributes);
                    }
                    fragment.hideSystemUi();
                    // -1 is MATCH_PARENT in both directions, so the video layout fills its
                    // FrameLayout parent.
                    PlayerViews playerViews2 = fragment.binding;
                    j_2.g(playerViews2);
                    ((VLCVideoLayout) playerViews2.videoLayout).setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                    return;
                }
                fragment.exitFullscreen();
                return;
            }
            case 2: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                j_2.j("this$0", fragment);
                // 8 is View.GONE, so the hidden controls also give up their layout space.
                PlayerViews playerViews3 = fragment.binding;
                j_2.g(playerViews3);
                ((ControlsBinding) playerViews3.controls).controlsLayout.setVisibility(8);
                return;
            }
            case 3: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                j_2.j("this$0", fragment);
                MediaPlayer mediaPlayer4 = fragment.mediaPlayer;
                // With no player this step returns without doing anything, unlike most steps,
                // which end by throwing on a null player.
                if (mediaPlayer4 != null) {
                    // Detaching before attaching drops any earlier view binding, so the player
                    // renders into the video layout of the current binding.
                    mediaPlayer4.detachViews();
                    MediaPlayer mediaPlayer5 = fragment.mediaPlayer;
                    if (mediaPlayer5 != null) {
                        PlayerViews playerViews4 = fragment.binding;
                        j_2.g(playerViews4);
                        mediaPlayer5.attachViews((VLCVideoLayout) playerViews4.videoLayout, null, false, false);
                        long j = fragment.savedPosition;
                        // Only a positive savedPosition is applied, so a reset position of 0
                        // leaves the player where it is.
                        if (j > 0) {
                            MediaPlayer mediaPlayer6 = fragment.mediaPlayer;
                            if (mediaPlayer6 != null) {
                                mediaPlayer6.setTime(j);
                                return;
                            } else {
                                j_2.I("mediaPlayer");
                                throw null;
                            }
                        } else {
                            return;
                        }
                    } else {
                        j_2.I("mediaPlayer");
                        throw null;
                    }
                } else {
                    return;
                }
            }
            case 4: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                j_2.j("this$0", fragment);
                MediaPlayer mediaPlayer7 = fragment.mediaPlayer;
                // Performs the same reattach as action 3 but without restoring the position; a
                // null player again makes it a no-op.
                if (mediaPlayer7 != null) {
                    mediaPlayer7.detachViews();
                    MediaPlayer mediaPlayer8 = fragment.mediaPlayer;
                    if (mediaPlayer8 != null) {
                        PlayerViews playerViews5 = fragment.binding;
                        j_2.g(playerViews5);
                        mediaPlayer8.attachViews((VLCVideoLayout) playerViews5.videoLayout, null, false, false);
                        return;
                    }
                    j_2.I("mediaPlayer");
                    throw null;
                }
                return;
            }
            case 5: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                j_2.j("this$0", fragment);
                // Shows the pause icon, meaning playback is running, then refreshes the progress
                // display.
                PlayerViews playerViews6 = fragment.binding;
                j_2.g(playerViews6);
                ((ControlsBinding) playerViews6.controls).playPauseButton.setImageResource(R.drawable.ic_pause);
                fragment.updateProgress();
                return;
            }
            case 6: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                j_2.j("this$0", fragment);
                fragment.updateProgress();
                return;
            }
            case 7: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                j_2.j("this$0", fragment);
                MediaPlayer mediaPlayer9 = fragment.mediaPlayer;
                if (mediaPlayer9 == null) {
                    j_2.I("mediaPlayer");
                    throw null;
                }
                // getLength is the media duration in milliseconds. formatTime turns it into the
                // total-time text before updateProgress refreshes the rest.
                long length = mediaPlayer9.getLength();
                PlayerViews playerViews7 = fragment.binding;
                j_2.g(playerViews7);
                ((ControlsBinding) playerViews7.controls).timeText.setText(VideoPlayerFragment.formatTime(length));
                fragment.updateProgress();
                return;
            }
            case 8: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                j_2.j("this$0", fragment);
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(fragment.getContext(), "Playback error", 0).show();
                return;
            }
            case 9: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                j_2.j("this$0", fragment);
                // The stored position is reset and the player rewound before savePosition and the
                // completion dialog run, so savePosition runs with both at 0.
                fragment.savedPosition = 0L;
                MediaPlayer mediaPlayer10 = fragment.mediaPlayer;
                if (mediaPlayer10 != null) {
                    mediaPlayer10.setTime(0L);
                    fragment.savePosition();
                    fragment.showCompletionDialog();
                    return;
                }
                j_2.I("mediaPlayer");
                throw null;
            }
            case 10: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                j_2.j("this$0", fragment);
                // Seek back to the saved position if playback restarted from the beginning
                if (fragment.savedPosition > 0) {
                    MediaPlayer mediaPlayer11 = fragment.mediaPlayer;
                    if (mediaPlayer11 == null) {
                        j_2.I("mediaPlayer");
                        throw null;
                    }
                    // Example: with savedPosition 90000 and the player reporting 400 ms, the
                    // player seeks to 90000. At 5000 ms it is left alone, because playback is
                    // already past the first second.
                    if (mediaPlayer11.getTime() < 1000) {
                        MediaPlayer mediaPlayer12 = fragment.mediaPlayer;
                        if (mediaPlayer12 != null) {
                            mediaPlayer12.setTime(fragment.savedPosition);
                        } else {
                            j_2.I("mediaPlayer");
                            throw null;
                        }
                    }
                }
                // The pause icon is set whether or not a seek happened.
                PlayerViews playerViews8 = fragment.binding;
                j_2.g(playerViews8);
                ((ControlsBinding) playerViews8.controls).playPauseButton.setImageResource(R.drawable.ic_pause);
                fragment.updateProgress();
                return;
            }
            case 11: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                j_2.j("this$0", fragment);
                fragment.updateProgress();
                fragment.savePosition();
                return;
            }
            case 12: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                j_2.j("this$0", fragment);
                // Same as action 9, but without seeking the player back to 0.
                fragment.savedPosition = 0L;
                fragment.savePosition();
                fragment.showCompletionDialog();
                return;
            }
            case 13: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                j_2.j("this$0", fragment);
                // animate() starts on its own without a start() call. After the 200 ms fade to
                // alpha 0, the end action runs action 17, which sets the overlay GONE. If the fade
                // is cancelled, the end action does not run and the overlay stays visible. The
                // overlay keeps alpha 0 afterwards, so any code that shows it again must restore
                // the alpha as well as the visibility.
                PlayerViews playerViews9 = fragment.binding;
                j_2.g(playerViews9);
                ((LinearLayout) playerViews9.overlayLayout).animate().alpha(0.0f).setDuration(200L).withEndAction(new PlayerActionRunnable(fragment, 17));
                return;
            }
            case 14: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                j_2.j("this$0", fragment);
                // Hides the spinner and otherwise does what action 5 does.
                PlayerViews playerViews10 = fragment.binding;
                j_2.g(playerViews10);
                ((ProgressBar) playerViews10.progressBar).setVisibility(8);
                PlayerViews playerViews11 = fragment.binding;
                j_2.g(playerViews11);
                ((ControlsBinding) playerViews11.controls).playPauseButton.setImageResource(R.drawable.ic_pause);
                fragment.updateProgress();
                return;
            }
            case 15: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                j_2.j("this$0", fragment);
                // Only the icon changes; the player is not touched.
                PlayerViews playerViews12 = fragment.binding;
                j_2.g(playerViews12);
                ((ControlsBinding) playerViews12.controls).playPauseButton.setImageResource(R.drawable.ic_play);
                return;
            }
            case 16: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                j_2.j("this$0", fragment);
                // Hides the spinner before the toast, unlike action 8, which only shows the toast.
                PlayerViews playerViews13 = fragment.binding;
                j_2.g(playerViews13);
                ((ProgressBar) playerViews13.progressBar).setVisibility(8);
                Toast.makeText(fragment.getContext(), "Playback error", 0).show();
                return;
            }
            case 17: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                // Runs as the end action of the overlay fade in action 13.
                j_2.j("this$0", fragment);
                PlayerViews playerViews14 = fragment.binding;
                j_2.g(playerViews14);
                ((LinearLayout) playerViews14.overlayLayout).setVisibility(8);
                return;
            }
            case 18: {
                int initMarker = ScreenStateReceiver.INIT_MARKER;
                j_2.j("this$0", fragment);
                // Does what action 3 does, but also makes the video layout VISIBLE (0) between
                // detaching and attaching, and afterwards calls play when wasPlayingBeforePause is
                // set. Failures are logged like those in action 0.
                try {
                    MediaPlayer mediaPlayer13 = fragment.mediaPlayer;
                    if (mediaPlayer13 == null) {
                        j_2.I("mediaPlayer");
                        throw null;
                    }
                    mediaPlayer13.detachViews();
                    PlayerViews playerViews15 = fragment.binding;
                    j_2.g(playerViews15);
                    ((VLCVideoLayout) playerViews15.videoLayout).setVisibility(0);
                    MediaPlayer mediaPlayer14 = fragment.mediaPlayer;
                    if (mediaPlayer14 != null) {
                        PlayerViews playerViews16 = fragment.binding;
                        j_2.g(playerViews16);
                        mediaPlayer14.attachViews((VLCVideoLayout) playerViews16.videoLayout, null, false, false);
                        if (fragment.savedPosition > 0) {
                            MediaPlayer mediaPlayer15 = fragment.mediaPlayer;
                            if (mediaPlayer15 != null) {
                                mediaPlayer15.setTime(fragment.savedPosition);
                            } else {
                                j_2.I("mediaPlayer");
                                throw null;
                            }
                        }
                        if (fragment.wasPlayingBeforePause) {
                            MediaPlayer mediaPlayer16 = fragment.mediaPlayer;
                            if (mediaPlayer16 != null) {
                                mediaPlayer16.play();
                                return;
                            } else {
                                j_2.I("mediaPlayer");
                                throw null;
                            }
                        } else {
                            return;
                        }
                    } else {
                        j_2.I("mediaPlayer");
                        throw null;
                    }
                } catch (Exception e) {
                    Log.e("VideoPlayer", "Error restoring video state", e);
                    return;
                }
            }
            default: {
                int initMarker = ScreenStateReceiver.INIT_MARKER;
                j_2.j("this$0", fragment);
                try {
                    MediaPlayer mediaPlayer17 = fragment.mediaPlayer;
                    if (mediaPlayer17 == null) {
                        j_2.I("mediaPlayer");
                        throw null;
                    }
                    // Unlike the restore steps, this seeks even when savedPosition is 0, which
                    // rewinds to the start. It also always calls play, whatever
                    // wasPlayingBeforePause says.
                    mediaPlayer17.setTime(fragment.savedPosition);
                    MediaPlayer mediaPlayer18 = fragment.mediaPlayer;
                    if (mediaPlayer18 != null) {
                        mediaPlayer18.play();
                        return;
                    } else {
                        j_2.I("mediaPlayer");
                        throw null;
                    }
                } catch (Exception e) {
                    Log.e("VideoPlayer", "Error resuming playback", e);
                    return;
                }
            }
        }
    }
}
