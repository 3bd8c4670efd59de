/*
 * Routes libVLC player events for VideoPlayerFragment, and eventKind picks which group of event
 * types one listener reacts to. Each event that matters is wrapped in a PlayerActionRunnable with
 * an action code, or a BufferingRunnable for buffering, and handed to the fragment's activity
 * through runOnUiThread, so fragment work runs on the UI thread whatever thread raised the event.
 * Types a group does not list are ignored.
 */
package app.player;

import android.util.Log;

import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

import org.videolan.libvlc.MediaPlayer;

public final class PlayerEventListener implements MediaPlayer.EventListener {
    public final int eventKind;
    public final VideoPlayerFragment fragment;

    public PlayerEventListener(VideoPlayerFragment fragment, int eventKind) {
        this.eventKind = eventKind;
        this.fragment = fragment;
    }

    @Override
    public final void onEvent(MediaPlayer.Event event) {
        MediaPlayer.Event vlcEvent = (MediaPlayer.Event) event;
        int eventKind = this.eventKind;
        VideoPlayerFragment fragment = this.fragment;
        switch (eventKind) {
            // Kind 0 reacts only to libVLC's Opening event (258).
            case 0: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                if (vlcEvent.type == 258) {
                    fragment.I().runOnUiThread(new PlayerActionRunnable(fragment, 1));
                    return;
                }
                return;
            }
            // Kind 1 handles Buffering (259) with the event itself, so the runnable can read its
            // data. Playing (260), EndReached (265), EncounteredError (266), TimeChanged (267) and
            // LengthChanged (273) map to action codes 5, 9, 8, 6 and 7.
            case 1: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                int eventType = vlcEvent.type;
                if (eventType == 259) {
                    fragment.I().runOnUiThread(new BufferingRunnable(vlcEvent, fragment, 0));
                    return;
                } else if (eventType == 260) {
                    fragment.I().runOnUiThread(new PlayerActionRunnable(fragment, 5));
                    return;
                } else if (eventType == 265) {
                    fragment.I().runOnUiThread(new PlayerActionRunnable(fragment, 9));
                    return;
                } else if (eventType == 266) {
                    // An error is logged with its numeric type before the UI action runs.
                    Log.e("VideoPlayer", "VLC Error: " + eventType);
                    fragment.I().runOnUiThread(new PlayerActionRunnable(fragment, 8));
                    return;
                } else if (eventType == 267) {
                    fragment.I().runOnUiThread(new PlayerActionRunnable(fragment, 6));
                    return;
                } else if (eventType == 273) {
                    fragment.I().runOnUiThread(new PlayerActionRunnable(fragment, 7));
                    return;
                }
                return;
            }
            // Kind 2 reacts to Playing, EndReached and TimeChanged with action codes 10, 12 and
            // 11.
            case 2: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                int eventType2 = vlcEvent.type;
                if (eventType2 == 260) {
                    fragment.I().runOnUiThread(new PlayerActionRunnable(fragment, 10));
                    return;
                } else if (eventType2 == 265) {
                    fragment.I().runOnUiThread(new PlayerActionRunnable(fragment, 12));
                    return;
                } else if (eventType2 == 267) {
                    fragment.I().runOnUiThread(new PlayerActionRunnable(fragment, 11));
                    return;
                }
                return;
            }
            // Any kind above 2 lands here. It handles Buffering with BufferingRunnable code 1, and
            // Playing (260), Paused (261) and EncounteredError (266) with action codes 14, 15 and
            // 16.
            default: {
                int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
                int eventType3 = vlcEvent.type;
                if (eventType3 == 259) {
                    fragment.I().runOnUiThread(new BufferingRunnable(vlcEvent, fragment, 1));
                    return;
                } else if (eventType3 == 260) {
                    fragment.I().runOnUiThread(new PlayerActionRunnable(fragment, 14));
                    return;
                } else if (eventType3 == 261) {
                    fragment.I().runOnUiThread(new PlayerActionRunnable(fragment, 15));
                    return;
                } else if (eventType3 == 266) {
                    Log.e("VideoPlayer", "VLC Error: " + eventType3);
                    fragment.I().runOnUiThread(new PlayerActionRunnable(fragment, 16));
                    return;
                }
                return;
            }
        }
    }
}
