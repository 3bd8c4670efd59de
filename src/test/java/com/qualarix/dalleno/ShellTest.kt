package com.qualarix.dalleno

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.platform.app.InstrumentationRegistry
import app.menu.MenuFragment
import app.ui.stream.NetworkStreamFragment
import com.qualarix.dalleno.ui.player.VideoPlayerFragment
import mediastore.MediaStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import start.StartScreen
import java.time.Duration

/** The start, the tabs, the menu and the /play link, run from MainActivity as a user would. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class ShellTest {
    /**
     * Passes the link and the access flag on to StartScreen; the cast throws ClassCastException if
     * what it started is not a MainActivity.
     */
    private fun start(uri: String? = null, granted: Boolean = true) = StartScreen.startActivity(uri, null, granted) as MainActivity

    /**
     * Runs the main looper's tasks that fall due within ms of fake time; with the default 0, only
     * tasks already due run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Returns the latest dialog after asserting its appcompat title. The cast fails if that dialog
     * is not an androidx AlertDialog, and the !! throws if it has no title view.
     */
    private fun dialog(title: String): AlertDialog {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(title, dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        return dialog
    }

    /**
     * Idles after the click so the dismissal and whatever the button posted run before the caller
     * asserts.
     */
    private fun press(dialog: AlertDialog, which: Int) {
        dialog.getButton(which).performClick()
        idle()
    }

    /**
     * Only the activity's own fragments are searched, not child fragments.
     */
    private fun players(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>()

    private fun playLink(url: String) = "dalleno://video/play?url=" + Uri.encode(url)

    @Test
    fun withAccessTheTabsShowAndTheHighlightFollowsTapsAndSwipes() {
        val b = start().binding
        assertEquals(View.VISIBLE, b.viewPager.visibility)
        assertTrue(b.videosTab.isSelected)
        b.foldersTab.performClick()
        idle(500)
        assertEquals(1, b.viewPager.currentItem)
        assertTrue(b.foldersTab.isSelected && !b.videosTab.isSelected)
        b.viewPager.beginFakeDrag() // a finger dragging the page to the right, back to the Videos page
        // Ten drags of width/15 move the page two thirds of a width, past halfway, with a 16 ms
        // frame idled between steps so the pager sees a drag over time.
        for (i in 1..10) b.viewPager.fakeDragBy(b.viewPager.width / 15f).also { idle(16) }
        b.viewPager.endFakeDrag()
        // A full second lets the settle animation finish before currentItem is read.
        idle(1000)
        assertEquals(0, b.viewPager.currentItem)
        assertTrue(b.videosTab.isSelected && !b.foldersTab.isSelected)
    }

    @Test
    fun backClosesAnOpenSearchFirst() {
        val activity = start()
        val b = activity.binding
        b.searchButton.performClick()
        b.searchEditText.setText("holiday")
        assertEquals(View.VISIBLE, b.searchHeader.visibility)
        // The first back press is taken by the search: it hides the search header, clears the text
        // and leaves the activity running.
        activity.onBackPressed()
        assertEquals(View.GONE, b.searchHeader.visibility)
        assertEquals(View.VISIBLE, b.normalHeader.visibility)
        assertEquals("", b.searchEditText.text.toString())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun withoutAllFilesAccessTheStorageDialogOpensTheSettingsOrExits() {
        var activity = start(granted = false)
        press(dialog("Storage Access Required"), DialogInterface.BUTTON_POSITIVE)
        // This is the intent the positive button launched; the package: URI points the settings
        // page at this app.
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.action)
        assertEquals("package:com.qualarix.dalleno", settings.dataString)
        // No adapter means the pages were never built while access is missing.
        assertNull(activity.binding.viewPager.adapter)

        // A fresh activity, since the first one was left waiting on the settings.
        activity = start(granted = false)
        press(dialog("Storage Access Required"), DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deniedPermissionsBringTheDialogWhoseGrantAsksAgainAndWhoseExitFinishes() {
        // The media provider and a storage directory let MainActivity start without StartScreen;
        // the permission result is then fed in by hand.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        ShadowEnvironment.addExternalDir("sdcard")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val wanted = arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
        val denied = intArrayOf(PackageManager.PERMISSION_DENIED)
        activity.onRequestPermissionsResult(123, wanted, denied)
        press(dialog("Permissions Required"), DialogInterface.BUTTON_POSITIVE)
        // Pressing grant asks again with the same request code and the same permissions.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(123, asked.requestCode)
        assertEquals(wanted.toList(), asked.requestedPermissions.toList())

        activity.onRequestPermissionsResult(123, wanted, denied)
        press(dialog("Permissions Required"), DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun menuButtonOpensTheMenuWhoseEntryOpensTheNetworkStreamScreen() {
        val activity = start()
        activity.binding.menuButton.performClick()
        idle()
        val fm = activity.supportFragmentManager
        assertTrue(fm.findFragmentById(R.id.fragmentContainer) is MenuFragment)
        // The menu takes over the fragment container and hides the pager.
        assertEquals(View.GONE, activity.binding.viewPager.visibility)
        activity.findViewById<View>(R.id.networkStreamEntry).performClick()
        idle()
        assertTrue(fm.findFragmentById(R.id.fragmentContainer) is NetworkStreamFragment)
        assertTrue(activity.findViewById<View>(R.id.playButton).isShown)
    }

    @Test
    fun playLinkOpensOnePlayerOnTheUrlDecodedOnce() {
        val url = "http://127.0.0.1:1/my%20clip.mp4"
        val activity = start(playLink(url))
        val player = players(activity).single()
        // The player gets the URL decoded exactly once, so it keeps its own %20.
        assertEquals(url, player.requireArguments().getString("videoPath"))
        assertTrue(player.requireArguments().getBoolean("isNetworkStream"))
        // The player sits on one back stack entry.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        assertEquals(View.GONE, activity.binding.viewPager.visibility)
    }

    @Test
    fun anEmptyPlayLinkDoesNothingAndALinkToTheRunningAppPlays() {
        // A link whose url parameter is empty opens no player and leaves the pager showing.
        val activity = start("dalleno://video/play?url=")
        assertTrue(players(activity).isEmpty())
        assertEquals(View.VISIBLE, activity.binding.viewPager.visibility)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(playLink("http://127.0.0.1:1/live.m3u8")))
        // A link delivered to the running activity through onNewIntent plays just as one that
        // started it.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, link)
        idle()
        assertEquals("http://127.0.0.1:1/live.m3u8", players(activity).single().requireArguments().getString("videoPath"))
    }
}
