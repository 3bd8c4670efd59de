/*
 * Applies a track choice from a list dialog. The clicked position indexes the track array captured
 * at construction, and that entry's id goes to the fragment's libVLC player as the subtitle or
 * audio track. On success the dialog is dismissed; on an Exception a short toast appears and the
 * dialog stays open.
 */
package app.player;

import android.content.DialogInterface;
import android.widget.Toast;

import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

import org.videolan.libvlc.MediaPlayer;

import u3.j_2;

/** Applies the subtitle (action 0) or audio track picked in a dialog. */
public final class TrackSelectListener implements DialogInterface.OnClickListener {
    /**
     * 0 selects subtitles; any other value selects audio.
     */
    public final int action;
    public final VideoPlayerFragment fragment;
    /**
     * Must be in the same order as the dialog's items, because the click position is used directly
     * as the index.
     */
    public final MediaPlayer.TrackDescription[] tracks;

    public TrackSelectListener(VideoPlayerFragment videoPlayerFragment, MediaPlayer.TrackDescription[] trackDescriptions, int i) {
        this.action = i;
        this.fragment = videoPlayerFragment;
        this.tracks = trackDescriptions;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
        VideoPlayerFragment fragment = this.fragment;
        MediaPlayer.TrackDescription[] tracks = this.tracks;
        switch (this.action) {
            case 0:
                j_2.j("this$0", fragment);
                j_2.j("$tracks", tracks);
                try {
                    MediaPlayer mediaPlayer = fragment.mediaPlayer;
                    if (mediaPlayer != null) {
                        // Example: a click on the third item gives i = 2 and sets tracks[2].id as
                        // the subtitle track. A position outside the array, such as a negative
                        // button code, throws ArrayIndexOutOfBoundsException, which the catch
                        // turns into the error toast.
                        mediaPlayer.setSpuTrack(tracks[i].id);
                        dialogInterface.dismiss();
                        return;
                    } else {
                        j_2.I("mediaPlayer");
                        throw null;
                    }
                } catch (Exception e) {
                    Toast.makeText(fragment.getContext(), "Error changing subtitle", 0).show();
                    return;
                }
            default:
                j_2.j("this$0", fragment);
                j_2.j("$tracks", tracks);
                try {
                    MediaPlayer mediaPlayer2 = fragment.mediaPlayer;
                    if (mediaPlayer2 != null) {
                        // Uses the same indexing as the subtitle branch, but calls setAudioTrack.
                        mediaPlayer2.setAudioTrack(tracks[i].id);
                        dialogInterface.dismiss();
                        return;
                    } else {
                        j_2.I("mediaPlayer");
                        throw null;
                    }
                } catch (Exception e) {
                    Toast.makeText(fragment.getContext(), "Error changing track", 0).show();
                    return;
                }
        }
    }
}
