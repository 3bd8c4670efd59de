/*
 * Robolectric tests of the video player's rules on screen: the position a video resumes from, the
 * videos prev and next step through, and the track buttons' messages. Each test builds a video
 * folder, starts the app on it and taps a video. It then drives the LibVLC MediaPlayer behind
 * screen.mp and checks its time, the saved preferences, the playlist and the toasts.
 */
package com.qualarix.dalleno.ui.player

import mediastore.MediaStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The player's rules and error paths, as the user meets them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class PlayerRulesTest {
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun aVideoEndedOrNearItsEndStartsOverAndEachVideoResumesItsOwnPosition() {
        val media = library(folder, "Movies", "a.mp4", "b.mp4")
        val screen = start(media)
        val a = File(media, "a.mp4").path
        val b = File(media, "b.mp4").path
        // Saved positions are keyed by each file's path, and commit() writes them before the tap
        // reads them. a's 56 s must be dropped, so the tap gives 0, while b's 20 s is resumed
        // later.
        screen.prefs("VideoPlayerPrefs").edit().putLong(a, 56_000).putLong(b, 20_000).commit()
        screen.tapVideo("a.mp4")
        assertEquals(0, screen.mp.time)

        screen.mp.setTime(30_000)
        // Running the posted TimeChanged event is what lets a's 30 s reach the preferences, as the
        // check below expects.
        idle()
        screen.click(screen.controls.nextButton)
        assertEquals(20_000, screen.mp.time)
        screen.mp.setTime(25_000)
        idle()
        assertEquals(30_000, screen.prefs("VideoPlayerPrefs").getLong(a, 0))
        assertEquals(25_000, screen.prefs("VideoPlayerPrefs").getLong(b, 0))
        screen.click(screen.controls.prevButton)
        assertEquals(30_000, screen.mp.time)

        // hostEndReached posts EndReached. After that dialog and leaving the screen, a must start
        // again at 0 instead of resuming at 30 s.
        screen.mp.hostEndReached()
        idle()
        dialog().onBackPressed()
        screen.back()
        screen.tapVideo("a.mp4")
        assertEquals(0, screen.mp.time)
    }

    @Test
    fun prevAndNextFromAFolderStayInThatFolder() {
        val screen = start(library(folder, "Movies", "a.mp4", "b.mp4"))
        val clips = library(folder, "Clips", "c.mp4")
        (screen.activity.contentResolver.acquireContentProviderClient("media")!!.localContentProvider
            as MediaStoreProvider).scan(clips)
        screen.tapFolder("Movies")
        screen.tapVideo("b.mp4")

        // b is last, so next is disabled. prev moves to a, the first item, where prev shows at
        // half alpha.
        assertEquals(listOf("a.mp4", "b.mp4"), screen.player.playlist.map { File(it.path).name })
        assertFalse(screen.controls.nextButton.isEnabled)
        screen.click(screen.controls.prevButton)
        assertTrue(screen.location.endsWith("a.mp4"))
        assertEquals(0.5f, screen.controls.prevButton.alpha)
    }

    @Test
    fun trackButtonsSayWhenThereIsNothingToPick() {
        val screen = start(library(folder, "Movies", "a.mp4"))
        screen.tapVideo("a.mp4")

        screen.click(screen.controls.audioTrackButton)
        assertEquals("No audio tracks available", toast())
        screen.click(screen.controls.subtitleButton)
        assertEquals("No subtitle tracks available", toast())

        // This goes through setMedia(null). With no media the player's track lists are null, and
        // the screen must now say that the video is still loading, not that it has no tracks.
        screen.mp.media = null
        screen.click(screen.controls.audioTrackButton)
        assertEquals("Please wait for video to load", toast())
        screen.click(screen.controls.subtitleButton)
        assertEquals("Please wait for video to load", toast())
    }
}
