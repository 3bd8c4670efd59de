/*
 * Drives the video player through Robolectric the way a user would. Each test starts the app's
 * activity, builds a folder of video files or describes a stream, then taps, swipes and presses
 * back through Screen. It then checks playback state, controls, messages, dialogs, toasts and
 * saved preferences. Screen wraps one activity and looks up the newest player fragment on every
 * access, so its getters follow whichever player is current after next, prev or a restart. Most
 * steps must be followed by idle() or StartScreen.settle() before asserting, because the player
 * posts its updates to the main looper.
 */
package com.qualarix.dalleno.ui.player

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qualarix.dalleno.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import start.StartScreen
import java.io.File
import java.time.Duration

/** The screen of a started app, with the player's jobs' steps as a user takes them. */
internal class Screen(val activity: FragmentActivity) {
    /**
     * Takes the last player fragment so that after a replace the newest one is read; throws
     * NoSuchElementException when none is attached, so check hasPlayer first where a player may be
     * gone.
     */
    val player get() = activity.supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>().last()
    val hasPlayer get() = activity.supportFragmentManager.fragments.any { it is VideoPlayerFragment }
    /**
     * Throws once the fragment has cleared its player, so a test that needs the player after back
     * or release keeps its own reference, as the back tests do.
     */
    val mp get() = player.mediaPlayer!!
    val controls get() = player.binding!!.controls
    val message get() = player.binding!!.messageText.text.toString()
    /**
     * The cast assumes the player's media is a libVLC Media; location is what the tests match
     * against file names and stream addresses.
     */
    val location get() = (mp.media as Media).location

    /** Taps the row of the file name (in the Videos tab, or the folder screen, which drops the extension). */
    fun tapVideo(name: String) {
        // Only rows already laid out are children of the RecyclerView, so a name further down the
        // list than the screen shows cannot be found and first() throws.
        val list = shownList(activity.window.decorView)!!
        (0 until list.childCount).map { list.getChildAt(it) }.first {
            // Comparing against both forms lets one call work in the Videos tab, which shows
            // "b.mp4", and in a folder screen, which shows "b".
            it.findViewById<TextView>(R.id.videoTitle)?.text.toString() in listOf(name, name.substringBeforeLast('.'))
        }.performClick()
        StartScreen.settle()
    }

