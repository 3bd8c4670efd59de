/*
 * Stand-in for three shrunk helpers the decompiled code calls under com.bumptech.glide.c_2, none of them Glide's:
 * l = androidx.viewbinding's ViewBindings.findChildViewById, m = the player's time format
 * (VideoPlayerFragment.formatTime), o = a lifecycle owner's coroutine scope (LifecycleOwnerKt.getLifecycleScope).
 */
package com.bumptech.glide;

import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.viewbinding.ViewBindings;

import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

public final class c_2 {

    public static View l(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    public static String m(long timeMs) {
        return VideoPlayerFragment.formatTime(timeMs);
    }

    public static LifecycleCoroutineScopeImpl o(LifecycleOwner owner) {
        return (LifecycleCoroutineScopeImpl) LifecycleOwnerKt.getLifecycleScope(owner);
    }
}
