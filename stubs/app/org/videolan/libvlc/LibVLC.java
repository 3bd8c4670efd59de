/*
 * Stand-in for LibVLC (org.videolan.libvlc), compiled into the app: the real AAR's native Android libraries can't
 * load here, and constructing its LibVLC ends the process. Only the members the app calls, keeping the state they
 * read: LibVLC (options, reference count), Media (location, options, reference count), MediaPlayer (media, listener,
 * attached layout, playing, time, length, scale, tracks, delays; events on the main looper). Nothing decodes video:
 * the host side (tests, the start command) says what a media holds with Media.describe and makes a player reach
 * Buffering, EndReached or EncounteredError with MediaPlayer's host* methods.
 */
package org.videolan.libvlc;

import android.content.Context;

import org.videolan.libvlc.interfaces.ILibVLC;

import java.util.ArrayList;
import java.util.List;

public class LibVLC implements ILibVLC {
    public final Context context;
    public final List<String> options;
    int refCount = 1;

    /**
     * The options are only kept; the real LibVLC passes them to its native instance, where they
     * change playback.
     */
    public LibVLC(Context context, List<String> options) {
        this.context = context;
        this.options = options == null ? new ArrayList<>() : new ArrayList<>(options);
    }

    /** Drops one reference; once none is left the instance is released and further calls do nothing. */
    @Override
    public void release() {
        if (refCount > 0) refCount--;
    }

    public boolean isReleased() {
        return refCount == 0;
    }
}
