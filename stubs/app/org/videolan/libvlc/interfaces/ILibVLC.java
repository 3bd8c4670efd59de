/*
 * Stand-in for LibVLC (org.videolan.libvlc), compiled into the app. See LibVLC.java. The instance that Media and
 * MediaPlayer are created from.
 */
package org.videolan.libvlc.interfaces;

public interface ILibVLC {
    void release();
}