    fun tapFolder(name: String) {
        // Switches to the folders tab first so that the list found below is the folder list, not
        // the videos list.
        activity.findViewById<View>(R.id.foldersTab).performClick()
        StartScreen.settle()
        val list = shownList(activity.window.decorView)!!
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.folderName)?.text == name }.performClick()
        StartScreen.settle()
    }

    private fun shownList(v: View): RecyclerView? {
        // A list only counts when it is visible and has rows, so hidden tab pages and empty lists
        // are skipped.
        if (v is RecyclerView && v.id == R.id.recyclerView && v.isShown && v.childCount > 0) return v
        // Walks children from last to first, so a list drawn on top wins over one underneath it.
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) shownList(v.getChildAt(i))?.let { return it }
        return null
    }

    fun click(view: View) {
        view.performClick()
        idle()
    }

    /** Opens the network stream screen from the menu and plays what is typed there. */
    fun streamScreen(): View {
        click(activity.findViewById(R.id.menuButton))
        click(activity.findViewById(R.id.networkStreamEntry))
        // Assumes the stream screen is the topmost fragment after the two clicks; requireView
        // throws if it has no view yet.
        return activity.supportFragmentManager.fragments.last().requireView()
    }

    fun playTyped(url: String) {
        val screen = streamScreen()
        screen.findViewById<EditText>(R.id.inputView).setText(url)
        click(screen.findViewById(R.id.playButton))
        // settle() rather than idle() because starting playback goes through the start screen's
        // own waiting.
        StartScreen.settle()
    }

    fun back() {
        activity.onBackPressed()
        idle()
    }

    /** The activity leaves and comes back to the foreground, as the host does it. */
    fun pause() {
        // Calls the activity's hidden lifecycle method directly, so the fragments get onPause
        // without the activity being torn down.
        ReflectionHelpers.callInstanceMethod<Any>(activity, "performPause")
        idle()
    }

    fun resume() {
        // The two class parameters have to match performResume's signature, a boolean then a
        // String, or the reflective lookup fails.
        ReflectionHelpers.callInstanceMethod<Any>(activity, "performResume",
            ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "test"))
        // The 500 ms lets delayed work the player posts on resume run before the caller asserts.
        idle(500)
    }

    fun touch(action: Int, x: Float, y: Float, down: Long, at: Long) {
        // Zero meta state; all three events of a gesture share the same down time so the detector
        // reads them as one gesture.
        val event = MotionEvent.obtain(down, at, action, x, y, 0)
        player.binding!!.videoLayout.dispatchTouchEvent(event)
        // The event goes back to the pool after dispatch, so nothing may keep a reference to it.
        event.recycle()
    }

    fun swipe(x0: Float, y0: Float, x1: Float, y1: Float) {
        // A down, one move and an up within 100 ms; the whole distance arrives in a single move
        // event.
        val t = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, x0, y0, t, t)
        touch(MotionEvent.ACTION_MOVE, x1, y1, t, t + 50)
        touch(MotionEvent.ACTION_UP, x1, y1, t, t + 100)
    }

    fun tap(x: Float, y: Float, twice: Boolean) {
        val t = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, x, y, t, t)
        touch(MotionEvent.ACTION_UP, x, y, t, t + 50)
        // The second tap starts 150 ms after the first, soon enough to count as a double tap.
        if (twice) {
            touch(MotionEvent.ACTION_DOWN, x, y, t + 150, t + 150)
            touch(MotionEvent.ACTION_UP, x, y, t + 150, t + 200)
        }
        // Idling 800 ms lets delayed tap handling and any message timers run, so a single tap is
        // confirmed before the test asserts.
        idle(800)
    }

    fun prefs(name: String) = activity.getSharedPreferences(name, Context.MODE_PRIVATE)
}

/**
 * Runs every main-looper task that is due within ms milliseconds of the shadow clock, advancing
 * that clock; with 0 only tasks already due run.
 */
internal fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * Two drawables from the same resource share a constant state, so this compares which icon is
 * shown, not object identity.
 */
internal fun icon(view: ImageView, id: Int) =
    view.drawable.constantState == view.context.getDrawable(id)!!.constantState

/**
 * The cast throws if the newest dialog is not an AlertDialog.
 */
internal fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

internal fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** A folder with videos of a minute each, newest first as the Videos tab lists them. */
internal fun library(root: TemporaryFolder, folder: String, vararg names: String): File {
    val media = root.newFolder(folder)
    names.forEachIndexed { i, name ->
        val file = File(media, name)
        file.writeBytes(ByteArray(100))
        // Each later name is a million milliseconds older, so the given order becomes the list
        // order.
        file.setLastModified(1_000_000_000_000L - i * 1000_000L)
        // The 60 000 given here is the length the tests later read back as a total time of 01:00.
        Media.describe(file.path, 60_000, null, null, null)
    }
    return media
}

/**
 * A null media passes no folder path; uri, when given, is the link the activity is started with.
 */
