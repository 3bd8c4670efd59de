/*
 * Holds the shared Host driver and the Videos tab tests. Host puts files on Robolectric's external
 * storage, indexes them in a media provider registered under the "media" authority and kept in
 * store, and launches MainActivity with storage permissions granted. It also finds rows, dialogs
 * and buttons the way a user would see them. Its idle and waitFor advance the main looper in 50 ms
 * steps with short real sleeps, so work finishing on other threads can post back. VideosTabTest
 * starts from two indexed files with durations set and covers listing, permissions, refresh,
 * playing, rename, share, delete, file info, search, sort and grid.
 */
package com.qualarix.dalleno.ui

import android.Manifest
import android.app.AppOpsManager
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.folders.MediaScanListener
import com.qualarix.dalleno.MainActivity
import com.qualarix.dalleno.R
import com.qualarix.dalleno.ui.player.VideoPlayerFragment
import com.qualarix.dalleno.ui.videos.VideosFragment
import mediastore.MediaStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** The host's MediaStore whose queries fail while [failing] is set, as a provider in trouble does. */
class FailingMediaStore : MediaStoreProvider() {
    /**
     * Starts true, so the first load fails; a test sets it false before refreshing.
     */
    var failing = true
    /**
     * Only query throws; the provider's other methods are left as they are.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        if (failing) throw SQLiteException("disk I/O error") else super.query(uri, projection, selection, args, sort)
}

/** Drives MainActivity as the host would: video files in Robolectric's storage, indexed by the MediaStore stand-in. */
object Host {
    /**
     * Set by each index call; every call registers a new provider and replaces this one.
     */
    lateinit var store: MediaStoreProvider
    /**
     * A getter, read afresh on each use.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Creates the folder under external storage if needed and returns it either way.
     */
    fun folder(name: String) = File(Environment.getExternalStorageDirectory(), name).apply { mkdirs() }

    /**
     * Writes size zero bytes and sets the modified time from seconds, so 1_600_000_000 becomes
     * 1_600_000_000_000 ms. The file is returned so it can go straight to add.
     */
    fun video(dir: File, name: String, size: Int, modifiedSec: Long) =
        File(dir, name).apply { writeBytes(ByteArray(size)); setLastModified(modifiedSec * 1000) }

    /**
     * Registers a provider of the given type, keeps it in store and scans each folder into it. The
     * typed return lets a caller reach the failing switch of FailingMediaStore.
     */
    fun <T : MediaStoreProvider> index(type: Class<T>, vararg folders: File): T =
        Robolectric.setupContentProvider(type, "media").also { store = it; folders.forEach { f -> it.scan(f) } }

    fun index(vararg folders: File) = index(MediaStoreProvider::class.java, *folders)

