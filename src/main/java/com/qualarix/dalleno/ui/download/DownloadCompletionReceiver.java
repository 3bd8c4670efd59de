/*
 * Handles the download-complete broadcast by removing the finished download's id, stored as a
 * string, from the "active_downloads" set in the "downloads" preferences.
 */
package com.qualarix.dalleno.ui.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import kotlin.collections.CollectionsKt;

import java.util.LinkedHashSet;
import java.util.Set;

public final class DownloadCompletionReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("android.intent.action.DOWNLOAD_COMPLETE".equals(intent.getAction())) {
            // The default of -1 marks a broadcast without an id, and such broadcasts leave the
            // stored set untouched.
            long longExtra = intent.getLongExtra("extra_download_id", -1);
            if (longExtra != -1) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("downloads", 0);
                Set stringSet = sharedPreferences.getStringSet("active_downloads", new LinkedHashSet());
                // Copy the stored set, since the one returned by SharedPreferences must not be modified
                Set activeDownloads = stringSet != null ? CollectionsKt.toMutableSet(stringSet) : null;
                if (activeDownloads != null) {
                    activeDownloads.remove(String.valueOf(longExtra));
                }
                // apply writes in the background, and the copied set replaces the stored one with
                // the id removed.
                sharedPreferences.edit().putStringSet("active_downloads", activeDownloads).apply();
            }
        }
    }
}