internal fun start(media: File?, uri: String? = null) =
    Screen(StartScreen.startActivity(uri, media?.path, true) as FragmentActivity)

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class PlayerJobsTest {
    // A fresh folder for each test, so library() can reuse folder names.
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun openALocalFileShowsItPlaysFromTheSavedPositionAndSavesItsPosition() {
        val media = library(folder, "Movies", "a.mp4", "b.mp4")
        val screen = start(media)
        val b = File(media, "b.mp4").path
        // Written before the tap, so the player finds 20 000 under the file's path when it opens
        // the video.
        screen.prefs("VideoPlayerPrefs").edit().putLong(b, 20_000).commit()
        screen.tapVideo("b.mp4")

        assertEquals("b.mp4", screen.controls.videoTitle.text.toString())
        assertEquals(View.VISIBLE, screen.controls.root.visibility)
        assertTrue(screen.mp.isPlaying)
        assertTrue(icon(screen.controls.exoPlayPause, R.drawable.ic_pause))
        assertEquals(20_000, screen.mp.time)
        assertEquals("00:20", screen.controls.currentTime.text.toString())
        assertEquals("01:00", screen.controls.totalTime.text.toString())

        screen.mp.setTime(30_000)
        idle()
        assertEquals("00:30", screen.controls.currentTime.text.toString())
        // Progress is a percentage of the length: 30 000 of 60 000 is 50.
        assertEquals(50, screen.controls.videoSeekBar.progress)
        // The position is saved while playing, not only on leaving.
        assertEquals(30_000, screen.prefs("VideoPlayerPrefs").getLong(b, 0))
    }

    @Test
    fun playPauseSeekBarAndPrevNextMoveThroughTheTabsList() {
        val screen = start(library(folder, "Movies", "a.mp4", "b.mp4", "c.mp4"))
        screen.tapVideo("b.mp4")
        val c = screen.controls

        screen.click(c.exoPlayPause)
        assertFalse(screen.mp.isPlaying)
        assertTrue(icon(c.exoPlayPause, R.drawable.ic_play))
        screen.click(c.exoPlayPause)
        assertTrue(screen.mp.isPlaying)
        assertTrue(icon(c.exoPlayPause, R.drawable.ic_pause))

        // Calls the listener as a user drag would, with fromUser true; 25 percent of 60 000 gives
        // the 15 000 asserted below.
        shadowOf(c.videoSeekBar).onSeekBarChangeListener.onProgressChanged(c.videoSeekBar, 25, true)
        idle()
        assertEquals(15_000, screen.mp.time)
        assertEquals("00:15", c.currentTime.text.toString())

        assertTrue(c.prevButton.isEnabled && c.nextButton.isEnabled)
        // From b, the middle of three, next goes to c, the last, which disables next and dims it
        // to half alpha.
        screen.click(c.nextButton)
        assertEquals("c.mp4", c.videoTitle.text.toString())
        assertTrue(screen.location.endsWith("c.mp4"))
        assertFalse(c.nextButton.isEnabled)
        assertEquals(0.5f, c.nextButton.alpha)
        // Two steps back from c reach a, the first, which dims prev instead.
        screen.click(c.prevButton)
        screen.click(c.prevButton)
        assertEquals("a.mp4", c.videoTitle.text.toString())
        assertEquals(0.5f, c.prevButton.alpha)
        assertEquals(1f, c.nextButton.alpha)
    }

    @Test
    fun rotateAndZoomButtonsCycleWithTheirIconsAndMessages() {
        val screen = start(library(folder, "Movies", "a.mp4"))
        screen.tapVideo("a.mp4")
        val c = screen.controls

        // The rotate button cycles portrait, then sensor landscape, then sensor, changing its icon
        // and message each time.
        screen.click(c.rotateButton)
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.activity.requestedOrientation)
        assertTrue(icon(c.rotateButton, R.drawable.ic_rotate_landscape))
        assertEquals("\ud83d\udd04 Portrait Locked", screen.message)
        assertEquals(View.VISIBLE, screen.player.binding!!.messageOverlay.visibility)
        screen.click(c.rotateButton)
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.activity.requestedOrientation)
        assertTrue(icon(c.rotateButton, R.drawable.ic_rotate_portrait))
        assertEquals("\ud83d\udd04 Landscape Locked", screen.message)
        screen.click(c.rotateButton)
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR, screen.activity.requestedOrientation)
        assertTrue(icon(c.rotateButton, R.drawable.ic_auto_rotate))
        assertEquals("\ud83d\udd04 Auto Rotation", screen.message)
        // The message overlay has hidden itself within two seconds.
        idle(2000)
        assertEquals(View.GONE, screen.player.binding!!.messageOverlay.visibility)

        val zooms = listOf(
            Triple(R.drawable.ic_zoom_crop, MediaPlayer.ScaleType.SURFACE_FILL, "Fill Screen"),
            Triple(R.drawable.ic_zoom_stretch, MediaPlayer.ScaleType.SURFACE_16_9, "16:9"),
            Triple(R.drawable.ic_zoom_fit, MediaPlayer.ScaleType.SURFACE_BEST_FIT, "Fit to Screen"))
        // Three clicks step through the whole zoom cycle; each sets the icon, the libVLC scale and
        // the message together.
        for ((drawable, scale, label) in zooms) {
            screen.click(c.zoomTypeButton)
            assertTrue(icon(c.zoomTypeButton, drawable))
            assertEquals(scale, screen.mp.videoScale)
            assertEquals("\ud83d\udcfa $label", screen.message)
        }
    }

    @Test
    fun trackDialogsSelectATrackAndTimeSyncSetsTheDelayLive() {
        val media = library(folder, "Movies", "a.mp4")
        // Track ids 3 and 7 differ from the list positions, so the check below proves the id is
        // used, not the row index.
        val tracks = arrayOf(MediaPlayer.TrackDescription(3, "English"), MediaPlayer.TrackDescription(7, "French"))
        // Describing the path again replaces the plain description library() gave it, adding these
        // audio and subtitle tracks.
        Media.describe(File(media, "a.mp4").path, 60_000, null, tracks, tracks)
        val screen = start(media)
        screen.tapVideo("a.mp4")

        // The same steps run once for the audio button and once for the subtitle button, checking
        // the matching player field each time.
        for ((button, audio) in listOf(screen.controls.audioTrackButton to true, screen.controls.subtitleButton to false)) {
            screen.click(button)
            val picker = dialog()
            assertEquals("French", picker.listView.adapter.getItem(1))
            // Row 1 is French, so the player must end up on track 7.
            picker.listView.performItemClick(picker.listView, 1, 1)
            idle()
            assertEquals(7, if (audio) screen.mp.audioTrack else screen.mp.spuTrack)
            assertFalse(picker.isShowing)

            screen.click(button)
            // The neutral button of the track picker opens the sync dialog.
            screen.click(dialog().getButton(AlertDialog.BUTTON_NEUTRAL))
            val sync = dialog()
            val bar = sync.findViewById<SeekBar>(R.id.delaySeekBar)!!
            // Setting progress in code still calls the listener, so the delay is applied at once;
            // a progress of 3000 shows +500ms.
            bar.progress = 3000
            assertEquals("+500ms", sync.findViewById<TextView>(R.id.delayText)!!.text.toString())
            // libVLC keeps delays in microseconds, so 500 ms is 500 000.
            assertEquals(500_000, if (audio) screen.mp.audioDelay else screen.mp.spuDelay)
            screen.click(sync.getButton(AlertDialog.BUTTON_NEUTRAL))
            // The sync dialog's neutral button resets the delay to zero.
            assertEquals(0, if (audio) screen.mp.audioDelay else screen.mp.spuDelay)
        }
    }

    @Test
    fun gesturesSeekChangeBrightnessAndVolumeAndToggleTheControls() {
        val screen = start(library(folder, "Movies", "a.mp4"))
        screen.tapVideo("a.mp4")
        val layout = screen.player.binding!!.videoLayout
        val w = layout.width.toFloat()
        val h = layout.height.toFloat()

        // A 100 px horizontal swipe from 0 seeks to 15 000 and shows the new time.
        screen.swipe(w / 4, h / 2, w / 4 + 100, h / 2)
        assertEquals(15_000, screen.mp.time)
        assertEquals("\u23e9 00:15", screen.message)
        idle(1000)
        assertEquals(View.GONE, screen.player.binding!!.messageOverlay.visibility)

        // A vertical swipe on the left half changes brightness: 100 px down sets it to 0.5.
        screen.swipe(w / 4, h / 2, w / 4, h / 2 + 100)
        assertEquals(0.5f, screen.activity.window.attributes.screenBrightness)
        assertEquals("\u2600\ufe0f 50%", screen.message)

        val audio = screen.activity.getSystemService(AudioManager::class.java)
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0)
        // Starts at the bottom of the right half and moves up by a distance meant to raise the
        // volume by three steps, from 2 to 5.
        screen.swipe(w * 3 / 4, h - 1, w * 3 / 4, h - 1 - (h * 1.5f * 3 / max + 1))
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // The message shows steps as a percentage with integer division: 5 steps of max gives 500
        // / max.
        assertEquals("\ud83d\udd0a ${500 / max}%", screen.message)

        // A single tap on the centre hides the visible controls; a second one shows them again.
        screen.tap(w / 2, h / 2, false)
        assertEquals(View.GONE, screen.controls.root.visibility)
        screen.tap(w / 2, h / 2, false)
        // The extra 300 ms lets the controls finish fading in to full alpha.
        idle(300)
        assertEquals(View.VISIBLE, screen.controls.root.visibility)
        assertEquals(1f, screen.controls.root.alpha)

        // A double tap on the right half skips ten seconds forward, from 15 000 to 25 000; on the
        // left half it skips ten back.
        screen.tap(w * 3 / 4, h / 2, true)
        assertEquals(25_000, screen.mp.time)
        assertEquals("\u23e9 +10 seconds", screen.message)
        screen.tap(w / 4, h / 2, true)
        assertEquals(15_000, screen.mp.time)
        assertEquals("\u23ea -10 seconds", screen.message)
    }

    @Test
    fun endOfAVideoOffersTheNextWithACountdownThatPlaysIt() {
        val screen = start(library(folder, "Movies", "a.mp4", "b.mp4", "c.mp4"))
        screen.tapVideo("a.mp4")

        // Simulates the media reaching its end, which opens the end-of-video dialog naming the
        // next file.
        screen.mp.hostEndReached()
        idle()
        val replay = dialog()
        assertEquals("Next: b.mp4", replay.findViewById<TextView>(R.id.nextVideoTitle)!!.text.toString())
        // Replay closes the dialog and restarts the same file from 0.
        screen.click(replay.findViewById<Button>(R.id.replayButton)!!)
        assertFalse(replay.isShowing)
        assertTrue(screen.mp.isPlaying)
        assertEquals(0, screen.mp.time)
        // After four seconds the player is still on a, so replay leaves no countdown running.
        idle(4000)
        assertTrue(screen.location.endsWith("a.mp4"))

        screen.mp.hostEndReached()
        idle()
        val end = dialog()
        val countdown = end.findViewById<TextView>(R.id.countdownText)!!
        // Left alone, the dialog counts down once a second and plays the next file when the
        // countdown runs out.
        assertEquals("3", countdown.text.toString())
        idle(1000)
        assertEquals("2", countdown.text.toString())
        idle(1000)
        assertEquals("1", countdown.text.toString())
        idle(1000)
        assertFalse(end.isShowing)
        assertEquals("b.mp4", screen.controls.videoTitle.text.toString())
        assertTrue(screen.location.endsWith("b.mp4") && screen.mp.isPlaying)

        screen.mp.hostEndReached()
        idle()
        // The play-next button skips the countdown.
        screen.click(dialog().findViewById<Button>(R.id.playNextButton)!!)
        assertEquals("c.mp4", screen.controls.videoTitle.text.toString())
        assertTrue(screen.location.endsWith("c.mp4") && screen.mp.isPlaying)

        screen.mp.hostEndReached()
        idle()
        // At the last file there is no next, so the play-next button is gone.
        assertEquals(View.GONE, dialog().findViewById<View>(R.id.playNextButton)!!.visibility)
    }

    @Test
    fun aStreamFromALinkPlaysWithItsTitleBufferingAndErrorsAndResumesFromTheStreamScreen() {
        val url = "https://example.com/media/my_movie-file.mp4"
        Media.describe(url, 120_000, null, null, null)
        // The stream address is encoded into the link's url parameter.
        val screen = start(null, "dalleno://video/play?url=" + Uri.encode(url))

        // The title comes from the file name: the extension is dropped, underscores and hyphens
        // become spaces and the first letter is capitalised.
        assertEquals("My movie file", screen.controls.videoTitle.text.toString())
        assertEquals(url, screen.location)
        assertTrue(screen.mp.isPlaying)
        // The buffering spinner shows below 100 percent and hides at 100.
        screen.mp.hostBuffering(40f)
        idle()
        assertEquals(View.VISIBLE, screen.player.binding!!.bufferingProgress.visibility)
        screen.mp.hostBuffering(100f)
        idle()
        assertEquals(View.GONE, screen.player.binding!!.bufferingProgress.visibility)
        screen.mp.setTime(30_000)
        idle(1000)
        assertEquals("00:30", screen.controls.currentTime.text.toString())
        // 30 000 of a 120 000 length is 25 percent.
        assertEquals(25, screen.controls.videoSeekBar.progress)
        screen.mp.hostError()
        idle()
        assertEquals("Playback error", toast())

        // Leaving the stream saves its position under the address in the stream preferences.
        screen.back()
        assertEquals(30_000, screen.prefs("NetworkStreamPrefs").getLong(url, 0))
        // A new start that types the same address resumes at the saved 30 000.
        val again = start(null)
        again.playTyped(url)
        assertEquals(url, again.location)
        assertEquals(30_000, again.mp.time)
        assertEquals("00:30", again.controls.currentTime.text.toString())

        // a "+" in the path stays a plus
        val plus = start(null, "dalleno://video/play?url=" + Uri.encode("https://example.com/media/c++_talk.mp4"))
        // Plus signs in a path are percent-encoded in the location but kept in the title.
        assertEquals("https://example.com/media/c%2B%2B_talk.mp4", plus.location)
        assertEquals("C++ talk", plus.controls.videoTitle.text.toString())
    }

    @Test
    fun theNetworkStreamScreenChecksPastesAndCompletesTheUrl() {
        val screen = start(null)
        val input = screen.streamScreen()
        val field = input.findViewById<EditText>(R.id.inputView)
        screen.click(input.findViewById(R.id.playButton))
        // An empty field and text that is not an address each show a toast and open no player.
        assertEquals("Please enter a URL", toast())
        field.setText("not a url")
        screen.click(input.findViewById(R.id.playButton))
        assertEquals("Invalid URL format", toast())
        assertFalse(screen.hasPlayer)

        val clipboard = screen.activity.getSystemService(android.content.ClipboardManager::class.java)
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("url", "example.com/live.mp4"))
        screen.click(input.findViewById(R.id.pasteButton))
        assertEquals("example.com/live.mp4", field.text.toString())
        screen.click(input.findViewById(R.id.playButton))
        StartScreen.settle()
        // An address without a scheme is given https before it is played, and the title comes from
        // its file name.
        assertEquals("https://example.com/live.mp4", screen.location)
        assertEquals("Live", screen.controls.videoTitle.text.toString())
    }

    @Test
    fun backFromThePlayerReturnsToTheTabsOrTheFolderAndReleasesIt() {
        val movies = library(folder, "Movies", "a.mp4", "b.mp4")
        val screen = start(movies)
        screen.tapVideo("a.mp4")
        val fromTab = screen.mp
        fromTab.setTime(12_000)
        idle()
        // The back button releases the player, saves its position and shows the tabs again.
        screen.click(screen.controls.backButton)
        assertFalse(screen.hasPlayer)
        assertTrue(fromTab.isReleased)
        assertEquals(12_000, screen.prefs("VideoPlayerPrefs").getLong(File(movies, "a.mp4").path, 0))
        assertTrue(screen.activity.findViewById<View>(R.id.viewPager).isShown)
        assertTrue(screen.activity.findViewById<View>(R.id.tabHeader).isShown)

        // Opened from a folder, back returns to the folder screen rather than the tabs.
        screen.tapFolder("Movies")
        screen.tapVideo("b.mp4")
        val fromFolder = screen.mp
        screen.back()
        assertFalse(screen.hasPlayer)
        assertTrue(fromFolder.isReleased)
        assertTrue(screen.activity.findViewById<View>(R.id.headerLayout).isShown)
        assertFalse(screen.activity.findViewById<View>(R.id.tabHeader).isShown)
    }

    @Test
    fun backFromAStreamReturnsToTheStreamScreenThenTheMenuThenTheTabs() {
        val url = "https://example.com/live.mp4"
        Media.describe(url, 120_000, null, null, null)
        val screen = start(null)
        screen.playTyped(url)
        val stream = screen.mp
        stream.setTime(20_000)
        idle()
        // Each back steps out one level, from player to stream screen to menu to tabs, leaving the
        // back stack empty.
        screen.back()
        assertFalse(screen.hasPlayer)
        assertTrue(stream.isReleased)
        assertEquals(20_000, screen.prefs("NetworkStreamPrefs").getLong(url, 0))
        assertTrue(screen.activity.findViewById<View>(R.id.inputView).isShown)
        assertFalse(screen.activity.findViewById<View>(R.id.tabHeader).isShown)
        screen.back()
        assertTrue(screen.activity.findViewById<View>(R.id.networkStreamEntry).isShown)
        screen.back()
        assertTrue(screen.activity.findViewById<View>(R.id.tabHeader).isShown)
        assertEquals(0, screen.activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun pauseKeepsThePositionAndTheScreenOffPausesUntilItIsOnAgain() {
        val screen = start(library(folder, "Movies", "a.mp4"))
        screen.tapVideo("a.mp4")
        screen.mp.setTime(12_000)
        idle()

        screen.pause()
        assertFalse(screen.mp.isPlaying)
        // Pausing records the position in the fragment, and resuming seeks back to it and plays.
        assertEquals(12_000, screen.player.savedPosition)
        screen.resume()
        idle(500)
        assertEquals(12_000, screen.mp.time)
        assertTrue(screen.mp.isPlaying)

        // Screen-off pauses playback and screen-on resumes it at the same position.
        screen.activity.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        assertFalse(screen.mp.isPlaying)
        screen.activity.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        idle()
        assertTrue(screen.mp.isPlaying)
        assertEquals(12_000, screen.mp.time)

        // With picture-in-picture supported, pausing enters it instead of stopping playback, and
        // the controls are hidden.
        shadowOf(screen.activity.packageManager)
            .setSystemFeature(android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        screen.pause()
        assertTrue(screen.activity.isInPictureInPictureMode)
        assertTrue(screen.mp.isPlaying)
        assertEquals(View.GONE, screen.controls.root.visibility)
    }

    @Test
    fun aPlayerWithoutAPathSaysSoAndLeaves() {
        val screen = start(null)
        // A player whose arguments hold no path shows an error toast and removes itself, leaving
        // the container empty.
        screen.activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, VideoPlayerFragment().apply { arguments = android.os.Bundle() })
            .addToBackStack(null).commit()
        idle()
        assertEquals("Error: No video path", toast())
        assertFalse(screen.hasPlayer)
        assertNull(screen.activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer))
    }
}
