/*
 * Stand-in for LibVLC (org.videolan.libvlc), compiled into the app. See LibVLC.java. A media to play: its location,
 * options and decoder flags, and what the host side said it holds (length, video size, audio and subtitle tracks).
 * Reference counted: the player keeps its own reference, so release() after setMedia keeps the media.
 */
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Media implements IMedia {
    private static final Map<String, Media> DESCRIBED = new HashMap<>();

    public final ILibVLC libVLC;
    public final String location;
    public final List<String> options = new ArrayList<>();
    public boolean hwDecoderEnabled;
    public boolean hwDecoderForced;
    long length;
    VideoTrack videoTrack;
    MediaPlayer.TrackDescription[] audioTracks;
    MediaPlayer.TrackDescription[] spuTracks;
    int refCount = 1;

    public Media(ILibVLC libVLC, String path) {
        this.libVLC = libVLC;
        this.location = path;
        Media described = DESCRIBED.get(path);
        if (described != null) {
            length = described.length;
            videoTrack = described.videoTrack;
            audioTracks = described.audioTracks;
            spuTracks = described.spuTracks;
        }
    }

    public Media(ILibVLC libVLC, Uri uri) {
        this(libVLC, uri.toString());
    }

    /**
     * Host side only: what a media at this location (a path, or a Uri's text) holds once played: its length in ms
     * (0 = unknown, as a live stream), its video size (null = none) and its tracks (null = none).
     */
    public static void describe(String location, long lengthMs, VideoTrack video,
                                MediaPlayer.TrackDescription[] audio, MediaPlayer.TrackDescription[] spu) {
        Media media = new Media(null, location);
        media.length = lengthMs;
        media.videoTrack = video;
        media.audioTracks = audio;
        media.spuTracks = spu;
        DESCRIBED.put(location, media);
    }

    /**
     * Only records the flags; the real Media turns them into codec options on its native media.
     */
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hwDecoderEnabled = enabled;
        hwDecoderForced = force;
    }

    /**
     * Only lists the option; the real Media hands it to its native media, where it changes
     * playback.
     */
    public void addOption(String option) {
        options.add(option);
    }

    void retain() {
        if (refCount > 0) refCount++;
    }

    @Override
    public void release() {
        if (refCount > 0) refCount--;
    }

    public boolean isReleased() {
        return refCount == 0;
    }
}
