/*
 * Handles taps on the video player's control buttons, and buttonId picks the action: back, cycling
 * the video scale, cycling the orientation lock, or opening the audio or subtitle track picker.
 * Every action reads and changes state held on the shared VideoPlayerFragment, such as retryCount,
 * orientationMode, mediaPlayer, binding and hideControlsTask. The track pickers hand the real
 * selection to TrackSelectListener and DelayDialogListener, each built with a code for audio or
 * subtitles. When the player or its media is not ready, or libVLC throws, the user gets a short
 * Toast and nothing else changes.
 */
package app.player;

import android.view.View;
import android.widget.Toast;

import com.qualarix.dalleno.R;
import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

import androidx.appcompat.app.AlertDialog;

import databinding.ControlsBinding;

import player.OrientationMode;

import playerbinding.PlayerViews;

import java.util.ArrayList;

import org.videolan.libvlc.MediaPlayer;

/**
 * One instance is made per button, and the int passed at construction fixes which branch of
 * onClick runs on every tap.
 */
public final class PlayerButtonListener implements View.OnClickListener {
    public final int buttonId;
    public final VideoPlayerFragment fragment;

    public PlayerButtonListener(VideoPlayerFragment videoPlayerFragment, int i) {
        this.buttonId = i;
        this.fragment = videoPlayerFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = -1;
        MediaPlayer.ScaleType scaleType;
        // Ids 0 to 3 have their own cases, and any other id falls to default, which opens the
        // subtitle picker.
        switch (this.buttonId) {
            // Forwards the tap as a back press through the fragment.
            case 0:
                int i2 = VideoPlayerFragment.DEFAULT_VALUE;
                this.fragment.I().onBackPressed();
                return;
            // retryCount works here as the scale index. It wraps modulo zoomIcons.length, so it
            // stays a valid index into zoomIcons for the button icon.
            case 1:
                final VideoPlayerFragment videoPlayerFragment = this.fragment;
                int i3 = VideoPlayerFragment.DEFAULT_VALUE;
                videoPlayerFragment.retryCount = (videoPlayerFragment.retryCount + 1) % videoPlayerFragment.zoomIcons.length;
                PlayerViews provider = videoPlayerFragment.binding;
                ((ControlsBinding) provider.controls).scaleButton.setImageResource(videoPlayerFragment.zoomIcons[videoPlayerFragment.retryCount].intValue());
                MediaPlayer mediaPlayer2 = videoPlayerFragment.mediaPlayer;
                // Index 1 gives SURFACE_FILL and 2 gives SURFACE_16_9. Index 0 and any higher
                // index fall back to SURFACE_BEST_FIT. With three icons, a tap at index 1 moves to
                // 2, sets SURFACE_16_9 and shows "16:9".
                switch (videoPlayerFragment.retryCount) {
                    case 1:
                        scaleType = MediaPlayer.ScaleType.SURFACE_FILL;
                        break;
                    case 2:
                        scaleType = MediaPlayer.ScaleType.SURFACE_16_9;
                        break;
                    default:
                        scaleType = MediaPlayer.ScaleType.SURFACE_BEST_FIT;
                        break;
                }
                mediaPlayer2.setVideoScale(scaleType);
                int i4 = videoPlayerFragment.retryCount;
                // The message follows the same mapping as the scale switch above. Indexes 0 and
                // anything past 2 both read "Fit to Screen".
                videoPlayerFragment.showOverlayMessage("\ud83d\udcfa ".concat(i4 != 0 ? i4 != 1 ? i4 != 2 ? "Fit to Screen" : "16:9" : "Fill Screen" : "Fit to Screen"));
                return;
            case 2:
                final VideoPlayerFragment videoPlayerFragment2 = this.fragment;
                int i5 = VideoPlayerFragment.DEFAULT_VALUE;
                // Steps through the modes by ordinal: 0 to PORTRAIT, 1 to LANDSCAPE, 2 to AUTO. An
                // ordinal above 2 changes nothing, but the delayed tasks below are still
                // scheduled.
                int ordinal = videoPlayerFragment2.orientationMode.ordinal();
                if (ordinal == 0) {
                    videoPlayerFragment2.orientationMode = OrientationMode.PORTRAIT;
                    // 1 is the platform's portrait request. Locking to portrait also leaves
                    // fullscreen, and the icon changes to show the next mode.
                    videoPlayerFragment2.I().setRequestedOrientation(1);
                    videoPlayerFragment2.exitFullscreen();
                    PlayerViews provider2 = videoPlayerFragment2.binding;
                    ((ControlsBinding) provider2.controls).rotateButton.setImageResource(R.drawable.ic_rotate_landscape);
                    videoPlayerFragment2.showOverlayMessage("\ud83d\udd04 Portrait Locked");
                } else if (ordinal == 1) {
                    videoPlayerFragment2.orientationMode = OrientationMode.LANDSCAPE;
                    // 6 is the platform's sensor-landscape request. Locking to landscape also
                    // enters fullscreen.
                    videoPlayerFragment2.I().setRequestedOrientation(6);
                    videoPlayerFragment2.enterFullscreen();
                    PlayerViews provider3 = videoPlayerFragment2.binding;
                    ((ControlsBinding) provider3.controls).rotateButton.setImageResource(R.drawable.ic_rotate_portrait);
                    videoPlayerFragment2.showOverlayMessage("\ud83d\udd04 Landscape Locked");
                } else if (ordinal == 2) {
                    videoPlayerFragment2.orientationMode = OrientationMode.AUTO;
                    // 4 is the platform's sensor-driven request. In auto mode, fullscreen follows
                    // the video's own shape, through isLandscapeVideo, instead of the device.
                    videoPlayerFragment2.I().setRequestedOrientation(4);
                    PlayerViews provider4 = videoPlayerFragment2.binding;
                    ((ControlsBinding) provider4.controls).rotateButton.setImageResource(R.drawable.ic_auto_rotate);
                    videoPlayerFragment2.showOverlayMessage("\ud83d\udd04 Auto Rotation");
                    if (videoPlayerFragment2.isLandscapeVideo()) {
                        videoPlayerFragment2.enterFullscreen();
                    } else {
                        videoPlayerFragment2.exitFullscreen();
                    }
                }
                // Two separate delayed tasks run 1500 ms after the change. Action 2 is posted on
                // the controls root view, and action 13 goes on mainHandler.
                PlayerViews provider5 = videoPlayerFragment2.binding;
                ((ControlsBinding) provider5.controls).root.postDelayed(new PlayerActionRunnable(videoPlayerFragment2, 2), 1500L);
                // The new task replaces whatever hideControlsTask held before, so the fragment
                // keeps a reference to the latest pending one.
                videoPlayerFragment2.hideControlsTask = new PlayerActionRunnable(videoPlayerFragment2, 13);
                videoPlayerFragment2.mainHandler.postDelayed(videoPlayerFragment2.hideControlsTask, 1500L);
                return;
            case 3:
                final VideoPlayerFragment videoPlayerFragment3 = this.fragment;
                int i6 = VideoPlayerFragment.DEFAULT_VALUE;
                MediaPlayer.TrackDescription[] audioTracks;
                try {
                    // Both a player and loaded media are needed before tracks are read. Otherwise
                    // the user is told to wait for the video to load.
                    if (videoPlayerFragment3.mediaPlayer != null) {
                        MediaPlayer mediaPlayer3 = videoPlayerFragment3.mediaPlayer;
                        if ((mediaPlayer3 != null ? mediaPlayer3.getMedia() : null) != null) {
                            try {
                                MediaPlayer mediaPlayer4 = videoPlayerFragment3.mediaPlayer;
                                audioTracks = mediaPlayer4.getAudioTracks();
                                // A null result or a thrown exception both become an empty array,
                                // so either case ends in the "No audio tracks available" toast
                                // instead of a crash.
                                if (audioTracks == null) {
                                    audioTracks = new MediaPlayer.TrackDescription[0];
                                }
                            } catch (Exception unused) {
                                audioTracks = new MediaPlayer.TrackDescription[0];
                            }
                            if (audioTracks.length == 0) {
                                Toast.makeText(videoPlayerFragment3.g(), "No audio tracks available", 0).show();
                                return;
                            }
                            // The current track id stays -1 if getAudioTrack throws. If no listed
                            // track has that id, i stays at its starting -1, and the dialog opens
                            // with no item checked.
                            int i7 = -1;
                            try {
                                try {
                                    MediaPlayer mediaPlayer5 = videoPlayerFragment3.mediaPlayer;
                                    i7 = mediaPlayer5.getAudioTrack();
                                } catch (Exception unused2) {
                                }
                                int length = audioTracks.length;
                                for (int i8 = 0; i8 < length; i8++) {
                                    if (audioTracks[i8].id == i7) {
                                        i = i8;
                                        break;
                                    }
                                }
                                // Builds one label per track in the same order as audioTracks, so
                                // the dialog's item position is also the array index
                                // TrackSelectListener receives. A null name becomes "Unnamed
                                // Track".
                                ArrayList arrayList = new ArrayList(audioTracks.length);
                                int length2 = audioTracks.length;
                                for (int i9 = 0; i9 < length2; i9++) {
                                    String str = audioTracks[i9].name;
                                    if (str == null) {
                                        str = "Unnamed Track";
                                    }
                                    arrayList.add(str);
                                }
                                String[] array = (String[]) arrayList.toArray(new String[0]);
                                CharSequence[] charSequenceArr = (CharSequence[]) array;
                                AlertDialog.Builder builder = new AlertDialog.Builder(videoPlayerFragment3.requireContext()).setTitle("Select Audio Track");
                                // Code 1 marks this as the audio picker. The same classes built
                                // with code 0 serve subtitles below.
                                TrackSelectListener trackSelectListener = new TrackSelectListener(videoPlayerFragment3, audioTracks, 1);
                                builder.setSingleChoiceItems(charSequenceArr, i, trackSelectListener);
                                DelayDialogListener delayDialogListener = new DelayDialogListener(videoPlayerFragment3, 1);
                                // The neutral button opens the timing adjustment through
                                // DelayDialogListener, apart from track choice.
                                builder.setNeutralButton("Time Sync", delayDialogListener);
                                builder.show();
                                return;
                            } catch (Exception unused3) {
                                Toast.makeText(videoPlayerFragment3.g(), "Cannot access audio tracks now", 0).show();
                                return;
                            }
                        }
                    }
                    Toast.makeText(videoPlayerFragment3.g(), "Please wait for video to load", 0).show();
                    return;
                } catch (Exception unused4) {
                    Toast.makeText(videoPlayerFragment3.g(), "Cannot access audio tracks now", 0).show();
                    return;
                }
            // Mirrors the audio case, using libVLC's SPU tracks, meaning subtitles, with subtitle
            // wording and code 0 for both listeners.
            default:
                final VideoPlayerFragment videoPlayerFragment4 = this.fragment;
                int i10 = VideoPlayerFragment.DEFAULT_VALUE;
                MediaPlayer.TrackDescription[] subtitleTracks;
                try {
                    if (videoPlayerFragment4.mediaPlayer != null) {
                        MediaPlayer mediaPlayer6 = videoPlayerFragment4.mediaPlayer;
                        if ((mediaPlayer6 != null ? mediaPlayer6.getMedia() : null) != null) {
                            try {
                                MediaPlayer mediaPlayer7 = videoPlayerFragment4.mediaPlayer;
                                // As with audio, a null or failing track query becomes an empty
                                // array and ends in the "No subtitle tracks available" toast.
                                subtitleTracks = mediaPlayer7.getSpuTracks();
                                if (subtitleTracks == null) {
                                    subtitleTracks = new MediaPlayer.TrackDescription[0];
                                }
                            } catch (Exception unused5) {
                                subtitleTracks = new MediaPlayer.TrackDescription[0];
                            }
                            if (subtitleTracks.length == 0) {
                                Toast.makeText(videoPlayerFragment4.g(), "No subtitle tracks available", 0).show();
                                return;
                            }
                            // If getSpuTrack throws, -1 is kept. With no matching id, i stays -1
                            // and no subtitle is pre-checked.
                            int i11 = -1;
                            try {
                                try {
                                    MediaPlayer mediaPlayer8 = videoPlayerFragment4.mediaPlayer;
                                    i11 = mediaPlayer8.getSpuTrack();
                                } catch (Exception unused6) {
                                }
                                int length3 = subtitleTracks.length;
                                for (int i12 = 0; i12 < length3; i12++) {
                                    if (subtitleTracks[i12].id == i11) {
                                        i = i12;
                                        break;
                                    }
                                }
                                ArrayList arrayList2 = new ArrayList(subtitleTracks.length);
                                int length4 = subtitleTracks.length;
                                for (int i13 = 0; i13 < length4; i13++) {
                                    String str2 = subtitleTracks[i13].name;
                                    // Subtitle tracks without a name are labelled "Unnamed
                                    // Subtitle", which keeps one label per array entry.
                                    if (str2 == null) {
                                        str2 = "Unnamed Subtitle";
                                    }
                                    arrayList2.add(str2);
                                }
                                String[] array2 = (String[]) arrayList2.toArray(new String[0]);
                                CharSequence[] charSequenceArr2 = (CharSequence[]) array2;
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(videoPlayerFragment4.requireContext()).setTitle("Select Subtitle");
                                TrackSelectListener trackSelectListener2 = new TrackSelectListener(videoPlayerFragment4, subtitleTracks, 0);
                                builder2.setSingleChoiceItems(charSequenceArr2, i, trackSelectListener2);
                                DelayDialogListener delayDialogListener2 = new DelayDialogListener(videoPlayerFragment4, 0);
                                builder2.setNeutralButton("Time Sync", delayDialogListener2);
                                builder2.show();
                                return;
                            } catch (Exception unused7) {
                                Toast.makeText(videoPlayerFragment4.g(), "Cannot access subtitles now", 0).show();
                                return;
                            }
                        }
                    }
                    Toast.makeText(videoPlayerFragment4.g(), "Please wait for video to load", 0).show();
                    return;
                } catch (Exception unused8) {
                    Toast.makeText(videoPlayerFragment4.g(), "Cannot access subtitles now", 0).show();
                    return;
                }
        }
    }
}