    /** Indexes one file, as the media scanner does when it sees it. */
    fun add(file: File) = store.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put("_data", file.path) })

    /**
     * Sets the duration in milliseconds on every row whose display name matches; it works on
     * store, so index must run first.
     */
    fun duration(name: String, ms: Long) = store.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        ContentValues().apply { put(MediaStore.Video.VideoColumns.DURATION, ms) }, "_display_name = ?", arrayOf(name))

    /**
     * Returns the paths of all rows in _data order. The sequence stops at the first row whose
     * _data is null, and use closes the cursor.
     */
    fun rows(): List<String> = store.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "_data")
        .use { c -> generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndexOrThrow("_data")) else null }.toList() }

    /** Starts MainActivity with storage granted; [beforePages] runs after onCreate, before the pages are built. */
    fun launch(beforePages: () -> Unit = {}): MainActivity {
        // All three storage permissions are granted before create, so a test that wants a denial
        // must make it in beforePages.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        // Runs between onCreate and onStart.
        beforePages()
        controller.start().postCreate(null).resume().visible()
        idle(300)
        return controller.get()
    }

    /**
     * Sets the manage_external_storage app op for this app; MODE_IGNORED means all-files access is
     * withheld.
     */
    fun allFilesAccess(allowed: Boolean) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        "android:manage_external_storage", app.applicationInfo.uid, app.packageName,
        if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED)

    fun idle(ms: Long) {
        // Each step advances the looper 50 ms and sleeps 10 ms of real time so other threads can
        // post back. ms is cut to whole steps, so idle(300) runs six steps and anything under 50
        // runs none.
        repeat((ms / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        // Checks up to 150 times with 50 ms between checks, about 7.5 s of looper time. Once the
        // condition holds, it idles 100 ms more so follow-up posts land before the caller asserts.
        repeat(150) { if (condition()) { idle(100); return }; idle(50) }
        throw AssertionError("never came: $what")
    }

    /**
     * The Videos page sits at position 0 of the pager.
     */
    fun videosTab(activity: MainActivity) = activity.viewPagerAdapter.getFragment(0) as VideosFragment

    /** The texts of the named view in each row the list shows. */
    fun shown(list: RecyclerView, id: Int = R.id.videoTitle): List<String> {
        // Measuring and laying out at 1080×1920 px makes the RecyclerView bind rows without a
        // window; only rows that fit in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Rows that lack the view are skipped rather than causing a failure.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    fun row(list: RecyclerView, text: String): View {
        shown(list)
        // Matches the exact text of a video title or a folder name; first throws
        // NoSuchElementException if no laid-out row has it.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> row.findViewById<TextView>(R.id.videoTitle)?.text == text || row.findViewById<TextView>(R.id.folderName)?.text == text }
    }

    /** A pull on the list: the spinner shows and the layout's listener is told. */
    fun pull(swipe: SwipeRefreshLayout) {
        // Setting the spinner first lets a test check that the refresh turns it off. The listener
        // is read from the private mListener field and cast, so the layout must already have one.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** What File Info says of a 1000-byte video modified at 1_600_000_000 s. */
    fun fileInfo(name: String, duration: String, file: File) = "Name: $name\nDuration: $duration\nSize: 1.00 kB\n" +
        "Location: ${file.parentFile!!.name}\nPath: ${file.path}\nModified: " +
        SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(1_600_000_000_000))

    /**
     * The dialog shown last, whichever kind it is.
     */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    /**
     * Tries the appcompat title view first and falls back to the platform AlertDialog's title; any
     * other dialog without that view fails the cast.
     */
    fun title(d: Dialog = dialog()) = d.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString()
        ?: shadowOf(d as android.app.AlertDialog).title.toString()
    /**
     * Reads the message view that both AlertDialog kinds use; a dialog without one throws.
     */
    fun message(d: Dialog = dialog()) = d.findViewById<TextView>(android.R.id.message).text.toString()

    fun pick(d: Dialog, item: String) {
        // The first ListView anywhere in the dialog's view tree holds the choices.
        val list = views(d.window!!.decorView).filterIsInstance<ListView>().first()
        // Matches each item's toString exactly; first throws if none matches.
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == item }
        // Builds a fresh row view because performItemClick needs one, then idles so the choice is
        // acted on.
        list.performItemClick(list.adapter.getView(i, null, list), i, list.adapter.getItemId(i))
        idle(200)
    }

    fun button(d: Dialog, which: Int) {
        // Clicks on either AlertDialog kind; any other dialog gets no click, but the idle still
        // runs.
        when (d) {
            is androidx.appcompat.app.AlertDialog -> d.getButton(which).performClick()
            is android.app.AlertDialog -> d.getButton(which).performClick()
        }
        idle(200)
    }

    /**
     * Depth-first, with each view listed before its children.
     */
    fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class VideosTabTest {
    private lateinit var movies: File

    @Before
    fun setUp() {
        ShadowEnvironment.addExternalDir("sdcard")
        movies = Host.folder("Movies")
        Host.video(movies, "alpha.mp4", 1000, 1_600_000_000)
        // zulu.mkv is 3_000_000 bytes and the newer file, so it leads the default list.
        Host.video(movies, "zulu.mkv", 3_000_000, 1_700_000_000)
    }

    private fun start(): Pair<MainActivity, VideosFragment> {
        Host.index(movies)
        // 125_000 ms is 2 min 5 s and 3_725_000 ms is 1 h 2 min 5 s. The durations are set after
        // indexing and before launch, so the first load sees them.
        Host.duration("alpha.mp4", 125_000)
        Host.duration("zulu.mkv", 3_725_000)
        val activity = Host.launch()
        val tab = Host.videosTab(activity)
        Host.waitFor("the list") { tab.videoAdapter.itemCount == 2 }
        return activity to tab
    }

    private fun options(tab: VideosFragment, title: String, item: String) {
        Host.row(tab.binding.recyclerView, title).findViewById<View>(R.id.optionsButton).performClick()
        // The options dialog is titled with the video's name.
        assertEquals(title, Host.title())
        Host.pick(Host.dialog(), item)
    }

    @Test
    fun grantedStartListsTheVideosNewestFirstWithTitleDurationAndSize() {
        val (_, tab) = start()
        val list = tab.binding.recyclerView
        assertEquals(listOf("zulu.mkv", "alpha.mp4"), Host.shown(list))
        // Hours appear only when there are some: 01:02:05 against 02:05.
        assertEquals(listOf("01:02:05", "02:05"), Host.shown(list, R.id.videoDuration))
        // Sizes use 1000-based units: 3_000_000 bytes read 3.00 MB and 1000 bytes read 1.00 kB.
        assertEquals(listOf("3.00 MB", "1.00 kB"), Host.shown(list, R.id.videoSize))
    }

    @Test
    fun permissionAskedThenGrantedLoadsTheList() {
        Host.index(movies)
        // Denying in beforePages makes the page ask for READ_MEDIA_VIDEO alone.
        val activity = Host.launch { shadowOf(Host.app).denyPermissions(Manifest.permission.READ_MEDIA_VIDEO) }
        val tab = Host.videosTab(activity)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_VIDEO), request.requestedPermissions.toList())
        assertEquals(0, tab.videoAdapter.itemCount)
        shadowOf(Host.app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        // 0 is PERMISSION_GRANTED; the result is handed to the activity as the system would hand
        // it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        Host.waitFor("the list after the grant") { tab.videoAdapter.itemCount == 2 }
    }

    @Test
    fun permissionDeniedShowsPermissionRequired() {
        Host.index(movies)
        val activity = Host.launch { shadowOf(Host.app).denyPermissions(Manifest.permission.READ_MEDIA_VIDEO) }
        val request = shadowOf(activity).lastRequestedPermission
        // -1 is PERMISSION_DENIED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        // 700 ms gives the denial dialog time to appear.
        Host.idle(700)
        assertEquals("Permission Required", Host.title())
        assertTrue(Host.message().startsWith("Storage permission is required"))
        assertEquals(0, Host.videosTab(activity).videoAdapter.itemCount)
    }

    @Test
    fun noVideosHidesTheListAndSaysSo() {
        // An index with no folders leaves the provider empty.
        Host.index()
        val tab = Host.videosTab(Host.launch())
        Host.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "No videos found" }
        // Besides the toast, the list is hidden.
        assertEquals(View.GONE, tab.binding.recyclerView.visibility)
    }

    @Test
    fun aFailingQueryCountsAsNoVideos() {
        // VideoRepository.getVideos logs a failed query and emits what it read (its documented choice)
        val store = Host.index(FailingMediaStore::class.java, movies)
        val activity = Host.launch()
        val tab = Host.videosTab(activity)
        Host.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "No videos found" }
        // From here on, queries reach the files indexed at launch, and the refresh shows them.
        store.failing = false
        Host.pull(tab.binding.swipeRefresh)
        Host.waitFor("the list after the refresh") { tab.videoAdapter.itemCount == 2 }
        assertEquals(View.VISIBLE, tab.binding.recyclerView.visibility)
        // The refresh clears the spinner that Host.pull turned on.
        assertFalse(tab.binding.swipeRefresh.isRefreshing)
    }

    @Test
    fun pullToRefreshShowsAVideoAddedSince() {
        val (_, tab) = start()
        // later.mp4 is the newest at 1_800_000_000 s, so date order puts it first.
        Host.add(Host.video(movies, "later.mp4", 10, 1_800_000_000))
        Host.pull(tab.binding.swipeRefresh)
        Host.waitFor("the new video") { tab.videoAdapter.currentList.firstOrNull()?.title == "later.mp4" }
    }

    @Test
    fun tappingAVideoOpensThePlayerWithItsPathAndTitle() {
        val (activity, tab) = start()
        Host.row(tab.binding.recyclerView, "alpha.mp4").performClick()
        Host.idle(300)
        // The player replaces the pager in fragmentContainer.
        val player = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as VideoPlayerFragment
        assertEquals(File(movies, "alpha.mp4").path, player.requireArguments().getString("videoPath"))
        assertEquals("alpha.mp4", player.requireArguments().getString("videoTitle"))
        assertEquals(View.GONE, activity.binding.viewPager.visibility)
        // Both the pager and the tab header are hidden while playing.
        assertEquals(View.GONE, activity.binding.tabHeader.visibility)
    }

    @Test
    fun renameRenamesTheFileAndItsRowThenRefreshes() {
        val (_, tab) = start()
        options(tab, "alpha.mp4", "Rename")
        val rename = Host.dialog()
        val input = Host.views(rename.window!!.decorView).filterIsInstance<EditText>().first()
        // The field starts with the name without its extension.
        assertEquals("alpha", input.text.toString())
        input.setText("trip")
        Host.button(rename, Dialog.BUTTON_POSITIVE)
        val renamed = File(movies, "trip.mp4")
        assertTrue(renamed.exists())
        assertFalse(File(movies, "alpha.mp4").exists())
        // The provider row now carries the new path, and trip.mp4 sorts before zulu.mkv.
        assertEquals(listOf(renamed.path, File(movies, "zulu.mkv").path), Host.rows())
        // the media scanner reports the file scanned
        MediaScanListener(2, tab).onScanCompleted(renamed.path, Uri.parse("content://media/external/video/media/9"))
        Host.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Video renamed successfully" }
        // The Videos tab titles rows by file name, so the renamed row reads trip.mp4.
        Host.waitFor("the refreshed list") { tab.videoAdapter.currentList.any { it.title == "trip.mp4" } }
    }

    @Test
    fun renameRules() {
        val (activity, tab) = start()
        // a name taken already is refused
        options(tab, "alpha.mp4", "Rename")
        // Typing zulu keeps the .mp4 extension, which asks for zulu.mp4.
        Host.views(Host.dialog().window!!.decorView).filterIsInstance<EditText>().first().setText("zulu")
        // zulu.mp4 is created only after the dialog opened, so the clash is found when the rename
        // is confirmed.
        Host.video(movies, "zulu.mp4", 1, 1)
        Host.button(Host.dialog(), Dialog.BUTTON_POSITIVE)
        assertEquals("Error", Host.title())
        assertEquals("A file with this name already exists", Host.message())
        assertTrue(File(movies, "alpha.mp4").exists())
        // a title without a dot keeps no extension
        Host.add(Host.video(movies, "movie", 10, 1_650_000_000))
        Host.pull(tab.binding.swipeRefresh)
        Host.waitFor("the bare file") { tab.videoAdapter.itemCount == 3 }
        options(tab, "movie", "Rename")
        Host.views(Host.dialog().window!!.decorView).filterIsInstance<EditText>().first().setText("trip")
        Host.button(Host.dialog(), Dialog.BUTTON_POSITIVE)
        // The renamed file gets no extension.
        assertTrue(File(movies, "trip").exists())
        // without all-files access the settings are offered
        Host.allFilesAccess(false)
        // With the app op ignored, confirming leads to a permission dialog. Its positive button
        // opens the all-files-access settings and leaves the file untouched.
        options(tab, "zulu.mkv", "Rename")
        Host.views(Host.dialog().window!!.decorView).filterIsInstance<EditText>().first().setText("zebra")
        Host.button(Host.dialog(), Dialog.BUTTON_POSITIVE)
        assertEquals("Permission Required", Host.title())
        Host.button(Host.dialog(), Dialog.BUTTON_POSITIVE)
        assertEquals("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION", shadowOf(activity).nextStartedActivity.action)
        assertTrue(File(movies, "zulu.mkv").exists())
        // and so they are from Android 11 on, where the old write permission no longer reaches the files
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 31)
        try {
            options(tab, "zulu.mkv", "Rename")
            Host.views(Host.dialog().window!!.decorView).filterIsInstance<EditText>().first().setText("zebra")
            Host.button(Host.dialog(), Dialog.BUTTON_POSITIVE)
            assertEquals("Permission Required", Host.title())
            assertTrue(File(movies, "zulu.mkv").exists())
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }

    @Test
    fun shareOffersAChooserAroundTheContentUriWithTheReadGrant() {
        val (activity, tab) = start()
        options(tab, "zulu.mkv", "Share")
        val chooser = shadowOf(activity).nextStartedActivity
        // The activity gets a chooser that wraps the send intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("video/*", send.type)
        // The stream is the row's own content URI; zulu.mkv is row 0 in date order.
        assertEquals(tab.videoAdapter.currentList[0].uri, send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun deleteAfterConfirmRemovesFileAndRowAndRefreshes() {
        val (_, tab) = start()
        options(tab, "alpha.mp4", "Delete")
        assertEquals("Delete Video", Host.title())
        assertEquals("Are you sure you want to delete 'alpha.mp4'?", Host.message())
        Host.button(Host.dialog(), Dialog.BUTTON_POSITIVE)
        assertFalse(File(movies, "alpha.mp4").exists())
        // Only the row for zulu.mkv is left in the provider.
        assertEquals(listOf(File(movies, "zulu.mkv").path), Host.rows())
        assertEquals("Video deleted successfully", ShadowToast.getTextOfLatestToast())
        Host.waitFor("the refreshed list") { tab.videoAdapter.itemCount == 1 }
    }

    @Test
    fun deleteFailureShowsTheErrorWhoseRetryReloads() {
        val (_, tab) = start()
        // The file is removed from disk while its row stays, so the delete fails.
        File(movies, "alpha.mp4").delete()
        options(tab, "alpha.mp4", "Delete")
        Host.button(Host.dialog(), Dialog.BUTTON_POSITIVE)
        assertEquals("Error", Host.title())
        assertEquals("Failed to delete video", Host.message())
        // Once the row is removed too, the retry's reload lists one video.
        Host.store.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_display_name = ?", arrayOf("alpha.mp4"))
        // The error dialog's positive button is the retry.
        Host.button(Host.dialog(), Dialog.BUTTON_POSITIVE)
        Host.waitFor("the reloaded list") { tab.videoAdapter.itemCount == 1 }
    }

    @Test
    fun fileInfoShowsNameDurationSizeFolderPathAndDate() {
        val (_, tab) = start()
        options(tab, "alpha.mp4", "File Info")
        assertEquals("File Info", Host.title())
        // 02:05 comes from the 125_000 ms set in start; size and date are the ones fileInfo
        // assumes for alpha.mp4.
        assertEquals(Host.fileInfo("alpha.mp4", "02:05", File(movies, "alpha.mp4")), Host.message())
    }

    @Test
    fun headerSearchSortAndGridActOnTheVisibleTab() {
        val (activity, tab) = start()
        val header = activity.binding
        header.searchButton.performClick()
        // The search ignores case: ALP finds alpha.mp4.
        header.searchEditText.setText("ALP")
        Host.idle(200)
        assertEquals(listOf("alpha.mp4"), Host.shown(tab.binding.recyclerView))
        header.clearSearchButton.performClick()
        Host.idle(200)
        assertEquals(listOf("zulu.mkv", "alpha.mp4"), Host.shown(tab.binding.recyclerView))

        header.sortButton.performClick()
        assertEquals("Sort by", Host.title())
        Host.pick(Host.dialog(), "Name")
        Host.waitFor("the name order") { tab.videoAdapter.currentList.map { it.title } == listOf("alpha.mp4", "zulu.mkv") }
        header.sortButton.performClick()
        Host.pick(Host.dialog(), "Duration")
        // Duration order is longest first: 3_725_000 ms before 125_000.
        Host.waitFor("the duration order") { tab.videoAdapter.currentList.map { it.title } == listOf("zulu.mkv", "alpha.mp4") }

        header.viewTypeButton.performClick()
        Host.idle(200)
        assertTrue(tab.binding.recyclerView.layoutManager is GridLayoutManager)
        assertTrue(tab.videoAdapter.gridMode)
        // In grid mode the header button shows the list icon, the mode a tap returns to.
        assertEquals(R.drawable.ic_list_view, shadowOf(header.viewTypeButton.drawable).createdFromResId)
        // the page's view rebuilt keeps the grid
        activity.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        // Detach destroys the page's view and attach creates it again, while the fragment and its
        // grid flag are kept.
        activity.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        Host.waitFor("the rebuilt list") { tab.videoAdapter.itemCount == 2 }
        assertTrue(tab.binding.recyclerView.layoutManager is GridLayoutManager)
        assertTrue(tab.videoAdapter.gridMode)
    }
}
