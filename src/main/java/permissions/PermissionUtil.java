/*
 * Chooses by SDK level: from 33 on, only the video-media read permission; below that, both reading
 * and writing external storage.
 */
package permissions;

import android.Manifest;
import android.os.Build;

/** The storage permissions the video lists need on this Android version. */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    public static String[] getPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
