/*
 * Stand-in for LibVLC (org.videolan.libvlc), compiled into the app. See LibVLC.java. A media a player can play.
 */
package org.videolan.libvlc.interfaces;

public interface IMedia {
    void release();

    /** The size of a media's video, as the player reports it once it plays. */
    class VideoTrack {
        public final int width;
        public final int height;

        public VideoTrack(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
