/*
 * Stand-in for LibVLC (org.videolan.libvlc), compiled into the app. See LibVLC.java. Only a parameter type of
 * MediaPlayer.attachViews here (the app passes null).
 */
package org.videolan.libvlc.util;

/**
 * Empty here, unlike LibVLC's DisplayManager, which has members.
 */
public class DisplayManager {
}
