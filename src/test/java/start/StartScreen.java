/*
 * The start (README): does the host's part of starting the app, under Robolectric. It starts the activity Android
 * would start (the launcher activity, or the one whose intent filter takes -Dstart.uri), with the video files of
 * -Dstart.media indexed by the host's MediaStore stand-in and storage access granted as after the user allowed it
 * (unless -Dstart.storage=denied), lets it settle, prints the visible views with their ids and texts and writes a
 * picture of the screen to -Dstart.png (default target/start.png). Run on its own: mvn -B test -Dtest=StartScreen
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * NATIVE graphics makes Robolectric really draw the views, so writePng's picture shows the screen.
 * The qualifiers give a 360 by 640 dp phone screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartScreen {

    @Test
    public void start() throws Exception {
        String png = System.getProperty("start.png", "target/start.png");
        // Settings come as JVM system properties. An unset start.uri or start.media reaches launch
        // as null, which means the launcher activity and no scan. Any start.storage value except
        // exactly denied, including none, grants storage.
        System.out.print(launch(System.getProperty("start.uri"), System.getProperty("start.media"),
                !"denied".equals(System.getProperty("start.storage")), png));
        System.out.println("picture of the screen: " + new File(png).getAbsolutePath());
    }

    /**
     * Starts the activity for uri (null: the launcher's), with the videos of the folder media (or none) and storage
     * access granted or not; lets it settle, writes the screen to png (unless null) and returns the visible views.
     */
    public static String launch(String uri, String media, boolean storageGranted, String png) throws Exception {
        Activity activity = startActivity(uri, media, storageGranted);
        if (png != null) {
            writePng(activity, new File(png));
        }
        StringBuilder out = new StringBuilder();
        // Only what lies under the activity's content frame is listed. Each shown dialog's content
        // follows one level in, after a dialog: line.
        describe(activity.findViewById(android.R.id.content), 0, out);
        // The shadow's list holds every dialog shown so far, dismissed ones too, hence the
        // isShowing check; writePng filters the same way.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("dialog:\n");
                describe(dialog.findViewById(android.R.id.content), 1, out);
            }
        }
        return out.toString();
    }

    /** Starts the activity for uri (null: the launcher's) as launch does, lets it settle and returns it. */
    public static Activity startActivity(String uri, String media, boolean storageGranted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The provider is registered under the authority media, the MediaStore's own, so the app's
        // MediaStore queries reach it.
        MediaStoreProvider mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        if (media != null) {
            mediaStore.scan(new File(media));
        }
        ShadowEnvironment.addExternalDir("sdcard"); // the device's shared storage
        if (storageGranted) {
            // Both the newer video permission and the older storage pair are granted, so the check
            // the app makes for its SDK level passes.
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // all-files access (Environment.isExternalStorageManager()) is an app-op, allowed unless set
            shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                    app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        }
        Intent intent = uri == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage limits resolution to this app's manifest. A null ResolveInfo means no
        // activity there has a matching filter.
        intent.setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            throw new IllegalArgumentException("No activity of the manifest takes " + intent);
        }
        // The intent becomes explicit for the resolved class before the activity is built with it.
        intent.setClassName(app, target.activityInfo.name);
        Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so it
        // is laid out before settle runs.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** About 3 s of the main looper's time and of real time, for the IO threads' work to post back. */
    public static void settle() throws InterruptedException {
        // 30 rounds of 100 ms give about 3 s. Each round advances the main looper's clock so that
        // due messages run, then sleeps so background threads get real time to post back. Anything
        // posted after the last round is not seen.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** The visible views that have an id, a text or a description, one a line, indented by nesting. */
    public static void describe(View view, int depth, StringBuilder out) {
        // A hidden or gone view drops its whole subtree, because its children are never visited. A
        // null view, such as a missing content frame, prints nothing.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        // App resource ids carry a package byte in their top 8 bits, while View.generateViewId()
        // values leave it zero. getResourceEntryName would throw on those.
        if (view.getId() != View.NO_ID && (view.getId() & 0xff000000) != 0) { // ids made at run time have no name
            line.append('#').append(view.getResources().getResourceEntryName(view.getId())).append(' ');
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (text != null && text.length() > 0) {
            line.append('"').append(text).append("\" ");
        } else if (view.getContentDescription() != null) {
            line.append('[').append(view.getContentDescription()).append("] ");
        }
        // Only a view that prints a line adds an indent level. A bare layout passes its depth
        // unchanged to its children.
        if (line.length() > 0) {
            out.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(' ').append(line)
                    .append(view.isSelected() ? "(selected)" : "").append('\n');
            depth++;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth, out);
            }
        }
    }

    /** The activity's window with the dialogs shown over it, dimmed behind them, as a PNG. */
    static void writePng(Activity activity, File png) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                // This dims everything drawn so far, so with two dialogs the first one is dimmed a
                // second time.
                canvas.drawColor(0x99000000);
                canvas.save();
                // This centres the dialog's window: a 1080 px wide bitmap and a 900 px window give
                // an x offset of 90 px. restore undoes the shift for the next dialog.
                canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        // getAbsoluteFile comes first, so a bare name like start.png still has a parent, the
        // working directory.
        File parent = png.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
