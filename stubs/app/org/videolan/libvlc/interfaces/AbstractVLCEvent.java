/*
 * Stand-in for LibVLC (org.videolan.libvlc), compiled into the app: the real AAR's native libraries can't load here.
 * See LibVLC.java. An event of a VLC object, handed to its one listener.
 */
package org.videolan.libvlc.interfaces;

public abstract class AbstractVLCEvent {
    public final int type;

    protected AbstractVLCEvent(int type) {
        this.type = type;
    }

    public interface Listener<T extends AbstractVLCEvent> {
        void onEvent(T event);
    }
}
