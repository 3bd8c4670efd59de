/*
 * Drives the Folders tab and the folder screen it opens through MainActivity. Host puts real files
 * on Robolectric's external storage and indexes them in a fresh media provider. setUp writes
 * Movies with two videos and Zoo with one, with modified times that make Zoo the newest folder.
 * foldersTab indexes and launches; open also taps a card and waits for the folder screen to fill.
 * The tests then tap rows, pick from option dialogs and pull to refresh, waiting on adapter
 * contents because the lists fill only after some idling.
 */
package com.qualarix.dalleno.ui

import android.app.Dialog
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadDetailsFragment
import com.qualarix.dalleno.MainActivity
import com.qualarix.dalleno.R
import com.qualarix.dalleno.data.VideoItem
import com.qualarix.dalleno.ui.folders.FolderVideoFragment
import com.qualarix.dalleno.ui.folders.FoldersFragment
import com.qualarix.dalleno.ui.player.VideoPlayerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class FoldersTest {
    private lateinit var movies: File
    private lateinit var zoo: File

    @Before
    fun setUp() {
        ShadowEnvironment.addExternalDir("sdcard")
        movies = Host.folder("Movies")
        // Sizes are in bytes and times in seconds; alpha.mp4 gets the 1000 bytes and 1_600_000_000
        // s that Host.fileInfo expects.
        Host.video(movies, "alpha.mp4", 1000, 1_600_000_000)
        Host.video(movies, "zulu.mkv", 3_000, 1_700_000_000)
        zoo = Host.folder("Zoo")
        Host.video(zoo, "lion.mp4", 500, 1_750_000_000)
    }

    private fun foldersTab(): Pair<MainActivity, FoldersFragment> {
        Host.index(movies, zoo)
        val activity = Host.launch()
        activity.binding.foldersTab.performClick()
        // Waits until page 1 has a view and both folders are in its adapter.
        Host.waitFor("the folders page") {
            (activity.viewPagerAdapter.getFragment(1) as FoldersFragment).let { it.view != null && it.folderAdapter.itemCount == 2 }
        }
        return activity to activity.viewPagerAdapter.getFragment(1) as FoldersFragment
    }

    private fun open(name: String): Pair<MainActivity, FolderVideoFragment> {
        val (activity, tab) = foldersTab()
        // Host.row finds the card by its folderName text.
        Host.row(tab.binding.recyclerView, name).performClick()
        // After this idle, the folder screen has replaced the pager in fragmentContainer.
        Host.idle(300)
        val screen = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FolderVideoFragment
        // The screen fills its list only after it appears, so the test waits for the count.
        Host.waitFor("the folder's videos") { screen.videoAdapter.itemCount > 0 }
        return activity to screen
    }

    private fun list(screen: FolderVideoFragment) = screen.requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Taps the row's options button and picks the named entry from the dialog it opens; Host.pick
     * idles after the click.
     */
    private fun options(screen: FolderVideoFragment, title: String, item: String) {
        Host.row(list(screen), title).findViewById<View>(R.id.optionsButton).performClick()
        Host.pick(Host.dialog(), item)
    }

    @Test
    fun foldersTabShowsOneCardAFolderNewestFirstWithCountAndNewestVideo() {
        val (_, tab) = foldersTab()
        val cards = tab.binding.recyclerView
        // The newest video in Zoo is at 1_750_000_000 s and the newest in Movies at 1_700_000_000
        // s, so Zoo comes first.
        assertEquals(listOf("Zoo", "Movies"), Host.shown(cards, R.id.folderName))
        // The count text is not pluralised: one video reads "1 videos".
        assertEquals(listOf("1 videos", "2 videos"), Host.shown(cards, R.id.videoCount))
        // Each card's thumbnail is the folder's newest video, and these titles keep the extension.
        assertEquals(listOf("lion.mp4", "zulu.mkv"), tab.folderAdapter.currentList.map { it.thumbnail.title })
    }

    @Test
    fun headerSearchSortAndGridActOnTheFoldersTab() {
        val (activity, tab) = foldersTab()
        val header = activity.binding
        header.searchButton.performClick()
        // The search matches folder names without regard to case: mov finds Movies.
        header.searchEditText.setText("mov")
        Host.idle(200)
        assertEquals(listOf("Movies"), Host.shown(tab.binding.recyclerView, R.id.folderName))
        header.clearSearchButton.performClick()
        Host.idle(200)
        assertEquals(listOf("Zoo", "Movies"), Host.shown(tab.binding.recyclerView, R.id.folderName))
        header.sortButton.performClick()
        Host.pick(Host.dialog(), "Name")
        // Name order is ascending: Movies before Zoo.
        Host.waitFor("the name order") { tab.folderAdapter.currentList.map { it.name } == listOf("Movies", "Zoo") }
        header.viewTypeButton.performClick()
        // The header's grid button acts on the visible page, which is the Folders tab here.
        assertTrue(tab.binding.recyclerView.layoutManager is GridLayoutManager)
        assertTrue(tab.isGridView)
    }

    @Test
    fun foldersPullToRefreshShowsANewFolder() {
        val (_, tab) = foldersTab()
        // Extra is written and indexed after launch, so only the refresh can show it.
        val extra = Host.folder("Extra")
        Host.video(extra, "x.mp4", 10, 1_500_000_000)
        Host.store.scan(extra)
        Host.pull(tab.binding.swipeRefresh)
        Host.waitFor("three cards") { tab.folderAdapter.itemCount == 3 }
    }

    @Test
    fun tappingACardOpensTheFolderScreenWithItsVideos() {
        val (activity, screen) = open("Movies")
        assertEquals(movies.path, screen.requireArguments().getString("folderPath"))
        assertEquals("Movies", screen.requireView().findViewById<TextView>(R.id.folderName).text)
        // The folder screen lists newest first and titles each video without its extension.
        assertEquals(listOf("zulu", "alpha"), screen.videoItems.map { (it as VideoItem).title })
        assertEquals(View.GONE, activity.binding.viewPager.visibility)
    }

    @Test
    fun folderScreenSortToggleAndRefresh() {
        val (_, screen) = open("Movies")
        screen.requireView().findViewById<View>(R.id.sortButton).performClick()
        assertEquals("Sort by", Host.title())
        Host.pick(Host.dialog(), "Name")
        Host.waitFor("the name order") { screen.videoAdapter.currentList.map { it.title } == listOf("alpha", "zulu") }

        val toggle = screen.requireView().findViewById<ImageButton>(R.id.viewToggleButton)
        // The toggle shows the grid icon while the list is a list, and the list icon once it is in
        // grid mode.
        assertEquals(R.drawable.ic_grid_view, shadowOf(toggle.drawable).createdFromResId)
        toggle.performClick()
        assertEquals(R.drawable.ic_list_view, shadowOf(toggle.drawable).createdFromResId)
        assertTrue(list(screen).layoutManager is GridLayoutManager)
        assertTrue(screen.videoAdapter.gridMode)

        // Indexes beta.mp4 with only its path, then pulls; the refreshed list shows it as beta.
        Host.add(Host.video(movies, "beta.mp4", 10, 1_650_000_000))
        Host.pull(screen.requireView().findViewById(R.id.swipeRefresh))
        Host.waitFor("the new video") { screen.videoAdapter.currentList.map { it.title }.contains("beta") }
    }

    @Test
    fun headerBackAndSystemBackReturnToTheTabs() {
        val (activity, screen) = open("Movies")
        // The screen's own back button leaves the container empty and shows the pager again.
        screen.requireView().findViewById<View>(R.id.backButton).performClick()
        Host.idle(200)
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer))
        assertEquals(View.VISIBLE, activity.binding.viewPager.visibility)
        val tab = activity.viewPagerAdapter.getFragment(1) as FoldersFragment
        Host.row(tab.binding.recyclerView, "Zoo").performClick()
        Host.idle(300)
        // System back does the same from a second folder and also brings back the tab header.
        activity.onBackPressed()
        Host.idle(200)
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer))
        assertEquals(View.VISIBLE, activity.binding.tabHeader.visibility)
    }

    @Test
    fun tapPlaysWithTheFolderAsPlaylist() {
        val (activity, screen) = open("Movies")
        Host.row(list(screen), "alpha").performClick()
        Host.idle(300)
        // Exactly one player is expected; single throws if the tap opened none or two.
        val player = activity.supportFragmentManager.fragments.filterIsInstance<VideoPlayerFragment>().single()
        assertEquals(File(movies, "alpha.mp4").path, player.requireArguments().getString("videoPath"))
        assertTrue(player.requireArguments().getBoolean("fromFolder"))
        // The playlist fills after the player opens, so the test waits for it. It follows the
        // folder's newest-first order, so alpha, the video that was tapped, sits at index 1.
        Host.waitFor("the playlist") { player.playlist.size == 2 }
        assertEquals(listOf("zulu", "alpha"), player.playlist.map { it.title })
        assertEquals(1, player.currentIndex)
    }

    @Test
    fun folderOptionsShareAndFileInfo() {
        val (activity, screen) = open("Movies")
        options(screen, "alpha", "Share")
        val chooser = shadowOf(activity).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("video/*", send.type)
        // The shared URI is a content URI built from the file's path below external storage, and
        // the receiver gets a read grant on it.
        assertEquals(Uri.parse("content://com.qualarix.dalleno.provider/external_files/Movies/alpha.mp4"),
            send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        options(screen, "alpha", "File Info")
        assertEquals("File Info", Host.title())
        // No duration was indexed in this test, so File Info shows 00:00.
        assertEquals(Host.fileInfo("alpha", "00:00", File(movies, "alpha.mp4")), Host.message())
    }

    @Test
    fun folderDeleteFromMediaStoreOrOfAMissingFileOrWithoutAccess() {
        val (_, screen) = open("Movies")
        options(screen, "alpha", "Delete")
        assertEquals("Delete Video", Host.title())
        Host.button(Host.dialog(), Dialog.BUTTON_POSITIVE)
        assertFalse(File(movies, "alpha.mp4").exists())
        // The provider row is removed along with the file; rows() lists the remaining paths sorted
        // by _data.
        assertEquals(listOf(File(movies, "zulu.mkv").path, File(zoo, "lion.mp4").path), Host.rows())
        assertEquals("Video deleted successfully", ShadowToast.getTextOfLatestToast())
        Host.waitFor("the reloaded folder") { screen.videoAdapter.itemCount == 1 }
        // a file already gone: the folder is reloaded, nothing said
        File(movies, "zulu.mkv").delete()
        // The toast is reset so the null check below sees only what this delete shows.
        ShadowToast.reset()
        options(screen, "zulu", "Delete")
        Host.button(Host.dialog(), Dialog.BUTTON_POSITIVE)
        assertNull(ShadowToast.getTextOfLatestToast())
        // without all-files access nothing is deleted
        Host.allFilesAccess(false)
        // zulu.mkv is written again so there is a file whose survival can be checked.
        Host.video(movies, "zulu.mkv", 10, 1)
        options(screen, "zulu", "Delete")
        Host.button(Host.dialog(), Dialog.BUTTON_POSITIVE)
        // The refusal comes as a dialog message, and the file stays.
        assertEquals("Please grant 'All files access' permission to delete videos", Host.message())
        assertTrue(File(movies, "zulu.mkv").exists())
    }

    @Test
    fun downloadsFolderIsScannedFromDiskDeletesItsFileAndBackReturnsToDownloads() {
        // A folder inside the public Downloads directory, which is read from disk rather than from
        // the index.
        val downloads = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "HT Player/Downloads")
        downloads.mkdirs()
        val clip = Host.video(downloads, "clip.mp4", 2000, 1_690_000_000)
        // A file that is not a video, which the folder screen leaves out.
        Host.video(downloads, "notes.txt", 5, 1_690_000_000)
        // With nothing indexed, the duration can only come from MediaMetadataRetriever, which
        // Robolectric answers with 65000 ms for this path.
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000")
        // An empty index, so the folder's videos cannot come from the provider.
        Host.index()
        val activity = Host.launch()
        activity.binding.downloadsButton.performClick()
        Host.idle(300)
        val downloadsScreen = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as DownloadDetailsFragment
        // Back from the downloads details screen leads into the Downloads folder screen.
        downloadsScreen.requireView().findViewById<View>(R.id.backButton).performClick()
        Host.idle(300)
        val screen = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FolderVideoFragment
        Host.waitFor("the scanned folder") { screen.videoAdapter.itemCount == 1 }
        val item = screen.videoAdapter.currentList.single()
        // The scanned item keeps its extension in the title and takes its folder's name.
        assertEquals(listOf("clip.mp4", "65000", "Downloads"), listOf(item.title, item.duration.toString(), item.folderName))

        options(screen, "clip.mp4", "Delete")
        Host.button(Host.dialog(), Dialog.BUTTON_POSITIVE)
        // Deleting works on the scanned file too and shows the same toast.
        assertFalse(clip.exists())
        assertEquals("Video deleted successfully", ShadowToast.getTextOfLatestToast())
        Host.waitFor("the emptied folder") { screen.videoAdapter.itemCount == 0 }

        screen.requireView().findViewById<View>(R.id.backButton).performClick()
        Host.idle(300)
        // Back from a folder reached from downloads returns to the details screen, and the pager
        // stays hidden.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is DownloadDetailsFragment)
        assertEquals(View.GONE, activity.binding.viewPager.visibility)
    }
}
