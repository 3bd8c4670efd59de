/*
 * Runs the download flow end to end on a phone-sized screen. A deep link opens a dialog that
 * probes a local HTTP server for the file's name, type and size. Download then queues the request
 * with the shadowed DownloadManager and opens the downloads screen, whose rows follow that
 * request. The server answers on its own threads in real time, while the main looper moves only
 * when idled, so tests alternate the two through waitFor. They also set a shadow request's status
 * and byte counts by hand to drive a row.
 */
package com.qualarix.dalleno

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.download.DownloadDetailsFragment
import com.qualarix.dalleno.ui.folders.FolderVideoFragment
import com.qualarix.dalleno.ui.player.VideoPlayerFragment
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.StartScreen
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/** The download link's dialog, the downloads screen over the DownloadManager, and the completion broadcast. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class DownloadsTest {
    private val stalled = AtomicBoolean()
    /**
     * Port 0 takes a free port, which url() reads back. The cached pool serves each exchange on
     * its own thread, so a stalled one blocks no other.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        executor = Executors.newCachedThreadPool()
        createContext("/") { serve(it) }
        start()
    }

    /** /clip.mp4 answers the ranged probe, /slow.mp4 stalls the first GET and answers HEAD, /live.mp4 sends no length. */
    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path
        when {
            // Only a ranged probe for the first byte is answered: 206 with one byte and a total of
            // 1572864 bytes, which the dialog shows as 1572864 / 1048576 = 1.50 MB.
            path == "/clip.mp4" && ex.requestHeaders.getFirst("Range") == "bytes=0-0" -> {
                ex.responseHeaders.set("Content-Range", "bytes 0-0/1572864")
                ex.sendResponseHeaders(206, 1)
                ex.responseBody.write(0)
            }
            // Only the first GET stalls, for 5.5 s, longer than the 3 s check in the size test;
            // any later GET falls through to the 404.
            path == "/slow.mp4" && ex.requestMethod == "GET" && stalled.compareAndSet(false, true) -> Thread.sleep(5500)
            path == "/slow.mp4" && ex.requestMethod == "HEAD" -> {
                ex.responseHeaders.set("Content-Length", "1572864")
                ex.sendResponseHeaders(200, -1)
            }
            path == "/live.mp4" -> {
                // A length of 0 makes the server use chunked encoding, so no size is announced.
                // The 3000 bytes that follow show as more than 3000 / 1024 = 2.93 KB.
                ex.sendResponseHeaders(200, 0)
                ex.responseBody.write(ByteArray(3000))
            }
            else -> ex.sendResponseHeaders(404, -1)
        }
        ex.close()
    }

    @After
    fun stop() = server.stop(0)

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /**
     * The target url is percent-encoded so its own query survives inside the link's url parameter.
     */
    private fun link(url: String) = "dalleno://video/download?url=" + Uri.encode(url)

    private fun start(uri: String? = null) = StartScreen.startActivity(uri, null, true) as MainActivity

    private fun open(activity: MainActivity, uri: String): AlertDialog {
        // The link reaches the running activity as a new ACTION_VIEW intent, and the dialog must
        // exist after idling, or !! throws.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        idle()
        return activity.downloadDialog!!
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due; 0 runs only what is due
     * now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper and lets real time pass until [done], for at most [ms]. */
    private fun waitFor(ms: Long = 4000, done: () -> Boolean) {
        val end = System.nanoTime() + ms * 1_000_000
        // Each round gives posted work 100 ms of looper time and server threads 100 ms of real
        // time; the final assert fails with the limit in its message.
        while (!done() && System.nanoTime() < end) {
            idle(100)
            Thread.sleep(100)
        }
        assertTrue("not reached in $ms ms", done())
    }

    private fun AlertDialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun AlertDialog.shows(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    private fun downloads(activity: MainActivity) = shadowOf(activity.getSystemService(DownloadManager::class.java))

    private fun screen(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    private fun row(activity: MainActivity, i: Int) =
        activity.findViewById<RecyclerView>(R.id.downloadsRecyclerView).findViewHolderForAdapterPosition(i)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun downloadLinkShowsTheProbedFileAndDownloadEnqueuesItAndOpensTheDownloadsScreen() {
        val activity = start(link(url("/clip.mp4")))
        val dialog = activity.downloadDialog!!
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals("File: clip.mp4", dialog.text(R.id.fileNameText))
        assertEquals("Type: MP4 Video", dialog.text(R.id.fileTypeText))
        assertEquals("Size: 1.50 MB", dialog.text(R.id.fileSizeText))
        assertTrue(dialog.shows(R.id.buttonContainer) && !dialog.shows(R.id.loadingProgress))

        dialog.findViewById<View>(R.id.downloadButton)!!.performClick()
        idle()
        assertFalse(dialog.isShowing)
        // The downloads screen gets the new request's id as its downloadId argument, and that id
        // finds the request in the shadow manager.
        val id = (screen(activity) as DownloadDetailsFragment).requireArguments().getLong("downloadId")
        val request = shadowOf(downloads(activity).getRequest(id))
        assertEquals(url("/clip.mp4"), request.uri.toString())
        assertEquals("clip.mp4", request.title)
        assertEquals("Downloading video", request.description)
        // The file is saved under the public Downloads directory, keeping the probed name.
        assertTrue(request.destination.path!!.endsWith("/Download/HT Player/Downloads/clip.mp4"))
        assertEquals("clip.mp4", row(activity, 0).text(R.id.fileNameText))
        assertEquals("Size: 1.50 MB", row(activity, 0).text(R.id.fileSizeText))
    }

    @Test
    fun theNameComesFromThePathTheQueryOrIsMadeUpAndTheTypeFromItsExtension() {
        val activity = start()
        // Each case checks a naming rule. A decoded path segment names the file and its query is
        // ignored. With no name in the path, a filename or title parameter is used. Failing those,
        // the id value is used, which has no extension and so gets the plain Video type.
        for ((url, name, type) in listOf(
            Triple(url("/a%20b.mov?x=1"), "a b.mov", "MOV Video"),
            Triple(url("/?filename=movie.mkv"), "movie.mkv", "MKV Video"),
            Triple(url("/?title=Holiday.webm"), "Holiday.webm", "WebM Video"),
            Triple(url("/?id=42"), "42", "Video"),
        )) {
            val dialog = open(activity, link(url))
            assertEquals("File: $name", dialog.text(R.id.fileNameText))
            assertEquals("Type: $type", dialog.text(R.id.fileTypeText))
        }
        // A bare root url gives no name at all, so one is made up from video_ and digits with an
        // mp4 extension.
        val made = open(activity, link(url("/"))).text(R.id.fileNameText)
        assertTrue(made, made.matches(Regex("File: video_\\d+\\.mp4")))
        // After five links only one dialog is showing, so an earlier dialog does not stay open.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
    }

    @Test
    fun theSizeIsUnknownWithoutAnAnswerCountedWithoutALengthAndWaitedForPastATimeout() {
        val activity = start(link(url("/missing.mp4")))
        var dialog = activity.downloadDialog!!
        // /missing.mp4 gets a 404, so no size is known, and the dialog says the download starts
        // anyway.
        assertEquals("Size: Unknown (Starting download anyway)", dialog.text(R.id.fileSizeText))

        dialog = open(activity, link(url("/live.mp4")))
        // The body arrives on a server thread, so waitFor keeps going until the buttons come back.
        waitFor { dialog.shows(R.id.buttonContainer) }
        assertEquals("Size: > 2.93 KB", dialog.text(R.id.fileSizeText))
        assertFalse(dialog.shows(R.id.loadingProgress))

        dialog = open(activity, link(url("/slow.mp4")))
        // After three seconds of real time the GET is still stalled: the spinner shows and the
        // buttons stay hidden.
        Thread.sleep(3000)
        idle()
        assertTrue(dialog.shows(R.id.loadingProgress) && !dialog.shows(R.id.buttonContainer))
        // Up to 8 s more for the size, which then comes from the HEAD's Content-Length: 1572864
        // bytes = 1.50 MB.
        waitFor(8000) { dialog.shows(R.id.buttonContainer) }
        assertEquals("Size: 1.50 MB", dialog.text(R.id.fileSizeText))
    }

    @Test
    fun cancelClosesTheDialogAndANonHttpUrlFailsToStart() {
        val activity = start(link(url("/clip.mp4")))
        activity.downloadDialog!!.findViewById<View>(R.id.cancelButton)!!.performClick()
        idle()
        // Cancel both dismisses the dialog and clears the activity's reference to it.
        assertNull(activity.downloadDialog)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        // A non-HTTP link still gets a dialog; the failure only comes when the download starts.
        val dialog = open(activity, link("ftp://127.0.0.1/clip.mp4"))
        waitFor { dialog.shows(R.id.buttonContainer) }
        dialog.findViewById<View>(R.id.downloadButton)!!.performClick()
        idle()
        // The toast carries the DownloadManager request's own refusal message, no request is
        // queued, and the tabs stay visible.
        assertEquals("Failed to start download: Can only download HTTP/HTTPS URIs: ftp://127.0.0.1/clip.mp4",
            ShadowToast.getTextOfLatestToast())
        assertEquals(0, downloads(activity).requestCount)
        assertEquals(View.VISIBLE, activity.binding.viewPager.visibility)
    }

    @Test
    fun aRowShowsTheProgressThenTheCompletedFileWhichPlaysOnATap() {
        val activity = start()
        // startDownload skips the dialog, so the size text is passed in as the dialog would show
        // it.
        activity.startDownload(url("/clip.mp4"), "clip.mp4", "Size: 1.50 MB")
        idle()
        val id = (screen(activity) as DownloadDetailsFragment).requireArguments().getLong("downloadId")
        val request = downloads(activity).getRequest(id)
        // 786432 of 1572864 bytes is 50%, which the row's status text and progress bar must show
        // once the change reaches the row.
        shadowOf(request).apply { status = DownloadManager.STATUS_RUNNING; totalSize = 1572864; bytesSoFar = 786432 }
        waitFor { row(activity, 0).text(R.id.statusText) == "Downloading: 50%" }
        assertEquals(50, row(activity, 0).findViewById<ProgressBar>(R.id.downloadProgress).progress)
        assertTrue(row(activity, 0).text(R.id.speedText).matches(Regex("[0-9.,]+ (B|KB|MB)/s")))

        val file = File(shadowOf(request).destination.path!!)
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(1536))
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
        waitFor { row(activity, 0).text(R.id.statusText) == "Completed" }
        // The finished row reports the file on disk: 1536 bytes is 1.50 KB, not the request's
        // 1572864.
        assertEquals("1.50 KB", row(activity, 0).text(R.id.fileSizeText))
        assertEquals(View.GONE, row(activity, 0).findViewById<View>(R.id.cancelButton).visibility)

        row(activity, 0).performClick()
        idle()
        val player = activity.supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>().single()
        // Tapping a completed row opens the player on the downloaded file's absolute path.
        assertEquals(file.absolutePath, player.requireArguments().getString("videoPath"))
    }

    @Test
    fun backFromTheCompletedFilesPlayerReturnsToTheListThenTheTabs() {
        val activity = start()
        activity.startDownload(url("/clip.mp4"), "clip.mp4", "Size: 1.50 MB")
        idle()
        val request = shadowOf(downloads(activity).getRequest((screen(activity) as DownloadDetailsFragment).requireArguments().getLong("downloadId")))
        val file = File(request.destination.path!!).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1536)) }
        request.status = DownloadManager.STATUS_SUCCESSFUL
        waitFor { row(activity, 0).text(R.id.statusText) == "Completed" }
        row(activity, 0).performClick()
        idle()
        val mp = activity.supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>().single().mediaPlayer!!
        mp.setTime(7_000)
        idle()

        // Back first leaves the player: it is released, its 7000 ms position is saved under the
        // file path, and the downloads list shows again without the tabs.
        activity.onBackPressed()
        idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is VideoPlayerFragment })
        assertTrue(mp.isReleased)
        assertEquals(7_000, activity.getSharedPreferences("VideoPlayerPrefs", Context.MODE_PRIVATE).getLong(file.absolutePath, 0))
        assertTrue(activity.findViewById<View>(R.id.downloadsRecyclerView).isShown)
        assertFalse(activity.findViewById<View>(R.id.tabHeader).isShown)
        activity.onBackPressed()
        idle()
        assertTrue(activity.findViewById<View>(R.id.tabHeader).isShown)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun aRowsCancelRemovesTheDownloadAndProgressGoesOnAfterTheScreenIsRebuilt() {
        val activity = start()
        activity.startDownload(url("/clip.mp4"), "first.mp4")
        idle()
        val first = (screen(activity) as DownloadDetailsFragment).requireArguments().getLong("downloadId")
        // Back leaves the first downloads screen before the second download opens it again.
        activity.onBackPressed()
        activity.startDownload(url("/clip.mp4"), "second.mp4")
        idle()
        val adapter = activity.findViewById<RecyclerView>(R.id.downloadsRecyclerView).adapter!!
        // Both requests are listed, and rows are matched by name since their order is not fixed
        // here.
        assertEquals(2, adapter.itemCount)
        val second = (screen(activity) as DownloadDetailsFragment).requireArguments().getLong("downloadId")
        val firstRow = (0..1).map { row(activity, it) }.first { it.text(R.id.fileNameText) == "first.mp4" }
        firstRow.findViewById<View>(R.id.cancelButton).performClick()
        idle()
        // A row's cancel removes its request from the manager and its row from the list.
        assertNull(downloads(activity).getRequest(first))
        assertEquals(1, adapter.itemCount)
        assertEquals("second.mp4", row(activity, 0).text(R.id.fileNameText))

        // The folder is made first, so the back button opens it rather than reporting it empty.
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "HT Player/Downloads").mkdirs()
        activity.findViewById<View>(R.id.backButton).performClick() // the downloads folder; going back rebuilds this screen
        idle()
        // Popping back rebuilds the downloads screen, and the remaining request's 250 of 1000
        // bytes must then show as 25%, so a rebuilt screen still follows it.
        activity.supportFragmentManager.popBackStack()
        idle()
        shadowOf(downloads(activity).getRequest(second)).apply { status = DownloadManager.STATUS_RUNNING; totalSize = 1000; bytesSoFar = 250 }
        waitFor { row(activity, 0).text(R.id.statusText) == "Downloading: 25%" }
    }

    @Test
    fun theFolderButtonOpensTheDownloadsFolderOrSaysItIsEmptyAndNavigateAndBackReturnToTheTabs() {
        val activity = start()
        activity.binding.downloadsButton.performClick()
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyMessage).visibility)
        activity.findViewById<View>(R.id.navigateButton).performClick()
        idle()
        // Navigate returns to the tabs and leaves no screen in the container.
        assertEquals(View.VISIBLE, activity.binding.viewPager.visibility)
        assertNull(screen(activity))

        activity.binding.downloadsButton.performClick()
        idle()
        activity.findViewById<View>(R.id.backButton).performClick()
        // The first press only toasts that the folder is empty; the next one opens the folder
        // screen on the downloads path.
        assertEquals("Downloads folder is empty", ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.backButton).performClick()
        idle()
        val folder = screen(activity) as FolderVideoFragment
        assertTrue(folder.requireArguments().getString("folderPath")!!.endsWith("/Download/HT Player/Downloads"))

        activity.supportFragmentManager.popBackStack()
        idle()
        activity.onBackPressed()
        idle()
        assertEquals(View.VISIBLE, activity.binding.viewPager.visibility)
        assertNull(screen(activity))
    }

    @Test
    fun theDownloadCompleteBroadcastForgetsTheFinishedId() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = context.getSharedPreferences("downloads", Context.MODE_PRIVATE)
        prefs.edit().putStringSet("active_downloads", setOf("7", "8")).commit()
        context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L))
        idle()
        // The completed id 7 is dropped and 8 is kept.
        assertEquals(setOf("8"), prefs.getStringSet("active_downloads", null))
        // A broadcast with no id extra leaves the set unchanged.
        context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        idle()
        assertEquals(setOf("8"), prefs.getStringSet("active_downloads", null))
    }
}
