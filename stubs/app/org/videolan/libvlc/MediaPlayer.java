/*
 * Stand-in for LibVLC (org.videolan.libvlc), compiled into the app. See LibVLC.java. A player that keeps the state
 * the real one reports (media, one listener, attached layout, playing, time, length, scale, tracks and their
 * selection, delays in µs, released) and posts its events to its listener on the main looper: play() gives
 * Opening, Playing and LengthChanged (when the length is known), pause() Paused, stop() Stopped, setTime
 * TimeChanged. Setting a listener drops the events still queued. Nothing decodes video and time does not run.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.interfaces.AbstractVLCEvent;
import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {
    public enum ScaleType { SURFACE_BEST_FIT, SURFACE_FILL, SURFACE_16_9 }

    public static class Event extends AbstractVLCEvent {
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int LengthChanged = 0x111;

        private final float buffering;

        public Event(int type, float buffering) {
            super(type);
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    public interface EventListener extends AbstractVLCEvent.Listener<Event> {
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public final ILibVLC libVLC;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private Media media;
    private VLCVideoLayout attachedLayout;
    private boolean playing;
    private boolean released;
    private long time;
    private ScaleType videoScale = ScaleType.SURFACE_BEST_FIT;
    private int audioTrack = -1;
    private int spuTrack = -1;
    private long audioDelay;
    private long spuDelay;

    public MediaPlayer(ILibVLC libVLC) {
        this.libVLC = libVLC;
    }

    private void post(int type, float buffering) {
        EventListener target = listener;
        if (target == null) return;
        Event event = new Event(type, buffering);
        handler.post(() -> target.onEvent(event));
    }

    /** Replaces the one listener (null removes it) and drops the events queued for the old one. */
    public void setEventListener(EventListener listener) {
        handler.removeCallbacksAndMessages(null);
        this.listener = listener;
    }

    /**
     * Only remembers the layout and ignores the display manager and both flags; unlike the real
     * player, it sets up no video surface in the layout.
     */
    public void attachViews(VLCVideoLayout layout, DisplayManager displayManager, boolean enableSubtitles,
                            boolean useTextureView) {
        attachedLayout = layout;
    }

    public void detachViews() {
        attachedLayout = null;
    }

    /** Host side: the layout the player draws into, null when detached. */
    public VLCVideoLayout getAttachedLayout() {
        return attachedLayout;
    }

    public IMedia getMedia() {
        return media;
    }

    /** Keeps its own reference to the new media and drops the one to the old; the position starts again at 0. */
    public void setMedia(IMedia newMedia) {
        if (released) return;
        if (media != null) media.release();
        media = (Media) newMedia;
        if (media != null) media.retain();
        playing = false;
        time = 0;
        audioTrack = -1;
        spuTrack = -1;
    }

    public void play() {
        if (released || media == null || playing) return;
        playing = true;
        post(Event.Opening, 0f);
        post(Event.Playing, 0f);
        if (media.length > 0) post(Event.LengthChanged, 0f);
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        post(Event.Paused, 0f);
    }

    public void stop() {
        if (released || media == null) return;
        playing = false;
        time = 0;
        post(Event.Stopped, 0f);
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        return media == null ? -1 : time;
    }

    public long setTime(long time) {
        if (released || media == null) return -1;
        this.time = time;
        post(Event.TimeChanged, 0f);
        return time;
    }

    /** -1 without media, 0 while the media's length is unknown. */
    public long getLength() {
        return media == null ? -1 : media.length;
    }

    public IMedia.VideoTrack getCurrentVideoTrack() {
        return media == null ? null : media.videoTrack;
    }

    public ScaleType getVideoScale() {
        return videoScale;
    }

    /**
     * Only stored; the real player resizes the video surface to the new scale.
     */
    public void setVideoScale(ScaleType type) {
        videoScale = type;
    }

    public TrackDescription[] getAudioTracks() {
        return media == null ? null : media.audioTracks;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    /**
     * Takes any id, listed or not, and always returns true; the real player returns false when VLC
     * rejects the track.
     */
    public boolean setAudioTrack(int id) {
        audioTrack = id;
        return true;
    }

    public TrackDescription[] getSpuTracks() {
        return media == null ? null : media.spuTracks;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    /**
     * Any subtitle id is likewise accepted and reported as set, unlike the real player.
     */
    public boolean setSpuTrack(int id) {
        spuTrack = id;
        return true;
    }

    public long getAudioDelay() {
        return audioDelay;
    }

    /**
     * The delay is only stored and returned; the real player shifts the audio against the video by
     * it.
     */
    public boolean setAudioDelay(long delay) {
        audioDelay = delay;
        return true;
    }

    public long getSpuDelay() {
        return spuDelay;
    }

    /**
     * Only stored; the real player shifts the subtitles by it.
     */
    public boolean setSpuDelay(long delay) {
        spuDelay = delay;
        return true;
    }

    public boolean isReleased() {
        return released;
    }

    /** Drops the listener, the queued events and the player's reference to its media; a second call does nothing. */
    public void release() {
        if (released) return;
        released = true;
        playing = false;
        setEventListener(null);
        attachedLayout = null;
        if (media != null) media.release();
    }

    /** Host side: the media buffers up to this percent (100 = done). */
    public void hostBuffering(float percent) {
        post(Event.Buffering, percent);
    }

    /** Host side: the media plays to its end. */
    public void hostEndReached() {
        playing = false;
        if (media != null && media.length > 0) time = media.length;
        post(Event.EndReached, 0f);
    }

    /** Host side: the media fails to play. */
    public void hostError() {
        playing = false;
        post(Event.EncounteredError, 0f);
    }
}
